/*
 * Handles the family step of a reinstatement form by rebuilding the insured's and the owner's
 * relationship lists from indexed request parameters. Both lists go onto the session form DTO,
 * which is then written back. For a draft, it saves the reinstatement and also saves the customer
 * and personal data when the record's draft page is below PAGE_1 or PAGE_2 respectively. It then
 * saves the family rows, audits the record and calls doAfterSaveDraft with PAGE_3 before returning
 * the user to step 3. A normal submit goes to the reinstatement document step instead, and
 * failures are handled the same way as in the other step actions.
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
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.util.ArrayList;
import java.util.List;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletSession;

import org.osgi.service.component.annotations.Component;

import svc.amfscp.audittrail.service.AuditTrailLocalServiceUtil;
import svc.amfscp.pos.reinstatement.model.Reinstatement;

import web.amfscp.pos.reinstatement.constants.ReinstatementConstant;
import web.amfscp.pos.reinstatement.dto.CustomerDataDTO;
import web.amfscp.pos.reinstatement.dto.RelationshipDTO;
import web.amfscp.pos.reinstatement.exception.ReinstatementException;
import web.amfscp.pos.reinstatement.util.ReinstatementFormUtil;
import web.amfscp.pos.reinstatement.util.ReinstatementUtil;

@Component(immediate = true, property = { "mvc.command.name=/submit_family_data",
		"javax.portlet.name=web_amfscp_reinstatement_AmfscpReinstatementPortlet" }, service = MVCActionCommand.class)
public class FamilyDataAction extends BaseMVCActionCommand {

	private static final Log LOG = LogFactoryUtil.getLog(FamilyDataAction.class);

	@Override
	protected void doProcessAction(ActionRequest actionRequest, ActionResponse actionResponse) throws Exception {
		try {

			LOG.info("submitting family data");

			SecurityHandlerUtil.check(actionRequest, actionResponse, true);

			ThemeDisplay themeDisplay = (ThemeDisplay) actionRequest.getAttribute(WebKeys.THEME_DISPLAY);

			PortletSession psession = actionRequest.getPortletSession();

			// get data from session
			CustomerDataDTO dto = ReinstatementFormUtil.checkSession(psession);

			// A missing or non-numeric pk reads as 0, and it is used later for the CREATE/UPDATE
			// choice.
			long reinstatementId = ParamUtil.getLong(actionRequest, "pk");
			boolean isDraft = ParamUtil.getBoolean(actionRequest, "isDraft");

			// Reinstatement Insured
			String insuredIndexes = ParamUtil.getString(actionRequest, "insuredIndexes");
			// ownerIndexes is read as a row count, not a list. A value of 2 reads the suffixes 1
			// and 2, while 0 (also the value when it is absent) reads none.
			int relationshipOwnerSize = ParamUtil.getInteger(actionRequest, "ownerIndexes");

			String[] indexOfRows = insuredIndexes.split(",");

			List<RelationshipDTO> insuredRelationshipDTO = new ArrayList<>();
			// Splitting an empty string on commas still gives one empty element. Without this
			// check, an empty list would produce one row read from unsuffixed parameter names.
			if (indexOfRows.length > 0 && Validator.isNotNull(indexOfRows[0])) {
				for (int i = 0; i < indexOfRows.length; i++) {
					long insuredRelationId = ParamUtil.getLong(actionRequest, "insuredRelationshipId" + indexOfRows[i]);
					String customerType = ParamUtil.getString(actionRequest, "insuredCust" + indexOfRows[i]);
					String insuredRelationType = ParamUtil.getString(actionRequest, "insuredRelationType" + indexOfRows[i]);
					boolean insuredLifeStatus = ParamUtil.getBoolean(actionRequest, "insuredLifeStatus" + indexOfRows[i]);
					String insuredName = ParamUtil.getString(actionRequest, "insuredName" + indexOfRows[i]);
					String insuredCondition = ParamUtil.getString(actionRequest, "insuredCondition" + indexOfRows[i]);
					int insuredAge = ParamUtil.getInteger(actionRequest, "insuredAge" + indexOfRows[i]);

					RelationshipDTO relation = new RelationshipDTO(insuredRelationId, customerType, insuredRelationType,
							insuredLifeStatus, insuredName, insuredCondition, insuredAge);

					insuredRelationshipDTO.add(relation);

				}

			}
			// The whole insured list is replaced, so rows removed in the form also disappear from
			// the session copy.
			dto.setRelationshipInsured(insuredRelationshipDTO);

			// relationshipOwner
			List<RelationshipDTO> ownerRelationshipDTO = new ArrayList<>();
			// Owner rows are numbered from 1, unlike the 0-based loops of the personal step.
			for (int i = 1; i <= relationshipOwnerSize; i++) {
				long ownerRelationId = ParamUtil.getLong(actionRequest, "ownerRelationshipId" + i);
				String custTypeOwner = ParamUtil.getString(actionRequest, "ownerCust");
				String ownerTypeRelationship = ParamUtil.getString(actionRequest, "ownerRelationType" + i);
				boolean ownerLifeStatus = ParamUtil.getBoolean(actionRequest, "ownerLifeStatus" + i);
				String ownerName = ParamUtil.getString(actionRequest, "ownerName" + i);
				String ownerCondition = ParamUtil.getString(actionRequest, "ownerCondition" + i);
				int ownerAge = ParamUtil.getInteger(actionRequest, "ownerAge" + i);

				RelationshipDTO ownerRelation = new RelationshipDTO(ownerRelationId, custTypeOwner, ownerTypeRelationship,
						ownerLifeStatus, ownerName, ownerCondition, ownerAge);

				ownerRelationshipDTO.add(ownerRelation);
			}
			// The owner list is likewise replaced wholesale, and it is empty when the count is 0.
			dto.setRelationshipOwner(ownerRelationshipDTO);

			// Writing back in application scope keeps the rebuilt lists for later steps even when
			// no draft is saved.
			psession.setAttribute("reinstatementForm", dto, PortletSession.APPLICATION_SCOPE);

			if (isDraft) {
				Reinstatement reinstatement = ReinstatementFormUtil.saveDraft(actionRequest, dto, reinstatementId);
				// Earlier steps are saved first only while the record's draft page is below their
				// page constant, so a draft that starts at this step still gets the customer and
				// personal data persisted.
				if (reinstatement.getDraftPage() < ReinstatementConstant.PAGE_1) {
					reinstatement = ReinstatementFormUtil.saveDraftCustomerUL(actionRequest, dto, reinstatement);
				}
				// This check reads the record returned by saveDraftCustomerUL when that call ran.
				// saveDraftPersonal also receives the incoming pk, and its result is not kept.
				if (reinstatement.getDraftPage() < ReinstatementConstant.PAGE_2) {
					ReinstatementFormUtil.saveDraftPersonal(actionRequest, reinstatement, dto, reinstatementId);
				}
				// Family rows are saved last, and the result is discarded. The record audited
				// below is the one obtained from saveDraft or saveDraftCustomerUL.
				ReinstatementFormUtil.saveDraftFamily(actionRequest, dto, reinstatement);

				// pk 0 gives "CREATE"; any positive pk gives "UPDATE".
				String auditAction = (reinstatementId > 0) ? "UPDATE" : "CREATE";
				AuditTrailLocalServiceUtil.saveAuditTrail(actionRequest, Reinstatement.class.getSimpleName(),
						String.valueOf(reinstatement.getReinstatementId()), reinstatement, auditAction);

				ReinstatementFormUtil.doAfterSaveDraft(actionRequest, psession, reinstatement, dto, ReinstatementConstant.PAGE_3,
						themeDisplay.getLocale());
			} 

			// Suppresses the portlet's generic success banner.
			SessionMessages.add(actionRequest, PortalUtil.getPortletId(actionRequest) + SessionMessages.KEY_SUFFIX_HIDE_DEFAULT_SUCCESS_MESSAGE);

			String nextURL = null;
			// A draft save keeps the user on step 3; a normal submit advances to the reinstatement
			// document step.
			if (isDraft) {
				nextURL = ReinstatementUtil.getStep3UL(actionRequest);
			} else {
				nextURL = ReinstatementUtil.getStepReinstatementDoc(actionRequest);
			}
			sendRedirect(actionRequest, actionResponse, nextURL);
		} catch (Exception e) {
			LOG.error("Error while submit family data reinstatement: " + e.getMessage(), e);
			// A SecurityCheckException is only logged, with no message or redirect added here.
			if (!(e instanceof SecurityCheckException)) {

				// ReinstatementException goes to redirectErrorToDefault, a CommonException shows
				// its own message, and anything else shows the "failed-submit-reinstatement" key.
				if (e instanceof ReinstatementException) {
					ReinstatementUtil.redirectErrorToDefault(actionRequest, actionResponse, e.getMessage());
				} else if (e instanceof CommonException) {
					CommonUtil.errorMessage(actionRequest, new String[] { e.getMessage() });
				} else {
					CommonUtil.errorMessage(actionRequest, new String[] { "failed-submit-reinstatement" });
				}

				SessionMessages.add(actionRequest, PortalUtil.getPortletId(actionRequest) + SessionMessages.KEY_SUFFIX_HIDE_DEFAULT_ERROR_MESSAGE);

				// The error redirect target is the form's "redirectUrl" parameter, or an empty
				// string if it was not sent.
				String redirectUrl = ParamUtil.getString(actionRequest, "redirectUrl");
				sendRedirect(actionRequest, actionResponse, redirectUrl);
			}
		}
	}

}
