package stubs.liferay.host;

import com.liferay.portal.kernel.portlet.LiferayPortletConfig;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockPortletConfig;
import com.liferay.registry.Registry;
import com.liferay.registry.RegistryUtil;
import com.liferay.registry.ServiceReference;
import com.liferay.registry.collections.ServiceReferenceMapper;
import com.liferay.registry.collections.ServiceTrackerMap;
import com.liferay.registry.collections.ServiceTrackerMapFactory;
import com.liferay.registry.util.StringPlus;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.portlet.PortletConfig;
import javax.portlet.PortletContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Stand-in for Liferay's OSGi runtime: the module's declarative-services components in the registry, the registry's service tracker maps, the portlet's config. */
public class Components {

	/** One component of OSGI-INF: its object, the interfaces it provides, its properties. */
	public static class Component {

		public Object instance;

		public final List<String> provides = new ArrayList<>();

		public final Map<String, Object> properties = new LinkedHashMap<>();

	}

	/** The class path directory of the module's classes: the one that holds OSGI-INF/*.xml. */
	public static File classesDir() throws Exception {
		Enumeration<URL> urls = Components.class.getClassLoader().getResources("OSGI-INF");
		while (urls.hasMoreElements()) {
			URL url = urls.nextElement();
			if (url.getProtocol().equals("file")) {
				File dir = new File(url.toURI());
				String[] xmls = dir.list((d, name) -> name.endsWith(".xml"));
				if (xmls != null && xmls.length > 0) {
					return dir.getParentFile();
				}
			}
		}
		throw new IllegalStateException("No OSGI-INF/*.xml directory on the class path: build the module first");
	}

	/** Creates each component of OSGI-INF/*.xml and registers it under each provided interface with its properties. */
	public static List<Component> register(File classesDir) throws Exception {
		List<Component> components = new ArrayList<>();
		File[] files = new File(classesDir, "OSGI-INF").listFiles((d, name) -> name.endsWith(".xml"));
		Arrays.sort(files);
		for (File file : files) {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
			Component component = new Component();
			NodeList list = root.getElementsByTagName("property");
			for (int i = 0; i < list.getLength(); i++) {
				Element property = (Element) list.item(i);
				// Every value stays a String whatever its type attribute, and element text becomes
				// a String[] of trimmed lines, where declarative services converts to the declared
				// type.
				component.properties.put(property.getAttribute("name"), property.hasAttribute("value")
						? property.getAttribute("value") : property.getTextContent().trim().split("\\s*\n\\s*"));
			}
			list = root.getElementsByTagName("provide");
			for (int i = 0; i < list.getLength(); i++) {
				component.provides.add(((Element) list.item(i)).getAttribute("interface"));
			}
			String className = ((Element) root.getElementsByTagName("implementation").item(0)).getAttribute("class");
			// Unlike OSGi declarative services, which inject references and call the activate
			// method, the component is only constructed here.
			component.instance = Class.forName(className).getDeclaredConstructor().newInstance();
			RegistryUtil.getRegistry().registerService(component.provides.toArray(new String[0]), component.instance,
					component.properties);
			components.add(component);
		}
		return components;
	}

	/** The config Liferay gives the portlet: name and id, init params from javax.portlet.init-param.*, its resource bundle. */
	public static LiferayPortletConfig portletConfig(PortletContext context, Component portlet) {
		String name = (String) portlet.properties.get("javax.portlet.name");
		MockPortletConfig config = new MockPortletConfig(context, name);
		portlet.properties.forEach((key, value) -> {
			if (key.startsWith("javax.portlet.init-param.")) {
				config.addInitParameter(key.substring("javax.portlet.init-param.".length()), (String) value);
			}
		});
		String bundleName = (String) portlet.properties.get("javax.portlet.resource-bundle");
		ClassLoader loader = portlet.instance.getClass().getClassLoader();
		return Stub.of(LiferayPortletConfig.class, (method, args) -> {
			switch (method) {
			case "getPortletId":
				return name;
			case "isCopyRequestParameters":
			case "isWARFile":
				return true;
			case "getResourceBundle":
				try {
					return ResourceBundle.getBundle(bundleName, (Locale) args[0], loader);
				} catch (MissingResourceException e) {
					return new ListResourceBundle() {

						@Override
						protected Object[][] getContents() {
							return new Object[0][];
						}

					};
				}
			}
			for (Method m : PortletConfig.class.getMethods()) {
				if (m.getName().equals(method) && m.getParameterCount() == args.length) {
					return m.invoke(config, args);
				}
			}
			return Stub.UNKNOWN;
		});
	}

	/** Service tracker maps over the registry, read at each call: keyed by a property, or by what a mapper emits. */
	public static ServiceTrackerMapFactory trackerMapFactory() {
		return Stub.of(ServiceTrackerMapFactory.class, (method, args) -> {
			boolean single = method.equals("openSingleValueMap");
			if (!single && !method.equals("openMultiValueMap")) {
				return Stub.UNKNOWN;
			}
			if (args.length == 2) {
				String key = (String) args[1];
				return trackerMap((Class<?>) args[0], "(" + key + "=*)",
						(reference, emitter) -> StringPlus.asList(reference.getProperty(key)).forEach(emitter::emit),
						single);
			}
			if (args[2] instanceof ServiceReferenceMapper && (args.length == 3 || args[3] instanceof Comparator)) {
				return trackerMap((Class<?>) args[0], (String) args[1], (ServiceReferenceMapper<?, ?>) args[2], single);
			}
			return Stub.UNKNOWN;
		});
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	private static ServiceTrackerMap<?, ?> trackerMap(Class<?> type, String filter, ServiceReferenceMapper mapper,
			boolean single) {
		return Stub.of(ServiceTrackerMap.class, (method, args) -> {
			// close does nothing and nothing is tracked: each other call rereads the registry,
			// highest-ranked reference first, so a service registered later shows up at once.
			if (method.equals("close")) {
				return null;
			}
			Registry registry = RegistryUtil.getRegistry();
			List<ServiceReference> references = new ArrayList<>(registry.getServiceReferences((Class) type, filter));
			references.sort(Collections.reverseOrder());
			Map<Object, List<Object>> map = new LinkedHashMap<>();
			for (ServiceReference reference : references) {
				mapper.map(reference, key -> map.computeIfAbsent(key, k -> new ArrayList<>())
						.add(registry.getService(reference)));
			}
			switch (method) {
			case "getService":
				List<Object> services = map.get(args[0]);
				return services == null ? null : single ? services.get(0) : services;
			case "containsKey":
				return map.containsKey(args[0]);
			case "keySet":
				return map.keySet();
			}
			return Stub.UNKNOWN;
		});
	}

}
