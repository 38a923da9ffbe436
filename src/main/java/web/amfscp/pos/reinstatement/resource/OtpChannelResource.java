/*
 * Handles the "/otpChannel" resource call of the reinstatement portlet. After a security check it
 * loads the customer form from the portlet session and records the chosen OTP channel. It clears
 * the verified flag and writes the form back under "reinstatementForm" in application scope. It
 * then asks ReinstatementFormUtil to generate an OTP, using the expiry that
 * getOtpExpiredTime(true) returns. The reply is always JSON: {"status":200} on success, or status
 * 500 with an errorMessage, plus a code for security and reinstatement errors.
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
import com.liferay.portal.kernel.util.ParamUtil;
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
	            "mvc.command.name=/otpChannel"
	    },
	    service = MVCResourceCommand.class
	)

public class OtpChannelResource implements MVCResourceCommand{

	private static Log log = LogFactoryUtil.getLog(OtpChannelResource.class);
	
	@Override
	public boolean serveResource(ResourceRequest resourceRequest, ResourceResponse resourceResponse)
			throws PortletException {
		PrintWriter pw = null;
		// The locale is resolved before the try so the catch block can still localise message keys
		// when anything inside the try fails.
		ThemeDisplay themeDisplay = (ThemeDisplay) resourceRequest.getAttribute(WebKeys.THEME_DISPLAY);
		Locale locale = themeDisplay.getLocale();
		try {
			
			resourceResponse.setContentType("application/json");
			pw = resourceResponse.getWriter();
			
			// Security checking
			SecurityHandlerUtil.check(resourceRequest, resourceResponse, false);
			
			PortletSession psession = resourceRequest.getPortletSession();
			
			// The result is used without a null check, so a null form raises an exception that
			// ends in the generic "failed-send-otp" branch.
			CustomerDataDTO dto =  ReinstatementFormUtil.checkSession(psession);

			String channel = ParamUtil.getString(resourceRequest, "channel");
			dto.setChannel(channel);
			// Resetting verified matters because VerifyAndSubmitTask calls verifyOtp only when
			// verified is null or false, so the new OTP must be checked again.
			dto.setVerified(false);
			
			// The form is saved before OTP generation, so the new channel and the reset flag stay
			// in the session even when generateOtp throws.
			psession.setAttribute("reinstatementForm",dto, PortletSession.APPLICATION_SCOPE);
			
			// The flag is true here, while the resend command passes false, so the two calls may
			// get different expiry values.
			int expiredTimeout = ReinstatementUtil.getOtpExpiredTime(true);
			
			// Call service generate OTP
			ReinstatementFormUtil.generateOtp(resourceRequest, psession, dto, expiredTimeout, locale);
			
			JSONObject jsonResponse = JSONFactoryUtil.createJSONObject();
			jsonResponse.put("status", 200);

			pw.println(jsonResponse.toString());
			
		} catch (Exception e) {

			log.error("Error while submit otp channel topup lumpsum: " + e.getMessage(),	e);

			JSONObject jsonResponse = JSONFactoryUtil.createJSONObject();
			// "status" lives in the JSON body; the HTTP status of the response is not changed
			// here.
			jsonResponse.put("status", 500);
			
			// The exception types are tested in this order, and the first match decides the body.
			if(e instanceof SecurityCheckException) {
				
				// The raw exception message is returned here, not localised.
				jsonResponse.put("code",	ReinstatementConstant.SC_SESSION_LOST);
				jsonResponse.put("errorMessage", e.getMessage());
			
			} else if(e instanceof ReinstatementException) {
				
				String errorMessage = ReinstatementUtil.getMessage(e.getMessage(), null, locale);

				jsonResponse.put("code", ReinstatementConstant.SC_SESSION_LOST);
				jsonResponse.put("errorMessage", errorMessage);
				
				// The untranslated key goes to the session only when it is non-blank, as
				// Validator.isNotNull requires.
				if(Validator.isNotNull(e.getMessage())) { 
				 	ReinstatementUtil.sendErrorToSession(resourceRequest, e.getMessage());
				}
				
			} else if(e instanceof CommonException) {

				String errorMessage = ReinstatementUtil.getMessage(e.getMessage(), null, locale);
				
				jsonResponse.put("errorMessage", errorMessage);

			} else {

				// Any other exception gets a fixed key, which is localised for the body and also
				// added to SessionErrors for the page.
				String errorMessage = "failed-send-otp";

				jsonResponse.put("errorMessage", ReinstatementUtil.getMessage(errorMessage,null,locale));

				SessionErrors.add(resourceRequest, errorMessage);
			}
			
			pw.println(jsonResponse.toString());

			// The error path returns true, after the finally block has flushed and closed the
			// writer.
			return true;
			
		}finally{
			pw.flush();
			pw.close();
		}
		// Only the success path gets here, so success returns false.
		return false;
	}
}
