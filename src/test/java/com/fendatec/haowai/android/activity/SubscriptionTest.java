/*
 * Robolectric tests for the subscription screens. They drive my subscriptions, the
 * category-and-account finder, search and the subscription list against the test server, whose
 * store the helpers read and edit by reflection. Each test seeds the user's subscriptions with
 * subscribe, builds an activity, waits until the wanted rows are laid out, then clicks rows and
 * buttons. It checks both the row labels and the server's copy through subscribed(). The row
 * helpers search only the list's current children, so an assertion sees only rows that are shown.
 * The @Before method runs first each time, so every test starts logged in with no subscriptions.
 */
package com.fendatec.haowai.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatec.haowai.android.AppTestBase;
import com.fendatec.haowai.android.AppTestRunner;
import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.Haowai;
import com.fendatec.haowai.android.entity.User;

import net.quanotec.app.base.views.RTPullListView;

/** My subscriptions, finding accounts and subscribing to them. */
public class SubscriptionTest extends AppTestBase {

	@Before
	public void logIn() throws Exception {
		// The phone number is the key that subscribe and subscribed use in the server store, so
		// seeded subscriptions belong to this cached user.
		Caches.setUSER(new User("13800138000", null, "小明", "u1"));
		// Resets the server's subscriptions to an empty array; noSubscriptionShowsTheHint relies
		// on this and seeds nothing itself.
		subscribe("[]");
	}

	@Test
	public void mySubscriptionsListTheAccountsIFollow() throws Exception {
		subscribe("[\"h1\",\"h3\"]");
		// Built with the intent that the main screen's menu item starts, so the test also checks
		// that the menu leads here.
		Activity a = Robolectric.buildActivity(MySubscriptionActivity.class, fromMenu(R.id.tv_subscription)).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_my_subscription);
		waitFor(() -> row(list, "科技日报") != null);
		List<String> texts = texts(list);
		assertTrue(texts.containsAll(List.of("新华快讯", "权威新闻第一时间送达", "科技日报", "科技前沿资讯", "取消订阅")));
		// The empty-list hint stays hidden once any subscription is listed.
		assertFalse(a.findViewById(R.id.mysub_text).isShown());

		row(list, "新华快讯").performClick();
		// A row click starts an activity carrying the account as the serializable extra "Haowai",
		// and on this screen it is marked as subscribed.
		Haowai opened = (Haowai) shadowOf(a).getNextStartedActivity().getSerializableExtra("Haowai");
		assertEquals("h1", opened.get_id());
		assertTrue(opened.isUser_is_sub());

		// On a subscribed row the order button cancels: the label flips to 订阅 and h1 leaves the
		// server's list.
		click(row(list, "新华快讯"), R.id.btn_order);
		waitFor(() -> "订阅".equals(label(row(list, "新华快讯"))));
		assertFalse(subscribed().contains("h1"));

		// The right title-bar button leads to the account finder.
		a.findViewById(R.id.tv_right).performClick();
		assertEquals(SubscriptionExtraAccountActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backOnMySubscriptionsTheListShowsTheOnesNowFollowed() throws Exception {
		subscribe("[\"h1\"]");
		// The controller is kept so the lifecycle can be driven below.
		ActivityController<MySubscriptionActivity> screen = Robolectric.buildActivity(MySubscriptionActivity.class).setup();
		ListView list = (ListView) screen.get().findViewById(R.id.lv_my_subscription);
		waitFor(() -> row(list, "新华快讯") != null);
		// elsewhere, another account took its place
		subscribe("[\"h3\"]");
		// Leaving and returning must reload from the server; a count of 1 proves the old h1 row
		// was replaced, not kept beside the new one.
		screen.pause().stop().restart().start().resume();
		waitFor(() -> row(list, "科技日报") != null);
		assertEquals(1, accounts(list));
	}

	@Test
	public void noSubscriptionShowsTheHint() throws Exception {
		Activity a = Robolectric.buildActivity(MySubscriptionActivity.class).setup().get();
		// With the empty subscriptions from logIn, the hint appears and the list holds no
		// accounts.
		waitFor(() -> a.findViewById(R.id.mysub_text).isShown());
		assertEquals(0, accounts((ListView) a.findViewById(R.id.lv_my_subscription)));
	}

	@Test
	public void findAccountsByCategoryAndSubscribe() throws Exception {
		// h2 is seeded so 城市晚报 shows the cancel label while 新华快讯 shows 订阅.
		subscribe("[\"h2\"]");
		ActivityController<SubscriptionExtraAccountActivity> screen = Robolectric.buildActivity(SubscriptionExtraAccountActivity.class).setup();
		Activity a = screen.get();
		ListView cates = (ListView) a.findViewById(R.id.lv_account_cate);
		ListView list = (ListView) a.findViewById(R.id.lv_list_subscription);
		waitFor(() -> row(list, "城市晚报") != null && row(cates, "科技") != null);
		// Lets pending work finish before the exact, order-sensitive comparison below.
		settle();
		// Each row gives title, intro and button label in layout order; the first category 新闻 is
		// selected by default.
		assertEquals(List.of("新华快讯", "权威新闻第一时间送达", "订阅", "城市晚报", "身边的城市故事", "取消订阅"), rows(list));
		assertTrue(row(cates, "新闻").findViewById(R.id.tv_name).isSelected());

		click(row(list, "新华快讯"), R.id.btn_order);
		waitFor(() -> "取消订阅".equals(label(row(list, "新华快讯"))));
		assertTrue(subscribed().contains("h1"));
		click(row(list, "城市晚报"), R.id.btn_order);
		waitFor(() -> "订阅".equals(label(row(list, "城市晚报"))));
		assertFalse(subscribed().contains("h2"));

		// Position 1 is the second category; the view and id arguments only feed the click
		// listener.
		cates.performItemClick(row(cates, "科技"), 1, 1);
		waitFor(() -> row(list, "科技日报") != null);
		assertEquals(List.of("科技日报", "科技前沿资讯", "订阅"), rows(list));
		assertTrue(row(cates, "科技").findViewById(R.id.tv_name).isSelected());
		assertFalse(row(cates, "新闻").findViewById(R.id.tv_name).isSelected());

		row(list, "科技日报").performClick();
		assertEquals("科技日报", ((Haowai) shadowOf(a).getNextStartedActivity().getSerializableExtra("Haowai")).getTitle());
		// back from the account page the screen starts again from the first category
		screen.pause().stop().restart().start().resume();
		// Waits until the first category is selected again after the restart.
		waitFor(() -> row(cates, "新闻").findViewById(R.id.tv_name).isSelected());
		cates.performItemClick(row(cates, "科技"), 1, 1);
		settle();
		assertFalse(row(cates, "新闻").findViewById(R.id.tv_name).isSelected());

		// The search screen is built from the intent this button starts; pressing its search text
		// finishes it.
		a.findViewById(R.id.ib_right).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		Activity s = Robolectric.buildActivity(SearchAccountActivity.class, search).setup().get();
		s.findViewById(R.id.tv_search).performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void aButtonShowingCancelCancels() throws Exception {
		subscribe("[\"h2\"]");
		Activity a = Robolectric.buildActivity(SubscriptionExtraAccountActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_list_subscription);
		waitFor(() -> row(list, "城市晚报") != null);
		settle();
		// a subscribe that gets no answer leaves 新华快讯 marked as subscribed on this screen
		serverAnswering(false);
		click(row(list, "新华快讯"), R.id.btn_order);
		settle();
		serverAnswering(true);
		click(row(list, "城市晚报"), R.id.btn_order);
		waitFor(() -> "订阅".equals(label(row(list, "城市晚报"))));
		assertEquals("取消订阅", label(row(list, "新华快讯")));

		// A button showing 取消订阅 must send a cancel: the label returns to 订阅 and the server holds
		// no h1.
		click(row(list, "新华快讯"), R.id.btn_order);
		settle();
		assertEquals("订阅", label(row(list, "新华快讯")));
		assertFalse(subscribed().contains("h1"));
	}

	@Test
	public void moreAccountsComeAtTheEndAndAPullReloadsTheCategory() throws Exception {
		// Appends ten more 新闻 accounts, h10 to h19; with 新华快讯 and 城市晚报 that makes 12, so a first
		// page of 10 leaves 2 for loading more.
		for (int i = 10; i < 20; i++) {
			add("accounts", -1, "{\"_id\":\"h" + i + "\",\"cate\":\"新闻\",\"title\":\"号外" + i + "\",\"share_text\":\"简介\"}");
		}
		Activity a = Robolectric.buildActivity(SubscriptionExtraAccountActivity.class).setup().get();
		ListView cates = (ListView) a.findViewById(R.id.lv_account_cate);
		ListView list = (ListView) a.findViewById(R.id.lv_list_subscription);
		waitFor(() -> accounts(list) >= 10);
		// Reaching the end of the list asks for the next page.
		scroll(list, 1);
		waitFor(() -> accounts(list) == 12);
		settle();
		assertEquals(12, accounts(list));
		// nothing comes after the last account: the list stops loading
		scroll(list, 1);
		settle();
		assertFalse(((RTPullListView) list).isLoadingMore());

		// A pull reloads the first page only, so the count drops from 12 back to 10.
		pull(list);
		waitFor(() -> accounts(list) == 10);
		// more that gets no answer: the list stops loading
		serverAnswering(false);
		scroll(list, 1);
		settle();
		assertFalse(((RTPullListView) list).isLoadingMore());
		serverAnswering(true);

		// After switching to 科技, a pull must reload that category, not 新闻.
		cates.performItemClick(row(cates, "科技"), 1, 1);
		waitFor(() -> accounts(list) == 1);
		pull(list);
		settle();
		assertEquals(List.of("科技日报", "科技前沿资讯", "订阅"), rows(list));
	}

	@Test
	public void theSubscriptionListOpensAndItsCategoryListLeadsToTheAccounts() throws Exception {
		Activity a = Robolectric.buildActivity(ListSubscriptionActivity.class).setup().get();
		// String.valueOf turns a missing toast text into "null" instead of throwing while waiting.
		waitFor(() -> "数据已全部加载".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		((ListView) a.findViewById(R.id.lv_account_cate)).performItemClick(null, 0, 0);
		assertEquals(SubscriptionExtraAccountActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	// helpers

	/** What the main screen's side menu item starts. */
	static Intent fromMenu(int item) throws Exception {
		// The main screen is finished after its intent is taken, so it stays out of the test.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(item).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		main.finish();
		return started;
	}

	/** The seeded user's subscriptions, as the server keeps them. */
	static void subscribe(String ids) throws Exception {
		Object subs = store("object", "subscriptions");
		// The JSON element is made with the Gson that the store's add method was loaded with,
		// found through jsonClass().
		subs.getClass().getMethod("add", String.class, jsonClass()).invoke(subs, "13800138000", json(ids));
	}

	/** Adds the JSON element to a list of the server's store (at index, or at the end for -1). */
	@SuppressWarnings("unchecked")
	static void add(String list, int index, String element) throws Exception {
		Object array = store("list", list);
		List<Object> items = (List<Object>) array.getClass().getMethod("asList").invoke(array);
		// An index of -1 becomes the list size, which appends.
		items.add(index < 0 ? items.size() : index, json(element));
	}

	/** The seeded user's subscriptions on the server, as JSON text. */
	static String subscribed() throws Exception {
		Object subs = store("object", "subscriptions");
		return String.valueOf(subs.getClass().getMethod("get", String.class).invoke(subs, "13800138000"));
	}

	/** The JSON text of an object of the server's store. */
	static String stored(String name) throws Exception {
		return store("object", name).toString();
	}

	static Object store(String kind, String name) throws Exception {
		// The runner's class comes from the system class loader, which is where the SERVER field
		// the store lives in is set. Robolectric loads the test's own classes through its own
		// loader, so a direct reference could read another copy of the field.
		Object server = ClassLoader.getSystemClassLoader().loadClass(AppTestRunner.class.getName())
				.getField("SERVER").get(null);
		Object store = server.getClass().getMethod("getStore").invoke(server);
		// kind names the store method to call, "object" or "list", with the item's name.
		return store.getClass().getMethod(kind, String.class).invoke(store, name);
	}

	static Object json(String text) throws Exception {
		// Gson is loaded the same way so parsed elements match the types the store's methods
		// expect.
		return ClassLoader.getSystemClassLoader().loadClass("com.google.gson.JsonParser")
				.getMethod("parseString", String.class).invoke(null, text);
	}

	static Class<?> jsonClass() throws Exception {
		return ClassLoader.getSystemClassLoader().loadClass("com.google.gson.JsonElement");
	}

	/** The shown row (a child of the list) that has this text, or null. */
	static View row(ListView list, String text) {
		// Only laid-out children are searched, so a row scrolled off screen gives null.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The texts of the shown rows, without the pull list's header and footer. */
	static List<String> rows(ListView list) {
		List<String> texts = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Child indexes are offset by the first visible position to get adapter positions. For
			// example, with one header, one footer and a count of 5, only positions 1 to 3 are
			// kept.
			int position = list.getFirstVisiblePosition() + i;
			if (position >= list.getHeaderViewsCount() && position < list.getCount() - list.getFooterViewsCount()) {
				texts.addAll(texts(list.getChildAt(i)));
			}
		}
		return texts;
	}

	static int accounts(ListView list) {
		// Counts every adapter item, shown or not, minus the pull list's header and footer.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String label(View row) {
		return ((TextView) row.findViewById(R.id.btn_order)).getText().toString();
	}

	static void click(View row, int id) {
		row.findViewById(id).performClick();
	}

	/** Scrolls the list to its end (1) or its top (-1), a screen at a time. */
	static void scroll(ListView list, int direction) {
		// Twenty moves of one list height each, enough to reach either end of these lists.
		for (int i = 0; i < 20; i++) {
			list.scrollListBy(direction * list.getHeight());
		}
	}

	/** Pulls the list down from its top and lets go, as a finger would. */
	static void pull(ListView list) throws Exception {
		// Starts at the top so the drag is read as a pull rather than a scroll.
		scroll(list, -1);
		long t = SystemClock.uptimeMillis();
		// Down at y 10, move to 40 then 600, and release at 600, each 50 ms after the last: a drag
		// of 590 pixels.
		int[] ys = { 10, 40, 600, 600 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 10, ys[i], 0));
		}
	}

	static ViewGroup root(Activity a) {
		// The window's decor view, cast so its children can be walked.
		return (ViewGroup) a.getWindow().getDecorView();
	}
}
