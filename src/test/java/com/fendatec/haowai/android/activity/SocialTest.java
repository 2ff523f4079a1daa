/*
 * Tests the social screens: messages, a user's friends tabs, adding friends from the phone's
 * contacts, the friends' feed, a single post, favourites and reading history. Each test builds its
 * activity directly from an Intent and checks the views and the fake server's store. A @Before
 * caches user u1 as the reader. Tests that need the follower's feed switch to u3, and others clear
 * the user. start() builds and settles, next() consumes and checks the started intent, and store()
 * reads the server's JSON by reflection through the system class loader, past Robolectric's
 * sandbox loader. Some tests turn server answers off to cover failure paths.
 */
package com.fendatec.haowai.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatec.haowai.android.AppTestBase;
import com.fendatec.haowai.android.AppTestRunner;
import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.StartTest;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.Dynamic;
import com.fendatec.haowai.android.entity.Friend;
import com.fendatec.haowai.android.entity.News;
import com.fendatec.haowai.android.entity.User;

/**
 * Messages, friends, friends' posts, favourites and history, as the seeded user 小明 (u1),
 * who follows nobody; the feed is seen as 老王 (u3), who follows 小明 and 小丽 (u4).
 */
public class SocialTest extends AppTestBase {

	/**
	 * Runs before every test, so each starts signed in as u1 unless it changes the cached user.
	 */
	@Before
	public void logIn() {
		Caches.setUSER(new User("13800138000", null, "小明", "u1"));
	}

	static void logInAsLaoWang() {
		Caches.setUSER(new User("13900139003", null, "老王", "u3"));
	}

	/**
	 * Builds, resumes and shows the activity, then settles, so its first requests are answered
	 * before the test reads views.
	 */
	static <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	/**
	 * With null data the intent carries no intent_data extra at all.
	 */
	static <T extends Activity> T start(Class<T> cls, String data) throws Exception {
		Intent intent = new Intent();
		if (data != null) {
			intent.putExtra("intent_data", data);
		}
		return start(cls, intent);
	}

	/** A top-level part of the server's store, as JSON text ("list" or "object"). */
	static String store(String kind, String name) throws Exception {
		// The system class loader gives the runner class that holds the live server, not the
		// sandbox copy with its own statics.
		Object server = ClassLoader.getSystemClassLoader().loadClass(AppTestRunner.class.getName()).getField("SERVER").get(null);
		Object store = server.getClass().getMethod("getStore").invoke(server);
		return store.getClass().getMethod(kind, String.class).invoke(store, name).toString();
	}

	/** The shown row of the list holding this text. */
	static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not in " + texts(list));
	}

	/** The text of the post at this row of the feed. */
	static String post(ListView feed, int i) {
		// Skips the header rows, so i counts posts from 0.
		return ((Dynamic) feed.getItemAtPosition(feed.getHeaderViewsCount() + i)).getComment();
	}

	static String shown(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Looks the id up under the given view, so it can target a single row as well as a whole
	 * window.
	 */
	static void click(View root, int id) throws Exception {
		root.findViewById(id).performClick();
		settle();
	}

	/** Scrolls the list near its top, then drags it down a long way in steps and lets go. */
	static void pull(ListView list) throws Exception {
		// Scrolling to the top first lets the drag below reach the pull-to-refresh handling.
		list.setSelection(0);
		settle();
		long t = SystemClock.uptimeMillis();
		// Down at y 0, then moves from y 100 to y 1000 in steps of 100, then up at y 1000: a
		// 1000-pixel drag, all at one timestamp.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 0, 0));
		for (int y = 100; y <= 1000; y += 100) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
		settle();
	}

	static Intent next(Activity activity, Class<?> cls) {
		// Consumes one queued intent. If nothing was started, the shadow returns null and the
		// following line throws.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void messagesShowRepliesToMyCommentsAndTheSystemNotices() throws Exception {
		// The (String) cast picks the String overload, because a bare null would match both
		// start() methods.
		MyMessageActivity screen = start(MyMessageActivity.class, (String) null);
		ListView replies = (ListView) screen.findViewById(R.id.lv_me);
		View reply = row(replies, "国安对申花");
		assertEquals("小丽", shown(reply, R.id.tv_username));
		assertEquals("哪场比赛？", shown(reply, R.id.tv_content));

		// Switching to the system notices hides the replies list, and switching back shows it
		// again.
		click(screen.getWindow().getDecorView(), R.id.tv_system_notify);
		assertFalse(replies.isShown());
		assertTrue(texts(screen.findViewById(R.id.lv_system)).contains("欢迎使用号外"));
		click(screen.getWindow().getDecorView(), R.id.tv_my_message);
		assertTrue(replies.isShown());
	}

	@Test
	public void friendsOfAUserInThreeTabsWithTheirCountsAndFollowButtons() throws Exception {
		// The user page of u3 leads to its friends screen through the friends info row.
		UserCenterActivity page = start(UserCenterActivity.class, "u3");
		click(page.getWindow().getDecorView(), R.id.ll_friend_info);
		MyFriendsActivity screen = start(MyFriendsActivity.class, next(page, MyFriendsActivity.class));
		View root = screen.getWindow().getDecorView();
		// The three tab counts are 1, 2 and 1.
		assertEquals("1", shown(root, R.id.tv_order_num));
		assertEquals("2", shown(root, R.id.tv_attention_num));
		assertEquals("1", shown(root, R.id.tv_fance_num));
		assertTrue(texts(root.findViewById(R.id.lv_order)).contains("新华快讯"));

		click(root, R.id.ll_attention);
		assertTrue(texts(root.findViewById(R.id.lv_attention)).containsAll(List.of("小明", "小丽")));
		click(root, R.id.ll_fance);
		assertFalse(root.findViewById(R.id.lv_attention).isShown());
		ListView fans = (ListView) root.findViewById(R.id.lv_fance);
		View fan = row(fans, "小丽");
		assertEquals("关注", shown(fan, R.id.btn_order));
		// Following toggles the button and the reader's follow list, which is stored under the
		// reader's account: first [u4], then empty.
		click(fan, R.id.btn_order);
		assertEquals("已关注", shown(row(fans, "小丽"), R.id.btn_order));
		assertEquals("[\"u4\"]", new JSONObject(store("object", "follows")).getJSONArray("13800138000").toString());
		click(row(fans, "小丽"), R.id.btn_order);
		assertEquals("关注", shown(row(fans, "小丽"), R.id.btn_order));
		assertEquals("[]", new JSONObject(store("object", "follows")).getJSONArray("13800138000").toString());

		// Tapping a fan opens that user's page, with the user id as intent_data.
		row(fans, "小丽").performClick();
		assertEquals("u4", next(screen, UserCenterActivity.class).getStringExtra("intent_data"));
	}

	/** The phone's contacts: 老王's number (as typed, with dashes), a stranger's and an empty one. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// MatrixCursor uses the caller's projection as its columns, so each four-value row
			// fits only a four-column query; other widths make addRow throw.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "老王", "139-0013-9003", 0, 1 });
			cursor.addRow(new Object[] { "张三", "13500000000", 0, 2 });
			cursor.addRow(new Object[] { "无号码", "", 0, 3 });
			return cursor;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void addFriendsListsTheJoinedContactsFirstUnderTheirHeader() throws Exception {
		// Registers the fake under the contacts authority, so the app's contact query reaches it.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		FriendDynamicActivity feed = start(FriendDynamicActivity.class, (String) null);
		click(feed.getWindow().getDecorView(), R.id.ib_right);
		AddUserActivity screen = start(AddUserActivity.class, next(feed, AddUserActivity.class));
		View root = screen.getWindow().getDecorView();
		ListView users = (ListView) root.findViewById(R.id.lv_users);
		assertEquals("值得关注的人", shown(row(users, "小红"), R.id.tv_utitle));

		// Syncing uploads the contacts, then compares them with the server's users.
		click(root, R.id.iv_tells);
		waitFor(() -> "同步成功".equals(ShadowToast.getTextOfLatestToast()));
		settle();
		// The uploaded numbers have their dashes removed and the empty number dropped:
		// "139-0013-9003" becomes the 11-digit number, and the order is kept.
		assertEquals("[\"13900139003\",\"13500000000\"]", new JSONObject(store("object", "phones")).getJSONArray("13800138000").toString());
		// Position 1, right after the header, is the joined contact.
		assertEquals("老王", ((Friend) users.getItemAtPosition(1)).getName());
		assertEquals(List.of("已加入号外的好友", "老王", "科技迷", "关注"), texts(row(users, "老王")));
		assertEquals(List.of("值得关注的人", "小红", "爱看科技新闻", "关注"), texts(row(users, "小红")));
		// A second row of the same group shows no group title.
		assertFalse(row(users, "小丽").findViewById(R.id.tv_utitle).isShown());

		click(root, R.id.tv_right);
		next(screen, TellFriendsActivity.class);
	}

	@Test
	public void addFriendsTakesTheWaitDownWhenTheUploadOrTheComparisonFails() throws Exception {
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		View root = start(AddUserActivity.class, (String) null).getWindow().getDecorView();
		// With the server silent, the upload fails and the wait dialog must still close.
		serverAnswering(false);
		click(root, R.id.iv_tells);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		// the numbers arrive, the comparison gets no answer
		serverAnswering(true);
		// The server answers until the numbers are stored, for up to 20 s at 20 ms polls. It then
		// goes silent, so only the comparison is left unanswered.
		root.findViewById(R.id.iv_tells).performClick();
		long end = System.currentTimeMillis() + 20000;
		while (!store("object", "phones").contains("13500000000") && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		serverAnswering(false);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theFeedHasMyAndFollowedUsersPostsPagedAndRefreshed() throws Exception {
		logInAsLaoWang();
		MainActivity main = start(MainActivity.class, (String) null);
		main.findViewById(R.id.tv_friends).performClick();
		FriendDynamicActivity screen = start(FriendDynamicActivity.class, next(main, FriendDynamicActivity.class));
		ListView feed = (ListView) screen.findViewById(R.id.lv_friends_dynamic);
		// Header and footer rows are added to the post counts below.
		int rows = feed.getHeaderViewsCount() + feed.getFooterViewsCount();
		assertEquals(10 + rows, feed.getCount());
		// A post shows the author, the text, the shared article's title, and the praise and
		// comment counts.
		assertEquals(List.of("小丽", "周末去看球了", "国务院部署稳就业新举措", "赞", "1", "评论", "2", "转发"), texts(row(feed, "周末去看球了")));
		assertEquals("这条新闻值得一看", post(feed, 1));

		// Selecting near the end loads the next page, one more post for 11.
		feed.setSelection(feed.getCount() - 2);
		waitFor(() -> feed.getCount() == 11 + rows);
		feed.setSelection(feed.getCount() - 2);
		// Reaching the end again only shows the "all loaded" toast, and the count stays 11.
		waitFor(() -> "数据已全部加载".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11 + rows, feed.getCount());

		// Pulling refreshes the feed back to its first page of 10.
		pull(feed);
		assertEquals(10 + rows, feed.getCount());
	}

	@Test
	public void aPostInTheFeedIsPraisedOpenedAndReposted() throws Exception {
		logInAsLaoWang();
		FriendDynamicActivity screen = start(FriendDynamicActivity.class, (String) null);
		ListView feed = (ListView) screen.findViewById(R.id.lv_friends_dynamic);
		View post = row(feed, "周末去看球了");
		click(post, R.id.tv_praise);
		// Praising raises the count from 1 to 2 and adds the reader's account to the stored
		// praisers.
		assertEquals("2", shown(post, R.id.tv_praise));
		assertTrue(post.findViewById(R.id.tv_praise).isSelected());
		assertTrue(store("list", "trends").contains("\"zans\":[\"13900139000\",\"13900139003\"]"));

		// The shared article opens its page, and the row itself opens the post's detail screen by
		// id d12.
		click(post, R.id.ll_news);
		assertTrue(next(screen, NewsDetailActivity.class).getStringExtra("intent_data").contains("国务院部署稳就业新举措"));
		post.performClick();
		assertEquals("d12", next(screen, DynamicDetailActivity.class).getStringExtra("intent_data"));

		click(post, R.id.tv_repost);
		RepostActivity repost = start(RepostActivity.class, next(screen, RepostActivity.class));
		View root = repost.getWindow().getDecorView();
		assertEquals("周末去看球了", shown(root, R.id.tv_content));
		// An empty repost is refused with a toast, and the screen stays open.
		click(root, R.id.tv_right);
		assertEquals("说点什么吧", ShadowToast.getTextOfLatestToast());
		assertFalse(repost.isFinishing());
		((EditText) root.findViewById(R.id.et_content)).setText("一起去");
		click(root, R.id.tv_right);
		assertTrue(repost.isFinishing());
		// The repost becomes the first stored trend, linked to the same article, and it also adds
		// a comment tied to post d12.
		JSONObject mine = new JSONArray(store("list", "trends")).getJSONObject(0);
		assertEquals("一起去", mine.getString("comment"));
		assertEquals("n1", mine.getString("info_id"));
		assertTrue(store("list", "comments").contains("\"t_id\":\"d12\""));
	}

	@Test
	public void aFeedRowScrolledOffAndReusedShowsOnlyItsNewPost() throws Exception {
		// after 周末去看球了, which shares an article with a picture, come posts sharing one without
		for (int i = 0; i < 9; i++) {
			// Nine extra posts by u1 that share article n4.
			SubscriptionTest.add("trends", 1, "{\"_id\":\"e" + i + "\",\"account\":\"13800138000\",\"user_name\":\"小明\","
					+ "\"comment\":\"分享" + i + "\",\"info_id\":\"n4\",\"num_zan\":0,\"num_comm\":0,\"zans\":[]}");
		}
		logInAsLaoWang();
		FriendDynamicActivity screen = start(FriendDynamicActivity.class, (String) null);
		ListView feed = (ListView) screen.findViewById(R.id.lv_friends_dynamic);
		// Lays the feed out, so rows exist as children that can be scrolled and recycled.
		StartTest.layout(feed);
		View post = row(feed, "周末去看球了");
		ImageView picture = (ImageView) post.findViewById(R.id.iv_url_image);
		assertNotNull(picture.getDrawable());
		click(post, R.id.tv_praise);
		assertTrue(post.findViewById(R.id.tv_praise).isSelected());

		int at = feed.getPositionForView(post);
		// Scrolls 20 pixels at a time, at most 100 times, until the row's view is reused for
		// another position. A negative position means the view is off the list for the moment.
		for (int i = 0; i < 100 && (feed.getPositionForView(post) == at || feed.getPositionForView(post) < 0); i++) {
			feed.scrollListBy(20);
		}
		// The reused view now shows an n4 post. The praise mark and the picture of the earlier
		// post must both be gone.
		Dynamic now = (Dynamic) feed.getItemAtPosition(feed.getPositionForView(post));
		assertEquals("n4", now.getInfoNode().get_id());
		assertFalse(post.findViewById(R.id.tv_praise).isSelected());
		assertNull(picture.getDrawable());
	}

	@Test
	public void loggedOutAPraiseOnAUsersPageAsksForALogin() throws Exception {
		// Without a user, a praise on a user's page opens the login choice, and the count stays 1.
		Caches.deleteUser();
		UserCenterActivity page = start(UserCenterActivity.class, "u4");
		ListView posts = (ListView) page.findViewById(R.id.lv_dynamic);
		StartTest.layout(posts);
		click(row(posts, "周末去看球了"), R.id.tv_praise);
		next(page, LoginTypeActivity.class);
		assertEquals("1", shown(row(posts, "周末去看球了"), R.id.tv_praise));
	}

	@Test
	public void aPostShowsItsPraisesAndCommentsAndTakesPraisesRepliesAndComments() throws Exception {
		DynamicDetailActivity screen = start(DynamicDetailActivity.class, "d12");
		View root = screen.getWindow().getDecorView();
		assertEquals("小丽", shown(root, R.id.tv_name));
		assertEquals("国务院部署稳就业新举措", shown(root, R.id.tv_url_intro));
		assertEquals("2", shown(root, R.id.tv_comments));
		LinearLayout praisers = (LinearLayout) root.findViewById(R.id.ll_zan);
		// One praiser avatar at first, two after the reader's praise.
		assertEquals(1, praisers.getChildCount());
		click(root, R.id.tv_praise);
		assertEquals("2", shown(root, R.id.tv_praise));
		assertEquals(2, praisers.getChildCount());

		View first = ((LinearLayout) root.findViewById(R.id.ll_new_comment)).getChildAt(0);
		assertEquals("哪场比赛？", shown(first, R.id.tv_comment));
		// Praising the first comment stores a count of 1 and the reader's account among its
		// praisers.
		click(first, R.id.tv_praise);
		assertEquals("1", shown(first, R.id.tv_praise));
		assertTrue(store("list", "comments").contains("\"zan\":1,\"praisedBy\":[\"13800138000\"]"));

		click(root, R.id.tv_comments);
		// Sending with an empty box only shows a toast.
		click(root, R.id.btn_send);
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		View second = ((LinearLayout) root.findViewById(R.id.ll_new_comment)).getChildAt(1);
		// Replying to the second comment opens the comment box.
		click(second, R.id.iv_recomment);
		assertTrue(root.findViewById(R.id.rl_comment).isShown());
		((EditText) root.findViewById(R.id.et_comment)).setText("好球");
		((CheckBox) root.findViewById(R.id.rb_repost_to_me)).setChecked(true);
		// The checked repost box also posts the reply as a new trend. The reply itself is stored
		// last, pointing at the replied comment and its author.
		click(root, R.id.btn_send);
		assertFalse(root.findViewById(R.id.rl_comment).isShown());
		JSONArray comments = new JSONArray(store("list", "comments"));
		JSONObject reply = comments.getJSONObject(comments.length() - 1);
		assertEquals("好球", reply.getString("comment"));
		assertEquals("13900139004", reply.getString("refer_user"));
		assertEquals("tc2", reply.getString("refer_comm_id"));
		assertEquals("好球", new JSONArray(store("list", "trends")).getJSONObject(0).getString("comment"));
	}

	@Test
	public void aPostThatDidNotLoadTakesNoPraiseOrComment() throws Exception {
		// The post is loaded while the server is silent, and the server answers again before the
		// taps.
		serverAnswering(false);
		DynamicDetailActivity screen = start(DynamicDetailActivity.class, "d12");
		serverAnswering(true);
		View root = screen.getWindow().getDecorView();
		click(root, R.id.tv_praise);
		click(root, R.id.tv_send_dynamic);
		((EditText) root.findViewById(R.id.et_comment)).setText("好球");
		click(root, R.id.btn_send);
		// With the post not loaded, the comment box stays open, the praisers are unchanged and the
		// comment is not stored.
		assertTrue(root.findViewById(R.id.rl_comment).isShown());
		assertTrue(store("list", "trends").contains("\"zans\":[\"13900139000\"]"));
		assertFalse(store("list", "comments").contains("好球"));
	}

	@Test
	public void praisingAPostWhenLoggedOutAsksForALogin() throws Exception {
		// With the user set to null, the detail screen asks for login through LoginActivity, and
		// the count stays 1.
		Caches.setUSER(null);
		DynamicDetailActivity screen = start(DynamicDetailActivity.class, "d12");
		click(screen.getWindow().getDecorView(), R.id.tv_praise);
		next(screen, LoginActivity.class);
		assertEquals("1", shown(screen.getWindow().getDecorView(), R.id.tv_praise));
	}

	@Test
	public void aWrittenPostHeadsTheFeed() throws Exception {
		FriendDynamicActivity feed = start(FriendDynamicActivity.class, (String) null);
		click(feed.getWindow().getDecorView(), R.id.tv_send_dynamic);
		Intent write = next(feed, WriteDynamicActivity.class);
		WriteDynamicActivity screen = start(WriteDynamicActivity.class, write);
		((EditText) screen.findViewById(R.id.et_content)).setText("第一条动态");
		click(screen.getWindow().getDecorView(), R.id.tv_right);
		assertTrue(screen.isFinishing());

		// Hands the writer's result code to the feed, which is what delivering the finished
		// writer's result would do.
		shadowOf(feed).receiveResult(write, shadowOf(screen).getResultCode(), null);
		settle();
		ListView list = (ListView) feed.findViewById(R.id.lv_friends_dynamic);
		// The new post heads the feed, with no praises or comments.
		assertEquals("第一条动态", post(list, 0));
		assertEquals(List.of("小明", "第一条动态", "赞", "0", "评论", "0", "转发"), texts(row(list, "第一条动态")));
	}

	/** An article page, opened with the news as the server has it. */
	static NewsDetailActivity read(String id) throws Exception {
		// Finds the news by id in the server's list and opens its page with that JSON. An unknown
		// id runs past the end, and getJSONObject throws.
		JSONArray news = new JSONArray(store("list", "news"));
		int i = 0;
		while (!news.getJSONObject(i).getString("_id").equals(id)) {
			i++;
		}
		return start(NewsDetailActivity.class, news.getJSONObject(i).toString());
	}

	@Test
	public void aCollectedArticleIsListedOpenedAndRemovedInEditMode() throws Exception {
		NewsDetailActivity article = read("n2");
		// Collecting an article opens the favourites screen.
		click(article.getWindow().getDecorView(), R.id.iv_favorite);
		MyFavoriteNewsActivity screen = start(MyFavoriteNewsActivity.class, next(article, MyFavoriteNewsActivity.class));
		View root = screen.getWindow().getDecorView();
		ListView list = (ListView) root.findViewById(R.id.lv_favorite_news);
		View row = row(list, "全国多地迎来降温天气");
		// Position 1 is the first collected article, after the header.
		list.performItemClick(row, 1, 0);
		assertTrue(next(screen, NewsDetailActivity.class).getStringExtra("intent_data").contains("\"_id\":\"n2\""));

		assertFalse(row.findViewById(R.id.btn_delete).isShown());
		// Edit mode turns the right button into cancel and shows each row's delete button.
		click(root, R.id.tv_right);
		assertEquals("取消", shown(root, R.id.tv_right));
		click(row(list, "全国多地迎来降温天气"), R.id.btn_delete);
		// Deleting empties the stored collection and the list.
		assertEquals("{\"u1\":[]}", store("object", "collects"));
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// the emptied collection stays empty: the article's star is off again
		assertFalse(read("n2").findViewById(R.id.iv_favorite).isSelected());
	}

	@Test
	public void twoArticlesRemovedInEditModeBeforeAnAnswerBothGo() throws Exception {
		click(read("n2").getWindow().getDecorView(), R.id.iv_favorite);
		NewsDetailActivity article = read("n3");
		click(article.getWindow().getDecorView(), R.id.iv_favorite);
		MyFavoriteNewsActivity screen = start(MyFavoriteNewsActivity.class, next(article, MyFavoriteNewsActivity.class));
		View root = screen.getWindow().getDecorView();
		ListView list = (ListView) root.findViewById(R.id.lv_favorite_news);
		click(root, R.id.tv_right);
		// Both deletes are tapped before settle(), so the second is made before the first has been
		// answered.
		row(list, "全国多地迎来降温天气").findViewById(R.id.btn_delete).performClick();
		row(list, "高铁新线路今日开通运营").findViewById(R.id.btn_delete).performClick();
		settle();
		assertEquals("{\"u1\":[]}", store("object", "collects"));
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void historyListsTheArticlesIReadNewestFirst() throws Exception {
		// Opening an article records it in the reading history.
		read("n3");
		read("n1");
		FootsActivity screen = start(FootsActivity.class, (String) null);
		ListView list = (ListView) screen.findViewById(R.id.lv_news);
		// The last article read comes first.
		assertEquals("n1", ((News) list.getItemAtPosition(1)).get_id());
		assertEquals("n3", ((News) list.getItemAtPosition(2)).get_id());
		list.performItemClick(row(list, "高铁新线路今日开通运营"), 2, 0);
		assertTrue(next(screen, NewsDetailActivity.class).getStringExtra("intent_data").contains("\"_id\":\"n3\""));
		// Opening an article from the history also makes it the cached current news.
		assertEquals("n3", Caches.getNEWS().get_id());
	}
}
