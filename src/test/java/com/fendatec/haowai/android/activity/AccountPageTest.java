/*
 * Robolectric tests of the account detail screen: loading an account's news, subscribing and
 * unsubscribing, sharing, opening an article, and paging older news by scrolling and newer news by
 * pulling. The account comes in as a Haowai parsed from JSON, and results are checked both on
 * screen and in the server's stored data through helpers from SubscriptionTest. Some tests set a
 * logged-in user and an empty subscription list first; others run logged out or with no account
 * extra to reach the error paths.
 */
package com.fendatec.haowai.android.activity;

import static com.fendatec.haowai.android.activity.SubscriptionTest.accounts;
import static com.fendatec.haowai.android.activity.SubscriptionTest.add;
import static com.fendatec.haowai.android.activity.SubscriptionTest.pull;
import static com.fendatec.haowai.android.activity.SubscriptionTest.row;
import static com.fendatec.haowai.android.activity.SubscriptionTest.scroll;
import static com.fendatec.haowai.android.activity.SubscriptionTest.stored;
import static com.fendatec.haowai.android.activity.SubscriptionTest.subscribed;
import static com.fendatec.haowai.android.activity.SubscriptionTest.subscribe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.fendatec.haowai.android.AppTestBase;
import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.Haowai;
import com.fendatec.haowai.android.entity.User;
import com.google.gson.Gson;

import net.quanotec.app.base.views.RTPullListView;

/** An account's page. */
public class AccountPageTest extends AppTestBase {

	/**
	 * Gson turns the JSON into a Haowai put under the "Haowai" extra; fields left out stay at Gson
	 * defaults, which lets a test pass only an id and title as some callers do.
	 */
	static Activity open(String haowai) {
		Intent intent = new Intent().putExtra("Haowai", new Gson().fromJson(haowai, Haowai.class));
		return Robolectric.buildActivity(AccountDetailActivity.class, intent).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void theAccountsNewsAreShownAndItIsSubscribedAndShared() throws Exception {
		// A logged-in user with an empty subscription list lets the server accept the subscription
		// taps below.
		Caches.setUSER(new User("13800138000", null, "小明", "u1"));
		subscribe("[]");
		// as the account list passes it: not subscribed (type 2)
		Activity a = open("{\"_id\":\"h1\",\"title\":\"新华快讯\",\"info\":\"权威新闻第一时间送达\",\"url\":\"http://h1.example\",\"type\":2}");
		ListView list = (ListView) a.findViewById(R.id.lv_account_invitation);
		// A known row is awaited rather than a count, because rows come only after the request
		// returns.
		waitFor(() -> row(list, "高铁新线路今日开通运营") != null);
		// The first load brings 10 rows as accounts() counts them.
		assertEquals(10, accounts(list));
		assertEquals("新华快讯", text(a, R.id.tv_title));
		assertEquals("今天", text(a, R.id.tv_date_day));
		assertTrue(a.findViewById(R.id.list_relat).isShown());

		TextView order = (TextView) a.findViewById(R.id.tv_subscription);
		assertEquals("订阅", order.getText().toString());
		// The button text switches at once on the tap, before the server answers, so the stored
		// list is polled for the id.
		order.performClick();
		assertEquals("取消订阅", order.getText().toString());
		waitFor(() -> subscribed().contains("h1"));
		// The second tap comes only after settle(), once the subscription has been stored.
		settle();
		order.performClick();
		assertEquals("订阅", order.getText().toString());
		waitFor(() -> !subscribed().contains("h1"));

		a.findViewById(R.id.tv_repost).performClick();
		// The share uses the account's info as text and its url as the link; the url is checked by
		// prefix as more may be appended.
		assertEquals("权威新闻第一时间送达", OnekeyShare.lastShown.getText());
		assertTrue(OnekeyShare.lastShown.getUrl().startsWith("http://h1.example"));

		// Tapping the row opens NewsDetailActivity with the news JSON, here the item with id n3,
		// in "intent_data".
		list.performItemClick(row(list, "高铁新线路今日开通运营"), 1, 0);
		Intent article = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
		assertTrue(article.getStringExtra("intent_data").contains("\"_id\":\"n3\""));

		// Scrolling to the end loads the next page of older news: 10 rows plus 4 gives 14.
		scroll(list, 1);
		waitFor(() -> accounts(list) == 14);

		// A new item for this account is put at index 0 of the server's news so a pull finds it.
		add("news", 0, "{\"_id\":\"n99\",\"hw_id\":\"h1\",\"cate\":\"推荐\",\"cate1\":\"推荐\",\"name\":\"新闻发布会今晚举行\",\"yun\":[]}");
		// Pulling adds the newer item above: 14 plus 1 gives 15.
		pull(list);
		waitFor(() -> accounts(list) == 15);
		assertTrue(row(list, "新闻发布会今晚举行") != null);
	}

	@Test
	public void anArticleLinkOpensTheAccountByItsId() throws Exception {
		// NewsDetailActivity passes only the id and the title "Title"
		Activity a = open("{\"_id\":\"h2\",\"title\":\"Title\"}");
		// The screen looks the account up by id and replaces the placeholder title with the
		// server's title.
		waitFor(() -> "城市晚报".equals(text(a, R.id.tv_title)));
		assertEquals("城市晚报", text(a, R.id.tv_intro));

		// logged out, the server refuses the subscription
		String subscriptions = stored("subscriptions");
		// The stored subscriptions are copied first, so the refused request can be shown to change
		// nothing.
		a.findViewById(R.id.tv_subscription).performClick();
		waitFor(() -> "参数错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals(subscriptions, stored("subscriptions"));
		// The button keeps "订阅" after the refusal.
		assertEquals("订阅", text(a, R.id.tv_subscription));
	}

	@Test
	public void eachRefreshAddsItsNewNewsAboveAndOlderNewsStillComeBelow() throws Exception {
		Activity a = open("{\"_id\":\"h1\",\"title\":\"新华快讯\",\"type\":2}");
		RTPullListView list = (RTPullListView) a.findViewById(R.id.lv_account_invitation);
		waitFor(() -> row(list, "高铁新线路今日开通运营") != null);
		add("news", 0, "{\"_id\":\"n99\",\"hw_id\":\"h1\",\"cate\":\"推荐\",\"cate1\":\"推荐\",\"name\":\"新闻发布会今晚举行\",\"yun\":[]}");
		// Each pull adds only the one item added since the last load: 10 becomes 11, then 12.
		pull(list);
		waitFor(() -> accounts(list) == 11);
		add("news", 0, "{\"_id\":\"n98\",\"hw_id\":\"h1\",\"cate\":\"推荐\",\"cate1\":\"推荐\",\"name\":\"暴雨预警今日发布\",\"yun\":[]}");
		pull(list);
		waitFor(() -> accounts(list) == 12);
		assertTrue(row(list, "暴雨预警今日发布") != null);

		// Scrolling loads older news: 12 plus 4 gives 16.
		scroll(list, 1);
		waitFor(() -> accounts(list) == 16);
		// After settle() the count is read again to show no further page was loaded.
		settle();
		assertEquals(16, accounts(list));

		// With the server not answering, the pull still enters the refreshing state and must leave
		// it again.
		serverAnswering(false);
		pull(list);
		assertTrue(list.isRefreshing());
		waitFor(() -> !list.isRefreshing());
	}

	@Test
	public void withoutAnAccountSharingAndSubscribingDoNothing() throws Exception {
		Caches.setUSER(new User("13800138000", null, "小明", "u1"));
		subscribe("[]");
		// lastShown is reset so a null after the tap proves no share was opened.
		OnekeyShare.lastShown = null;
		// Built with no extras, so the screen has no account and its load ends in the 参数错误 toast.
		Activity a = Robolectric.buildActivity(AccountDetailActivity.class).setup().get();
		waitFor(() -> "参数错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		a.findViewById(R.id.tv_repost).performClick();
		assertNull(OnekeyShare.lastShown);
		a.findViewById(R.id.tv_subscription).performClick();
		settle();
		// The subscription list stays "[]" after the tap.
		assertEquals("[]", subscribed());
	}
}
