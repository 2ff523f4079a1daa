package com.fendatec.haowai.android;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Stream;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import server.NewsServer;

/**
 * Runs the app under Robolectric against the news server stand-in on 127.0.0.1: the server starts
 * before the first Application, its address goes to the "haowai.server" setting that
 * Constants.URL.HEAD reads, and its store is back to the seed data before each test. The app's
 * static fields (Caches and the like) outlive an Application in Robolectric's class loader: before
 * each test they get back the values they had when their class was first loaded, as in a new process.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public static final NewsServer SERVER;

	private static final Map<ClassLoader, Map<Field, Object>> FIRST_VALUES = new WeakHashMap<ClassLoader, Map<Field, Object>>();

	static {
		try {
			SERVER = new NewsServer(0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		SERVER.start();
		System.setProperty("haowai.server", SERVER.getAddress());
	}

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		SERVER.getStore().reset();
		SERVER.setAnswering(true);
		resetStatics(sandbox.getRobolectricClassLoader());
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}

	/**
	 * Requests a test left running must not answer into the next test's app: they are let finish
	 * here, while this test's main looper (cleared after it) still takes their answers.
	 */
	@Override
	protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
		SERVER.setAnswering(true);
		try {
			Class<?> api = Class.forName("com.fendatec.haowai.android.api.API", true,
					bootstrappedMethod.getDeclaringClass().getClassLoader());
			Field client = api.getDeclaredField("CLIENT");
			client.setAccessible(true);
			Object http = client.get(null);
			ThreadPoolExecutor requests = (ThreadPoolExecutor) http.getClass().getMethod("getThreadPool").invoke(http);
			long end = System.currentTimeMillis() + 30000;
			int quiet = 0;
			while (quiet < 5 && System.currentTimeMillis() < end) {
				quiet = requests.getActiveCount() == 0 ? quiet + 1 : 0;
				Thread.sleep(20);
			}
		} catch (ReflectiveOperationException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
		super.afterTest(method, bootstrappedMethod);
	}

	private static void resetStatics(ClassLoader loader) throws Exception {
		Map<Field, Object> first = FIRST_VALUES.get(loader);
		if (first == null) {
			first = new HashMap<Field, Object>();
			Path classes = Paths.get("target/classes");
			List<Path> files = new ArrayList<Path>();
			try (Stream<Path> walk = Files.walk(classes)) {
				walk.filter(f -> f.toString().endsWith(".class")).forEach(files::add);
			}
			for (Path file : files) {
				String name = classes.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
				if (!name.startsWith("com.fendatec") && !name.startsWith("net.quanotec")) {
					continue;
				}
				List<Field> fields = new ArrayList<Field>();
				for (Field f : Class.forName(name, false, loader).getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.isSynthetic()) {
						fields.add(f);
					}
				}
				if (!fields.isEmpty()) {
					Class.forName(name, true, loader);
					for (Field f : fields) {
						f.setAccessible(true);
						first.put(f, copy(f.get(null)));
					}
				}
			}
			FIRST_VALUES.put(loader, first);
		}
		for (Map.Entry<Field, Object> e : first.entrySet()) {
			e.getKey().set(null, copy(e.getValue()));
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object copy(Object value) {
		if (value instanceof ArrayList) {
			return new ArrayList((ArrayList) value);
		}
		if (value instanceof HashMap) {
			return new HashMap((HashMap) value);
		}
		return value;
	}
}
