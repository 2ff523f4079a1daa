/*
 * Robolectric tests that drive the app's launch flow: the work done at application start (push
 * registration, category loading and per-category news caching), the splash screen's choice
 * between the guide and the main screen, the guide's paging, and the main screen's category tabs
 * and news lists. Tests build activities with Robolectric, move main-looper time forward where the
 * splash waits, and read results from started intents, shared preferences, the Caches class and
 * the server's store reached by reflection. The helpers list, titles and shownPage first force a
 * 480x800 layout, because list rows and pager pages only get children and positions after measure
 * and layout.
 */
package com.fendatec.haowai.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatec.haowai.android.activity.IntroduceActivity;
import com.fendatec.haowai.android.activity.MainActivity;
import com.fendatec.haowai.android.activity.StartActivity;
import com.fendatec.haowai.android.adapter.FragmentPagersAdapter;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.common.Constants;
import com.tencent.android.tpush.XGPushManager;

/** The app's start, the splash, the guide and the main news screen. */
public class StartTest extends AppTestBase {

	/**
	 * Application context for the tests, used to read the preference files the app writes.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void theAppStartRegistersPushLoadsCategoriesAndCachesNews() throws Exception {
		// Cached news sits in the "data" preferences file under "CACHES_NEWS" followed by the
		// category name, as the keys checked below show.
		SharedPreferences data = app.getSharedPreferences("data", Context.MODE_PRIVATE);
		// Start-up work runs without any activity, so the test waits on the category list and on
		// three separate cache keys; checking only one key could let the assertions run while
		// other categories are still being cached.
		waitFor(() -> Caches.getCATEGORIES().size() > 0 && data.contains("CACHES_NEWS推荐")
				&& data.contains("CACHES_NEWS社会") && data.contains("CACHES_NEWS娱乐"));
		// 推荐 must come first, as it is the leading tab the main-screen test expects.
		assertEquals("推荐", Caches.getCATEGORIES().get(0).getName());
		assertTrue(data.getString("CACHES_NEWS社会", "").contains("社区志愿者为老人送温暖"));
		assertTrue(Constants.UUID.startsWith("Android"));
		// Push registration must have set the tag both on the device and on the server, where the
		// "tags" object maps this device's UUID to the tag.
		assertTrue(XGPushManager.isRegistered(app));
		assertTrue(XGPushManager.getTags(app).contains("Tag"));
		assertEquals("Tag", new JSONObject(serverObject("tags")).getString(Constants.UUID));
	}

	@Test
	public void theSplashOpensTheGuideOnAFirstStartAndTheMainScreenLater() throws Exception {
		// setup() runs create, start and resume, so the splash's delayed hand-off is queued on the
		// main looper before the clock is moved.
		Activity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Three seconds of main-looper time lets the splash delay run out; with no version yet in
		// the first_start preferences, the guide is started and the splash finishes.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(IntroduceActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// leaving the guide records the version, so the next start skips it
		Robolectric.buildActivity(IntroduceActivity.class).setup().get().onBackPressed();
		// A fresh splash now finds the version the guide stored and starts the main screen
		// instead.
		splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
	}

	@Test
	public void skipOpensTheMainScreenOnce() throws Exception {
		Activity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Skip starts the main screen at once; the looper is then run past the splash delay so
		// that the null check below proves the delayed hand-off does not start it a second time.
		splash.findViewById(R.id.iv_break_ad).performClick();
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		// getNextStartedActivity removes each intent it returns, so null here means no further
		// activity was started.
		assertNull(nextStarted(splash));
	}

	@Test
	public void theGuidesCloseGoesToTheNextPageAndFromTheLastIntoTheMainScreen() throws Exception {
		Activity guide = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_start);
		// The guide has three pages; on the first two the close button only pages forward, keeps
		// the guide open and the experience view hidden.
		for (int page = 0; page < 2; page++) {
			View shown = shownPage(pager);
			assertEquals(View.GONE, shown.findViewById(R.id.experience).getVisibility());
			shown.findViewById(R.id.iv_right_close).performClick();
			// The pager position is read only after settle(), once the click's page change has
			// gone through.
			settle();
			assertEquals(page + 1, pager.getCurrentItem());
			assertFalse(guide.isFinishing());
			assertNull(nextStarted(guide));
		}
		// On the last page the experience view shows, and close leaves the guide for the main
		// screen.
		View last = shownPage(pager);
		assertEquals(View.VISIBLE, last.findViewById(R.id.experience).getVisibility());
		last.findViewById(R.id.iv_right_close).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());
		// Leaving the guide stores a nonzero "version" in first_start, the value the splash checks
		// on later starts.
		assertTrue(app.getSharedPreferences("first_start", Context.MODE_PRIVATE).getInt("version", 0) > 0);
	}

	@Test
	public void theMainScreenShowsTheCategoriesAsTabsAndEachTabItsNews() throws Exception {
		// the start inserts the city category once the categories and the cities are in
		waitFor(() -> Caches.getCities().size() > 0);
		// Cities must be in before the main screen opens, because the city tab (北京 here) is
		// inserted only once both categories and cities are loaded.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.mViewPager);
		// Tabs and rows exist only after the news request returns and layout runs, so titles is
		// polled rather than read once.
		waitFor(() -> titles(main, pager).size() > 0);
		assertEquals("[推荐, 北京, 社会, 娱乐, 科技, 美女, 段子, 财经, 订阅]",
				texts(main.findViewById(R.id.mRadioGroup_content)).toString());
		List<String> titles = titles(main, pager);
		assertEquals("国务院部署稳就业新举措", titles.get(0));
		assertEquals("全国多地迎来降温天气", titles.get(1));
		// the first row carries today's date; rows take the layout of their pictures
		View first = list(main, pager).getChildAt(1);
		// Child 0 is passed over; the first news row, dated "今天", is child 1.
		assertEquals("今天", ((TextView) first.findViewById(R.id.tv_date_day)).getText());
		assertTrue(list(main, pager).getChildAt(3).findViewById(R.id.iv_image2).isShown());

		((LinearLayout) main.findViewById(R.id.mRadioGroup_content)).getChildAt(2).performClick();
		// After a tab click the pager must sit on the same index and that tab be selected, so tabs
		// and pages share indexes.
		settle();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(((LinearLayout) main.findViewById(R.id.mRadioGroup_content)).getChildAt(2).isSelected());
		// The new page loads its own news, so titles is polled again before reading its first row.
		waitFor(() -> titles(main, pager).size() > 0);
		assertEquals("社区志愿者为老人送温暖", titles(main, pager).get(0));

		// 美女 rows are the picture rows with votes
		pager.setCurrentItem(5);
		waitFor(() -> titles(main, pager).size() > 0);
		// Only the picture-with-votes row layout has tv_zan, so a non-null view shows the 美女 page
		// chose that layout.
		assertTrue(list(main, pager).getChildAt(1).findViewById(R.id.tv_zan) != null);
	}

	@Test
	public void withNoCategoriesKeptTheMainScreenBuildsItsTabsFromTheOnesItLoads() throws Exception {
		// a first start whose categories have not come in: the main screen asks for them itself
		waitFor(() -> Caches.getCities().size() > 0);
		// Clearing the categories after the cities arrive makes the main screen start with no
		// categories kept.
		Caches.clearCATEGORIES();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.mViewPager);
		settle();
		// With no categories at creation no city tab is inserted, so this row has eight tabs where
		// the previous test had nine.
		assertEquals("[推荐, 社会, 娱乐, 科技, 美女, 段子, 财经, 订阅]",
				texts(main.findViewById(R.id.mRadioGroup_content)).toString());
		waitFor(() -> titles(main, pager).size() > 0);
		assertEquals("国务院部署稳就业新举措", titles(main, pager).get(0));
	}

	/** Lays the window of the view out as a 480x800 screen shows it. */
	public static void layout(View view) {
		// The root is measured rather than the given view, so the whole window, parents included,
		// gets sizes.
		View root = view.getRootView();
		// EXACTLY specs fix the size at 480x800 whatever the content asks for.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	/** The list of the category on show, laid out. */
	static ListView list(Activity main, ViewPager pager) {
		// Laying out first makes the ListView create its child rows, which the callers then read.
		layout(main.getWindow().getDecorView());
		FragmentPagersAdapter adapter = (FragmentPagersAdapter) pager.getAdapter();
		// The fragment for the current item must already have created its view, or getView() gives
		// nothing to search.
		return (ListView) adapter.getItem(pager.getCurrentItem()).getView().findViewById(R.id.lv_news);
	}

	/** The news titles the list of the category on show shows. */
	static List<String> titles(Activity main, ViewPager pager) {
		List<String> titles = new ArrayList<String>();
		ListView list = list(main, pager);
		// Only rows the laid-out list has created are visited, so titles below the 800-pixel
		// screen are not returned.
		for (int i = 0; i < list.getChildCount(); i++) {
			View title = list.getChildAt(i).findViewById(R.id.tv_title);
			// Rows without a tv_title or with an empty one are skipped, so an empty result means
			// no news has been shown yet.
			if (title != null && ((TextView) title).length() > 0) {
				titles.add(((TextView) title).getText().toString());
			}
		}
		return titles;
	}

	static Intent nextStarted(Activity activity) {
		// Robolectric removes the intent it returns, so a second call gives the next started
		// activity or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The guide page on show. */
	static View shownPage(ViewPager pager) {
		// Layout gives each page its left position, which the loop below compares.
		layout(pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Pages sit side by side one pager width apart, so page n starts at n times the width;
			// with width 480, page 2 has left 960.
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return pager.getChildAt(i);
			}
		}
		// Null when no laid-out child starts at the current page's position.
		return null;
	}

	/** A top-level object of the server stand-in's store, as JSON text. */
	static String serverObject(String name) throws Exception {
		// The class is loaded through the system class loader, whose AppTestRunner is a separate
		// class with its own static SERVER, and all calls go through reflection.
		Object server = ClassLoader.getSystemClassLoader().loadClass(AppTestRunner.class.getName())
				.getField("SERVER").get(null);
		Object store = server.getClass().getMethod("getStore").invoke(server);
		// The named top-level object is fetched with object(name) and its toString() gives the
		// JSON text, as the "tags" check reads it.
		return store.getClass().getMethod("object", String.class).invoke(store, name).toString();
	}
}
