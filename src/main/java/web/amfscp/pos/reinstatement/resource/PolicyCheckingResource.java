/*
 * Handles the "/policyChecking" resource call: it checks the requested policyNo against the policy
 * of any reinstatement form already in the session. If the session holds a CustomerDataDTO for a
 * different policy, it throws a CommonException whose argument is the stored policy number. That
 * exception becomes status 500, code 400 and a localised message. If there is no form, or the
 * session value is of another type, the check passes with {"status":200}. The session is only
 * read, never written.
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
import web.amfscp.pos.reinstatement.util.ReinstatementUtil;

@Component(
	    immediate = true,
	    property = {
	            "javax.portlet.name=web_amfscp_reinstatement_AmfscpReinstatementPortlet",
	            "mvc.command.name=/policyChecking"
	    },
	    service = MVCResourceCommand.class
	)
public class PolicyCheckingResource implements MVCResourceCommand{

	private static Log log = LogFactoryUtil.getLog(PolicyCheckingResource.class);

	@Override
	public boolean serveResource(ResourceRequest resourceRequest, ResourceResponse resourceResponse)
			throws PortletException {
		PrintWriter pw = null;

		// The locale is taken outside the try because the catch block needs it to localise error
		// keys.
		ThemeDisplay themeDisplay = (ThemeDisplay) resourceRequest.getAttribute(WebKeys.THEME_DISPLAY);
		Locale locale = themeDisplay.getLocale();

		try {

			resourceResponse.setContentType("application/json");
			
			pw = resourceResponse.getWriter();

			// Security check
			SecurityHandlerUtil.check(resourceRequest, resourceResponse, false);

			// ParamUtil returns an empty string when the parameter is missing, so a missing
			// policyNo does not match any non-empty stored policy.
			String policyNo = ParamUtil.getString(resourceRequest, "policyNo");

			PortletSession psession = resourceRequest.getPortletSession();
			
			// The same application-scope key that the OTP and verify commands write to.
			Object sessionVal = psession.getAttribute("reinstatementForm", PortletSession.APPLICATION_SCOPE); 
			
			log.info("sessionVal "+sessionVal);
			
			CustomerDataDTO dto = null;
			
			if(sessionVal != null) {
				// A failed cast is swallowed, which leaves dto null, so a session value of another
				// type lets the check pass.
				try {
					
					dto = (CustomerDataDTO) sessionVal;
				
				} catch(Exception e) {}
			}
			
			// For example, if the session holds policy A1 and the request sends B2, the exception
			// carries {"A1"}; if it sends A1, the reply is 200. A stored null policy number would
			// raise an exception that ends in the generic branch.
			if(dto != null && !dto.getPolicyNo().equals(policyNo)) {
				
				throw new CommonException("error-confirm-active-reinstatement", new String[] {dto.getPolicyNo()});
				
			}
			
			JSONObject jsonResponse = JSONFactoryUtil.createJSONObject();
			jsonResponse.put("status", 200);

			pw.println(jsonResponse.toString());

		} catch (Exception e) {

			log.error("Error while checking topup lumpsum policyNo: " + e.getMessage(),e);

			JSONObject jsonResponse = JSONFactoryUtil.createJSONObject();
			jsonResponse.put("status", 500);

			// The exception types are tested in order, and the first matching type builds the
			// body.
			if (e instanceof SecurityCheckException) {

				jsonResponse.put("code", ReinstatementConstant.SC_SESSION_LOST);
				// The security exception's message is sent back as it is, without localisation.
				jsonResponse.put("errorMessage", e.getMessage());

			} else if (e instanceof ReinstatementException) {

				String errorMessage = ReinstatementUtil.getMessage(e.getMessage(), null, locale);

				jsonResponse.put("code", ReinstatementConstant.SC_SESSION_LOST);
				jsonResponse.put("errorMessage", errorMessage);

				// The key is pushed to the session only when it is non-blank.
				if (Validator.isNotNull(e.getMessage())) {
					ReinstatementUtil.sendErrorToSession(resourceRequest, e.getMessage());
				}

			} else if (e instanceof CommonException) {

				// Only this command passes the exception's arguments, so the localised text can
				// include the policy number already in progress; it also uses code 400 rather than
				// the session-lost code.
				String errorMessage = ReinstatementUtil.getMessage(e.getMessage(), ((CommonException) e).getArgs() ,locale);

				jsonResponse.put("code", 400);
				jsonResponse.put("errorMessage", errorMessage);

			} else {

				// Unexpected failures get a fixed key, which is both localised into the body and
				// added to SessionErrors.
				String errorMessage = "failed-check-policy";

				jsonResponse.put("errorMessage", ReinstatementUtil.getMessage(errorMessage, null, locale));

				SessionErrors.add(resourceRequest, errorMessage);
			}

			pw.println(jsonResponse.toString());

			// The error path returns true and the success path returns false; the finally block
			// runs before either.
			return true;
		} finally {
			pw.flush();
			pw.close();
		}
		return false;
	}

}
