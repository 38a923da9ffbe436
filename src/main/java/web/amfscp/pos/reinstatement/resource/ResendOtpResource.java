/*
 * Handles the "/resendOtp" resource call. Like the channel command, it loads the session form,
 * clears verified, saves the form back, and asks ReinstatementFormUtil to generate a new OTP.
 * Unlike the channel command, it keeps the stored channel and passes false to getOtpExpiredTime.
 * Errors are reported as status 500 JSON, with the same exception-type branches as the other
 * commands.
 */
package web.amfscp.pos.reinstatement.resource;

import api.common.amfscp.exception.CommonException;
import api.common.amfscp.exception.SecurityCheckException;
import api.common.amfscp.util.SecurityHandlerUtil;

import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCResourceCommand;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.PrintWriter;
import java.util.Locale;

import javax.portlet.PortletException;
import javax.portlet.PortletSession;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;

import org.osgi.service.component.annotations.Component;

import web.amfscp.pos.reinstatement.constants.ReinstatementConstant;
import web.amfscp.pos.reinstatement.dto.CustomerDataDTO;
import web.amfscp.pos.reinstatement.exception.ReinstatementException;
import web.amfscp.pos.reinstatement.util.ReinstatementFormUtil;
import web.amfscp.pos.reinstatement.util.ReinstatementUtil;

@Component(
	    immediate = true,
	    property = {
	            "javax.portlet.name=web_amfscp_reinstatement_AmfscpReinstatementPortlet",
	            "mvc.command.name=/resendOtp"
	    },
	    service = MVCResourceCommand.class
	)
public class ResendOtpResource implements MVCResourceCommand{


	private static Log log = LogFactoryUtil.getLog(ResendOtpResource.class);

	@Override
	public boolean serveResource(ResourceRequest resourceRequest, ResourceResponse resourceResponse)
			throws PortletException {
		PrintWriter pw = null;
		// The locale is read outside the try so that error keys can still be localised in the
		// catch block.
		ThemeDisplay themeDisplay = (ThemeDisplay) resourceRequest.getAttribute(WebKeys.THEME_DISPLAY);
		Locale locale = themeDisplay.getLocale();

		try {
			
			resourceResponse.setContentType("application/json");
			
			pw = resourceResponse.getWriter();

			// Security checking
			SecurityHandlerUtil.check(resourceRequest, resourceResponse, false);

			PortletSession psession = resourceRequest.getPortletSession();
			
			// dto is dereferenced right away, so a null result fails into the generic
			// "failed-resend-otp" branch.
			CustomerDataDTO dto =  ReinstatementFormUtil.checkSession(psession);
			// The old OTP is not accepted after a resend: the verify task runs verifyOtp again
			// only while this flag is false or null.
			dto.setVerified(false);
			
			// Saved before generateOtp, so the reset flag persists even if OTP generation throws.
			psession.setAttribute("reinstatementForm",dto, PortletSession.APPLICATION_SCOPE);
			
			// false selects the resend expiry; the first send through "/otpChannel" passes true.
			int expiredTimeout = ReinstatementUtil.getOtpExpiredTime(false);
			
			// Call service generate OTP
			ReinstatementFormUtil.generateOtp(resourceRequest, psession, dto, expiredTimeout, locale);
			
			JSONObject jsonResponse = JSONFactoryUtil.createJSONObject();
			jsonResponse.put("status", 200);

			pw.println(jsonResponse.toString());

		} catch (Exception e) {

			log.error("Error while resend otp topup lumpsum: " + e.getMessage(),	e);

			JSONObject jsonResponse = JSONFactoryUtil.createJSONObject();
			jsonResponse.put("status", 500);
			
			// The first matching exception type in this chain decides which fields the error body
			// gets.
			if(e instanceof SecurityCheckException) {
				
				jsonResponse.put("code",	ReinstatementConstant.SC_SESSION_LOST);
				// Returned as raw text; the other branches localise their keys.
				jsonResponse.put("errorMessage", e.getMessage());
			
			} else if(e instanceof ReinstatementException) {
				
				String errorMessage = ReinstatementUtil.getMessage(e.getMessage(), null, locale);

				jsonResponse.put("code", ReinstatementConstant.SC_SESSION_LOST);
				jsonResponse.put("errorMessage", errorMessage);
				
				// The untranslated key is stored in the session only when it is non-blank.
				if(Validator.isNotNull(e.getMessage())) { 
					ReinstatementUtil.sendErrorToSession(resourceRequest, e.getMessage());
				}
				
			} else if(e instanceof CommonException) {

				// The key is localised without arguments.
				String errorMessage = ReinstatementUtil.getMessage(e.getMessage(), null, locale);
				
				jsonResponse.put("errorMessage", errorMessage);

			} else {

				// A fixed key is used for any unexpected exception; it is localised for the reply
				// and recorded in SessionErrors.
				String errorMessage = "failed-resend-otp";

				jsonResponse.put("errorMessage", ReinstatementUtil.getMessage(errorMessage,null,locale));

				SessionErrors.add(resourceRequest, errorMessage);
			}
			
			pw.println(jsonResponse.toString());

			// The error path returns true after the finally block flushes and closes the writer;
			// the success path falls through to return false.
			return true;

		} finally {
			pw.flush();
			pw.close();
		}
		return false;

	}

}
