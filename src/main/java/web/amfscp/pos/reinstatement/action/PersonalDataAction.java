/*
 * Handles the personal and health step of a reinstatement form. Five row counts in the request
 * drive the reading of indexed rows into five DTO lists: personal and hobby statements, detailed
 * health, women's health, physical measurements and health answers. These lists and the pk are set
 * on the session form DTO, which is then written back. For a draft, it saves the reinstatement,
 * saves the customer data first if the draft page is below PAGE_1, then saves the personal data.
 * It then audits the record and calls doAfterSaveDraft with PAGE_2, returning the user to step 2;
 * a normal submit goes to step 3.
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
import web.amfscp.pos.reinstatement.dto.HealthDTO;
import web.amfscp.pos.reinstatement.dto.PersonalHealthDTO;
import web.amfscp.pos.reinstatement.dto.PhysicalDTO;
import web.amfscp.pos.reinstatement.exception.ReinstatementException;
import web.amfscp.pos.reinstatement.util.ReinstatementFormUtil;
import web.amfscp.pos.reinstatement.util.ReinstatementUtil;

@Component(immediate = true, property = { "mvc.command.name=/submit_personal_data",
		"javax.portlet.name=web_amfscp_reinstatement_AmfscpReinstatementPortlet" }, service = MVCActionCommand.class)
public class PersonalDataAction extends BaseMVCActionCommand {

	private static final Log LOG = LogFactoryUtil.getLog(PersonalDataAction.class);

	@Override
	protected void doProcessAction(ActionRequest actionRequest, ActionResponse actionResponse) throws Exception {
		try {

			LOG.info("submitting personal data");

			SecurityHandlerUtil.check(actionRequest, actionResponse, true);

			ThemeDisplay themeDisplay = (ThemeDisplay) actionRequest.getAttribute(WebKeys.THEME_DISPLAY);

			PortletSession psession = actionRequest.getPortletSession();

			// get data from session
			CustomerDataDTO dto = ReinstatementFormUtil.checkSession(psession);

			// A missing or non-numeric pk reads as 0. The value is stored on the DTO and also
			// decides CREATE versus UPDATE.
			long reinstatementId = ParamUtil.getLong(actionRequest, "pk");
			boolean isDraft = ParamUtil.getBoolean(actionRequest, "isDraft");

			// number of submitted rows per statement section
			int personalAndHobbyStatement_ = ParamUtil.getInteger(actionRequest, "personalAndHobbyStatement_");
			int detailHealthStatement_ = ParamUtil.getInteger(actionRequest, "detailHealthStatement_");
			int womenHealthStatement_ = ParamUtil.getInteger(actionRequest, "womenHealthStatement_");
			int physicalStatement_ = ParamUtil.getInteger(actionRequest, "physicalStatement_");
			int healthStatement_ = ParamUtil.getInteger(actionRequest, "healthStatement_");

			List<PersonalHealthDTO> personalAndHobby = new ArrayList<>();
			for (int i = 0; i < personalAndHobbyStatement_; i++) {
				// Only this section, the physical section and the health section read a row id,
				// and a missing id reads as 0.
				long personalHealthId = ParamUtil.getLong(actionRequest, "personalHealthId" + i);
				String paramCode = ParamUtil.getString(actionRequest, "statementCode" + i);
				boolean insuredAnswer = ParamUtil.getBoolean(actionRequest, "personalStatTertanggung" + i);
				boolean policyHolderAnswer = ParamUtil.getBoolean(actionRequest, "personalStatOwner" + i);
				String reason = ParamUtil.getString(actionRequest, "reasonStat" + i);

				// The constructor with an id is used here. The two following statement sections
				// use the one without an id.
				PersonalHealthDTO phd = new PersonalHealthDTO(personalHealthId, paramCode, insuredAnswer, policyHolderAnswer, reason);

				personalAndHobby.add(phd);
			}
			dto.setPersonalAndHealth(personalAndHobby);

			List<PersonalHealthDTO> detailHealth = new ArrayList<>();
			for (int i = 0; i < detailHealthStatement_; i++) {

				// Detailed health rows carry no id; only their code, both answers and a reason are
				// read.
				String paramCode = ParamUtil.getString(actionRequest, "detailHealthCode" + i);
				boolean insuredAnswer = ParamUtil.getBoolean(actionRequest, "healthDetailTertanggung" + i);
				boolean policyHolderAnswer = ParamUtil.getBoolean(actionRequest, "healthDetailOwner" + i);
				String reason = ParamUtil.getString(actionRequest, "reasonHealthDetail" + i);

				// Every row of this section reuses the PersonalHealthDTO shape of the personal and
				// hobby statements.
				PersonalHealthDTO phd = new PersonalHealthDTO(paramCode, insuredAnswer, policyHolderAnswer, reason);

				detailHealth.add(phd);
			}
			dto.setDetailsHealth(detailHealth);

			List<PersonalHealthDTO> womenHealth = new ArrayList<>();
			for (int i = 0; i < womenHealthStatement_; i++) {
				String paramCode = ParamUtil.getString(actionRequest, "womenHealtCode" + i);
				boolean insuredAnswer = ParamUtil.getBoolean(actionRequest, "womenHealthTertanggung" + i);
				boolean policyHolderAnswer = ParamUtil.getBoolean(actionRequest, "womenHealthOwner" + i);
				String reason = ParamUtil.getString(actionRequest, "reasonWomenHealth" + i);

				// Women's health rows are built the same way as detailed health rows, without an
				// id.
				PersonalHealthDTO phd = new PersonalHealthDTO(paramCode, insuredAnswer, policyHolderAnswer, reason);
				womenHealth.add(phd);
			}
			dto.setWomenHealth(womenHealth);

			// Physical Statement
			List<PhysicalDTO> physicalData = new ArrayList<>();
			for (int i = 0; i < physicalStatement_; i++) {
				long physicalId = ParamUtil.getLong(actionRequest, "physicalId" + i);
				String question = ParamUtil.getString(actionRequest, "question" + i);
				// Heights and weights are parsed as whole numbers, so empty or decimal input reads
				// as 0.
				int insuredHeight = ParamUtil.getInteger(actionRequest, "heightInsured" + i);
				int policyHolderHeight = ParamUtil.getInteger(actionRequest, "heightOwner" + i);
				int insuredWeight = ParamUtil.getInteger(actionRequest, "weightInsured" + i);
				int policyHolderWeight = ParamUtil.getInteger(actionRequest, "weightOwner" + i);
				String reason = ParamUtil.getString(actionRequest, "reason");

				PhysicalDTO physicalDTO = new PhysicalDTO(physicalId, question, insuredHeight, policyHolderHeight,
						insuredWeight, policyHolderWeight, reason);

				physicalData.add(physicalDTO);
			}
			dto.setPhysicalData(physicalData);

			// Health answers are kept as strings, unlike the boolean answers of the statement
			// sections above.
			List<HealthDTO> healthData = new ArrayList<>();
			for (int i = 0; i < healthStatement_; i++) {
				long healthId = ParamUtil.getLong(actionRequest, "healthId" + i);
				String question = ParamUtil.getString(actionRequest, "healthQuestion" + i);
				String insuredAnswer = ParamUtil.getString(actionRequest, "healthStatInsured" + i);
				String policyHolderAnswer = ParamUtil.getString(actionRequest, "healthStatementAOwner" + i);

				HealthDTO healthDTO = new HealthDTO(healthId, question, insuredAnswer, policyHolderAnswer);

				healthData.add(healthDTO);
			}
			// Each setter replaces its whole list, so the session copy holds exactly the rows
			// submitted in this request.
			dto.setHealthData(healthData);
			// Only this step sets the reinstatement id on the DTO; the customer and family actions
			// do not.
			dto.setReinstatementId(reinstatementId);

			// The DTO is written back in application scope whether or not a draft is saved, so the
			// answers are carried forward to the next step.
			psession.setAttribute("reinstatementForm", dto, PortletSession.APPLICATION_SCOPE);

			if (isDraft) {
				Reinstatement reinstatement = ReinstatementFormUtil.saveDraft(actionRequest, dto, reinstatementId);
				// Customer data is saved first only while the draft page is below PAGE_1. The
				// personal data after it is always saved on a draft.
				if (reinstatement.getDraftPage() < ReinstatementConstant.PAGE_1) {
					reinstatement = ReinstatementFormUtil.saveDraftCustomerUL(actionRequest, dto, reinstatement);
				}
				// The result of saveDraftPersonal is not kept. The record audited below is the one
				// from saveDraft or saveDraftCustomerUL.
				ReinstatementFormUtil.saveDraftPersonal(actionRequest, reinstatement, dto, reinstatementId);

				// pk 0 gives "CREATE"; any positive pk gives "UPDATE".
				String auditAction = (reinstatementId > 0) ? "UPDATE" : "CREATE";
				AuditTrailLocalServiceUtil.saveAuditTrail(actionRequest, Reinstatement.class.getSimpleName(),
						String.valueOf(reinstatement.getReinstatementId()), reinstatement, auditAction);

				ReinstatementFormUtil.doAfterSaveDraft(actionRequest, psession, reinstatement, dto, ReinstatementConstant.PAGE_2,
						themeDisplay.getLocale());

			}

			// Suppresses the portlet's generic success banner.
			SessionMessages.add(actionRequest, PortalUtil.getPortletId(actionRequest) + SessionMessages.KEY_SUFFIX_HIDE_DEFAULT_SUCCESS_MESSAGE);

			String nextURL = null;
			// A draft save keeps the user on step 2; a normal submit advances to step 3.
			if (isDraft) {
				nextURL = ReinstatementUtil.getStep2UL(actionRequest);
			} else {
				nextURL = ReinstatementUtil.getStep3UL(actionRequest);
			}
			sendRedirect(actionRequest, actionResponse, nextURL);

		} catch (Exception e) {
			LOG.error("Error while submit personal data reinstatement: " + e.getMessage(), e);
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

				// Hides the default error banner so that only the message added above is
				// displayed.
				SessionMessages.add(actionRequest, PortalUtil.getPortletId(actionRequest) + SessionMessages.KEY_SUFFIX_HIDE_DEFAULT_ERROR_MESSAGE);

				// The error redirect target is the form's "redirectUrl" parameter, or an empty
				// string if it was not sent.
				String redirectUrl = ParamUtil.getString(actionRequest, "redirectUrl");
				sendRedirect(actionRequest, actionResponse, redirectUrl);
			}
		}
	}

}
