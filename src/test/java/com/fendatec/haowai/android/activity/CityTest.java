package com.fendatec.haowai.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.quanotec.app.base.utils.LocationUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.fendatec.haowai.android.AppTestBase;
import com.fendatec.haowai.android.ExtraApplication;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.City;
import com.fendatec.haowai.android.view.Sidebar;

public class CityTest extends AppTestBase {

	static ExtraApplication app() {
		return (ExtraApplication) RuntimeEnvironment.getApplication();
	}

	/** Where the device is: the platform's fix and the address its Geocoder gives for it. */
	static Location place(String city) throws Exception {
		Field geocoder = LocationUtils.class.getDeclaredField("mGeocoder");
		geocoder.setAccessible(true);
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		shadowOf((Geocoder) geocoder.get(app().getLocationUtils()))
				.setFromLocation(city == null ? Arrays.<Address> asList() : Arrays.asList(address));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(31.23);
		location.setLongitude(121.47);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	static LocationManager locationManager() {
		return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
	}

	static List<String> rows(ListView list) {
		String[] rows = new String[list.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = ((City) list.getAdapter().getItem(i)).getName();
		}
		return Arrays.asList(rows);
	}

	@Test
	public void atStartTheCitiesAreKeptTheCityCategoryInsertedAndTheFixAsked() throws Exception {
		waitFor(() -> Caches.getCities().size() == 9);
		assertEquals("北京", Caches.getCities().get(0).getName());
		assertEquals("B", Caches.getCities().get(0).getHead());
		assertEquals("推荐", Caches.getCATEGORIES().get(0).getName());
		// the first city, at the default city index 1
		assertEquals("北京", Caches.getCATEGORIES().get(ExtraApplication.DEF_CITY_INDEX).getName());
		assertEquals("city1", Caches.getCATEGORIES().get(1).get_id());
		assertEquals("北京", app().getCity());
		// no fix known yet: one update is asked; when it comes, its city is the app's city
		shadowOf(locationManager()).simulateLocation(place("上海市"));
		settle();
		assertEquals("上海", app().getCity());
		assertEquals(31.23, app().getLat(), 0.001);
	}

	@Test
	public void aLastKnownFixIsReportedAtOnce() throws Exception {
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, place("杭州市"));
		waitFor(() -> "杭州".equals(app().getCity()));
		assertEquals(121.47, app().getLon(), 0.001);
	}

	@Test
	public void theListShowsTheCurrentCityThenTheCitiesUnderTheirInitial() throws Exception {
		waitFor(() -> Caches.getCities().size() == 9);
		CityActivity activity = Robolectric.buildActivity(CityActivity.class).setup().get();
		assertEquals("选择城市", activity.mTvTitle.getText().toString());
		ListView list = (ListView) activity.findViewById(com.fendatec.haowai.android.R.id.lv_citys);
		assertEquals(Arrays.asList("您的当前位置", "北京", "B", "北京", "C", "成都", "G", "广州", "H", "杭州", "N", "南京",
				"S", "上海", "深圳", "石家庄", "W", "武汉"), rows(list));

		// the side bar: S is the 19th of 26 letters
		Sidebar sidebar = (Sidebar) activity.findViewById(com.fendatec.haowai.android.R.id.sidebar);
		sidebar.layout(0, 0, 30, 260);
		long now = SystemClock.uptimeMillis();
		sidebar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 15, 185, 0));
		assertEquals(12, list.getSelectedItemPosition());

		// tapping a city returns it
		shadowOf(list).performItemClick(13);
		assertTrue(activity.isFinishing());
		assertEquals(CityActivity.RESULT_SElECT_CITY, shadowOf(activity).getResultCode());
		City city = (City) shadowOf(activity).getResultIntent().getSerializableExtra("City");
		assertEquals("上海", city.getName());
		assertEquals("city2", city.get_id());
	}

	@Test
	public void withoutALocatedCityTheCurrentPlaceIsMarsAndCannotBePicked() throws Exception {
		waitFor(() -> Caches.getCities().size() == 9);
		// a fix whose place the geocoder does not know
		shadowOf(locationManager()).simulateLocation(place(null));
		settle();
		CityActivity activity = Robolectric.buildActivity(CityActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(com.fendatec.haowai.android.R.id.lv_citys);
		assertEquals(Arrays.asList("您的当前位置", "火星", "B", "北京"), rows(list).subList(0, 4));
		shadowOf(list).performItemClick(0);
		assertFalse(activity.isFinishing());
		shadowOf(list).performItemClick(1);
		assertEquals("无法在外星球使用此功能", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
