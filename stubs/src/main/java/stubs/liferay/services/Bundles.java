package stubs.liferay.services;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.connect.FrameworkUtilHelper;

import stubs.liferay.services.Proxies.Call;

/**
 * Stand-in for the OSGi framework as FrameworkUtil.getBundle sees it (listed in
 * META-INF/services): every class is in one bundle whose context serves the services registered
 * here to the ServiceTrackers that *LocalServiceUtil holders such as JournalArticleLocalServiceUtil open.
 */
public class Bundles implements FrameworkUtilHelper {

	private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();
	private static final Bundle BUNDLE = bundle();

	static void register(Class<?> type, Object service) {
		SERVICES.put(type.getName(), service);
	}

	@Override
	public Optional<Bundle> getBundle(Class<?> classFromBundle) {
		// Every class gets the same bundle in this stub, unlike OSGi's FrameworkUtil, which gives
		// no bundle for classes that are not loaded from one.
		return Optional.of(BUNDLE);
	}

	private static Bundle bundle() {
		Map<String, Object> context = new HashMap<>();
		context.put("createFilter", (Call) a -> FrameworkUtil.createFilter((String) a[0]));
		context.put("addServiceListener", null);
		context.put("removeServiceListener", null);
		// Services are matched on the class name alone in this stub. The filter argument is
		// ignored, unlike OSGi's BundleContext, which applies it.
		context.put("getServiceReferences", (Call) a -> SERVICES.containsKey(a[0])
				? new ServiceReference<?>[] {reference((String) a[0])} : null);
		context.put("getService", (Call) a -> SERVICES.get(((String[]) ((ServiceReference<?>) a[0]).getProperty(Constants.OBJECTCLASS))[0]));
		context.put("ungetService", true);
		Map<String, Object> bundle = new HashMap<>();
		bundle.put("getBundleContext", Proxies.of(BundleContext.class, context));
		bundle.put("getSymbolicName", "stubs");
		return Proxies.of(Bundle.class, bundle);
	}

	private static ServiceReference<?> reference(String name) {
		Map<String, Object> properties = new HashMap<>();
		properties.put(Constants.OBJECTCLASS, new String[] {name});
		properties.put(Constants.SERVICE_ID, 1L);
		return Proxies.of(ServiceReference.class, Collections.singletonMap("getProperty", (Call) a -> properties.get(a[0])));
	}

}
