package com.fendatec.haowai.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendatec.haowai.android.api.API;
import com.loopj.android.http.AsyncHttpClient;

/** Helpers for the tests: waiting for the server's answers on the main looper, reading screens. */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {

	/** Runs the main looper until the condition holds (answers from the server arrive there). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/**
	 * The server stand-in as the runner started it (outside Robolectric's class loader): while not
	 * answering, requests get no answer, as from a server that is down.
	 */
	public static void serverAnswering(boolean answering) throws Exception {
		Object server = ClassLoader.getSystemClassLoader().loadClass(AppTestRunner.class.getName())
				.getField("SERVER").get(null);
		server.getClass().getMethod("setAnswering", boolean.class).invoke(server, answering);
	}

	/** Runs the main looper until no request has been on its way for a while and every answer has arrived. */
	public static void settle() throws Exception {
		Field client = API.class.getDeclaredField("CLIENT");
		client.setAccessible(true);
		ThreadPoolExecutor requests = (ThreadPoolExecutor) ((AsyncHttpClient) client.get(null)).getThreadPool();
		long end = System.currentTimeMillis() + 20000;
		int quiet = 0;
		while (quiet < 5) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = requests.getActiveCount() == 0 ? quiet + 1 : 0;
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The secret is in no address the app requested (the API logs each one). */
	public static void notInAddresses(String secret) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("API")) {
			assertFalse(item.msg, item.msg.contains(secret));
		}
	}

	/** Whether text of that colour reads on that background: a contrast of at least 3:1. */
	public static boolean reads(int text, int background) {
		double a = luminance(text) + 0.05, b = luminance(background) + 0.05;
		return Math.max(a, b) / Math.min(a, b) >= 3;
	}

	private static double luminance(int color) {
		double[] weights = { 0.2126, 0.7152, 0.0722 };
		double luminance = 0;
		for (int i = 0; i < 3; i++) {
			double c = (color >> (16 - 8 * i) & 0xff) / 255.0;
			luminance += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
		}
		return luminance;
	}

	/** The texts of the shown TextViews under the view, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
