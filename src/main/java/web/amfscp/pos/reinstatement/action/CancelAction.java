/*
 * Handles the /cancel action of the reinstatement portlet. After the security check it drops the
 * session form and the drafted-page entry for its policy, deletes the saved draft only when no
 * newPolicyNo is posted, then redirects. The redirect goes to the submit URL for newPolicyNo if
 * one is given, else to the posted redirectUrl, else to the default URL. Failures are logged,
 * turned into session messages and redirected to the posted redirectUrl, except
 * SecurityCheckException, which returns with no redirect.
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
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.servlet.SessionMessages;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Validator;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletSession;

import org.osgi.service.component.annotations.Component;

import web.amfscp.pos.reinstatement.dto.CustomerDataDTO;
import web.amfscp.pos.reinstatement.exception.ReinstatementException;
import web.amfscp.pos.reinstatement.util.ReinstatementFormUtil;
import web.amfscp.pos.reinstatement.util.ReinstatementUtil;

@Component(immediate = true,
	property = { "mvc.command.name=/cancel", "javax.portlet.name=web_amfscp_reinstatement_AmfscpReinstatementPortlet" },
	service = MVCActionCommand.class)
public class CancelAction extends BaseMVCActionCommand {
	private static Log log = LogFactoryUtil.getLog(CancelAction.class);

	@Override
	protected void doProcessAction(ActionRequest actionRequest, ActionResponse actionResponse) throws Exception {
		try {
			log.info("cancel data");

			SecurityHandlerUtil.check(actionRequest, actionResponse, true);
			
			String newPolicyNo = ParamUtil.getString(actionRequest, "newPolicyNo");
			String redirectUrl = ParamUtil.getString(actionRequest, "redirectUrl");
	    	PortletSession psession = actionRequest.getPortletSession();
			// checkSession may return null when no form is in the session; then nothing is cleared
			// or deleted, but the redirect below still runs.
			CustomerDataDTO dto = ReinstatementFormUtil.checkSession(psession);
			if (dto != null) {
				psession.removeAttribute("reinstatementForm", PortletSession.APPLICATION_SCOPE);
	    		ReinstatementFormUtil.clearDraftedPage(psession, dto.getPolicyNo());
			}
			
			// no new policy: delete the draft
			if(Validator.isNull(newPolicyNo)) {
				if (dto != null) {
					ReinstatementFormUtil.deleteDraft(actionRequest, dto.getReinstatementId());
				}
				// Hides the portal's default success message on this path whether or not a draft
				// was deleted.
				SessionMessages.add(actionRequest, PortalUtil.getPortletId(actionRequest) + SessionMessages.KEY_SUFFIX_HIDE_DEFAULT_SUCCESS_MESSAGE);
			}
			
			String nextURL = "";

			// newPolicyNo wins over redirectUrl: when it is set, the draft is kept and the user
			// goes to that policy's submit page.
			if(Validator.isNotNull(newPolicyNo)) {
				nextURL = ReinstatementUtil.getSubmitPolicyUrl(actionRequest, newPolicyNo);
			} else if(Validator.isNotNull(redirectUrl)) {
				nextURL = redirectUrl;
			} else {
				nextURL = ReinstatementUtil.getDefaultUrl(actionRequest);
			}
			sendRedirect(actionRequest, actionResponse, nextURL);			
		} catch (Exception e) {
			log.error("Error while cancel reinstatement data: "+e.getMessage(), e);
			if(e instanceof SecurityCheckException) {
				return;
			}
			// ReinstatementException adds no message, but the default error message is still
			// hidden and the redirect below still runs.
			if(e instanceof ReinstatementException) {
				// no action
			} else if(e instanceof CommonException) {
				SessionErrors.add(actionRequest, CommonException.class, e.getMessage());
			} else {
				CommonUtil.errorMessage(actionRequest,
						new String[] { "failed-cancel-reinstatement" });
			}
			SessionMessages.add(actionRequest, PortalUtil.getPortletId(actionRequest) + SessionMessages.KEY_SUFFIX_HIDE_DEFAULT_ERROR_MESSAGE);
			
			// Read again because the try block's variable is out of scope here; this path has no
			// fallback to the default URL.
			String redirectUrl = ParamUtil.getString(actionRequest, "redirectUrl");
			sendRedirect(actionRequest, actionResponse, redirectUrl);
		}
	}

}
