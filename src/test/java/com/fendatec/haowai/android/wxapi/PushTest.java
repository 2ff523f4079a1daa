/*
 * Drives push handling end to end: it delivers or taps a notification, then checks what the test
 * server stored, what Caches holds and which activity opened. stored() reads the server's data and
 * started() waits for the app's start-up requests. Each test calls started() first, so those
 * requests cannot race its checks.
 */
package com.fendatec.haowai.android.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;

import com.fendatec.haowai.android.AppTestBase;
import com.fendatec.haowai.android.AppTestRunner;
import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.activity.SearchActivity;
import com.fendatec.haowai.android.activity.TuiSongActivity;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.common.Constants;
import com.fendatec.haowai.android.entity.User;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class PushTest extends AppTestBase {

	/** What the server keeps under name, as JSON. */
	static JSONObject stored(String name) throws Exception {
		// The runner class is loaded through the system class loader to reach the SERVER instance
		// that lives outside Robolectric's sandbox. Its members are then called by reflection,
		// because that class cannot be cast to the types seen here.
		Object server = ClassLoader.getSystemClassLoader().loadClass(AppTestRunner.class.getName())
				.getField("SERVER").get(null);
		Object store = server.getClass().getMethod("getStore").invoke(server);
		return new JSONObject(store.getClass().getMethod("object", String.class).invoke(store, name).toString());
	}

	/** The start's requests (categories, then cities) are answered. */
	static void started() throws Exception {
		// Cities are requested after categories, so 9 cached cities means both answers have
		// arrived.
		waitFor(() -> Caches.getCities().size() == 9);
	}

	@Test
	public void aShownNotificationReportsTheTokenAndTappingItOpensItsPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		started();
		XGPushManager.deliverNotification(app, "号外", "股市收盘", "{\"url\":\"http://m.newsportal.example/stock.html\"}");
		// Before anyone logs in, the token is stored under the device key Constants.UUID, and the
		// notification's url becomes the stock value.
		waitFor(() -> stored("notifyTokens").has(Constants.UUID));
		assertEquals(XGPushConfig.getToken(app), stored("notifyTokens").getString(Constants.UUID));
		notInAddresses(XGPushConfig.getToken(app));
		assertEquals("http://m.newsportal.example/stock.html", Caches.getStock());

		// logged in, the token is kept for the account
		Caches.setUSER(new User("13800138000", null, "小明", "u1"));
		XGPushManager.deliverNotification(app, "号外", "新闻", "{\"url\":\"http://m.newsportal.example/n2.html\"}");
		// Once the user is logged in, the User's first argument, 13800138000, is the key the token
		// is stored under.
		waitFor(() -> stored("notifyTokens").has("13800138000"));
		assertEquals("http://m.newsportal.example/n2.html", Caches.getStock());

		XGPushManager.clickNotification(app, "号外", "新闻", "{\"url\":\"http://m.newsportal.example/n2.html\"}");
		settle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(TuiSongActivity.class.getName(), opened.getComponent().getClassName());
		TuiSongActivity page = Robolectric.buildActivity(TuiSongActivity.class, opened).setup().get();
		assertEquals("http://m.newsportal.example/n2.html", shadowOf(page.getWebView()).getLastLoadedUrl());
		page.findViewById(R.id.ib_right).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNotificationWithoutCustomContentIsOnlyShown() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		started();
		Caches.setStock("http://m.newsportal.example/old.html");
		XGPushManager.deliverNotification(app, "号外", "新闻", "");
		settle();
		// With empty custom content nothing is sent, so notifyTokens stays an empty object and the
		// old stock url is kept.
		assertEquals(0, stored("notifyTokens").length());
		assertEquals("http://m.newsportal.example/old.html", Caches.getStock());
	}

	@Test
	public void theTagSetIsKeptAndSentAgainAtTheNextStart() throws Exception {
		started();
		assertEquals("Tag", stored("tags").getString(Constants.UUID));
		// The server first receives "Tag" while the locally kept tag is "Tag1"; only the second
		// start sends "Tag1".
		assertEquals("Tag1", Caches.getTag());

		// the next start: a new process reads the kept tag
		Field tag = Caches.class.getDeclaredField("TAG");
		tag.setAccessible(true);
		// TAG is nulled so that the re-run onCreate must take the tag from where it was kept, not
		// from memory.
		tag.set(null, null);
		RuntimeEnvironment.getApplication().onCreate();
		waitFor(() -> "Tag1".equals(stored("tags").getString(Constants.UUID)));
		settle();
		assertTrue(XGPushManager.getTags(RuntimeEnvironment.getApplication()).contains("Tag1"));
	}
}
