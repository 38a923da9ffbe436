package stubs.liferay.host;

import com.liferay.portal.kernel.model.Company;
import com.liferay.portal.kernel.model.Group;
import com.liferay.portal.kernel.model.Layout;
import com.liferay.portal.kernel.model.LayoutTypePortlet;
import com.liferay.portal.kernel.model.User;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import stubs.liferay.services.Services;

import svc.amfscp.loyalty.dto.LoyaltyAccountDto;
import svc.amfscp.loyalty.service.LoyaltyLocalServiceUtil;

/** Stand-ins for the models a ThemeDisplay holds: the User (a loyalty customer, or the guest), the Company, the site Group and its page. */
public class Models {

	public static final Locale LOCALE = new Locale("in", "ID");

	public static final long PLID = 20140;

	public static final String SITE_URL = "/customer";

	public static final String PAGE_URL = "/reinstatement";

	/** The customer of that screen name from /data/customers.json, or the guest user for null. */
	public static User user(String screenName) {
		if (screenName == null) {
			return Stub.of(User.class, values("getUserId", 20100L, "getScreenName", "", "getFullName", "",
					"getEmailAddress", "", "isDefaultUser", true, "getLocale", LOCALE, "getLanguageId", "in_ID",
					"getTimeZone", TimeZone.getDefault(), "getCompanyId", Services.COMPANY_ID));
		}
		LoyaltyAccountDto account = LoyaltyLocalServiceUtil.getLoyaltyAccountByUsername(screenName);
		if (account == null) {
			throw new IllegalArgumentException("No customer with screen name " + screenName);
		}
		String middle = account.getMiddleName() == null || account.getMiddleName().matches("-|null") ? ""
				: account.getMiddleName();
		String full = (account.getFirstName() + " " + middle + " " + account.getLastName()).replaceAll(" +", " ");
		return Stub.of(User.class, values("getUserId", account.getUserId(), "getScreenName", screenName,
				"getFirstName", account.getFirstName(), "getMiddleName", middle, "getLastName", account.getLastName(),
				"getFullName", full.trim(), "getEmailAddress", account.getEmail(), "isDefaultUser", false,
				"getLocale", LOCALE, "getLanguageId", "in_ID", "getTimeZone", TimeZone.getDefault(),
				"getTimeZoneId", TimeZone.getDefault().getID(), "getCompanyId", Services.COMPANY_ID));
	}

	public static Company company() {
		return Stub.of(Company.class, values("getCompanyId", Services.COMPANY_ID, "getGroupId", 20124L,
				"getWebId", "liferay.com", "getName", "Liferay", "getMx", "liferay.com"));
	}

	public static Group group() {
		return Stub.of(Group.class, values("getGroupId", Services.GROUP_ID, "getCompanyId", Services.COMPANY_ID,
				"getFriendlyURL", SITE_URL, "getName", "Customer", "getDescriptiveName", "Customer", "isUser", false,
				"isGuest", false, "isSite", true, "isStagingGroup", false, "getParentGroupId", 0L));
	}

	public static Layout layout() {
		return Stub.of(Layout.class, values("getPlid", PLID, "getGroupId", Services.GROUP_ID, "getCompanyId",
				Services.COMPANY_ID, "isPrivateLayout", true, "isTypeControlPanel", false, "isTypePortlet", true,
				"getFriendlyURL", PAGE_URL, "getType", "portlet", "getLayoutId", 1L));
	}

	/** The page's portlets: this portlet is on it. */
	public static LayoutTypePortlet layoutType() {
		// hasPortletId answers true for any portlet id in this stub, unlike Liferay's
		// LayoutTypePortlet, which checks whether that portlet is on the page.
		return Stub.of(LayoutTypePortlet.class, values("hasPortletId", true));
	}

	/** An answer from method names to fixed values, whatever the arguments. */
	static Stub.Answer values(Object... nameValues) {
		Map<String, Object> map = new HashMap<>();
		for (int i = 0; i < nameValues.length; i += 2) {
			map.put((String) nameValues[i], nameValues[i + 1]);
		}
		return (method, args) -> map.containsKey(method) ? map.get(method) : Stub.UNKNOWN;
	}

}
