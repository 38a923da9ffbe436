package svc.amfscp.audittrail.service;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.WebKeys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.portlet.PortletRequest;

import svc.amfscp.audittrail.dto.AuditTrailDto;

/** Stand-in for the audit trail service module: keeps each entry in memory and logs it. */
public class AuditTrailLocalServiceUtil {

	private static final Log log = LogFactoryUtil.getLog(AuditTrailLocalServiceUtil.class);

	private static final List<String> entries = Collections.synchronizedList(new ArrayList<String>());

	/** An entry by the signed-in user of the request. */
	public static void saveAuditTrail(PortletRequest request, String className, String classPK, Object model,
			String action) {
		ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute(WebKeys.THEME_DISPLAY);
		save(themeDisplay.getCompanyId(), themeDisplay.getScopeGroupId(), PortalUtil.getPortletId(request),
				themeDisplay.getUserId(), className, classPK, action);
	}

	/** An entry made outside a request, in the dto's context, by no user (0). */
	public static void saveAuditTrail(AuditTrailDto dto, String className, String classPK, Object model,
			String action) {
		save(dto.getCompanyId(), dto.getGroupId(), dto.getPortletId(), 0, className, classPK, action);
	}

	private static void save(long companyId, long groupId, String portletId, long userId, String className,
			String classPK, String action) {
		String entry = "audit " + action + " " + className + "#" + classPK + " by user " + userId + " at "
				+ new Date() + " (company " + companyId + ", group " + groupId + ", portlet " + portletId + ")";
		entries.add(entry);
		log.info(entry);
	}

}
