/*
 * Only createJSONObject and createJSONArray answer on this factory; serialize, looseDeserialize
 * and the other JSONFactory methods throw UnsupportedOperationException, where the portal's
 * JSONFactoryImpl implements them.
 */
package stubs.liferay.services;

import com.liferay.portal.kernel.json.JSONArray;
import com.liferay.portal.kernel.json.JSONException;
import com.liferay.portal.kernel.json.JSONFactory;
import com.liferay.portal.kernel.json.JSONObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import stubs.liferay.services.Proxies.Call;

/**
 * Stand-in for the portal's JSON implementation (JSONFactoryUtil): JSONObject and JSONArray are
 * proxies over org.json, a Liferay getX(key) calling org.json's optX(key), so a missing key reads
 * as "", 0, false or null.
 */
class Json {

	static JSONFactory factory() {
		Map<String, Object> answers = new HashMap<>();
		answers.put("createJSONObject", (Call) a -> a.length == 0 ? wrap(new org.json.JSONObject()) : parse("{", a[0]));
		answers.put("createJSONArray", (Call) a -> a.length == 0 ? wrap(new org.json.JSONArray()) : parse("[", a[0]));
		return Proxies.of(JSONFactory.class, answers);
	}

	private static Object parse(String kind, Object json) throws JSONException {
		try {
			String s = (String) json;
			return wrap(kind.equals("{") ? new org.json.JSONObject(s) : new org.json.JSONArray(s));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage(), e);
		}
	}

	/** org.json objects and arrays as Liferay's, other values as they are. */
	static Object wrap(Object value) {
		Class<?> type = value instanceof org.json.JSONObject ? JSONObject.class
				: value instanceof org.json.JSONArray ? JSONArray.class : null;
		return type == null ? value
				: Proxy.newProxyInstance(Json.class.getClassLoader(), new Class<?>[] {type}, new Handler(value));
	}

	private static Object unwrap(Object value) {
		if (value != null && Proxy.isProxyClass(value.getClass()) && Proxy.getInvocationHandler(value) instanceof Handler) {
			return ((Handler) Proxy.getInvocationHandler(value)).target;
		}
		return value;
	}

	/** Calls the org.json method of the same name (getX as optX), else with its last argument as Object. */
	private static class Handler implements InvocationHandler {

		final Object target;

		Handler(Object target) {
			this.target = target;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			Object[] a = args == null ? new Object[0] : args.clone();
			Class<?>[] types = method.getParameterTypes();
			for (int i = 0; i < a.length; i++) {
				a[i] = unwrap(a[i]);
			}
			String name = method.getName();
			name = name.equals("toJSONString") ? "toString" : name.startsWith("get") ? "opt" + name.substring(3) : name;
			Method m = find(name, types);
			if (m == null && types.length > 0 && !types[types.length - 1].isPrimitive()) {
				types[types.length - 1] = Object.class;
				m = find(name, types);
			}
			if (m == null) {
				// A JSONObject or JSONArray method with no org.json counterpart of the same name
				// throws here, unlike the portal's implementations, which answer the whole
				// interface.
				throw new UnsupportedOperationException(method.getDeclaringClass().getName() + "." + method.getName());
			}
			try {
				Object result = m.invoke(target, a);
				return result == target ? proxy : wrap(result);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}

		private Method find(String name, Class<?>[] types) {
			try {
				return target.getClass().getMethod(name, types);
			} catch (NoSuchMethodException e) {
				return null;
			}
		}

	}

}
