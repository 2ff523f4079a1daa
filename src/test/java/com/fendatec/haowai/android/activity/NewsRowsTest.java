/*
 * Tests what the rows of the news lists and the search screen do when tapped: the dislike popup,
 * the like heart, votes, collects and shares on image rows, the stock header while offline, the
 * image viewer, and search with paging, pull-to-refresh and the cancel button. It reuses
 * NewsDetailTest's static helpers, so tab() sets the shared `main` and the lists come laid out
 * from its list(). The server's store is read back through store() to check what each tap sent.
 */
package com.fendatec.haowai.android.activity;

import static com.fendatec.haowai.android.activity.NewsDetailTest.click;
import static com.fendatec.haowai.android.activity.NewsDetailTest.list;
import static com.fendatec.haowai.android.activity.NewsDetailTest.login;
import static com.fendatec.haowai.android.activity.NewsDetailTest.main;
import static com.fendatec.haowai.android.activity.NewsDetailTest.open;
import static com.fendatec.haowai.android.activity.NewsDetailTest.results;
import static com.fendatec.haowai.android.activity.NewsDetailTest.row;
import static com.fendatec.haowai.android.activity.NewsDetailTest.started;
import static com.fendatec.haowai.android.activity.NewsDetailTest.store;
import static com.fendatec.haowai.android.activity.NewsDetailTest.tab;
import static com.fendatec.haowai.android.activity.NewsDetailTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.fendatec.haowai.android.AppTestBase;
import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.common.Constants;
import com.fendatec.haowai.android.entity.News;

public class NewsRowsTest extends AppTestBase {

	/**
	 * Position 1 holds the first news, because position 0 is a header. The search counts below add
	 * one header and one footer around the results.
	 */
	static String first(ListView list) {
		return ((News) list.getItemAtPosition(1)).getName();
	}

	@Test
	public void notInterested() throws Exception {
		ListView list = tab("推荐");
		// The row's delete icon opens a popup, and its dislike entry removes that row from the
		// list.
		row(list, "国务院部署稳就业新举措").findViewById(R.id.iv_delete).performClick();
		settle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.tv_dislike).performClick();
		settle();
		assertFalse(popup.isShowing());
		// With the first row gone, the next title becomes the first news.
		assertEquals("全国多地迎来降温天气", first(list()));
		// left out of this reader's later lists
		assertEquals("全国多地迎来降温天气", first(tab("推荐")));
		// another row liked before the answer stays, liked
		list = list();
		// This time the like tap on another row comes before settle(), so it is made before the
		// dislike's answer has been handled.
		row(list, "全国多地迎来降温天气").findViewById(R.id.iv_delete).performClick();
		settle();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.tv_dislike).performClick();
		row(list, "高铁新线路今日开通运营").findViewById(R.id.iv_like).performClick();
		settle();
		assertEquals("高铁新线路今日开通运营", first(list()));
		// The liked row survives the removal of the disliked one and keeps its liked flag.
		assertTrue(((News) list().getItemAtPosition(1)).isLiked());
	}

	@Test
	public void like() throws Exception {
		View heart = row(tab("推荐"), "国务院部署稳就业新举措").findViewById(R.id.iv_like);
		heart.performClick();
		settle();
		assertTrue(heart.isSelected());
		// Without a cached reader, likes are stored under the device's Constants.UUID.
		assertEquals("{\"" + Constants.UUID + "\":[\"n1\"]}", store("object", "liked"));
		// A freshly loaded tab shows the like again.
		assertTrue(row(tab("推荐"), "国务院部署稳就业新举措").findViewById(R.id.iv_like).isSelected());
	}

	@Test
	public void ladyRowsVoteCollectAndShare() throws Exception {
		View row = row(tab("美女"), "街拍：冬日时尚穿搭");
		TextView zan = (TextView) row.findViewById(R.id.tv_zan);
		zan.performClick();
		settle();
		// One up-vote gives a count of 1 and selects the vote view.
		assertEquals("1", zan.getText().toString());
		assertTrue(zan.isSelected());
		// a second vote either way is not sent
		zan.performClick();
		// Neither the second up-vote nor the down-vote reaches the server, so the count stays 1.
		row.findViewById(R.id.tv_cai).performClick();
		settle();
		assertEquals("1", zan.getText().toString());
		// The store holds one vote for news n25, by this device, marked "y".
		assertEquals("{\"n25\":{\"" + Constants.UUID + "\":\"y\"}}", store("object", "votes"));
		// logged out, collect sends nothing
		row.findViewById(R.id.iv_love).performClick();
		// Collecting while logged out stores nothing, so collects stays an empty object.
		settle();
		assertEquals("{}", store("object", "collects"));
		row.findViewById(R.id.iv_share).performClick();
		OnekeyShare shown = OnekeyShare.lastShown;
		assertEquals("街拍：冬日时尚穿搭", shown.getText());
		assertTrue(shown.getImageUrl().endsWith("/files/img_blue.png"));
		// The share link is the article's address plus "/share/1".
		assertEquals("http://m.news.example/app/info/25.html/share/1", shown.getUrl());

		// logged in: a liked row can be collected, and collecting marks the tapped row only
		login();
		row = row(tab("美女"), "街拍：冬日时尚穿搭");
		// The row is liked first, then collected.
		row.findViewById(R.id.iv_like).performClick();
		settle();
		View love = row.findViewById(R.id.iv_love);
		love.performClick();
		settle();
		assertEquals("收藏成功", toast());
		assertTrue(love.isSelected());
		// after another row's delete popup was opened and closed
		row(list(), "写真：城市夜色").findViewById(R.id.iv_delete).performClick();
		settle();
		// The other row's delete popup is dismissed without choosing anything.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		row(list(), "摄影：湖边的午后").findViewById(R.id.iv_love).performClick();
		settle();
		// Both collects are stored under user u1, in the order they were made.
		assertEquals("{\"u1\":[\"n25\",\"n26\"]}", store("object", "collects"));
		((BaseAdapter) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		// After a full rebind, only the tapped row shows as collected, and the row whose popup was
		// opened is not marked liked.
		assertTrue(row(list(), "摄影：湖边的午后").findViewById(R.id.iv_love).isSelected());
		assertFalse(row(list(), "写真：城市夜色").findViewById(R.id.iv_like).isSelected());
	}

	@Test
	public void offlineTheStockHeaderWaitsForTheStock() throws Exception {
		tab("财经");
		SharedPreferences data = RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE);
		// The tab's news are cached in the "data" preferences under "CACHES_NEWS" plus the
		// category name. The offline part below relies on that cached copy.
		waitFor(() -> data.contains("CACHES_NEWS财经"));
		settle();
		// offline the list opens from its cached copy, and the stock request gets no answer
		serverAnswering(false);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network and a silent server, the tab reopens from the cache.
		shadowOf(cm).setActiveNetworkInfo(null);
		ListView list = tab("财经");
		settle();
		row(list, "A股三大指数集体收涨").findViewById(R.id.ic_news_item_money).performClick();
		// The stock header tap starts nothing while the stock data has not arrived.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void viewImages() throws Exception {
		// a loaded 美女 image opens alone
		View image = row(tab("美女"), "街拍：冬日时尚穿搭").findViewById(R.id.iv_image);
		// The image gets a click listener only once it has loaded, so the wait keeps the test from
		// tapping too early.
		waitFor(() -> image.hasOnClickListeners());
		image.performClick();
		Intent next = started(main, ShowWebImageActivity.class);
		assertTrue(next.getStringExtra("image_urls").endsWith("/files/img_blue.png"));
		ShowWebImageActivity viewer = Robolectric.buildActivity(ShowWebImageActivity.class, next).setup().get();
		// The viewer started from a list image has exactly one page.
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.mViewPager)).getAdapter().getCount());
		// the article's image bridge opens all of them but the logo, on the tapped one
		NewsDetailActivity page = open("推荐", "国务院部署稳就业新举措");
		// The article page registers its image bridge on the web view under the name
		// "imagelistener".
		NewsDetailActivity.JavascriptInterface bridge = (NewsDetailActivity.JavascriptInterface) shadowOf(page.getWebView())
				.getJavascriptInterface("imagelistener");
		// Four comma-separated addresses, the first marked as a logo, with index 2 tapped.
		// Dropping the logo leaves three images, and the tapped b moves from index 2 to index 1.
		bridge.openImage("http://x/logo.png?islogo=true,http://x/a.png,http://x/b.png,http://x/c.png", 2);
		next = started(page, ShowWebImageActivity.class);
		assertEquals("http://x/a.png,http://x/b.png,http://x/c.png", next.getStringExtra("image_urls"));
		viewer = Robolectric.buildActivity(ShowWebImageActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.mViewPager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertEquals(0, pager.getCurrentItem());
	}

	/**
	 * Simulates a pull: down at y 10, moves to y 110 and y 710, up at y 710, all at x 100. That is
	 * a 700-pixel downward drag, and every event shares one timestamp.
	 */
	static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		int[][] moves = { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 110 }, { MotionEvent.ACTION_MOVE, 710 },
				{ MotionEvent.ACTION_UP, 710 } };
		for (int[] m : moves) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 100, m[1], 0));
		}
	}

	@Test
	public void searchNews() throws Exception {
		tab("推荐");
		main.findViewById(R.id.iv_chat).performClick();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started(main, SearchActivity.class)).setup().get();
		EditText word = (EditText) search.findViewById(R.id.et_search);
		TextView button = (TextView) search.findViewById(R.id.tv_search_cancel);
		word.requestFocus();
		// The "watch more" link shows while the field is focused and empty, and it opens the
		// subscriptions screen.
		assertTrue(search.findViewById(R.id.tv_watch_more).isShown());
		click(search, R.id.tv_watch_more);
		started(search, SubscriptionExtraAccountActivity.class);
		word.setText("新");
		// Typing turns the cancel button into a search button.
		assertEquals("搜索", button.getText().toString());
		click(search, R.id.tv_search_cancel);
		ListView list = results(search);
		// One header, the first page of 10 results and one footer.
		assertEquals(1 + 10 + 1, list.getCount());
		assertEquals("国务院部署稳就业新举措", first(list));
		// reaching the end (the footer) loads more
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		// Taking the footer's view from the adapter and clicking it loads the next page.
		settle();
		// The second page adds 3 results, for 13 in all.
		assertEquals(1 + 13 + 1, results(search).getCount());
		// pulling down searches again
		pull(results(search));
		settle();
		// Pulling down searches again, which replaces the list with the first page of 10.
		assertEquals(1 + 10 + 1, results(search).getCount());
		// a result opens its article
		View row = row(results(search), "高铁新线路今日开通运营");
		results(search).performItemClick(row, results(search).getPositionForView(row), 0);
		// The article is opened with the news' JSON, including its id n3, as intent_data.
		assertTrue(started(search, NewsDetailActivity.class).getStringExtra("intent_data").contains("\"_id\":\"n3\""));
		// an empty field makes the button cancel, which hides the keyboard
		word.setText("");
		assertEquals("取消", button.getText().toString());
		InputMethodManager keyboard = (InputMethodManager) search.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is shown first, so hiding it can be observed.
		keyboard.showSoftInput(word, 0);
		click(search, R.id.tv_search_cancel);
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
		click(search, R.id.iv_back);
		assertTrue(search.isFinishing());
	}
}
