package stubs.liferay.services;

import com.liferay.portal.kernel.bean.BeanLocator;
import com.liferay.portal.kernel.bean.BeanLocatorException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the portal's Spring bean locator behind PortalBeanLocatorUtil: the services by
 * interface name, as the *LocalServiceUtil holders look them up (once; they keep what they get).
 */
public class Beans implements BeanLocator {

	private static final Map<String, Object> BEANS = new ConcurrentHashMap<>();

	public static void put(Class<?> type, Object bean) {
		BEANS.put(type.getName(), bean);
	}

	@Override
	public Object locate(String name) {
		Object bean = BEANS.get(name);
		if (bean == null) {
			throw new BeanLocatorException("No bean named " + name);
		}
		return bean;
	}

	@Override
	public <T> Map<String, T> locate(Class<T> clazz) {
		Map<String, T> beans = new HashMap<>();
		BEANS.forEach((name, bean) -> {
			if (clazz.isInstance(bean)) {
				beans.put(name, clazz.cast(bean));
			}
		});
		return beans;
	}

	@Override
	public ClassLoader getClassLoader() {
		return Beans.class.getClassLoader();
	}

	@Override
	public String[] getNames() {
		return BEANS.keySet().toArray(new String[0]);
	}

	@Override
	public Class<?> getType(String name) {
		return locate(name).getClass();
	}

	@Override
	public void destroy() {
		BEANS.clear();
	}

}
