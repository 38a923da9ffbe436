/*
 * Joins ThemeDisplay's portal URL, public or private prefix and site friendly URL.
 */
package api.common.amfscp.util;

import com.liferay.portal.kernel.model.Group;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.WebKeys;

import javax.portlet.PortletRequest;

/** Stand-in for the common API module's site URL helper, e.g. "http://host/group/site". */
public class SiteURLUtil {

	public static String getBasePath(PortletRequest portletRequest, boolean isPrivate) {
		ThemeDisplay themeDisplay = (ThemeDisplay) portletRequest.getAttribute(WebKeys.THEME_DISPLAY);
		Group group = themeDisplay.getSiteGroup() != null ? themeDisplay.getSiteGroup() : themeDisplay.getScopeGroup();
		String path = isPrivate ? themeDisplay.getPathFriendlyURLPrivateGroup() : themeDisplay.getPathFriendlyURLPublic();
		return themeDisplay.getPortalURL() + path + group.getFriendlyURL();
	}

}
