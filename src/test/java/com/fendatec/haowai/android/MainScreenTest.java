package com.fendatec.haowai.android;

import static com.fendatec.haowai.android.StartTest.layout;
import static com.fendatec.haowai.android.StartTest.list;
import static com.fendatec.haowai.android.StartTest.nextStarted;
import static com.fendatec.haowai.android.StartTest.serverObject;
import static com.fendatec.haowai.android.StartTest.titles;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatec.haowai.android.activity.LoginTypeActivity;
import com.fendatec.haowai.android.activity.MainActivity;
import com.fendatec.haowai.android.activity.MyFavoriteNewsActivity;
import com.fendatec.haowai.android.activity.MyMessageActivity;
import com.fendatec.haowai.android.activity.SettingActivity;
import com.fendatec.haowai.android.activity.SubscriptionExtraAccountActivity;
import com.fendatec.haowai.android.activity.TuiSongActivity;
import com.fendatec.haowai.android.adapter.FragmentPagersAdapter;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.common.Constants;
import com.fendatec.haowai.android.entity.User;
import com.fendatec.haowai.android.view.MySlidingMenu;

/** The main screen, used as a user does against the server stand-in. */
public class MainScreenTest extends AppTestBase {

	private final Context app = RuntimeEnvironment.getApplication();
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private ViewPager pager;

	/**
	 * The main screen once the app's start has loaded the categories and the cities (the city
	 * category is at index 1), with its first list shown.
	 */
	private void startMain() throws Exception {
		waitFor(() -> Caches.getCities().size() > 0);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		pager = (ViewPager) main.findViewById(R.id.mViewPager);
		waitFor(() -> rows(0) > 0);
		settle();
	}

	/** The list of the page at index (the one on show or beside it), as it is. */
	private ListView listOf(int index) {
		View page = ((FragmentPagersAdapter) pager.getAdapter()).getItem(index).getView();
		return page == null ? null : (ListView) page.findViewById(R.id.lv_news);
	}

	/** How many rows the list of the page at index holds (0 before it exists). */
	private int rows(int index) {
		ListView list = listOf(index);
		return list == null ? 0 : list.getAdapter().getCount() - 2;
	}

	private void tab(int index) throws Exception {
		((LinearLayout) main.findViewById(R.id.mRadioGroup_content)).getChildAt(index).performClick();
		waitFor(() -> pager.getCurrentItem() == index && rows(index) > 0);
	}

	/** The connectivity broadcast, saying whether a network is connected. */
	private void network(boolean connected) throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, connected);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setActiveNetworkInfo(connected ? mobile : null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
	}

	/** The page of the category on show. */
	private View page() {
		return ((FragmentPagersAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
	}

	/** The update banner of the page on show, or null when it is hidden. */
	private String banner() {
		View shown = page().findViewById(R.id.rl_refresh_info);
		return shown.getVisibility() == View.VISIBLE
				? ((TextView) shown.findViewById(R.id.tv_refresh_info)).getText().toString() : null;
	}

	/** What the footer below the rows of the list on show says. */
	private String footer() {
		ListView list = listOf(pager.getCurrentItem());
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return ((TextView) footer.findViewById(R.id.text_view)).getText().toString();
	}

	/** Scrolls the list on show down to its end, as a finger does. */
	private void scrollToEnd() throws Exception {
		ListView list = list(main, pager);
		while (list.getLastVisiblePosition() < list.getCount() - 1) {
			list.scrollListBy(list.getHeight());
		}
		settle();
	}

	/** Puts a news article first in the server stand-in's store (the newest). */
	@SuppressWarnings("unchecked")
	private static void publish(String newsJson) throws Exception {
		ClassLoader system = ClassLoader.getSystemClassLoader();
		Object server = system.loadClass(AppTestRunner.class.getName()).getField("SERVER").get(null);
		Object store = server.getClass().getMethod("getStore").invoke(server);
		Object news = store.getClass().getMethod("list", String.class).invoke(store, "news");
		Object article = system.loadClass("com.google.gson.JsonParser").getMethod("parseString", String.class)
				.invoke(null, newsJson);
		((List<Object>) news.getClass().getMethod("asList").invoke(news)).add(0, article);
	}

	@Test
	public void pullingDownReloadsAndTheEndLoadsOlderRowsUntilTheServerHasNoMore() throws Exception {
		startMain();
		assertEquals("点击加载更多", footer());
		scrollToEnd();
		waitFor(() -> "已全部加载".equals(footer()));
		assertEquals(12, rows(0));
		scrollToEnd();
		assertTrue(titles(main, pager).contains("乡村公路建设全面提速"));

		ListView list = list(main, pager);
		list.setSelection(0);
		list(main, pager);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 400; y += 60) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
		waitFor(() -> "点击加载更多".equals(footer()));
		assertEquals(10, rows(0));
		assertEquals("国务院部署稳就业新举措", titles(main, pager).get(0));
	}

	@Test
	public void theTitleAndTheRefreshIconAskForNewerRowsAndShowHowManyCame() throws Exception {
		startMain();
		// a load of another category (娱乐, beside 社会) lets newer rows apply (Caches' tuijian flag)
		tab(2);
		waitFor(() -> rows(3) > 0);
		tab(0);
		publish("{\"_id\":\"n99\",\"id\":99,\"cate\":\"推荐\",\"cate1\":\"推荐\",\"name\":\"今冬首场雪如期而至\","
				+ "\"addtime\":1765800000,\"yun\":[],\"commnum\":0}");
		network(true);
		main.findViewById(R.id.iv_title).performClick();
		waitFor(() -> "号外咨询推荐引擎有1条更新".equals(banner()));
		assertEquals("今冬首场雪如期而至", titles(main, pager).get(0));
		page().findViewById(R.id.tv_refresh_info_close).performClick();
		assertNull(banner());
		// newer rows do not end the paging: the end still brings the older rows
		assertEquals("点击加载更多", footer());
		scrollToEnd();
		waitFor(() -> "已全部加载".equals(footer()));
		assertEquals(13, rows(0));

		tab(2);
		waitFor(() -> rows(3) > 0);
		main.findViewById(R.id.iv_refresh).performClick();
		waitFor(() -> "暂无更新,休息一会".equals(banner()));
		// an answer still on its way would show the banner again after the clock has moved on
		settle();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertNull(banner());
	}

	@Test
	public void withoutANetworkTheTabSaysSoAndListsOpenFromTheirCachedCopy() throws Exception {
		SharedPreferences data = app.getSharedPreferences("data", Context.MODE_PRIVATE);
		waitFor(() -> data.contains("CACHES_NEWS娱乐"));
		startMain();
		// the requests under way get their answers first: a request the server leaves unanswered is
		// retried, and the retry's wait moves the clock past the banner's 4 s
		settle();
		serverAnswering(false);
		network(false);
		assertEquals("无网络连接", banner());
		tab(3);
		assertEquals("[新片上映首日票房过亿, 老牌乐队宣布重组巡演, 电视剧收视率创年度新高, 音乐节门票十分钟售罄]",
				titles(main, pager).toString());
	}

	@Test
	public void editingTheCategoriesRebuildsTheTabsAndSavesThemOnTheServer() throws Exception {
		startMain();
		network(true);
		main.findViewById(R.id.iv_all_category).performClick();
		settle();
		PopupWindow popup = shadowOf((Application) app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View content = popup.getContentView();
		GridView mine = (GridView) content.findViewById(R.id.userGridView);
		GridView others = (GridView) content.findViewById(R.id.otherGridView);
		layout(content);
		assertEquals("[推荐, 北京, 社会, 娱乐, 科技, 美女, 段子, 财经, 订阅]", texts(mine).toString());
		assertEquals("[体育, 汽车, 军事, 历史]", texts(others).toString());
		Button edit = (Button) content.findViewById(R.id.btn_edit);
		// a long press on one of mine turns edit mode on and drags it to a new place
		touch(mine, MotionEvent.ACTION_DOWN, mine.getChildAt(3));
		ShadowLooper.idleMainLooper(2 * ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
		touch(mine, MotionEvent.ACTION_MOVE, mine.getChildAt(2));
		touch(mine, MotionEvent.ACTION_UP, mine.getChildAt(2));
		layout(content);
		assertEquals("完成", edit.getText());
		assertEquals("[推荐, 北京, 娱乐, 社会, 科技, 美女, 段子, 财经, 订阅]", texts(mine).toString());
		// in edit mode a tap moves one of mine to the others, and one of the others to mine
		tap(content, mine, 3);
		tap(content, others, 0);
		assertEquals("[推荐, 北京, 娱乐, 科技, 美女, 段子, 财经, 订阅, 体育]", texts(mine).toString());
		assertEquals("[汽车, 军事, 历史, 社会]", texts(others).toString());
		// out of edit mode a tap on one of mine picks it
		edit.performClick();
		assertEquals("编辑", edit.getText());
		tap(content, mine, 3);
		assertFalse(popup.isShowing());
		settle();
		assertEquals("[推荐, 北京, 娱乐, 科技, 美女, 段子, 财经, 订阅, 体育]",
				texts(main.findViewById(R.id.mRadioGroup_content)).toString());
		assertEquals(3, pager.getCurrentItem());
		assertTrue(((LinearLayout) main.findViewById(R.id.mRadioGroup_content)).getChildAt(3).isSelected());
		// the server keeps the list for this device (cateLists gives it back)
		assertEquals("[\"推荐\",\"北京\",\"娱乐\",\"科技\",\"美女\",\"段子\",\"财经\",\"订阅\",\"体育\"]",
				new JSONObject(serverObject("userCates")).getJSONArray(Constants.UUID).toString());
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp-mdpi")
	public void theAvatarOpensTheSideMenuWhoseEntriesOpenTheirScreens() throws Exception {
		startMain();
		View menu = main.findViewById(R.id.rl_sliding_menu);
		View avatar = main.findViewById(R.id.main_titles).findViewById(R.id.iv_avatar);
		assertFalse(menu.isShown());
		avatar.performClick();
		assertTrue(menu.isShown());
		assertTrue(menu.findViewById(R.id.rl_not_login).isShown());
		assertFalse(menu.findViewById(R.id.rl_logined).isShown());
		// logged out, every entry and the bottom row are whole on a 480x800 screen
		layout(menu);
		for (int id : new int[] { R.id.tv_message, R.id.tv_friends, R.id.tv_subscription, R.id.tv_topic, R.id.tv_favorites,
				R.id.tv_footsteps, R.id.tv_feedback, R.id.tv_download, R.id.tv_night, R.id.tv_setting }) {
			Rect seen = new Rect();
			assertTrue(menu.findViewById(id).getGlobalVisibleRect(seen) && seen.height() == menu.findViewById(id).getHeight());
		}
		menu.findViewById(R.id.tv_message).performClick();
		assertEquals(LoginTypeActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		menu.findViewById(R.id.tv_setting).performClick();
		assertEquals(SettingActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		menu.findViewById(R.id.tv_favorites).performClick();
		assertEquals(LoginTypeActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		avatar.performClick();
		assertFalse(menu.isShown());

		// back from logging in, the menu shows the user
		Caches.setUSER(new User("13800138000", null, "小明", "u1"));
		controller.pause().resume();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.rl_logined).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.rl_not_login).getVisibility());
		assertEquals("小明", ((TextView) menu.findViewById(R.id.tv_username)).getText().toString());
		menu.findViewById(R.id.tv_favorites).performClick();
		assertEquals(MyFavoriteNewsActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		menu.findViewById(R.id.tv_message).performClick();
		assertEquals(MyMessageActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void leavingTheMainScreenReleasesItsMenusDownloadReceiver() throws Exception {
		startMain();
		controller.pause().stop().destroy();
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertFalse(wrapper.getBroadcastReceiver() instanceof MySlidingMenu.DownloadBroadcastReceiver);
		}
	}

	@Test
	public void theNightEntrySwitchesTheThemeOfThisScreenAndOfTheNextOnes() throws Exception {
		startMain();
		main.findViewById(R.id.main_titles).findViewById(R.id.iv_avatar).performClick();
		TextView night = (TextView) main.findViewById(R.id.tv_night);
		assertEquals("夜间模式", night.getText().toString());
		night.performClick();
		assertTrue(Caches.isNightStyle());
		assertEquals("日间模式", night.getText().toString());
		assertEquals(color(R.color.main_title_bar_bg_night), background(main.findViewById(R.id.main_titles)));
		assertEquals(color(R.color.title_bgColor_night), background(listOf(0)));
		assertEquals(color(R.color.main_middle_night), background(main.findViewById(R.id.rl_sliding_menu)));
		// the rows' titles and the menu's entries read on their backgrounds
		ListView rows = list(main, pager);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView title = (TextView) rows.getChildAt(i).findViewById(R.id.tv_title);
			if (title != null) {
				assertTrue(reads(title.getCurrentTextColor(), background(rows.getChildAt(i))));
			}
		}
		TextView entry = (TextView) main.findViewById(R.id.tv_friends);
		assertTrue(reads(entry.getCurrentTextColor(), background(entry)));
		TuiSongActivity next = Robolectric.buildActivity(TuiSongActivity.class).setup().get();
		assertEquals(R.style.MyThemeNight, next.getThemeResId());

		night.performClick();
		assertFalse(Caches.isNightStyle());
		assertEquals("夜间模式", night.getText().toString());
		assertEquals(color(R.color.main_title_bar_bg), background(main.findViewById(R.id.main_titles)));
	}

	@Test
	public void theSubscriptionTabListsMyAccountsAndItsHeaderAddsMore() throws Exception {
		Caches.setUSER(new User("13800138000", null, "小明", "u1"));
		startMain();
		tab(8);
		ListView list = list(main, pager);
		List<String> names = new ArrayList<String>();
		for (int i = 1; i < list.getChildCount() - 1; i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
		}
		assertEquals("[新华快讯, 科技日报]", names.toString());
		// a row holds an account, not news: the list's own item click lets it be
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertNull(nextStarted(main));
		page().findViewById(R.id.ll_sublear).performClick();
		assertEquals(SubscriptionExtraAccountActivity.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void theFinanceTabShowsTheIndexesAndItsHeaderOpensTheStockPage() throws Exception {
		startMain();
		tab(7);
		waitFor(() -> Caches.getStok().get上证指数().size() > 0);
		View header = list(main, pager).getChildAt(1).findViewById(R.id.ic_news_item_money);
		assertTrue(header.isShown());
		TextView shangzheng = (TextView) header.findViewById(R.id.tv_shangzheng);
		assertEquals("3245.12", shangzheng.getText().toString());
		assertEquals(Color.RED, shangzheng.getCurrentTextColor());
		assertFalse(Color.RED == ((TextView) header.findViewById(R.id.tv_shenzheng)).getCurrentTextColor());
		header.performClick();
		Intent stockPage = nextStarted(main);
		assertEquals(TuiSongActivity.class.getName(), stockPage.getComponent().getClassName());
		TuiSongActivity page = Robolectric.buildActivity(TuiSongActivity.class, stockPage).setup().get();
		assertEquals(System.getProperty("haowai.server") + "/files/stock.html",
				shadowOf(page.getWebView()).getLastLoadedUrl());
	}

	@Test
	public void backOnceWarnsAndTwiceWithinTwoSecondsLeavesTheApp() throws Exception {
		startMain();
		TuiSongActivity other = Robolectric.buildActivity(TuiSongActivity.class).setup().get();
		main.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
		assertTrue(other.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	private int color(int id) {
		return app.getResources().getColor(id);
	}

	private static int background(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	/** Taps the item at position of the grid and lets its move to the other grid play out. */
	private static void tap(View content, GridView grid, int position) throws Exception {
		layout(content);
		grid.performItemClick(grid.getChildAt(position), position, position);
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			layout(content);
			content.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		}
		layout(content);
	}

	/** A touch of the grid at the middle of one of its items. */
	private static void touch(GridView grid, int action, View at) {
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at.getLeft() + at.getWidth() / 2,
				at.getTop() + at.getHeight() / 2, 0));
	}
}
