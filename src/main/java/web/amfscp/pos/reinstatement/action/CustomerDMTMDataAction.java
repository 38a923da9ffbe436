/*
 * Handles /submit_customer_dmtm_data. After the security check it requires the agreement box and a
 * passing captcha, then saves the session form as a draft, records a CREATE or UPDATE audit entry
 * and redirects to the reinstatement-document step. No answers are copied from the request into
 * the form here. On failure, ReinstatementException goes through redirectErrorToDefault,
 * CommonException shows its message as the key and anything else shows
 * failed-submit-reinstatement. Every case except SecurityCheckException then hides the default
 * error message and redirects to the posted redirectUrl.
 */
package web.amfscp.pos.reinstatement.action;

import api.common.amfscp.exception.CommonException;
import api.common.amfscp.exception.SecurityCheckException;
import api.common.amfscp.util.CommonUtil;
import api.common.amfscp.util.SecurityHandlerUtil;

import com.liferay.portal.kernel.captcha.CaptchaException;
import com.liferay.portal.kernel.captcha.CaptchaUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.BaseMVCActionCommand;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCActionCommand;
import com.liferay.portal.kernel.servlet.SessionMessages;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.PortalUtil;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletSession;

import org.osgi.service.component.annotations.Component;

import svc.amfscp.audittrail.service.AuditTrailLocalServiceUtil;
import svc.amfscp.pos.reinstatement.model.Reinstatement;

import web.amfscp.pos.reinstatement.dto.CustomerDataDTO;
import web.amfscp.pos.reinstatement.exception.ReinstatementException;
import web.amfscp.pos.reinstatement.util.ReinstatementFormUtil;
import web.amfscp.pos.reinstatement.util.ReinstatementUtil;

@Component(immediate = true, 
property = { "mvc.command.name=/submit_customer_dmtm_data", "javax.portlet.name=web_amfscp_reinstatement_AmfscpReinstatementPortlet"  },
service = MVCActionCommand.class)
public class CustomerDMTMDataAction extends BaseMVCActionCommand {
	private static final Log LOG = LogFactoryUtil.getLog(CustomerDMTMDataAction.class);

    @Override
	protected void doProcessAction(ActionRequest actionRequest, ActionResponse actionResponse) throws Exception {
    	try {
    		LOG.info("submitting customer dmtm data");
    		SecurityHandlerUtil.check(actionRequest, actionResponse, true);
    		// A missing parameter reads as false, so an unticked box fails the agreement check
    		// below.
    		Boolean agreeTermAndCondition = ParamUtil.getBoolean(actionRequest, "agreeTermAndCondition");
    		long reinstatementId = ParamUtil.getLong(actionRequest, "pk");
	    	PortletSession psession = actionRequest.getPortletSession();
	    	// The form is handed to saveDraft exactly as returned, with no null check here.
	    	CustomerDataDTO dto = ReinstatementFormUtil.checkSession(psession);
	    	if (!agreeTermAndCondition) {
	    		throw new CommonException("error-check-agreement");
			}
	    	
			// verify captcha
			boolean isCaptchaValid = true;
			// A failed captcha becomes a CommonException, so the catch shows
			// captcha-verification-failed and no draft is saved.
			try {
				CaptchaUtil.check(actionRequest);
			}catch (CaptchaException e) {
				LOG.info("Error captcha not valid.");
				isCaptchaValid = false;
				throw new CommonException("captcha-verification-failed");
			}

			if (isCaptchaValid) {
				// do action save draft and save audit trail		    
			    Reinstatement reinstatement = ReinstatementFormUtil.saveDraft(actionRequest, dto, reinstatementId);
			    // A posted pk of 42 gives UPDATE; a missing pk reads as 0 and gives CREATE, while
			    // the audit key is the id that saveDraft returns.
			    String auditAction = reinstatementId > 0 ? "UPDATE" : "CREATE";
			    AuditTrailLocalServiceUtil.saveAuditTrail(actionRequest, Reinstatement.class.getSimpleName(), String.valueOf(reinstatement.getReinstatementId()), reinstatement, auditAction);
			}
			
		    SessionMessages.add(actionRequest, PortalUtil.getPortletId(actionRequest) + SessionMessages.KEY_SUFFIX_HIDE_DEFAULT_SUCCESS_MESSAGE);
		    
			// Success always goes to the reinstatement-document step; the posted redirectUrl is
			// used only on error.
			String nextURL = ReinstatementUtil.getStepReinstatementDoc(actionRequest);			
			sendRedirect(actionRequest, actionResponse, nextURL);
        } catch (Exception ex) {
            LOG.error("Error while submit customer mjk_msk data reinstatement: "+ex.getMessage(), ex);
            if(ex instanceof SecurityCheckException) {
				return;
			}
            // After redirectErrorToDefault this case still runs the message hiding and redirect
            // below, like the other cases.
            if(ex instanceof ReinstatementException) {
				ReinstatementUtil.redirectErrorToDefault(actionRequest, actionResponse, ex.getMessage());
			} else if(ex instanceof CommonException) {
            	// The exception message is used as the message key, such as error-check-agreement
            	// or captcha-verification-failed.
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
