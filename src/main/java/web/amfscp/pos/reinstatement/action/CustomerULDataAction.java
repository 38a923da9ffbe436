/*
 * Handles the customer step of a reinstatement form. After a security check, it copies the owner's
 * and insured's names, jobs and salaries from the request onto the form DTO kept in the portlet
 * session, then writes that DTO back. When isDraft is true, it persists the form with saveDraft
 * and then saveDraftCustomerUL, records an audit entry, calls doAfterSaveDraft with PAGE_1 and
 * returns the user to step 1. Otherwise nothing is persisted and the user moves on to step 2.
 */
package web.amfscp.pos.reinstatement.action;

import api.common.amfscp.exception.CommonException;
import api.common.amfscp.exception.SecurityCheckException;
import api.common.amfscp.util.CommonUtil;
import api.common.amfscp.util.SecurityHandlerUtil;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.BaseMVCActionCommand;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCActionCommand;
import com.liferay.portal.kernel.servlet.SessionMessages;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.WebKeys;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletSession;

import org.osgi.service.component.annotations.Component;

import svc.amfscp.audittrail.service.AuditTrailLocalServiceUtil;
import svc.amfscp.pos.reinstatement.model.Reinstatement;

import web.amfscp.pos.reinstatement.constants.ReinstatementConstant;
import web.amfscp.pos.reinstatement.dto.CustomerDataDTO;
import web.amfscp.pos.reinstatement.exception.ReinstatementException;
import web.amfscp.pos.reinstatement.util.ReinstatementFormUtil;
import web.amfscp.pos.reinstatement.util.ReinstatementUtil;

@Component(immediate = true, property = { "mvc.command.name=/submit_customer_data",
		"javax.portlet.name=web_amfscp_reinstatement_AmfscpReinstatementPortlet" }, service = MVCActionCommand.class)
public class CustomerULDataAction extends BaseMVCActionCommand {

	private static final Log LOG = LogFactoryUtil.getLog(CustomerULDataAction.class);

	@Override
	protected void doProcessAction(ActionRequest actionRequest, ActionResponse actionResponse) throws Exception {
		try {

			LOG.info("submitting customer data");

			// This runs before any request data is read. If it throws SecurityCheckException, the
			// catch below only logs it and adds no message or redirect of its own.
			SecurityHandlerUtil.check(actionRequest, actionResponse, true);

			ThemeDisplay themeDisplay = (ThemeDisplay) actionRequest.getAttribute(WebKeys.THEME_DISPLAY);

			PortletSession psession = actionRequest.getPortletSession();

			// get data from session
			CustomerDataDTO dto = ReinstatementFormUtil.checkSession(psession);

			// get data from request
			String ownerName = ParamUtil.getString(actionRequest, "ownerName");
			String insuredName = ParamUtil.getString(actionRequest, "insuredName");
			String ownerJob = ParamUtil.getString(actionRequest, "ownerCurrentJob");
			String insuredJob = ParamUtil.getString(actionRequest, "insuredCurrentJob");
			String ownerSalary = ParamUtil.getString(actionRequest, "ownerSalary");
			String insuredSalary = ParamUtil.getString(actionRequest, "insuredSalary");

			// ParamUtil yields 0 when "pk" is missing or not a number. The same value later
			// decides between CREATE and UPDATE.
			long reinstatementId = ParamUtil.getLong(actionRequest, "pk");
			boolean isDraft = ParamUtil.getBoolean(actionRequest, "isDraft");

			Double ownerSalaryVal = ReinstatementUtil.toDouble(ownerSalary);
			Double insuredSalaryVal = ReinstatementUtil.toDouble(insuredSalary);

			dto.setValues(ownerName, insuredName, ownerJob, insuredJob, ownerSalaryVal, insuredSalaryVal);

			// The DTO is written back in application scope even when no draft is saved, so the
			// entered values outlive this request and are present when the next step calls
			// checkSession.
			psession.setAttribute("reinstatementForm", dto, PortletSession.APPLICATION_SCOPE);

			if (isDraft) {
				Reinstatement reinstatement = ReinstatementFormUtil.saveDraft(actionRequest, dto, reinstatementId);
				// saveDraft must run first, because its record is passed into saveDraftCustomerUL.
				// The record that call returns is the one audited and handed to doAfterSaveDraft.
				reinstatement = ReinstatementFormUtil.saveDraftCustomerUL(actionRequest, dto, reinstatement);

				// The action is chosen from the incoming pk, not the saved record. For example, pk
				// 0 gives "CREATE" and pk 42 gives "UPDATE".
				String auditAction = (reinstatementId > 0) ? "UPDATE" : "CREATE";
				AuditTrailLocalServiceUtil.saveAuditTrail(actionRequest, Reinstatement.class.getSimpleName(),
						String.valueOf(reinstatement.getReinstatementId()), reinstatement, auditAction);

				ReinstatementFormUtil.doAfterSaveDraft(actionRequest, psession, reinstatement, dto, ReinstatementConstant.PAGE_1,
						themeDisplay.getLocale());

			}

			// Suppresses the portlet's generic success banner for this request.
			SessionMessages.add(actionRequest, PortalUtil.getPortletId(actionRequest) + SessionMessages.KEY_SUFFIX_HIDE_DEFAULT_SUCCESS_MESSAGE);

			String nextURL = null;
			// A draft save keeps the user on step 1; a normal submit advances to step 2.
			if (isDraft) {
				nextURL = ReinstatementUtil.getStep1UL(actionRequest);
			} else {
				nextURL = ReinstatementUtil.getStep2UL(actionRequest);
			}
			sendRedirect(actionRequest, actionResponse, nextURL);
		} catch (Exception e) {
			LOG.error("Error while submit customer data reinstatement: " + e.getMessage(), e);
			if (!(e instanceof SecurityCheckException)) {

				// ReinstatementException is handed to redirectErrorToDefault with its message. A
				// CommonException message is shown as is, and any other failure falls back to the
				// "failed-submit-reinstatement" key.
				if (e instanceof ReinstatementException) {
					ReinstatementUtil.redirectErrorToDefault(actionRequest, actionResponse, e.getMessage());
				} else if (e instanceof CommonException) {
					CommonUtil.errorMessage(actionRequest, new String[] { e.getMessage() });
				} else {
					CommonUtil.errorMessage(actionRequest, new String[] { "failed-submit-reinstatement" });
				}

				// Hiding the default error banner leaves only the message added above visible.
				SessionMessages.add(actionRequest, PortalUtil.getPortletId(actionRequest) + SessionMessages.KEY_SUFFIX_HIDE_DEFAULT_ERROR_MESSAGE);

				// The target is the form's own "redirectUrl" parameter, which is an empty string
				// if it was not sent.
				String redirectUrl = ParamUtil.getString(actionRequest, "redirectUrl");
				sendRedirect(actionRequest, actionResponse, redirectUrl);
			}
		}
	}

}
