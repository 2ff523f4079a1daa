/*
 * Robolectric tests of the city side of the app: the city list kept at start, the city category
 * placed among the categories, a device fix turned into the app's city, and the pick-a-city screen
 * reached from the city tab. Each test first waits in started() for the start-up requests to fill
 * the cache, then drives activities built by Robolectric. place() plants the geocoder's answer and
 * returns a fix, which the tests hand to the shadowed LocationManager, so the address and the fix
 * go together. tab(), titles() and rows() read back what the screens show.
 */
package com.fendatec.haowai.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.quanotec.app.base.utils.LocationUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatec.haowai.android.AppTestBase;
import com.fendatec.haowai.android.ExtraApplication;
import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.adapter.FragmentPagersAdapter;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.City;
import com.fendatec.haowai.android.view.Sidebar;

/** The city category, the user's location, picking a city. */
public class CityTest extends AppTestBase {

	/**
	 * The running application, cast to the app's own class for its city, position and location
	 * helpers.
	 */
	static ExtraApplication app() {
		return (ExtraApplication) RuntimeEnvironment.getApplication();
	}

	/** The start's requests (categories, then cities) are answered. */
	static void started() throws Exception {
		// Nine is the count of listed cities that the later assertions rely on, so this condition
		// holds only once the start-up answers are in.
		waitFor(() -> Caches.getCities().size() == 9);
	}

	/** Where the device is: a fix, and the address the app's Geocoder gives for it (none for null). */
	static Location place(String city) throws Exception {
		// The geocoder is a private field of the app's LocationUtils, so its Robolectric shadow is
		// reached by reflection; the answer set here is what the app gets for any fix it geocodes.
		Field geocoder = LocationUtils.class.getDeclaredField("mGeocoder");
		geocoder.setAccessible(true);
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		shadowOf((Geocoder) geocoder.get(app().getLocationUtils()))
				.setFromLocation(city == null ? Arrays.<Address> asList() : Arrays.asList(address));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(31.23);
		location.setLongitude(121.47);
		// Stamped with the current time so the fix is current when it is reported.
		location.setTime(System.currentTimeMillis());
		return location;
	}

	static LocationManager locationManager() {
		return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
	}

	static String tab(MainActivity main, int i) {
		// Child i of the category strip: index 1 is the city category and index 2 the category
		// after it.
		return ((TextView) ((LinearLayout) main.findViewById(R.id.mRadioGroup_content)).getChildAt(i)).getText().toString();
	}

	/** The news titles of the category on show, once its list has them. */
	static List<String> titles(MainActivity main) throws Exception {
		ViewPager pager = (ViewPager) main.findViewById(R.id.mViewPager);
		View root = main.getWindow().getDecorView();
		List<String> titles = new ArrayList<String>();
		waitFor(() -> {
			// Each attempt measures and lays out the whole window at 480 by 800, because a
			// ListView has child rows only after a layout pass and nothing else drives one here.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			// The fragment for the page on show, found through the pager's adapter, holds the news
			// list.
			ListView list = (ListView) ((FragmentPagersAdapter) pager.getAdapter()).getItem(pager.getCurrentItem())
					.getView().findViewById(R.id.lv_news);
			// Cleared on every try, so rows from an earlier, partial pass are not counted twice.
			titles.clear();
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView title = (TextView) list.getChildAt(i).findViewById(R.id.tv_title);
				// Rows with no title view or an empty title are skipped; the wait ends once at
				// least one title is read.
				if (title != null && title.length() > 0) {
					titles.add(title.getText().toString());
				}
			}
			return !titles.isEmpty();
		});
		return titles;
	}

	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// Reads the adapter rather than the child views, so rows off screen count too; the letter
		// headers and the current-position row are City items as well and are read by their names.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(((City) list.getAdapter().getItem(i)).getName());
		}
		return rows;
	}

	@Test
	public void atStartTheCitiesAreKeptTheCityCategoryInsertedAndTheFixAsked() throws Exception {
		started();
		assertEquals("北京", Caches.getCities().get(0).getName());
		assertEquals("推荐", Caches.getCATEGORIES().get(0).getName());
		// the first city, at the default city index 1
		assertEquals("北京", Caches.getCATEGORIES().get(ExtraApplication.DEF_CITY_INDEX).getName());
		// While the first city is in it, the inserted city category has id city1;
		// aFixInAListedCityShowsThatCitysNews expects city2 after the fix moves to 上海.
		assertEquals("city1", Caches.getCATEGORIES().get(1).get_id());
		assertEquals("北京", app().getCity());
		// no fix known yet: one update is asked; when it comes, its city is the app's city
		shadowOf(locationManager()).simulateLocation(place("杭州市"));
		settle();
		// The locality 杭州市 becomes 杭州: the app's city is expected without the trailing 市.
		assertEquals("杭州", app().getCity());
		assertEquals(31.23, app().getLat(), 0.001);
	}

	@Test
	public void pickingACityShowsItsNameAndNewsInTheCityTab() throws Exception {
		started();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Before any pick, the city tab shows the default city.
		assertEquals("北京", tab(main, 1));
		assertEquals("社会", tab(main, 2));
		((LinearLayout) main.findViewById(R.id.mRadioGroup_content)).getChildAt(1).performClick();
		assertEquals(Arrays.asList("城市地铁将延长运营时间", "小区加装电梯试点扩大"), titles(main));

		FragmentPagersAdapter pages = (FragmentPagersAdapter) ((ViewPager) main.findViewById(R.id.mViewPager)).getAdapter();
		// Page 1 of the pager is the city category's fragment, which holds the pick-a-city row.
		View selectCity = pages.getItem(1).getView().findViewById(R.id.ll_select_city);
		assertTrue(selectCity.isShown());
		selectCity.performClick();
		// The click starts CityActivity, and its intent is built into a real activity so that a
		// result can be sent back to main.
		Intent pick = shadowOf(main).getNextStartedActivity();
		CityActivity cities = Robolectric.buildActivity(CityActivity.class, pick).setup().get();
		assertEquals("选择城市", cities.mTvTitle.getText().toString());
		ListView list = (ListView) cities.findViewById(R.id.lv_citys);
		// Row 0 is the current-position header and row 1 the located city, still the default 北京
		// here; then come the letter headers, each followed by its cities.
		assertEquals(Arrays.asList("您的当前位置", "北京", "B", "北京", "C", "成都", "G", "广州", "H", "杭州", "N", "南京",
				"S", "上海", "深圳", "石家庄", "W", "武汉"), rows(list));

		// the side bar: S is the 19th of 26 letters
		Sidebar sidebar = (Sidebar) cities.findViewById(R.id.sidebar);
		// A height of 260 over 26 letters gives 10 pixels each, so a touch at y 185 falls in slot
		// 18, the 19th letter S, whose header is row 12 of the list above.
		sidebar.layout(0, 0, 30, 260);
		long now = SystemClock.uptimeMillis();
		sidebar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 15, 185, 0));
		assertEquals(12, list.getSelectedItemPosition());

		// Row 15 is 石家庄 (row 12 is S, 13 上海, 14 深圳, 15 石家庄); picking it sets the result and
		// finishes the screen.
		shadowOf(list).performItemClick(15);
		assertTrue(cities.isFinishing());
		// The pick's result is fed back by hand, because Robolectric does not deliver it to main.
		shadowOf(main).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		// The tab shows only the first two characters of 石家庄.
		assertEquals("石家", tab(main, 1));
		assertEquals("石家庄", app().getCity());
		// The list can still hold the old city's titles, so the test waits until it holds the
		// single title of the new city.
		waitFor(() -> titles(main).size() == 1);
		assertEquals("乡村公路建设全面提速", titles(main).get(0));
	}

	@Test
	public void withoutALocatedCityTheCurrentPlaceIsMarsAndCannotBePicked() throws Exception {
		started();
		// a fix whose place the geocoder does not know
		shadowOf(locationManager()).simulateLocation(place(null));
		settle();
		CityActivity activity = Robolectric.buildActivity(CityActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_citys);
		// The current-position row shows 火星 when the fix has no known city.
		assertEquals(Arrays.asList("您的当前位置", "火星", "B", "北京"), rows(list).subList(0, 4));
		// Row 0 is a header, and clicking it does nothing.
		shadowOf(list).performItemClick(0);
		assertFalse(activity.isFinishing());
		shadowOf(list).performItemClick(1);
		assertEquals("无法在外星球使用此功能", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// Only the back button closes the screen.
		activity.findViewById(R.id.ib_left).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aFixInAListedCityShowsThatCitysNews() throws Exception {
		started();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((LinearLayout) main.findViewById(R.id.mRadioGroup_content)).getChildAt(1).performClick();
		// Waits for the first city's news, so that the later change is seen as a reload.
		titles(main);
		shadowOf(locationManager()).simulateLocation(place("上海市"));
		settle();
		assertEquals("上海", tab(main, 1));
		// the city category is the listed city's
		assertEquals("city2", Caches.getCATEGORIES().get(1).get_id());
		waitFor(() -> titles(main).contains("夜市经济带动城市活力"));
		assertEquals(Arrays.asList("暴雨过后市民自发清理街道", "夜市经济带动城市活力"), titles(main));
		// A listed city is switched to directly, without opening the city list.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aFixInACityNotListedOpensTheCityList() throws Exception {
		// the platform knows where the device was last: reported as soon as the cities are in
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, place("拉萨市"));
		started();
		// 拉萨市 is reported as 拉萨.
		assertEquals("拉萨", app().getCity());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 拉萨 is not among the listed cities, so main opens the city list at once while the tab
		// stays on the default city.
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(CityActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals("北京", tab(main, 1));
		CityActivity cities = Robolectric.buildActivity(CityActivity.class, pick).setup().get();
		// Row 1, the current-position row, shows the located city even though that city is not
		// listed.
		assertEquals("拉萨", rows((ListView) cities.findViewById(R.id.lv_citys)).get(1));
	}
}
