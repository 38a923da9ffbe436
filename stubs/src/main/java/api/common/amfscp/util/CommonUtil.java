package api.common.amfscp.util;

import com.liferay.portal.kernel.servlet.SessionErrors;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.portlet.PortletRequest;

/** Stand-in for the common API module's message helpers. */
public class CommonUtil {

	public static void errorMessage(PortletRequest request, String[] keys) {
		for (String key : keys) {
			SessionErrors.add(request, key);
		}
	}

	/**
	 * The text of the key in content.Language on the thread's class loader, or the key itself when
	 * missing. Arguments fill {0}, {1}... as in LanguageUtil.format, single quotes kept as they are.
	 * The bundle found on the class loader is the portlet's own, so portletName is not needed.
	 */
	public static String getMessage(String key, String[] args, Locale locale, String portletName) {
		String pattern = key;
		try {
			ResourceBundle bundle = ResourceBundle.getBundle("content.Language",
					locale != null ? locale : Locale.getDefault(), Thread.currentThread().getContextClassLoader());
			if (key != null && bundle.containsKey(key)) {
				pattern = bundle.getString(key);
			}
		} catch (MissingResourceException e) {
			// no bundle: the key is shown
		}
		if (pattern == null || args == null || args.length == 0) {
			return pattern;
		}
		return MessageFormat.format(pattern.replace("'", "''"), (Object[]) args);
	}

}
