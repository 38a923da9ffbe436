package stubs.liferay.services;

import com.liferay.counter.kernel.model.Counter;
import com.liferay.counter.kernel.service.CounterLocalService;
import com.liferay.document.library.kernel.service.DLAppLocalService;
import com.liferay.journal.service.JournalArticleLocalService;
import com.liferay.portal.kernel.bean.PortalBeanLocatorUtil;
import com.liferay.portal.kernel.captcha.Captcha;
import com.liferay.portal.kernel.captcha.CaptchaSettings;
import com.liferay.portal.kernel.dao.orm.Criterion;
import com.liferay.portal.kernel.dao.orm.DynamicQuery;
import com.liferay.portal.kernel.dao.orm.DynamicQueryFactory;
import com.liferay.portal.kernel.dao.orm.DynamicQueryFactoryUtil;
import com.liferay.portal.kernel.dao.orm.Order;
import com.liferay.portal.kernel.dao.orm.OrderFactory;
import com.liferay.portal.kernel.dao.orm.OrderFactoryUtil;
import com.liferay.portal.kernel.dao.orm.RestrictionsFactory;
import com.liferay.portal.kernel.dao.orm.RestrictionsFactoryUtil;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.util.CalendarFactory;
import com.liferay.portal.kernel.util.CalendarFactoryUtil;
import com.liferay.portal.kernel.util.FileUtil;
import com.liferay.portal.kernel.util.Http;
import com.liferay.portal.kernel.util.HttpUtil;
import com.liferay.portal.kernel.util.Props;
import com.liferay.portal.kernel.util.PropsUtil;
import com.liferay.registry.Registry;
import com.liferay.registry.RegistryUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import stubs.liferay.services.Proxies.Call;

/** Stand-in for the portal's kernel services: install() puts them into Liferay's static holders. */
public class Services {

	/** The site's group, as in the parameter data. */
	public static final long GROUP_ID = 20121;

	public static final long COMPANY_ID = 20097;

	/** Counters count up from here. */
	private static final long COUNTER_START = 1000;

	/** Needs RegistryUtil's registry set; the document library lives under the system property stubs.dl.dir, else a new temp directory. */
	public static void install() {
		try {
			System.setProperty("java.awt.headless", System.getProperty("java.awt.headless", "true"));
			showFieldModifiers();
			loadImageIO();
			PropsUtil.setProps(props());
			PortalBeanLocatorUtil.setBeanLocator(new Beans());
			Beans.put(CounterLocalService.class, counter());
			String dir = System.getProperty("stubs.dl.dir");
			File dlDir = dir != null ? new File(dir) : Files.createTempDirectory("stubs-dl").toFile();
			DocumentLibrary library = new DocumentLibrary(dlDir);
			library.addTemplates(GROUP_ID);
			Beans.put(DLAppLocalService.class, library.service());
			LogFactoryUtil.getLog(Services.class).info("Document library in " + dlDir);
			Bundles.register(JournalArticleLocalService.class, WebContent.service());
			new JSONFactoryUtil().setJSONFactory(Json.factory());
			new FileUtil().setFile(file());
			new CalendarFactoryUtil().setCalendarFactory(calendar());
			new DynamicQueryFactoryUtil().setDynamicQueryFactory(queries());
			new RestrictionsFactoryUtil().setRestrictionsFactory(Proxies.of(RestrictionsFactory.class,
				Collections.singletonMap("eq", (Call) a -> part(Criterion.class, a[0] + " = " + a[1]))));
			new OrderFactoryUtil().setOrderFactory(Proxies.of(OrderFactory.class,
				Collections.singletonMap("asc", (Call) a -> part(Order.class, a[0] + " asc"))));
			new HttpUtil().setHttp(Proxies.of(Http.class,
				Collections.singletonMap("getDomain", (Call) a -> new URI((String) a[0]).getHost())));
			Registry registry = RegistryUtil.getRegistry();
			registry.registerService(CaptchaSettings.class, Proxies.of(CaptchaSettings.class,
				Collections.singletonMap("getCaptchaEngine", TextCaptcha.class.getName())));
			registry.registerService(Captcha.class, new TextCaptcha(),
				Collections.<String, Object>singletonMap("captcha.engine.impl", TextCaptcha.class.getName()));
		} catch (Exception e) {
			throw new IllegalStateException("Cannot install the services", e);
		}
	}

	/**
	 * Liferay's ReflectionUtil, which CaptchaUtil reaches through ServiceProxyFactory and ProxyUtil,
	 * loads only where Field.modifiers can be found: Java 12 and later hide it, so from Java 9 on
	 * it is unhidden here (before anything asks Field for its fields: the answer is cached). That and ProxyUtil need Java run with --add-opens java.base/java.lang=ALL-UNNAMED,
	 * java.base/java.lang.reflect=ALL-UNNAMED and java.base/jdk.internal.reflect=ALL-UNNAMED.
	 */
	private static void showFieldModifiers() {
		if (System.getProperty("java.specification.version").startsWith("1.")) {
			return;
		}
		try {
			Method declaredFields = Class.class.getDeclaredMethod("getDeclaredFields0", boolean.class);
			declaredFields.setAccessible(true);
			for (Field field : (Field[]) declaredFields.invoke(Class.forName("jdk.internal.reflect.Reflection"), false)) {
				if (field.getName().equals("fieldFilterMap")) {
					field.setAccessible(true);
					Map<?, ?> filters = new HashMap<>((Map<?, ?>) field.get(null));
					filters.remove(Field.class);
					field.set(null, filters);
				}
			}
		} catch (Exception e) {
			LogFactoryUtil.getLog(Services.class).warn("CaptchaUtil cannot load without the --add-opens options: " + e);
		}
	}

	/**
	 * Loads ImageIO (the captcha's PNG) with the platform's plug-ins alone: the Liferay API jar
	 * lists image readers that it lacks, which would fail ImageIO's loading for good.
	 */
	private static void loadImageIO() {
		Thread thread = Thread.currentThread();
		ClassLoader loader = thread.getContextClassLoader();
		thread.setContextClassLoader(ClassLoader.getSystemClassLoader().getParent());
		try {
			ImageIO.setUseCache(false);
		} finally {
			thread.setContextClassLoader(loader);
		}
	}

	/** The portal's properties: none set, so kernel code takes its defaults. */
	private static Props props() {
		Properties properties = new Properties();
		Map<String, Object> answers = new HashMap<>();
		answers.put("get", (Call) a -> properties.getProperty((String) a[0]));
		answers.put("contains", (Call) a -> properties.containsKey(a[0]));
		answers.put("getArray", (Call) a -> properties.containsKey(a[0]) ? properties.getProperty((String) a[0]).split(",") : new String[0]);
		answers.put("getProperties", properties);
		return Proxies.of(Props.class, answers);
	}

	/** A counter per name; increment() counts on the Counter class's name. */
	private static CounterLocalService counter() {
		Map<String, AtomicLong> counters = new ConcurrentHashMap<>();
		// Counters live in memory and start again with each run, where the portal's counter
		// service keeps them in its database. The first increment() returns 1001, and
		// increment(name, 10) on a name not used before returns 1010.
		return Proxies.of(CounterLocalService.class, Collections.singletonMap("increment", (Call) a -> counters
			.computeIfAbsent(a.length == 0 ? Counter.class.getName() : (String) a[0], name -> new AtomicLong(COUNTER_START))
			.addAndGet(a.length > 1 ? (Integer) a[1] : 1)));
	}

	private static com.liferay.portal.kernel.util.File file() {
		Map<String, Object> answers = new HashMap<>();
		answers.put("exists", (Call) a -> file(a[0]).exists());
		answers.put("delete", (Call) a -> file(a[0]).delete());
		answers.put("getExtension", (Call) a -> {
			String name = (String) a[0];
			int dot = name == null ? -1 : name.lastIndexOf('.');
			return name == null ? null : dot > 0 && dot > Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'))
				? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
		});
		answers.put("getBytes", (Call) a -> Files.readAllBytes(file(a[0]).toPath()));
		answers.put("write", (Call) a -> Files.write(file(a[0]).toPath(),
			a[1] instanceof byte[] ? (byte[]) a[1] : ((String) a[1]).getBytes(StandardCharsets.UTF_8)));
		answers.put("copyFile", (Call) a -> Files.copy(file(a[0]).toPath(), file(a[1]).toPath(), StandardCopyOption.REPLACE_EXISTING));
		answers.put("createTempFile", (Call) a -> File.createTempFile("stubs", a.length == 1 ? "." + a[0] : ".tmp"));
		// Only the methods named above answer; the others of the portal's FileImpl, such as read
		// or mkdirs, throw UnsupportedOperationException here.
		return Proxies.of(com.liferay.portal.kernel.util.File.class, answers);
	}

	private static File file(Object file) {
		return file instanceof File ? (File) file : new File((String) file);
	}

	/** getCalendar(...) over java.util.Calendar: a time in millis or fields from the year on, a zone, a locale. */
	private static CalendarFactory calendar() {
		int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DATE, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND};
		return Proxies.of(CalendarFactory.class, Collections.singletonMap("getCalendar", (Call) a -> {
			TimeZone zone = TimeZone.getDefault();
			Locale locale = Locale.getDefault();
			for (Object arg : a) {
				zone = arg instanceof TimeZone ? (TimeZone) arg : zone;
				locale = arg instanceof Locale ? (Locale) arg : locale;
			}
			Calendar calendar = Calendar.getInstance(zone, locale);
			if (a.length > 0 && a[0] instanceof Long) {
				calendar.setTimeInMillis((Long) a[0]);
			} else if (a.length > 0 && a[0] instanceof Integer) {
				calendar.clear();
				for (int i = 0; i < a.length && a[i] instanceof Integer; i++) {
					calendar.set(fields[i], (Integer) a[i]);
				}
			}
			return calendar;
		}));
	}

	/** Queries that record their criteria and orders; the module builds them but never runs one. */
	private static DynamicQueryFactory queries() {
		return Proxies.of(DynamicQueryFactory.class, Collections.singletonMap("forClass", (Call) f -> {
			List<Object> parts = new ArrayList<>();
			Map<String, Object> answers = new HashMap<>();
			DynamicQuery query = Proxies.of(DynamicQuery.class, answers);
			Call add = a -> {
				parts.add(a[0]);
				return query;
			};
			// The query only records what add and addOrder receive; setProjection, setLimit and
			// the other DynamicQuery methods throw, where the portal's queries support them.
			answers.put("add", add);
			answers.put("addOrder", add);
			answers.put("toString", (Call) a -> "DynamicQuery " + ((Class<?>) f[0]).getName() + " " + parts);
			return query;
		}));
	}

	private static <T> T part(Class<T> type, String text) {
		return Proxies.of(type, Collections.singletonMap("toString", text));
	}

}
