/*
 * Drives the article screen end to end under Robolectric. Each test starts the main screen, taps a
 * category tab and a news row, then builds the article activity itself from the intent that the
 * tap queued. It then checks views, toasts and the fake server's store. The static helpers share
 * the current main activity in `main`, so tab() or search() must run before list(), pick() or
 * started(main, …). open() chains tab() and pick(). The server's store is read by reflection, and
 * settle() and waitFor() from the base class let queued and background work finish before the
 * asserts. The helpers are static so other test classes can import them.
 */
package com.fendatec.haowai.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Date;
import java.util.List;

import net.quanotec.app.base.common.Constants;
import net.quanotec.app.base.views.RTPullListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.fendatec.haowai.android.AppTestBase;
import com.fendatec.haowai.android.AppTestRunner;
import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.adapter.FragmentPagersAdapter;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.News;
import com.fendatec.haowai.android.entity.User;

public class NewsDetailTest extends AppTestBase {

	/**
	 * Set by each tab() call to a newly built main activity. list(), pick() and search() read it,
	 * so every test replaces it before using them.
	 */
	static MainActivity main;

	/** The main screen on the tab of that category, and that tab's list laid out on a tall screen. */
	static RTPullListView tab(String cate) throws Exception {
		// the start inserts the city category once the categories and the cities are in
		waitFor(() -> Caches.getCities().size() > 0);
		// setup() runs the activity through create, start, resume and visible, so its views and
		// first loads exist before the tabs are searched.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.mRadioGroup_content);
		// Clicks every tab whose label equals cate. If no label matches, nothing is clicked and
		// the wait below runs against whatever tab is already shown.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (cate.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
				tabs.getChildAt(i).performClick();
			}
		}
		// list() is evaluated again on each poll, so the view is looked up afresh after the tab
		// click has moved the pager.
		waitFor(() -> list().getCount() > 2);
		return list();
	}

	/**
	 * Lays out the whole window at 480 by 4000 pixels, so the list creates child views for many
	 * rows. Without a layout getChildCount() is zero and row() finds nothing.
	 */
	static RTPullListView list() {
		View root = main.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 4000);
		ViewPager pager = (ViewPager) main.findViewById(R.id.mViewPager);
		// Takes the fragment at the pager's current index from its adapter, then the lv_news list
		// inside that fragment's view.
		return (RTPullListView) ((FragmentPagersAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView()
				.findViewById(R.id.lv_news);
	}

	/** The list's row (a child of the laid out list) showing that news. */
	static View row(ListView list, String name) {
		// Only laid-out rows are children, so child i shows adapter position firstVisible + i.
		// Items that are not News, such as a header or a footer, are skipped by the instanceof
		// check.
		for (int i = 0; i < list.getChildCount(); i++) {
			Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
			if (item instanceof News && ((News) item).getName().equals(name)) {
				return list.getChildAt(i);
			}
		}
		// A title that is not on screen fails the test with the title as its message.
		throw new AssertionError(name);
	}

	/** The article page as the user opens it: the main screen's tab of that category, then the news' row. */
	static NewsDetailActivity open(String cate, String name) throws Exception {
		tab(cate);
		return pick(name);
	}

	/** The article page of that row of the main screen's list. */
	static NewsDetailActivity pick(String name) throws Exception {
		ListView list = list();
		View row = row(list, name);
		// Under Robolectric the item click only queues an intent on the main activity's shadow. No
		// activity is actually started.
		list.performItemClick(row, list.getPositionForView(row), 0);
		// The page is built from that queued intent; started() also asserts that the intent
		// targets NewsDetailActivity.
		NewsDetailActivity page = Robolectric.buildActivity(NewsDetailActivity.class, started(main, NewsDetailActivity.class))
				.setup().get();
		// Lets the page's requests and posted work finish, so the returned page already shows the
		// article, votes and comments.
		settle();
		return page;
	}

	/**
	 * Caches user u1 as the signed-in reader. While no user is cached, taps that need a reader
	 * start LoginTypeActivity instead, as commentReplyAndPraise and collect show.
	 */
	static void login() {
		Caches.setUSER(new User("13800138000", null, "小明", "u1"));
	}

	/** The JSON text of the server's store entry (object or list) of that name. */
	static String store(String kind, String name) throws Exception {
		// The runner class is loaded through the system class loader rather than through the
		// test's own. Robolectric loads test code in a sandbox loader, where a direct reference
		// would see a separate copy of the class with separate static fields.
		Object server = ClassLoader.getSystemClassLoader().loadClass(AppTestRunner.class.getName()).getField("SERVER").get(null);
		Object store = server.getClass().getMethod("getStore").invoke(server);
		// Calls the store method named by kind ("object" or "list") with the entry name. The
		// toString() result is the JSON text that the tests search by substring.
		return store.getClass().getMethod(kind, String.class).invoke(store, name).toString();
	}

	/**
	 * settle() after the click runs whatever the click posted, so the returned view already shows
	 * the result of the tap.
	 */
	static View click(Activity a, int id) throws Exception {
		View v = a.findViewById(id);
		v.performClick();
		settle();
		return v;
	}

	/**
	 * Returns the latest toast, so a test expecting no new toast would still see an earlier one.
	 */
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void readAnArticle() throws Exception {
		login();
		NewsDetailActivity page = open("推荐", "国务院部署稳就业新举措");
		// The web view shows the article's own page address.
		assertEquals("http://m.newsportal.example/app/info/1.html", shadowOf(page.getWebView()).getLastLoadedUrl());
		assertEquals("[0, 0]", texts(page.findViewById(R.id.ll_zan_cai)).toString());
		assertEquals("[就业, 新举措, 国务院]", texts(page.findViewById(R.id.ll_topices)).toString());
		assertEquals("[全国多地迎来降温天气, 高铁新线路今日开通运营, 新能源汽车销量再创新高, 多所高校公布招生新政, 城市地铁将延长运营时间]",
				texts(page.findViewById(R.id.ll_about_newse)).toString());
		assertEquals("[小红, 2, 希望落到实处]", texts(page.findViewById(R.id.ll_hot_comment)).subList(0, 3).toString());
		// the time it was posted (the server sends seconds)
		assertEquals(Constants.SDF_HMS.format(new Date(1765800000L * 1000)), texts(page.findViewById(R.id.ll_hot_comment)).get(3));
		assertEquals(2, ((ViewGroup) page.findViewById(R.id.ll_new_comment)).getChildCount());
		assertEquals("[2]", texts(page.findViewById(R.id.tv_comment_count)).toString());
		// Opening an article while signed in stores the news id n1 in the store's "records"
		// object, under the reader's account.
		assertTrue(store("object", "records").contains("\"13800138000\":[\"n1\"]"));
	}

	/**
	 * Each call consumes one intent from the shadow's queue. If nothing was started, the shadow
	 * returns null and the next line throws.
	 */
	static Intent started(Activity a, Class<?> cls) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void voteOnceEitherWay() throws Exception {
		NewsDetailActivity page = open("美女", "街拍：冬日时尚穿搭");
		// No reader is cached here, so this first up-vote is anonymous: the count goes from 0 to 1
		// and the button becomes selected.
		TextView good = (TextView) click(page, R.id.tv_good_praise);
		assertEquals("1", good.getText().toString());
		assertTrue(good.isSelected());
		// the zancai broadcast makes the main screen refresh that category
		waitFor(() -> ((TextView) row(list(), "街拍：冬日时尚穿搭").findViewById(R.id.tv_zan)).getText().toString().equals("1"));
		// On the same page, a second up-vote and then a down-vote only produce the two refusal
		// toasts.
		click(page, R.id.tv_good_praise);
		assertEquals("你已经顶过了", toast());
		click(page, R.id.tv_bad_praise);
		assertEquals("你已经赞过了", toast());
		// another reader may still vote on an article someone has voted on
		login();
		page = open("美女", "街拍：冬日时尚穿搭");
		good = (TextView) click(page, R.id.tv_good_praise);
		// The count is 2: the anonymous vote plus this reader's.
		assertEquals("2", good.getText().toString());
		// a later visit of the same reader: the server refuses a second vote either way
		page = open("美女", "街拍：冬日时尚穿搭");
		// The reopened page shows the reader's earlier up-vote as selected.
		assertTrue(page.findViewById(R.id.tv_good_praise).isSelected());
		TextView bad = (TextView) click(page, R.id.tv_bad_praise);
		assertEquals("你已经投过票了", toast());
		// The down count stays 0, because the server refused the second vote.
		assertEquals("0", bad.getText().toString());
	}

	@Test
	public void commentReplyAndPraise() throws Exception {
		NewsDetailActivity page = open("推荐", "国务院部署稳就业新举措");
		click(page, R.id.tv_write_comment);
		// Without a cached reader, writing a comment opens the login choice screen.
		started(page, LoginTypeActivity.class);
		login();
		page = open("推荐", "国务院部署稳就业新举措");
		click(page, R.id.tv_write_comment);
		assertTrue(page.findViewById(R.id.rl_comment).isShown());
		EditText box = (EditText) page.findViewById(R.id.et_comment);
		box.setText("说得好");
		// A successful send shows the success toast and hides the comment box again.
		click(page, R.id.btn_send);
		assertEquals("评论成功", toast());
		assertFalse(page.findViewById(R.id.rl_comment).isShown());
		ViewGroup all = (ViewGroup) page.findViewById(R.id.ll_new_comment);
		// The new comment heads the latest comments with zero praises. The comment count goes from
		// 2 to 3.
		assertEquals("[小明, 0, 说得好]", texts(all.getChildAt(0)).subList(0, 3).toString());
		assertEquals("[3]", texts(page.findViewById(R.id.tv_comment_count)).toString());
		// reply to 老王
		all.getChildAt(1).findViewById(R.id.iv_recomment).performClick();
		assertEquals("@老王:好消息", box.getHint().toString());
		box.setText("同意");
		click(page, R.id.btn_send);
		String comments = store("list", "comments");
		// The stored comment is the typed text with the hint appended. It also carries the replied
		// comment's author account and comment id.
		assertTrue(comments.contains("\"comment\":\"同意@老王:好消息\""));
		assertTrue(comments.contains("\"refer_user\":\"13900139003\",\"refer_comm_id\":\"cm2\""));
		// praise 小红's hot comment
		View praise = ((ViewGroup) page.findViewById(R.id.ll_hot_comment)).getChildAt(0).findViewById(R.id.tv_praise);
		// Praising the first hot comment raises its count from 2 to 3 and selects the praise view,
		// and the stored comment keeps its other fields.
		praise.performClick();
		settle();
		assertEquals("3", ((TextView) praise).getText().toString());
		assertTrue(praise.isSelected());
		assertTrue(store("list", "comments").contains("\"_id\":\"cm1\",\"info_id\":\"n1\",\"user_id\":\"u2\",\"account\":\"13900139000\",\"userName\":\"小红\",\"head_pic\""));
		assertTrue(store("list", "comments").contains("\"zan\":3"));
		// reopened, my comment shows the time it was posted
		page = open("推荐", "国务院部署稳就业新举措");
		all = (ViewGroup) page.findViewById(R.id.ll_new_comment);
		String time = null;
		// Finds the reader's comment by its text in column 2 and takes its time from column 3. If
		// no row matches, time stays null and the parse below throws.
		for (int i = 0; i < all.getChildCount(); i++) {
			List<String> row = texts(all.getChildAt(i));
			if (row.get(2).equals("说得好")) {
				time = row.get(3);
			}
		}
		// The current time goes through the same format and back, so both sides keep only what
		// SDF_HMS keeps and compare at equal precision. The gap must lie in [0, 60000) ms.
		long ago = Constants.SDF_HMS.parse(Constants.SDF_HMS.format(new Date())).getTime() - Constants.SDF_HMS.parse(time).getTime();
		assertTrue(time, ago >= 0 && ago < 60000);
	}

	@Test
	public void commentWhenTheCommentsDidNotLoad() throws Exception {
		login();
		tab("推荐");
		// Lets the tab's loads finish before the server goes silent, so only the article's own
		// requests go unanswered.
		settle();
		// The server is silent only while the page opens, so the comments never load. It answers
		// again before the send.
		serverAnswering(false);
		NewsDetailActivity page = pick("国务院部署稳就业新举措");
		serverAnswering(true);
		click(page, R.id.tv_write_comment);
		((EditText) page.findViewById(R.id.et_comment)).setText("说得好");
		click(page, R.id.btn_send);
		assertEquals("评论成功", toast());
		ViewGroup all = (ViewGroup) page.findViewById(R.id.ll_new_comment);
		// Even with no comments loaded, the new comment still heads the latest list.
		assertEquals("[小明, 0, 说得好]", texts(all.getChildAt(0)).subList(0, 3).toString());
	}

	@Test
	public void collect() throws Exception {
		NewsDetailActivity page = open("推荐", "国务院部署稳就业新举措");
		click(page, R.id.iv_favorite);
		started(page, LoginTypeActivity.class);
		login();
		page = open("推荐", "国务院部署稳就业新举措");
		View star = click(page, R.id.iv_favorite);
		assertEquals("收藏成功", toast());
		assertTrue(star.isSelected());
		// A successful collect also opens the favourites screen.
		started(page, MyFavoriteNewsActivity.class);
		// Collections are stored under the user id u1, not under the account.
		assertEquals("{\"u1\":[\"n1\"]}", store("object", "collects"));
	}

	@Test
	public void share() throws Exception {
		login();
		NewsDetailActivity page = open("推荐", "国务院部署稳就业新举措");
		click(page, R.id.iv_repost);
		// The last share dialog shown: its text is the title, its image is the article's picture
		// and its link is the article address plus "/share/1".
		OnekeyShare shown = OnekeyShare.lastShown;
		assertEquals("国务院部署稳就业新举措", shown.getText());
		assertTrue(shown.getImageUrl().endsWith("/files/img_blue.png"));
		assertEquals("http://m.newsportal.example/app/info/1.html/share/1", shown.getUrl());
		// Opens the comment box, which holds the per-platform share icons tapped below.
		click(page, R.id.tv_write_comment);
		// not signed in to QZone: nothing is shared
		String before = ShareSDK.lastSharedPlatform;
		click(page, R.id.iv_share_qqZone);
		// The last shared platform is unchanged, so the QZone tap sent nothing.
		assertEquals(before, ShareSDK.lastSharedPlatform);
		((EditText) page.findViewById(R.id.et_comment)).setText("推荐一读");
		// A Weibo user is signed in only for this tap and cleared right after, so the next step
		// sees the sign-in state reset.
		ShareSDK.setSignedInUser(SinaWeibo.NAME, "w1", "微博用户", null, "m", "t1", null);
		click(page, R.id.iv_share_to_weibo);
		ShareSDK.setSignedInUser(SinaWeibo.NAME, null, null, null, null, null, null);
		assertEquals("分享成功", toast());
		assertEquals(SinaWeibo.NAME, ShareSDK.lastSharedPlatform);
		// The shared text joins the typed comment, the title and the article address, with the
		// separators shown.
		assertEquals("推荐一读||国务院部署稳就业新举措|地址:http://m.newsportal.example/app/info/1.html", ShareSDK.lastShared.getText());
	}

	/** The search screen as the main screen's search icon opens it, showing the results of that word. */
	static SearchActivity search(String word) throws Exception {
		tab("推荐");
		// The search icon on the main screen starts SearchActivity, which is built here from the
		// queued intent.
		main.findViewById(R.id.iv_chat).performClick();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started(main, SearchActivity.class)).setup().get();
		((EditText) search.findViewById(R.id.et_search)).setText(word);
		// With text in the field this button searches; searchNews shows that it reads "搜索" then
		// and cancels when the field is empty.
		click(search, R.id.tv_search_cancel);
		return search;
	}

	/**
	 * Same full-window layout as list(), so the result rows exist as children for row().
	 */
	static ListView results(SearchActivity search) {
		View root = search.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 4000);
		return (ListView) search.findViewById(R.id.lv_search);
	}

	@Test
	public void goToTheChannel() throws Exception {
		SearchActivity search = search("志愿者");
		ListView list = results(search);
		View row = row(list, "社区志愿者为老人送温暖");
		list.performItemClick(row, list.getPositionForView(row), 0);
		NewsDetailActivity page = Robolectric.buildActivity(NewsDetailActivity.class, started(search, NewsDetailActivity.class))
				.setup().get();
		settle();
		// The channel button is labelled with the article's category, and tapping it finishes the
		// page.
		assertEquals("进入社会频道", ((TextView) click(page, R.id.btn_into_channel)).getText().toString());
		assertTrue(page.isFinishing());
		// The main screen switches its pager and its tab strip to index 2.
		assertEquals(2, ((ViewPager) main.findViewById(R.id.mViewPager)).getCurrentItem());
		assertTrue(((ViewGroup) main.findViewById(R.id.mRadioGroup_content)).getChildAt(2).isSelected());
	}

	@Test
	public void aSearchWordWithASlashIsSearchedWhole() throws Exception {
		// Renames stored news n34 directly in the server's store by reflection, so that one title
		// contains a slash.
		Object server = ClassLoader.getSystemClassLoader().loadClass(AppTestRunner.class.getName()).getField("SERVER").get(null);
		Object store = server.getClass().getMethod("getStore").invoke(server);
		Object news = store.getClass().getMethod("find", String.class, String.class, String.class).invoke(store, "news", "_id", "n34");
		news.getClass().getMethod("addProperty", String.class, String.class).invoke(news, "name", "A股/港股通额度调整");
		ListView list = results(search("A股/港股"));
		// One header, exactly one result and one footer: the word was matched as a whole, slash
		// included.
		assertEquals(1 + 1 + 1, list.getCount());
		row(list, "A股/港股通额度调整");
	}

	@Test
	public void keywordAndRelatedNews() throws Exception {
		NewsDetailActivity page = open("推荐", "国务院部署稳就业新举措");
		((ViewGroup) ((ViewGroup) page.findViewById(R.id.ll_topices)).getChildAt(0)).getChildAt(0).performClick();
		// Tapping the first keyword finishes the page and starts a search with that keyword as
		// intent_data.
		assertTrue(page.isFinishing());
		Intent next = started(page, SearchActivity.class);
		assertEquals("就业", next.getStringExtra("intent_data"));
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
		settle();
		// The keyword search finds one result, the article it came from.
		assertEquals(1 + 1 + 1, results(search).getCount());
		row(results(search), "国务院部署稳就业新举措");
		page = open("推荐", "国务院部署稳就业新举措");
		((ViewGroup) page.findViewById(R.id.ll_about_newse)).getChildAt(0).findViewById(R.id.tv_name).performClick();
		NewsDetailActivity related = Robolectric.buildActivity(NewsDetailActivity.class, started(page, NewsDetailActivity.class))
				.setup().get();
		// A related title opens its own article page.
		assertEquals("http://m.newsportal.example/app/info/2.html", shadowOf(related.getWebView()).getLastLoadedUrl());
	}

	@Test
	public void readingSettings() throws Exception {
		// Turns automatic brightness on before the page opens, so the test can check that
		// adjusting the bar leaves it on.
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		NewsDetailActivity page = open("推荐", "国务院部署稳就业新举措");
		click(page, R.id.ib_right);
		// The settings menu is the latest popup window shown in the application.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View menu = popup.getContentView();
		menu.findViewById(R.id.tv_big).performClick();
		assertTrue(menu.findViewById(R.id.tv_big).isSelected());
		// The large size option selects itself and sets the web view's text size to LARGER.
		assertEquals(WebSettings.TextSize.LARGER, page.getWebView().getSettings().getTextSize());
		// kept for the next article
		assertEquals(WebSettings.TextSize.LARGER, pick("全国多地迎来降温天气").getWebView().getSettings().getTextSize());
		((SeekBar) menu.findViewById(R.id.sb_adhust_light)).setProgress(51);
		// Moving the bar to 51 sets the window's own brightness near 0.2. The 0.01 delta absorbs
		// float rounding.
		assertEquals(0.2f, page.getWindow().getAttributes().screenBrightness, 0.01f);
		// the device's automatic brightness is left as the user set it
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(page.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE));
		View night = menu.findViewById(R.id.iv_night_swich);
		// Night mode sets the cached style, selects the switch and paints both the page and the
		// menu with main_middle_night. A second tap undoes the style and the selection.
		night.performClick();
		int dark = page.getResources().getColor(R.color.main_middle_night);
		assertTrue(Caches.isNightStyle());
		assertTrue(night.isSelected());
		assertEquals(dark, ((ColorDrawable) page.findViewById(R.id.scrollView1).getBackground()).getColor());
		assertEquals(dark, ((ColorDrawable) menu.findViewById(R.id.main).getBackground()).getColor());
		night.performClick();
		assertFalse(Caches.isNightStyle());
		assertFalse(night.isSelected());
	}

	@Test
	public void report() throws Exception {
		NewsDetailActivity page = open("推荐", "国务院部署稳就业新举措");
		click(page, R.id.iv_report);
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class, started(page, ReportActivity.class)).setup().get();
		// Submitting with no reason chosen and no text only shows a toast.
		click(report, R.id.tv_right);
		assertEquals("请输入举报内容", toast());
		// Picks a report type before typing the text.
		report.findViewById(R.id.rd_content).performClick();
		((EditText) report.findViewById(R.id.et_report_content)).setText("标题与内容不符");
		click(report, R.id.tv_right);
		assertEquals("举报成功", toast());
		assertTrue(report.isFinishing());
		// The stored report has type "3" and a null account, since no reader was cached.
		assertEquals("[{\"info_id\":\"n1\",\"account\":null,\"re_type\":\"3\",\"re_info\":\"标题与内容不符\"}]",
				store("list", "reports"));
	}

	@Test
	public void nightColours() throws Exception {
		// Night style is set before the page opens, so the colours are applied while the page
		// loads.
		Caches.setNightStyle(true);
		login();
		NewsDetailActivity page = open("推荐", "国务院部署稳就业新举措");
		int font = page.getResources().getColor(R.color.font_night);
		assertEquals(font, ((TextView) page.findViewById(R.id.tv_good_praise)).getCurrentTextColor());
		assertEquals(font, ((TextView) page.findViewById(R.id.tv_bad_praise)).getCurrentTextColor());
		TextView send = (TextView) page.findViewById(R.id.btn_send);
		((EditText) page.findViewById(R.id.et_comment)).setText("好");
		// The send button turns blue while the box has text and grey once it is emptied.
		assertEquals(page.getResources().getColor(R.color.text_blue), send.getCurrentTextColor());
		((EditText) page.findViewById(R.id.et_comment)).setText("");
		assertEquals(page.getResources().getColor(R.color.text_gray), send.getCurrentTextColor());
		// opened in night style: a dark page whose related titles and comments read on it
		int dark = ((ColorDrawable) page.findViewById(R.id.scrollView1).getBackground()).getColor();
		assertEquals(page.getResources().getColor(R.color.main_middle_night), dark);
		TextView related = (TextView) ((ViewGroup) page.findViewById(R.id.ll_about_newse)).getChildAt(0).findViewById(R.id.tv_name);
		// reads() from the base class checks each text colour against the dark page background.
		assertTrue(reads(related.getCurrentTextColor(), dark));
		TextView comment = (TextView) ((ViewGroup) page.findViewById(R.id.ll_hot_comment)).getChildAt(0).findViewById(R.id.tv_comment);
		assertTrue(reads(comment.getCurrentTextColor(), dark));
	}

	@Test
	public void saveTheLadyImage() throws Exception {
		NewsDetailActivity page = open("美女", "街拍：冬日时尚穿搭");
		// An image article shows an ImageView in place of the web view.
		assertTrue(page.findViewById(R.id.iv_image).isShown());
		assertFalse(page.getWebView().isShown());
		page.findViewById(R.id.iv_image).performLongClick();
		settle();
		// A long press on the image opens a dialog with a title and one save entry.
		android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("[提示, 保存到手机]", texts(menu.getWindow().getDecorView()).toString());
		// Item 0 is the save entry. A null view is enough, because only the position is used to
		// pick it.
		menu.getListView().performItemClick(null, 0, 0);
		final File dir = new File(Environment.getExternalStorageDirectory(), "Download");
		// Waits for exactly one file that is also non-empty, so a file that is created but still
		// being written does not pass.
		waitFor(() -> dir.list() != null && dir.list().length == 1 && new File(dir, dir.list()[0]).length() > 0);
		assertTrue(dir.list()[0].endsWith(".png"));
		// an image in an article's text: a long press offers the same
		page = open("推荐", "国务院部署稳就业新举措");
		// Makes the web view report an image under the press, which is the case the page's
		// context-menu handling acts on.
		shadowOf(page.getWebView()).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, null));
		// where a long press on the page ends: the WebView's own press is not run here
		page.getWebView().showContextMenu();
		// Lets the menu the context-menu request opens appear before it is read.
		settle();
		menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("[提示, 保存到手机]", texts(menu.getWindow().getDecorView()).toString());
		menu.getListView().performItemClick(null, 0, 0);
		// Saving from the article adds a second file to the same Download folder.
		waitFor(() -> dir.list().length == 2);
	}
}
