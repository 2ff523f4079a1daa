/*
 * Robolectric tests that an article link, a VIEW intent carrying a URL, is taken by the splash
 * screen, passed on to the main screen and turned into the article screen. follow() resolves the
 * link through the package manager, checks that the splash is the activity that handles it, and
 * returns the intent that the splash starts. Each test then builds that intent into the main
 * screen.
 */
package com.fendatec.haowai.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.fendatec.haowai.android.AppTestBase;
import com.fendatec.haowai.android.entity.Category;

/** A link into an article opens it through the splash and the main screen. */
public class LinkTest extends AppTestBase {

	/** The screen the link opens the app on, and the screen that one opens next. */
	static Intent follow(String link) throws Exception {
		// The start-up categories and cities are awaited first, in the same way as in CityTest.
		CityTest.started();
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		// The first activity that matches the intent must be the splash.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0).get(0);
		assertEquals(StartActivity.class.getName(), info.activityInfo.name);
		Activity splash = Robolectric.buildActivity(StartActivity.class, view).setup().get();
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		return main;
	}

	@Test
	public void aLinkWithANewsIdOpensThatArticle() throws Exception {
		Intent main = follow("http://m.newsportal.example/app/info/15.html?id=n15");
		// The id query parameter is passed on as intent_data.
		assertEquals("n15", main.getStringExtra("intent_data"));
		Activity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		// The main screen opens the article only after its lookup answers, so the test waits for a
		// started activity.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The article is sent as JSON text, together with its category.
		assertEquals("暴雨过后市民自发清理街道", new JSONObject(detail.getStringExtra("intent_data")).getString("name"));
		assertEquals("社会", ((Category) detail.getSerializableExtra("Category")).getName());
	}

	@Test
	public void aLinkToANewsTheServerDoesNotHaveStaysOnTheMainScreen() throws Exception {
		Activity screen = Robolectric.buildActivity(MainActivity.class, follow("http://m.newsportal.example/?id=n999")).setup().get();
		// An unknown id only shows a toast and leaves the main screen in place.
		waitFor(() -> "新闻不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
