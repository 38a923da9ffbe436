package stubs.liferay.services;

import java.lang.reflect.Proxy;
import java.util.Map;

/** Proxies for big Liferay interfaces: the named methods answer, the others throw UnsupportedOperationException. */
final class Proxies {

	/** One method's answer to a call's arguments. */
	interface Call {

		Object call(Object[] args) throws Exception;

	}

	/**
	 * A proxy answering each method from the map by name: a Call is called, any other value is
	 * returned, a String or Number converted to a primitive return type. equals, hashCode and
	 * toString work unless the map names them.
	 */
	@SuppressWarnings("unchecked")
	static <T> T of(Class<T> type, Map<String, ?> answers) {
		return (T) Proxy.newProxyInstance(Proxies.class.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			Object[] a = args == null ? new Object[0] : args;
			String name = method.getName();
			if (answers.containsKey(name)) {
				Object answer = answers.get(name);
				return answer instanceof Call ? ((Call) answer).call(a) : convert(answer, method.getReturnType());
			}
			switch (name) {
			case "equals":
				return proxy == a[0];
			case "hashCode":
				return System.identityHashCode(proxy);
			case "toString":
				return type.getSimpleName() + " stand-in";
			default:
				throw new UnsupportedOperationException(type.getName() + "." + name);
			}
		});
	}

	private static Object convert(Object value, Class<?> type) {
		if (!type.isPrimitive() || value == null || type == void.class) {
			return value;
		}
		String s = value.toString();
		if (type == boolean.class) {
			return Boolean.valueOf(s);
		}
		if (type == int.class) {
			return Integer.valueOf(s);
		}
		return type == long.class ? (Object) Long.valueOf(s) : (Object) Double.valueOf(s);
	}

}
