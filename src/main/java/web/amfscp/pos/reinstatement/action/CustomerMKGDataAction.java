/*
 * Reads one posted MKG answer row for each entry already in the session form's MKG list, replaces
 * that list and stores the form back in the session. It then saves the base draft, adds the MKG
 * rows to it, writes a CREATE or UPDATE audit entry and runs the PAGE_1 after-save step. isDraft
 * and isCancel pick the default URL, the MKG step or the reinstatement-document step. Errors are
 * handled as in the other submit actions, and SecurityCheckException returns with no redirect.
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
import web.amfscp.pos.reinstatement.dto.MKG_CustomerDTO;
import web.amfscp.pos.reinstatement.exception.ReinstatementException;
import web.amfscp.pos.reinstatement.util.ReinstatementFormUtil;
import web.amfscp.pos.reinstatement.util.ReinstatementUtil;

@Component(immediate = true, 
property = { "mvc.command.name=/submit_customer_mkg_data", "javax.portlet.name=web_amfscp_reinstatement_AmfscpReinstatementPortlet"  },
service = MVCActionCommand.class)
public class CustomerMKGDataAction extends BaseMVCActionCommand {
	private static final Log LOG = LogFactoryUtil.getLog(CustomerMKGDataAction.class);

    @Override
	protected void doProcessAction(ActionRequest actionRequest, ActionResponse actionResponse) throws Exception {
    	try {
    		LOG.info("submitting customer mkg, mko, mkp data");
    		SecurityHandlerUtil.check(actionRequest, actionResponse, true);
			// Used only for the locale passed to doAfterSaveDraft.
			ThemeDisplay themeDisplay = (ThemeDisplay) actionRequest.getAttribute(WebKeys.THEME_DISPLAY);
	    	PortletSession psession = actionRequest.getPortletSession();
	    	CustomerDataDTO dto = ReinstatementFormUtil.checkSession(psession);
	    	long reinstatementId = ParamUtil.getLong(actionRequest, "pk");
	    	boolean isDraft = ParamUtil.getBoolean(actionRequest, "isDraft");
	    	boolean isCancel = ParamUtil.getBoolean(actionRequest, "isCancel");
	    	String mkgReason = null;
	    	List<MKG_CustomerDTO> mkgDto = new ArrayList<MKG_CustomerDTO>();
	    	
	    	// If checkSession returns null, this throws NullPointerException, ending in
	    	// failed-submit-reinstatement. The bound is the old list's size, which stays the same
	    	// during the loop because the list is replaced only afterwards; 4 entries read indices
	    	// 0 to 3.
	    	for (int i = 0; i < dto.getMKG_CUstomerDTO().size() ; i++) {
	    		// Only this name has an underscore before the index (mkgCustomerId_0); paramCode0,
	    		// mkgAnswer0 and mkgReason0 have none. Missing values read as 0, empty or false.
	    		long mkgCustomerId = ParamUtil.getLong(actionRequest, "mkgCustomerId_" + i);
	    		String paramCode = ParamUtil.getString(actionRequest, "paramCode" + i);
	    		boolean mkgAnswer = ParamUtil.getBoolean(actionRequest, "mkgAnswer" + i);
	    		// The reason is kept only when the answer is true; otherwise it is stored empty.
	    		if (mkgAnswer) {
	    			mkgReason= ParamUtil.getString(actionRequest, "mkgReason" + i);
				}else {
					mkgReason = "";
				}
	    		MKG_CustomerDTO mkgData = new MKG_CustomerDTO(mkgCustomerId, paramCode, mkgReason, mkgAnswer);
	    		
	    		mkgDto.add(mkgData);
	    	}

	    	dto.setMKG_CUstomerDTO(mkgDto);	
			// The form is stored back before saving, so the session keeps these answers even if a
			// save step throws.
			psession.setAttribute("reinstatementForm", dto, PortletSession.APPLICATION_SCOPE);
			
			// do action save draft and save audit trail		    
		    Reinstatement reinstatement = ReinstatementFormUtil.saveDraft(actionRequest, dto, reinstatementId);
		    // Needs the draft from saveDraft and returns the one that is audited and passed on to
		    // doAfterSaveDraft.
		    reinstatement = ReinstatementFormUtil.saveDraftCustomerMKG(actionRequest, dto, reinstatement);
		    // A posted pk of 7 gives UPDATE; a missing pk reads as 0 and gives CREATE.
		    String auditAction = reinstatementId > 0 ? "UPDATE" : "CREATE";
		    AuditTrailLocalServiceUtil.saveAuditTrail(actionRequest, Reinstatement.class.getSimpleName(), String.valueOf(reinstatement.getReinstatementId()), reinstatement, auditAction);
		    
		    ReinstatementFormUtil.doAfterSaveDraft(actionRequest, psession, reinstatement, dto, ReinstatementConstant.PAGE_1, themeDisplay.getLocale());
		    SessionMessages.add(actionRequest, PortalUtil.getPortletId(actionRequest) + SessionMessages.KEY_SUFFIX_HIDE_DEFAULT_SUCCESS_MESSAGE);
		    
		    
		    String nextURL = null;
			// With both flags set, the form and drafted-page entry are cleared and the user goes
			// to the default URL. With isDraft only, the user goes back to the MKG step. With
			// isDraft false, the user goes on to the document step regardless of isCancel.
			if(isDraft && isCancel) {
				// for cancel draft
				psession.removeAttribute("reinstatementForm", PortletSession.APPLICATION_SCOPE);
	    		ReinstatementFormUtil.clearDraftedPage(psession, dto.getPolicyNo());
	    		nextURL = ReinstatementUtil.getDefaultUrl(actionRequest);
			} else if (isDraft && !isCancel) {
				// for back draft
				nextURL = ReinstatementUtil.getStep1MKG(actionRequest);
			} else {
				nextURL = ReinstatementUtil.getStepReinstatementDoc(actionRequest);
			}

	    	
	    	sendRedirect(actionRequest, actionResponse, nextURL);
        } catch (Exception ex) {
        	LOG.error("Error while submit customer mkg, mko, mkp data reinstatement: "+ex.getMessage(), ex);
            if(ex instanceof SecurityCheckException) {
				return;
			}
            // After redirectErrorToDefault this case still runs the message hiding and redirect
            // below.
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
