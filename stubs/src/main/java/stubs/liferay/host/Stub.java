package stubs.liferay.host;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/** Proxies for big Liferay interfaces: the methods the answer knows, UnsupportedOperationException for the others. */
public class Stub {

	/** What an answer returns for a method it does not know. */
	public static final Object UNKNOWN = new Object();

	public interface Answer {

		Object answer(String method, Object[] args) throws Throwable;

	}

	@SuppressWarnings("unchecked")
	public static <T> T of(Class<T> type, Answer answer, Class<?>... more) {
		Class<?>[] types = new Class<?>[more.length + 1];
		types[0] = type;
		System.arraycopy(more, 0, types, 1, more.length);
		String name = type.getSimpleName();
		return (T) Proxy.newProxyInstance(Stub.class.getClassLoader(), types, (proxy, method, args) -> {
			Object[] a = args == null ? new Object[0] : args;
			Object value;
			try {
				value = answer.answer(method.getName(), a);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			if (value != UNKNOWN) {
				return value;
			}
			switch (method.getName()) {
			case "equals":
				return proxy == a[0];
			case "hashCode":
				return System.identityHashCode(proxy);
			case "toString":
				return name + " stand-in";
			default:
				throw new UnsupportedOperationException(name + "." + method.getName());
			}
		});
	}

}
