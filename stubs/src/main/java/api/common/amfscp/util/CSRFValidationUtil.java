package api.common.amfscp.util;

import java.security.SecureRandom;
import java.util.Base64;

import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;

/** Stand-in for the common API module's CSRF helper: one random token per portlet session. */
public class CSRFValidationUtil {

	private static final String TOKEN_KEY = "AMFSCP_CSRF_AUTH_TOKEN";

	private static final SecureRandom random = new SecureRandom();

	public static String authToken(PortletRequest request) {
		PortletSession psession = request.getPortletSession();
		synchronized (psession) {
			String token = (String) psession.getAttribute(TOKEN_KEY, PortletSession.APPLICATION_SCOPE);
			if (token == null) {
				byte[] bytes = new byte[32];
				random.nextBytes(bytes);
				token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
				psession.setAttribute(TOKEN_KEY, token, PortletSession.APPLICATION_SCOPE);
			}
			return token;
		}
	}

}
