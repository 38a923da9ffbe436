package api.common.amfscp.util;

import api.common.amfscp.exception.SecurityCheckException;

import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.WebKeys;

import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;

/** Stand-in for the common API module's request guard: sign-in check and, if asked, the CSRF token check. */
public class SecurityHandlerUtil {

	public static void check(PortletRequest request, PortletResponse response, boolean checkToken)
			throws SecurityCheckException {
		ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute(WebKeys.THEME_DISPLAY);
		if (themeDisplay == null || !themeDisplay.isSignedIn()) {
			throw new SecurityCheckException("user-not-signed-in");
		}
		if (checkToken && !CSRFValidationUtil.authToken(request).equals(ParamUtil.getString(request, "authToken"))) {
			throw new SecurityCheckException("invalid-auth-token");
		}
	}

}
