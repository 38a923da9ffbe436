/*
 * Serves the "/submit_dmtm" resource call of the reinstatement portlet. It runs the security
 * check, then requires the terms-agreement flag and a passing captcha. It then saves the session's
 * form data as a draft, extends that draft with its DMTM data and records an audit entry. The form
 * data is read from the portlet session through ReinstatementFormUtil.checkSession and written
 * back to application scope before any save. Every outcome is written as a one-line JSON body with
 * status 200 or 500, and failures are also mapped by exception type to session errors or messages.
 */
package web.amfscp.pos.reinstatement.resource;

import api.common.amfscp.exception.CommonException;
import api.common.amfscp.exception.SecurityCheckException;
import api.common.amfscp.util.SecurityHandlerUtil;

import com.liferay.document.library.kernel.exception.FileSizeException;
import com.liferay.portal.kernel.captcha.CaptchaException;
import com.liferay.portal.kernel.captcha.CaptchaUtil;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCResourceCommand;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.servlet.SessionMessages;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.PrintWriter;
import java.util.Locale;

import javax.portlet.PortletException;
import javax.portlet.PortletSession;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;

import org.osgi.service.component.annotations.Component;

import svc.amfscp.audittrail.service.AuditTrailLocalServiceUtil;
import svc.amfscp.pos.reinstatement.model.Reinstatement;

import web.amfscp.pos.reinstatement.constants.ReinstatementConstant;
import web.amfscp.pos.reinstatement.dto.CustomerDataDTO;
import web.amfscp.pos.reinstatement.exception.ReinstatementException;
import web.amfscp.pos.reinstatement.util.ReinstatementFormUtil;
import web.amfscp.pos.reinstatement.util.ReinstatementUtil;

/**
 * The Class DMTMResource.
 */
@Component(
		immediate = true,
		property = { 
				"javax.portlet.name=web_amfscp_reinstatement_AmfscpReinstatementPortlet",
				"mvc.command.name=/submit_dmtm"
		},
		service = MVCResourceCommand.class
)
public class DMTMResource implements MVCResourceCommand {
	
	/** The log. */
	private static Log log = LogFactoryUtil.getLog(DocumentResource.class);


	/* (non-Javadoc)
	 * @see com.liferay.portal.kernel.portlet.bridges.mvc.MVCResourceCommand#serveResource(javax.portlet.ResourceRequest, javax.portlet.ResourceResponse)
	 */
	@Override
	public boolean serveResource(ResourceRequest resourceRequest, ResourceResponse resourceResponse) throws PortletException {
		PrintWriter pw = null;
		// The locale is taken before the try block so the catch block can localise error messages
		// with it.
		ThemeDisplay themeDisplay = (ThemeDisplay)resourceRequest .getAttribute(WebKeys.THEME_DISPLAY);
        Locale locale = themeDisplay.getLocale();
		try {
			resourceResponse.setContentType("application/json");
			pw = resourceResponse.getWriter();
			
			//-- Check COT/DOT
			SecurityHandlerUtil.check(resourceRequest, resourceResponse, false);
			
			// ParamUtil.getBoolean yields false when the parameter is absent, so a request without
			// the flag counts as not agreed.
			Boolean agreeTermAndCondition = ParamUtil.getBoolean(resourceRequest, "agreeTermAndCondition");
			
			// A missing "pk" gives 0, which later selects the "CREATE" audit action, while any
			// positive id selects "UPDATE".
			long reinstatementId = ParamUtil.getLong(resourceRequest, "pk");
			
			PortletSession psession = resourceRequest.getPortletSession();
			
			CustomerDataDTO dto = ReinstatementFormUtil.checkSession(psession);
			
			// The agreement is checked before the captcha, so a request without it fails with
			// "error-check-agreement" whatever its captcha answer.
			if(!agreeTermAndCondition) {
				throw new CommonException("error-check-agreement");
			}
			
			//-- Check Captcha --//
			boolean isCaptchaValid = true;
			try {
				// A failed captcha becomes a CommonException carrying a message key, which the
				// catch block turns into localised text.
				CaptchaUtil.check(resourceRequest);
			} catch (CaptchaException ce) {
				log.info("Error captcha not valid.");
				isCaptchaValid = false;
				throw new CommonException("captcha-verification-failed");
			}
			
			if(isCaptchaValid) {
				// The DTO is put in application scope under "reinstatementForm" before the save,
				// so it stays in the session even if a later save step throws.
				psession.setAttribute("reinstatementForm",dto,PortletSession.APPLICATION_SCOPE);
				
				// saveDraft must come first, because the Reinstatement it returns is what saveDMTM
				// receives, and its id is what the audit entry records.
				Reinstatement reinstatement = ReinstatementFormUtil.saveDraft(resourceRequest, dto, reinstatementId);

				reinstatement = ReinstatementFormUtil.saveDMTM(resourceRequest, dto, reinstatement);
				
				// The action depends on the request id, not on the saved entity: pk=0 gives
				// "CREATE" and pk=15 gives "UPDATE".
				String auditAction = reinstatementId > 0 ? "UPDATE" : "CREATE";
				
				AuditTrailLocalServiceUtil.saveAuditTrail(resourceRequest, Reinstatement.class.getSimpleName(),
						String.valueOf(reinstatement.getReinstatementId()), reinstatement, auditAction);
				
				ReinstatementFormUtil.doAfterSaveDraft(resourceRequest, psession, reinstatement, dto, ReinstatementConstant.PAGE_1, themeDisplay.getLocale());
				
				// Adds the key that hides the portal's default success message for this portlet
				// id.
				SessionMessages.add(resourceRequest, PortalUtil.getPortletId(resourceRequest)+ SessionMessages.KEY_SUFFIX_HIDE_DEFAULT_SUCCESS_MESSAGE);
			}
			
			JSONObject jsonResponse = JSONFactoryUtil.createJSONObject();
			jsonResponse.put("status", 200);

			pw.println(jsonResponse.toString());
		} catch (Exception e) {
			log.error("Error while submit resintatement data: " + e.getMessage(),
					e);
			JSONObject jsonResponse = JSONFactoryUtil.createJSONObject();
			jsonResponse.put("status", 500);
			
			// The checks run in order, so an exception that matches several types takes the first
			// branch that matches.
			if (e instanceof SecurityCheckException) {
				jsonResponse.put("code",ReinstatementConstant.SC_SESSION_LOST);
				jsonResponse.put("errorMessage", e.getMessage());
				
			} else if(e instanceof ReinstatementException) {
				jsonResponse.put("code",ReinstatementConstant.SC_SESSION_LOST);
				jsonResponse.put("errorMessage", e.getMessage());
				// A ReinstatementException message is copied to the session only when it is not
				// empty.
				if(Validator.isNotNull(e.getMessage())) {
					ReinstatementUtil.sendErrorToSession(resourceRequest, e.getMessage());
				}
			} else if(e instanceof CommonException ||  e instanceof FileSizeException) {
				// The message of a CommonException or FileSizeException is used as a language key,
				// for example "captcha-verification-failed", and localised with the request
				// locale.
				String errorMessage = ReinstatementUtil.getMessage(e.getMessage(), null, locale);
				jsonResponse.put("errorMessage", errorMessage);
				SessionErrors.add(resourceRequest, CommonException.class, errorMessage);
			} else {
				// Any other exception is reported with the generic "failed-submit-reinstatement"
				// text instead of its own message.
				String errorMessage = ReinstatementUtil.getMessage("failed-submit-reinstatement", null, locale);
				jsonResponse.put("errorMessage", errorMessage);
				SessionErrors.add(resourceRequest, "failed-submit-reinstatement");
			}
			pw.println(jsonResponse.toString());

			// The error path returns true, while the success path falls through to return false.
			return true;
		} finally {
			// The writer is flushed and closed here for both the success path and the error path.
			pw.flush();
			pw.close();
		}
		return false;
	}
	
}
