/*
 * Relaunches itself in a child JVM with java.base opened when reflection into Class is refused,
 * passing the arguments on and exiting with the child's code if it failed. Then one Host runs
 * every non-blank line not starting with #, so a user line carries over to later lines. A thrown
 * exception prints as "not run", and print shows attribute values two levels deep through their
 * getters and saves non-text bodies to a temp file.
 */
package stubs.liferay.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Does the Liferay portal's part on the console: reads request lines (from the file given, or standard input) and
 * prints what each did. Lines: "user [screenName]", "action name [k=v ...] [file:param=path ...]",
 * "render [mvcRenderCommandName] [k=v ...]", "resource id [k=v ...] [file:param=path ...]", "follow".
 */
public class Console {

	public static void main(String[] args) throws Exception {
		if (!opened()) {
			// Liferay's ReflectionUtil (CaptchaUtil) needs java.base opened: run again in a JVM that opens it
			List<String> command = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin",
					"java").toString(), "--add-opens=java.base/java.lang=ALL-UNNAMED",
					"--add-opens=java.base/java.lang.reflect=ALL-UNNAMED",
					"--add-opens=java.base/jdk.internal.reflect=ALL-UNNAMED", "-cp", classPath(), Console.class.getName()));
			command.addAll(Arrays.asList(args));
			int code = new ProcessBuilder(command).inheritIO().start().waitFor();
			if (code != 0) {
				System.exit(code);
			}
			return;
		}
		BufferedReader in = args.length > 0 && !args[0].isEmpty()
				? Files.newBufferedReader(Paths.get(args[0]), StandardCharsets.UTF_8)
				: new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		Host host = new Host();
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			try {
				print(host.run(line), System.out);
			} catch (Exception e) {
				System.out.println("> " + line + System.lineSeparator() + "  not run: " + e);
			}
			System.out.println();
		}
	}

	private static boolean opened() {
		try {
			Class.class.getDeclaredMethod("getDeclaredFields0", boolean.class).setAccessible(true);
			return true;
		} catch (RuntimeException | NoSuchMethodException e) {
			return false;
		}
	}

	/** This class's class path: its loader's URLs (as under exec:java), else java.class.path. */
	private static String classPath() throws Exception {
		if (!(Console.class.getClassLoader() instanceof URLClassLoader)) {
			return System.getProperty("java.class.path");
		}
		List<String> paths = new ArrayList<>();
		for (URL url : ((URLClassLoader) Console.class.getClassLoader()).getURLs()) {
			paths.add(Paths.get(url.toURI()).toString());
		}
		return String.join(File.pathSeparator, paths);
	}

	public static void print(Result result, PrintStream out) {
		out.println("> " + result.request);
		if (result.failure != null) {
			out.println("  failed: " + result.failure);
			for (Throwable t = result.failure.getCause(); t != null; t = t.getCause()) {
				out.println("    caused by: " + t);
			}
		}
		if (result.jsp != null) {
			out.println("  jsp: " + result.jsp);
		}
		result.attributes.forEach((name, value) -> {
			out.println("  attribute " + name + " = " + shallow(value));
			expand(value, "      ", 2, out);
		});
		if (result.redirect != null) {
			out.println("  redirect: " + result.redirect);
		}
		if (!result.errors.isEmpty()) {
			out.println("  SessionErrors: " + result.errors);
		}
		if (!result.messages.isEmpty()) {
			out.println("  SessionMessages: " + result.messages);
		}
		if (result.content != null) {
			out.println("  content type: " + result.contentType);
			if (result.body != null) {
				out.println("  body: " + result.body.trim());
			} else {
				try {
					String type = String.valueOf(result.contentType);
					Path file = Files.createTempFile("resource", "." + type.substring(type.indexOf('/') + 1));
					out.println("  body: " + result.content.length + " bytes, saved as " + Files.write(file, result.content));
				} catch (IOException e) {
					out.println("  body: " + result.content.length + " bytes");
				}
			}
		}
	}

	/** A list's items, a map's entries or a bean's getters one per line, each shallow; lists and maps in them too. */
	static void expand(Object value, String indent, int depth, PrintStream out) {
		if (depth == 0 || simple(value) || value instanceof byte[]) {
			return;
		}
		if (value instanceof Collection || value.getClass().isArray()) {
			items(value).forEach(item -> out.println(indent + "- " + shallow(item)));
			return;
		}
		Map<?, ?> map = value instanceof Map ? (Map<?, ?>) value : getters(value);
		map.forEach((key, v) -> {
			out.println(indent + key + " = " + shallow(v));
			if (v instanceof Collection || v instanceof Map || v != null && v.getClass().isArray()) {
				expand(v, indent + "    ", depth - 1, out);
			}
		});
	}

	/** A value on one line: simple values as text (long ones cut), lists by size, beans by their simple getters. */
	static String shallow(Object value) {
		if (simple(value)) {
			String text = String.valueOf(value);
			return text.length() > 500 ? text.substring(0, 400) + "... (" + text.length() + " chars)" : text;
		}
		if (value instanceof byte[]) {
			return ((byte[]) value).length + " bytes";
		}
		if (value instanceof Collection || value.getClass().isArray()) {
			return items(value).size() + " items";
		}
		if (value instanceof Map) {
			return ((Map<?, ?>) value).size() + " entries";
		}
		return value.getClass().getSimpleName() + getters(value).entrySet().stream()
				.filter(e -> simple(e.getValue()) && e.getValue() != null)
				.map(e -> e.getKey() + "=" + shallow(e.getValue())).collect(Collectors.joining(", ", "{", "}"));
	}

	static boolean simple(Object value) {
		return value == null || value instanceof CharSequence || value instanceof Number || value instanceof Boolean
				|| value instanceof Character || value instanceof Enum || value instanceof Date
				|| value instanceof File || value.getClass().getName().startsWith("java.")
						&& !(value instanceof Collection) && !(value instanceof Map) && !value.getClass().isArray();
	}

	static List<Object> items(Object value) {
		if (value instanceof Collection) {
			return new ArrayList<>((Collection<?>) value);
		}
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < Array.getLength(value); i++) {
			items.add(Array.get(value, i));
		}
		return items;
	}

	/** name=value of the bean's public getters, by name. */
	static Map<String, Object> getters(Object bean) {
		Map<String, Object> values = new java.util.TreeMap<>();
		Arrays.stream(bean.getClass().getMethods()).filter(m -> m.getParameterCount() == 0
				&& m.getDeclaringClass() != Object.class && m.getName().matches("(get|is)[A-Z_].*"))
				.sorted(Comparator.comparing(Method::getName)).forEach(m -> {
					String name = m.getName().replaceFirst("^(get|is)", "");
					try {
						values.put(Character.toLowerCase(name.charAt(0)) + name.substring(1), m.invoke(bean));
					} catch (Exception e) {
						values.put(name, "(" + (e.getCause() != null ? e.getCause() : e) + ")");
					}
				});
		return values;
	}

}
