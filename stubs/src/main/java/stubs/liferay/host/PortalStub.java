package stubs.liferay.host;

import com.liferay.expando.kernel.model.ExpandoBridge;
import com.liferay.expando.kernel.util.ExpandoBridgeFactory;
import com.liferay.expando.kernel.util.ExpandoBridgeFactoryUtil;
import com.liferay.portal.kernel.model.Portlet;
import com.liferay.portal.kernel.model.PortletApp;
import com.liferay.portal.kernel.portlet.LiferayPortletRequest;
import com.liferay.portal.kernel.portlet.LiferayPortletURL;
import com.liferay.portal.kernel.portlet.PortletURLFactory;
import com.liferay.portal.kernel.portlet.PortletURLFactoryUtil;
import com.liferay.portal.kernel.security.permission.ResourceActions;
import com.liferay.portal.kernel.security.permission.ResourceActionsUtil;
import com.liferay.portal.kernel.service.GroupLocalService;
import com.liferay.portal.kernel.service.PortletLocalService;
import com.liferay.portal.kernel.servlet.BrowserSniffer;
import com.liferay.portal.kernel.servlet.BrowserSnifferUtil;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.upload.UploadPortletRequest;
import com.liferay.portal.kernel.util.Portal;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.WebKeys;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockActionResponse;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockMutableActionParameters;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockMutableRenderParameters;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockMutableResourceParameters;

import java.io.File;
import java.io.Writer;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.ActionURL;
import javax.portlet.MutablePortletParameters;
import javax.portlet.PortletMode;
import javax.portlet.PortletRequest;
import javax.portlet.RenderURL;
import javax.portlet.WindowState;

import stubs.liferay.services.Beans;

/** Stand-ins for Liferay's Portal (PortalUtil), its portlet URLs (PortletURLFactoryUtil), its uploads (UploadPortletRequest) and the few portal holders requests reach. */
public class PortalStub {

	public static final String PORTAL_URL = "http://localhost:8080";

	public static final String PRIVATE_GROUP = "/group";

	public static final String PAGE = PRIVATE_GROUP + Models.SITE_URL + Models.PAGE_URL;

	/** PortalUtil, PortletURLFactoryUtil and the other portal holders the requests reach; the Group and PortletApp services. */
	public static void install() {
		new PortalUtil().setPortal(portal());
		new PortletURLFactoryUtil().setPortletURLFactory(urlFactory());
		// isIe is false for every request in this stub, whatever its user agent, unlike Liferay's
		// BrowserSniffer, which reads the request's headers.
		new BrowserSnifferUtil().setBrowserSniffer(
				Stub.of(BrowserSniffer.class, Models.values("isIe", false, "getMajorVersion", 0F)));
		// ServiceContextFactory's default permissions and expando attributes: none
		new ResourceActionsUtil().setResourceActions(Stub.of(ResourceActions.class, Models.values(
				"getModelResourceGroupDefaultActions", new ArrayList<>(), "getModelResourceGuestDefaultActions",
				new ArrayList<>())));
		ExpandoBridge expandoBridge = Stub.of(ExpandoBridge.class, Models.values("getAttributes", new HashMap<>()));
		new ExpandoBridgeFactoryUtil().setExpandoBridgeFactory(
				Stub.of(ExpandoBridgeFactory.class, Models.values("getExpandoBridge", expandoBridge)));
		Beans.put(GroupLocalService.class, Stub.of(GroupLocalService.class, Models.values("getGroup", Models.group())));
		// the module's views are its own (LiferayPortlet.initValidPaths)
		Beans.put(PortletLocalService.class, Stub.of(PortletLocalService.class,
				Models.values("getPortletApp", Stub.of(PortletApp.class, Models.values("isWARFile", true)))));
	}

	public static Portal portal() {
		return Stub.of(Portal.class, (method, args) -> {
			Host.Exchange exchange = Host.exchange();
			ThemeDisplay themeDisplay = exchange == null ? null : exchange.themeDisplay;
			switch (method) {
			case "getPortletId":
				return ((PortletRequest) args[0]).getAttribute(WebKeys.PORTLET_ID);
			case "getPortletTitle":
				// The title is the same for any portlet and locale in this stub, unlike Liferay's
				// getPortletTitle, which looks up the given portlet's title for the given locale.
				return Host.TITLE;
			case "escapeRedirect":
				String url = (String) args[0];
				// This stub accepts only empty URLs, URLs under PORTAL_URL and single-slash
				// relative paths, and returns null for the rest. Liferay's escapeRedirect instead
				// follows the portal's configured redirect security settings.
				return url == null || url.isEmpty() || url.startsWith(PORTAL_URL) || url.matches("/[^/].*") ? url : null;
			case "copyRequestParameters":
				MockActionResponse response = (MockActionResponse) args[1];
				if (response.getRedirectedUrl() == null) {
					((ActionRequest) args[0]).getParameterMap().forEach((name, values) -> {
						if (response.getRenderParameterValues(name) == null) {
							response.setRenderParameter(name, values);
						}
					});
				}
				return null;
			case "getHttpServletRequest":
				// The argument is ignored in this stub, which returns the current exchange's
				// servlet request. It fails with a NullPointerException when no exchange is set.
				// Liferay instead derives the servlet request from the portlet request it is
				// given.
				return exchange.http;
			case "getOriginalServletRequest":
				// This stub hands back the request it was given, unlike Liferay's
				// getOriginalServletRequest, which unwraps it down to the original request.
				return args[0];
			case "getLiferayPortletRequest":
				return Stub.of(LiferayPortletRequest.class, Models.values("getPortletName", Host.PORTLET_NAME,
						"getPlid", Models.PLID, "getPortletRequest", args[0]));
			case "getUploadPortletRequest":
				return upload(exchange);
			case "getUser":
				return themeDisplay.getUser();
			case "getUserId":
				return themeDisplay.getUserId();
			case "getCompanyId":
				return themeDisplay.getCompanyId();
			case "getScopeGroupId":
				return themeDisplay.getScopeGroupId();
			case "getLocale":
				return themeDisplay.getLocale();
			case "getPortalURL":
				return PORTAL_URL;
			case "getCurrentURL":
				return themeDisplay.getURLCurrent();
			case "getLayoutURL":
				// The layout argument is ignored in this stub, so every layout gets the same page
				// path.
				return PAGE;
			case "getLayoutFullURL":
				return PORTAL_URL + PAGE;
			case "getPathFriendlyURLPrivateGroup":
				return PRIVATE_GROUP;
			case "getPathFriendlyURLPrivateUser":
				return "/user";
			case "getPathFriendlyURLPublic":
				return "/web";
			case "getPathMain":
				return "/c";
			case "getPathContext":
				return "";
			case "getExpandoBridgeAttributes":
				return new HashMap<>();
			}
			return Stub.UNKNOWN;
		});
	}

	/** create(request, portletId or portlet, [plid or layout], lifecycle, [copy]). */
	public static PortletURLFactory urlFactory() {
		return Stub.of(PortletURLFactory.class, (method, args) -> {
			if (!method.equals("create")) {
				return Stub.UNKNOWN;
			}
			String id = args[1] instanceof Portlet ? ((Portlet) args[1]).getPortletId() : (String) args[1];
			return url(id, (String) (args[args.length - 1] instanceof String ? args[args.length - 1]
					: args[args.length - 2]));
		});
	}

	/** A portlet URL under the page's private group path, with Portlet 3.0 render, action and resource parameters. */
	public static LiferayPortletURL url(String portletId, String lifecycle) {
		MutablePortletParameters render = new MockMutableRenderParameters();
		MutablePortletParameters action = new MockMutableActionParameters();
		MutablePortletParameters resource = new MockMutableResourceParameters();
		MutablePortletParameters own = lifecycle.equals(PortletRequest.ACTION_PHASE) ? action
				: lifecycle.equals(PortletRequest.RESOURCE_PHASE) ? resource : render;
		Object[] state = {PortletMode.VIEW, WindowState.NORMAL, null};
		return Stub.of(LiferayPortletURL.class, (method, args) -> {
			switch (method) {
			case "getRenderParameters":
				return render;
			case "getActionParameters":
				return action;
			case "getResourceParameters":
				return resource;
			case "setParameter":
				return args[1] instanceof String ? own.setValue((String) args[0], (String) args[1])
						: own.setValues((String) args[0], (String[]) args[1]);
			case "getParameter":
				return own.getValue((String) args[0]);
			case "getLifecycle":
				return lifecycle;
			case "getPortletId":
				return portletId;
			case "setPortletMode":
			case "setWindowState":
			case "setResourceID":
				state[method.equals("setPortletMode") ? 0 : method.equals("setWindowState") ? 1 : 2] = args[0];
				return null;
			case "getPortletMode":
				return state[0];
			case "getWindowState":
				return state[1];
			case "getResourceID":
				return state[2];
			case "write":
				((Writer) args[0]).write(toString(portletId, lifecycle, state, action, render, resource));
				return null;
			case "toString":
				return toString(portletId, lifecycle, state, action, render, resource);
			}
			return Stub.UNKNOWN;
		}, ActionURL.class, RenderURL.class);
	}

	private static String toString(String portletId, String lifecycle, Object[] state,
			MutablePortletParameters... parameters) throws Exception {
		int phase = lifecycle.equals(PortletRequest.ACTION_PHASE) ? 1
				: lifecycle.equals(PortletRequest.RESOURCE_PHASE) ? 2 : 0;
		StringBuilder sb = new StringBuilder(PORTAL_URL + PAGE + "?p_p_id=" + portletId + "&p_p_lifecycle=" + phase
				+ "&p_p_state=" + state[1] + "&p_p_mode=" + state[0]);
		if (state[2] != null) {
			sb.append("&p_p_resource_id=").append(URLEncoder.encode((String) state[2], "UTF-8"));
		}
		for (MutablePortletParameters params : parameters) {
			for (String name : params.getNames()) {
				for (String value : params.getValues(name)) {
					sb.append("&_").append(portletId).append('_').append(URLEncoder.encode(name, "UTF-8"))
							.append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
				}
			}
		}
		return sb.toString();
	}

	/** The request's "file:" parameters, each a copy under its own name, and its other parameters. */
	private static UploadPortletRequest upload(Host.Exchange exchange) {
		PortletRequest request = exchange.request;
		Map<String, File> files = exchange.files;
		return Stub.of(UploadPortletRequest.class, (method, args) -> {
			File file = args.length > 0 && args[0] instanceof String ? files.get(args[0]) : null;
			switch (method) {
			case "getFile":
				return file;
			case "getFileName":
			case "getFullFileName":
				return file == null ? null : file.getName();
			case "getSize":
				return file == null ? null : file.length();
			case "getContentType":
				return file == null ? null : URLConnection.guessContentTypeFromName(file.getName());
			case "getParameter":
				return request.getParameter((String) args[0]);
			case "getParameterValues":
				return request.getParameterValues((String) args[0]);
			case "getParameterMap":
				return request.getParameterMap();
			case "getAttribute":
				return request.getAttribute((String) args[0]);
			case "getPortletRequest":
				return request;
			case "cleanUp":
				return null;
			}
			return Stub.UNKNOWN;
		});
	}

}
