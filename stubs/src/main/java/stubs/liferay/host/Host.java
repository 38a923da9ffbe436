/*
 * Booting happens once per JVM under a lock; later Hosts share the registry, portlet, config and
 * context and only get their own user, sessions and last redirect. run splits a line into verb, an
 * optional name, k=v parameters (repeats become arrays) and file:param=path uploads copied to temp
 * files. process then sets the parameters, locale, ThemeDisplay and portlet attributes and
 * publishes an Exchange through exchange() while the portlet runs. It collects into a Result only
 * the attributes added during the call and not namespaced, the SessionErrors and SessionMessages
 * keys, the included JSP and any redirect.
 */
package stubs.liferay.host;

import api.common.amfscp.util.CSRFValidationUtil;

import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.portlet.LiferayPortletConfig;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.servlet.SessionMessages;
import com.liferay.portal.kernel.theme.PortletDisplay;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.JavaConstants;
import com.liferay.portal.kernel.util.WebKeys;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockActionRequest;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockActionResponse;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockMimeResponse;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockPortletContext;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockPortletRequest;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockPortletResponse;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockPortletSession;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockRenderRequest;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockRenderResponse;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockResourceRequest;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockResourceResponse;
import com.liferay.registry.BasicRegistryImpl;
import com.liferay.registry.RegistryUtil;
import com.liferay.registry.collections.ServiceTrackerMapFactoryUtil;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.Manifest;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.portlet.ActionRequest;
import javax.portlet.Portlet;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.ResourceServingPortlet;

import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import stubs.liferay.services.Services;

/**
 * Stand-in for the Liferay portal around the portlet: boots the registry, the kernel services and the module's
 * components, then runs one request at a time through the real portlet, over one browser session per Host.
 */
public class Host {

	public static String PORTLET_NAME;

	public static String TITLE;

	/** The request in flight: what PortalUtil answers from. */
	static class Exchange {

		PortletRequest request;

		MockHttpServletRequest http;

		ThemeDisplay themeDisplay;

		final Map<String, File> files = new HashMap<>();

	}

	static Exchange exchange() {
		return current;
	}

	/** A new browser session, signed out; the first Host boots the portal. */
	public Host() throws Exception {
		boot();
		user(null);
	}

	/** This browser's portlet session. */
	public PortletSession session() {
		return session;
	}

	/** Signs the customer of that screen name in, or out for null: a new session, as the portal's sign-in and out start. */
	public void user(String screenName) {
		user = Models.user(screenName);
		session = new MockPortletSession(context);
		httpSession = new MockHttpSession();
	}

	/** Runs a request line: action, render, resource, user or follow (a render of the last redirect). */
	public Result run(String line) throws Exception {
		List<String> words = new ArrayList<>();
		Matcher matcher = Pattern.compile("(?:[^\\s\"]|\"[^\"]*\")+").matcher(line.trim());
		while (matcher.find()) {
			words.add(matcher.group().replace("\"", ""));
		}
		String verb = words.remove(0);
		String name = words.isEmpty() || words.get(0).contains("=") ? null : words.remove(0);
		Map<String, String[]> params = new LinkedHashMap<>();
		Map<String, String> files = new LinkedHashMap<>();
		for (String word : words) {
			String key = word.substring(0, Math.max(word.indexOf('='), 0));
			String value = word.substring(key.length() + 1);
			if (key.startsWith("file:")) {
				files.put(key.substring(5), value);
			} else {
				String[] old = params.getOrDefault(key, new String[0]);
				String[] values = Arrays.copyOf(old, old.length + 1);
				values[old.length] = value;
				params.put(key, values);
			}
		}
		Result result;
		switch (verb) {
		case "action":
			result = action(name, params, files);
			break;
		case "render":
			result = render(name, params);
			break;
		case "resource":
			result = resource(name, params, files);
			break;
		case "follow":
			result = render(null, redirectParameters());
			break;
		case "user":
			user(name);
			result = new Result();
			break;
		default:
			throw new IllegalArgumentException("Unknown request " + verb + ": use action, render, resource, user or follow");
		}
		result.request = line.trim();
		return result;
	}

	/** processAction with javax.portlet.action=name; files maps a parameter to a file to upload. */
	public Result action(String name, Map<String, String[]> params, Map<String, String> files) throws Exception {
		MockActionRequest request = new MockActionRequest(context);
		MockActionResponse response = new MockActionResponse();
		request.setParameter(ActionRequest.ACTION_NAME, name);
		Result result = process(request, response, params, files, () -> portlet.processAction(request, response));
		result.redirect = lastRedirect = response.getRedirectedUrl();
		return result;
	}

	/** render, with mvcRenderCommandName=command unless null (the view). */
	public Result render(String command, Map<String, String[]> params) throws Exception {
		MockRenderRequest request = new MockRenderRequest(context);
		MockRenderResponse response = new MockRenderResponse();
		if (command != null) {
			request.setParameter("mvcRenderCommandName", command);
		}
		return process(request, response, params, Collections.emptyMap(), () -> portlet.render(request, response));
	}

	/** serveResource with that resource id; files maps a parameter to a file to upload. */
	public Result resource(String id, Map<String, String[]> params, Map<String, String> files) throws Exception {
		MockResourceRequest request = new MockResourceRequest(context);
		MockResourceResponse response = new MockResourceResponse();
		request.setResourceID(id);
		Result result = process(request, response, params, files,
				() -> ((ResourceServingPortlet) portlet).serveResource(request, response));
		result.contentType = response.getContentType();
		result.content = response.getContentAsByteArray();
		if (result.contentType == null || result.contentType.matches("text/.*|.*json.*|.*xml.*|.*javascript.*")) {
			result.body = new String(result.content, StandardCharsets.UTF_8);
		}
		return result;
	}

	private interface Call {

		void run() throws Exception;

	}

	private Result process(MockPortletRequest request, MockPortletResponse response, Map<String, String[]> params,
			Map<String, String> files, Call call) throws Exception {
		Exchange exchange = new Exchange();
		exchange.request = request;
		request.setSession(session);
		params.forEach(request::setParameter);
		// Without an authToken in the line, the token CSRFValidationUtil gives for this request is
		// set; writing authToken=... sends that value instead.
		if (!params.containsKey("authToken")) {
			request.setParameter("authToken", CSRFValidationUtil.authToken(request));
		}
		for (Map.Entry<String, String> file : files.entrySet()) {
			File dir = Files.createTempDirectory("upload").toFile();
			dir.deleteOnExit();
			File copy = new File(dir, new File(file.getValue()).getName());
			Files.copy(new File(file.getValue()).toPath(), copy.toPath());
			copy.deleteOnExit();
			exchange.files.put(file.getKey(), copy);
		}
		String namespace = "_" + PORTLET_NAME + "_";
		response.setNamespace(namespace);
		request.addPreferredLocale(user.getLocale());
		exchange.http = new MockHttpServletRequest();
		exchange.http.setSession(httpSession);
		exchange.http.setParameters(request.getParameterMap());
		exchange.themeDisplay = themeDisplay(request, exchange.http);
		if (!user.isDefaultUser()) {
			request.setRemoteUser(String.valueOf(user.getUserId()));
			exchange.http.setRemoteUser(String.valueOf(user.getUserId()));
		}
		exchange.http.setAttribute(WebKeys.THEME_DISPLAY, exchange.themeDisplay);
		request.setAttribute(WebKeys.THEME_DISPLAY, exchange.themeDisplay);
		request.setAttribute(WebKeys.PORTLET_ID, PORTLET_NAME);
		request.setAttribute(JavaConstants.JAVAX_PORTLET_CONFIG, config);
		request.setAttribute(JavaConstants.JAVAX_PORTLET_REQUEST, request);
		request.setAttribute(JavaConstants.JAVAX_PORTLET_RESPONSE, response);
		List<String> hostAttributes = Collections.list(request.getAttributeNames());
		Result result = new Result();
		// Unlike the portal, which serves requests side by side, a single static slot holds the
		// request in flight, so two Hosts must not run requests at once; finally always empties
		// it.
		current = exchange;
		try {
			call.run();
		} catch (Exception | LinkageError e) {
			result.failure = e;
		} finally {
			if (response instanceof MockMimeResponse) {
				result.jsp = ((MockMimeResponse) response).getIncludedUrl();
			}
			for (String attribute : Collections.list(request.getAttributeNames())) {
				if (!hostAttributes.contains(attribute) && !attribute.startsWith(namespace)) {
					result.attributes.put(attribute, request.getAttribute(attribute));
				}
			}
			result.errors.addAll(SessionErrors.keySet(request));
			result.messages.addAll(SessionMessages.keySet(request));
			if (request instanceof RenderRequest) {
				// the page has shown the portlet's errors and messages
				SessionErrors.clear(request);
				SessionMessages.clear(request);
			}
			current = null;
		}
		return result;
	}

	/** The ThemeDisplay the portal builds for the page /group/customer/reinstatement. */
	private ThemeDisplay themeDisplay(PortletRequest request, MockHttpServletRequest http) throws Exception {
		// Everything here is fixed, where the portal reads it from the request and site:
		// localhost:8080, main path /c, one group, layout and plid. p_p_lifecycle in URLCurrent is
		// 1 for an action, 2 for a resource and 0 for a render, as the portal numbers them.
		ThemeDisplay themeDisplay = new ThemeDisplay();
		themeDisplay.setCompany(Models.company());
		themeDisplay.setUser(user);
		themeDisplay.setRealUser(user);
		themeDisplay.setSignedIn(!user.isDefaultUser());
		themeDisplay.setLocale(user.getLocale());
		themeDisplay.setLanguageId(user.getLanguageId());
		themeDisplay.setTimeZone(user.getTimeZone());
		themeDisplay.setScopeGroupId(Services.GROUP_ID);
		themeDisplay.setSiteGroupId(Services.GROUP_ID);
		themeDisplay.setLayout(Models.layout());
		themeDisplay.setLayoutTypePortlet(Models.layoutType());
		themeDisplay.setPlid(Models.PLID);
		themeDisplay.setPortalURL(PortalStub.PORTAL_URL);
		themeDisplay.setServerName("localhost");
		themeDisplay.setServerPort(8080);
		themeDisplay.setPathContext("");
		themeDisplay.setPathMain("/c");
		themeDisplay.setPathFriendlyURLPrivateGroup(PortalStub.PRIVATE_GROUP);
		themeDisplay.setPathFriendlyURLPrivateUser("/user");
		themeDisplay.setPathFriendlyURLPublic("/web");
		themeDisplay.setURLCurrent(PortalStub.PAGE + "?p_p_id=" + PORTLET_NAME + "&p_p_lifecycle="
				+ (request instanceof ActionRequest ? 1 : request instanceof MockResourceRequest ? 2 : 0));
		themeDisplay.setRequest(http);
		PortletDisplay portletDisplay = themeDisplay.getPortletDisplay();
		portletDisplay.setId(PORTLET_NAME);
		portletDisplay.setPortletName(PORTLET_NAME);
		portletDisplay.setRootPortletId(PORTLET_NAME);
		portletDisplay.setNamespace("_" + PORTLET_NAME + "_");
		portletDisplay.setTitle(TITLE);
		return themeDisplay;
	}

	/** The portlet's parameters of the last redirect URL. */
	private Map<String, String[]> redirectParameters() throws Exception {
		Map<String, String[]> params = new LinkedHashMap<>();
		String query = lastRedirect == null || !lastRedirect.contains("?") ? "" : lastRedirect.split("\\?", 2)[1];
		String prefix = "_" + PORTLET_NAME + "_";
		for (String pair : query.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv[0].startsWith(prefix) && kv.length == 2) {
				// A repeated parameter keeps only its last value, as put overwrites, where the
				// portal's render would receive all values; e.g. two cmd pairs give cmd=[second].
				params.put(URLDecoder.decode(kv[0].substring(prefix.length()), "UTF-8"),
						new String[] {URLDecoder.decode(kv[1], "UTF-8")});
			}
		}
		return params;
	}

	private static synchronized void boot() throws Exception {
		if (portlet != null) {
			return;
		}
		if (System.getProperty("system.properties.quiet") == null) {
			System.setProperty("system.properties.quiet", "true");
		}
		logging();
		RegistryUtil.setRegistry(new BasicRegistryImpl());
		ServiceTrackerMapFactoryUtil.setServiceTrackerMapFactory(Components.trackerMapFactory());
		Services.install();
		PortalStub.install();

		File classes = Components.classesDir();
		List<Components.Component> components = Components.register(classes);
		Components.Component main = components.stream().filter(c -> c.provides.contains(Portlet.class.getName()))
				.findFirst().orElseThrow(() -> new IllegalStateException("No portlet component"));
		PORTLET_NAME = (String) main.properties.get("javax.portlet.name");
		TITLE = (String) main.properties.get("javax.portlet.display-name");
		File views = new File(classes, "META-INF/resources");
		MockPortletContext portletContext = new MockPortletContext(views.toURI().toString().replaceAll("/$", ""),
				new DefaultResourceLoader()) {

			@Override
			public Set<String> getResourcePaths(String path) {
				File[] files = new File(views, path).listFiles();
				if (files == null) {
					return null;
				}
				Set<String> paths = new TreeSet<>();
				for (File file : files) {
					paths.add((path.endsWith("/") ? path : path + "/") + file.getName() + (file.isDirectory() ? "/" : ""));
				}
				return paths;
			}

		};
		try (FileInputStream in = new FileInputStream(new File(classes, "META-INF/MANIFEST.MF"))) {
			String path = new Manifest(in).getMainAttributes().getValue("Web-ContextPath");
			portletContext.setPortletContextName(path == null ? PORTLET_NAME : path.replaceFirst("^/", ""));
		}
		context = portletContext;
		config = Components.portletConfig(context, main);
		((Portlet) main.instance).init(config);
		portlet = (Portlet) main.instance;
		LogFactoryUtil.getLog(Host.class).info(components.size() + " components of " + classes + "/OSGI-INF registered, "
				+ PORTLET_NAME + " started");
	}

	/** Liferay's log (JUL) on standard error, one line a record, with the top of a throwable's trace. */
	private static void logging() {
		LogFactoryUtil.getLogFactory();
		Logger root = Logger.getLogger("");
		for (Handler handler : root.getHandlers()) {
			root.removeHandler(handler);
		}
		ConsoleHandler handler = new ConsoleHandler();
		handler.setFormatter(new Formatter() {

			@Override
			public String format(LogRecord record) {
				String name = record.getLoggerName() == null ? "" : record.getLoggerName();
				StringBuilder sb = new StringBuilder(record.getLevel() + " " + name.substring(name.lastIndexOf('.') + 1)
						+ ": " + formatMessage(record) + System.lineSeparator());
				for (Throwable t = record.getThrown(); t != null; t = t.getCause()) {
					sb.append("    ").append(t).append(System.lineSeparator());
					StackTraceElement[] trace = t.getStackTrace();
					for (int i = 0; i < Math.min(3, trace.length); i++) {
						sb.append("      at ").append(trace[i]).append(System.lineSeparator());
					}
				}
				return sb.toString();
			}

		});
		root.addHandler(handler);
	}

	private static LiferayPortletConfig config;

	private static MockPortletContext context;

	private static Exchange current;

	private static Portlet portlet;

	private MockHttpSession httpSession;

	private String lastRedirect;

	private MockPortletSession session;

	private User user;

}
