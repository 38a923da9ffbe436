/*
 * Reads the MJK health answers for every MJKHealthEnum question and every entry index already in
 * the session form. It puts the rebuilt list back into the form and the form back into the
 * session. It then saves the base draft, adds the MJK rows to it, writes a CREATE or UPDATE audit
 * entry and runs the PAGE_1 after-save step. The isDraft and isCancel flags pick the default URL,
 * the MJK step or the reinstatement-document step. Failures are handled as in the other submit
 * actions, with SecurityCheckException returning without a redirect.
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
import web.amfscp.pos.reinstatement.dto.MJK_MSK_CustomerDTO;
import web.amfscp.pos.reinstatement.enums.MJKHealthEnum;
import web.amfscp.pos.reinstatement.exception.ReinstatementException;
import web.amfscp.pos.reinstatement.util.ReinstatementFormUtil;
import web.amfscp.pos.reinstatement.util.ReinstatementUtil;

/**
 * Handles /submit_customer_mkj_data. It rebuilds the MJK answers from the request, saves the draft
 * and audit trail, then navigates by the isDraft and isCancel flags.
 */
@Component(immediate = true, 
property = { "mvc.command.name=/submit_customer_mkj_data", "javax.portlet.name=web_amfscp_reinstatement_AmfscpReinstatementPortlet"  },
service = MVCActionCommand.class)
public class CustomerMJKDataAction extends BaseMVCActionCommand {
	private static final Log LOG = LogFactoryUtil.getLog(CustomerMJKDataAction.class);

    @Override
	protected void doProcessAction(ActionRequest actionRequest, ActionResponse actionResponse) throws Exception {
    	try {
    		LOG.info("submitting customer mjk_msk data");
    		SecurityHandlerUtil.check(actionRequest, actionResponse, true);
			// Used only for the locale handed to doAfterSaveDraft.
			ThemeDisplay themeDisplay = (ThemeDisplay) actionRequest.getAttribute(WebKeys.THEME_DISPLAY);
	    	PortletSession psession = actionRequest.getPortletSession();
	    	CustomerDataDTO dto = ReinstatementFormUtil.checkSession(psession);
	    	long reinstatementId = ParamUtil.getLong(actionRequest, "pk");
	    	boolean isDraft = ParamUtil.getBoolean(actionRequest, "isDraft");
	    	boolean isCancel = ParamUtil.getBoolean(actionRequest, "isCancel");
	    	// If checkSession returns null, this throws NullPointerException, which ends in
	    	// failed-submit-reinstatement. The old list's size fixes how many indices are read per
	    	// question. With 2 entries, indices 0 and 1 are read for each question, and the new
	    	// list holds the number of questions times 2 rows, ordered by question then index.
	    	int mjkSize = dto.getMJK_CUstomerDTO().size();
	    	List<MJK_MSK_CustomerDTO> mjkCustomerDTO = new ArrayList<>();
	    	String reason = null;
	    	
	    	for (MJKHealthEnum healthEnum : MJKHealthEnum.values()) {
	    		String paramCode = healthEnum.getKey();
	    		
	    		for (int i = 0; i < mjkSize ; i++) {
		    		// Names follow prefix_key_index, e.g. mjkCustomerId_<key>_0; a missing number
		    		// reads as 0 and a missing string as empty.
		    		long mjkCustomerId = ParamUtil.getLong(actionRequest, "mjkCustomerId_" + paramCode + "_" + i);
		    		long insuredId = ParamUtil.getLong(actionRequest, "insuredId_" + paramCode + "_" + i);
		    		String statementCode = ParamUtil.getString(actionRequest, "statementCode_" + paramCode + "_" + i);
		    		String cusName = ParamUtil.getString(actionRequest, "cusName_" + paramCode+"_"+ i);
		    		boolean insuredAnswer = ParamUtil.getBoolean(actionRequest, "mjkStatTertanggung1_"+ paramCode +"_" + i);
		    		// A reason is kept only for a true answer; a false or missing answer stores an
		    		// empty reason even if text was posted.
		    		if (insuredAnswer) {		    			
		    			reason = ParamUtil.getString(actionRequest, "mjkReason1_" + paramCode +"_" + i);
		    		}else {
		    			reason = "";
		    		}
		    		
		    		MJK_MSK_CustomerDTO mjkData = new MJK_MSK_CustomerDTO(mjkCustomerId, insuredId, statementCode, cusName, insuredAnswer, reason);
		    		mjkCustomerDTO.add(mjkData);
		    	}
	    	}

	    	// The rebuilt list replaces the old one, and the form is stored in the session before
	    	// saving, so the session keeps the posted answers even if a later step throws.
	    	dto.setMJK_CUstomerDTO(mjkCustomerDTO);	
			psession.setAttribute("reinstatementForm", dto, PortletSession.APPLICATION_SCOPE);
			
			// do action save draft and save audit trail		    
		    Reinstatement reinstatement = ReinstatementFormUtil.saveDraft(actionRequest, dto, reinstatementId);
		    // Takes the draft that saveDraft just returned and replaces it with its own result,
		    // which is what the audit entry records.
		    reinstatement = ReinstatementFormUtil.saveDraftCustomerMJK(actionRequest, dto, reinstatement);
		    // A pk above 0 counts as an existing draft and gives UPDATE; a missing pk reads as 0
		    // and gives CREATE.
		    String auditAction = reinstatementId > 0 ? "UPDATE" : "CREATE";
		    AuditTrailLocalServiceUtil.saveAuditTrail(actionRequest, Reinstatement.class.getSimpleName(), String.valueOf(reinstatement.getReinstatementId()), reinstatement, auditAction);
		    
		    ReinstatementFormUtil.doAfterSaveDraft(actionRequest, psession, reinstatement, dto, ReinstatementConstant.PAGE_1, themeDisplay.getLocale());
		    SessionMessages.add(actionRequest, PortalUtil.getPortletId(actionRequest) + SessionMessages.KEY_SUFFIX_HIDE_DEFAULT_SUCCESS_MESSAGE);
		    
		    String nextURL = null;
			// With both flags set, the form and drafted-page entry are dropped and the user goes
			// to the default URL. With isDraft alone, the user goes back to the MJK step. With
			// isDraft false, the user goes on to the document step whatever isCancel is.
			if(isDraft && isCancel) {
				// for cancel draft
				psession.removeAttribute("reinstatementForm", PortletSession.APPLICATION_SCOPE);
				// dto still holds the policy number after the session attribute is removed.
				ReinstatementFormUtil.clearDraftedPage(psession, dto.getPolicyNo());
				nextURL = ReinstatementUtil.getDefaultUrl(actionRequest);
			} else if (isDraft && !isCancel) {
				// for back draft
				nextURL = ReinstatementUtil.getStep1MJK(actionRequest);
			} else {
				nextURL = ReinstatementUtil.getStepReinstatementDoc(actionRequest);
			}
			sendRedirect(actionRequest, actionResponse, nextURL);
	    	
        } catch (Exception ex) {
        	LOG.error("Error while submit customer mjk_msk data reinstatement: "+ex.getMessage(), ex);
            if(ex instanceof SecurityCheckException) {
				return;
			}
            if(ex instanceof ReinstatementException) {
				ReinstatementUtil.redirectErrorToDefault(actionRequest, actionResponse, ex.getMessage());
			} else if(ex instanceof CommonException) {
            	CommonUtil.errorMessage(actionRequest, new String[]{ex.getMessage()});
            } else {
            	CommonUtil.errorMessage(actionRequest, new String[]{"failed-submit-reinstatement"});
            }
            SessionMessages.add(actionRequest, PortalUtil.getPortletId(actionRequest) + SessionMessages.KEY_SUFFIX_HIDE_DEFAULT_ERROR_MESSAGE);
			String redirectUrl = ParamUtil.getString(actionRequest, "redirectUrl");
			sendRedirect(actionRequest, actionResponse, redirectUrl);
        }        
	}
}
