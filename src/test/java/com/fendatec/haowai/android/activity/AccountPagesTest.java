/*
 * Robolectric tests of user pages, account settings, the settings screen, the tell-friends screen
 * and offline download, run against the server whose store is read and changed through
 * LoginRegisterTest helpers and reflection. Tests log in with logIn where a user is needed, open
 * screens with the extras the app passes, then check views, stored server data, the Caches class
 * and started intents. Dialogs are driven through Robolectric shadows: dialog() takes the latest
 * AlertDialog and sure() presses its positive button and runs the main looper. Offline download is
 * followed from the main screen's side menu through its broadcasts, then read back with the server
 * and network off.
 */
package com.fendatec.haowai.android.activity;

import static com.fendatec.haowai.android.activity.LoginRegisterTest.click;
import static com.fendatec.haowai.android.activity.LoginRegisterTest.logIn;
import static com.fendatec.haowai.android.activity.LoginRegisterTest.mainScreen;
import static com.fendatec.haowai.android.activity.LoginRegisterTest.next;
import static com.fendatec.haowai.android.activity.LoginRegisterTest.shown;
import static com.fendatec.haowai.android.activity.LoginRegisterTest.start;
import static com.fendatec.haowai.android.activity.LoginRegisterTest.storeObject;
import static com.fendatec.haowai.android.activity.LoginRegisterTest.storeUser;
import static com.fendatec.haowai.android.activity.LoginRegisterTest.text;
import static com.fendatec.haowai.android.activity.LoginRegisterTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.friends.Wechat;

import com.fendatec.haowai.android.AppTestBase;
import com.fendatec.haowai.android.AppTestRunner;
import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.adapter.FragmentPagersAdapter;
import com.fendatec.haowai.android.common.Caches;

/** A user's page, account settings, settings, tell friends, offline download. */
public class AccountPagesTest extends AppTestBase {

	/**
	 * The user id goes in "intent_data" and whether it is the viewer's own page in "user"; the
	 * page is returned only once the user name has been filled in.
	 */
	static UserCenterActivity userPage(String id, boolean self) throws Exception {
		Intent intent = new Intent().putExtra("intent_data", id).putExtra("user", self);
		UserCenterActivity page = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
		waitFor(() -> text(page, R.id.tv_username).length() > 0);
		return page;
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Idling the main looper after the click runs queued work, so the effects of the confirmation
	 * show before the next assertion.
	 */
	static void sure() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The user ids 小明 follows, as the server keeps them. */
	static String following() throws Exception {
		// The follows object is keyed by the user's phone number; optJSONArray gives null when
		// that key is absent, so the result is then the text "null".
		return String.valueOf(storeObject("follows").optJSONArray("13800138000"));
	}

	/** Lets the avatar popup's choice come back cropped: the picked or taken picture, then the crop. */
	static void cropAvatar(Activity a, Intent pick, Intent pickResult) {
		// The first result answers the pick or camera intent, which makes the screen start a CROP
		// intent; that one is answered with a 40x40 bitmap under "data".
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, pickResult);
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void userPageShowsFollowStateWithoutFollowingAndTheButtonFollowsAndUnfollows() throws Exception {
		// logged out, the button asks for a login first
		UserCenterActivity out = userPage("u2", false);
		// Logged out, the follow button starts LoginTypeActivity instead of following.
		click(out, R.id.tv_attention);
		assertEquals(LoginTypeActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
		logIn();
		UserCenterActivity page = userPage("u2", false);
		assertEquals("小红", text(page, R.id.tv_username));
		assertEquals("爱看科技新闻", text(page, R.id.tv_intro));
		assertTrue(texts(page.getWindow().getDecorView()).contains("降温了，大家注意保暖"));
		assertEquals(page.getString(R.string.attention), text(page, R.id.tv_attention));
		assertFalse(following().contains("u2"));

		click(page, R.id.tv_attention);
		waitFor(() -> text(page, R.id.tv_attention).equals(page.getString(R.string.attentioned)));
		// Following stores exactly the one id, and a second page for the same user shows the
		// followed state.
		assertEquals("[\"u2\"]", following());

		UserCenterActivity again = userPage("u2", false);
		assertEquals(page.getString(R.string.attentioned), text(again, R.id.tv_attention));
		assertEquals("1", text(again, R.id.tv_subscriptions));
		click(again, R.id.tv_attention);
		waitFor(() -> text(again, R.id.tv_attention).equals(page.getString(R.string.attention)));
		assertEquals("[]", following());
	}

	@Test
	public void userPageOpensFriendsAndReportAndOwnPageFromTheSideMenuOpensAccountSettings() throws Exception {
		logIn();
		UserCenterActivity page = userPage("u2", false);
		click(page, R.id.ll_friend_info);
		Intent friends = shadowOf(page).getNextStartedActivity();
		assertEquals("13900139000", friends.getStringExtra("intent_data"));
		click(page, R.id.tv_right);
		Intent report = shadowOf(page).getNextStartedActivity();
		assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("u2", report.getStringExtra("user_id"));

		MainActivity main = mainScreen();
		click(main, R.id.iv_avatar);
		Intent mine = shadowOf(main).getNextStartedActivity();
		// The own page is opened with the same extras the side menu put in its intent.
		UserCenterActivity own = userPage(mine.getStringExtra("intent_data"), mine.getBooleanExtra("user", false));
		assertEquals("小明", text(own, R.id.tv_username));
		click(own, R.id.tv_attention);
		// On the own page the follow button opens account settings, and no follow is stored.
		assertEquals("AccountSettingActivity", next(own));
		assertFalse(following().contains("u"));
	}

	@Test
	public void accountSettingsSaveNicknameAndAvatarThenLogOut() throws Exception {
		logIn();
		// External storage is mounted so the album pick below can be offered.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AccountSettingActivity settings = start(AccountSettingActivity.class);
		assertEquals("小明", text(settings, R.id.tv_name));
		assertEquals("每天读新闻", text(settings, R.id.tv_sign));

		click(settings, R.id.ll_name);
		((EditText) shadowOf(dialog()).getView()).setText("大明");
		// Confirming saves the new name on the server and in Caches, checked below.
		sure();
		waitFor(() -> text(settings, R.id.tv_name).equals("大明"));
		assertEquals("大明", storeUser("13800138000").getString("name"));
		assertEquals("大明", Caches.getUSER().getName());
		// the texts in the rows open the same dialogs
		click(settings, R.id.tv_name);
		assertTrue(dialog().isShowing());
		assertEquals("大明", ((EditText) shadowOf(dialog()).getView()).getText().toString());
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		click(settings, R.id.tv_sign);
		assertTrue(dialog().isShowing());
		assertEquals("每天读新闻", ((EditText) shadowOf(dialog()).getView()).getText().toString());
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		click(settings, R.id.iv_avatar);
		// The avatar tap shows a popup window, whose album entry starts an ACTION_PICK intent.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_album).performClick();
		Intent pick = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// the user's own photos, on shared storage
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		cropAvatar(settings, pick, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// The uploaded picture's stored name ends with ".jpg", and Caches must hold the same name.
		waitFor(() -> storeUser("13800138000").getString("head_pic").endsWith(".jpg"));
		assertEquals(storeUser("13800138000").getString("head_pic"), Caches.getUSER().getHead_pic());

		// Logging out clears the cached user, finishes the screen and starts the main screen in
		// its logged-out view.
		click(settings, R.id.btn_logout);
		sure();
		assertNull(Caches.getUSER());
		assertTrue(settings.isFinishing());
		assertEquals("MainActivity", next(settings));
		assertTrue(shown(mainScreen(), R.id.rl_not_login));
	}

	@Test
	public void settingsKeepChoicesAndBoxesClearTheCacheAndOpenFeedback() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A 2048-byte file in the pictures directory makes the cache size read "已缓存2KB"; clearing
		// deletes it and shows "已缓存0B".
		File cached = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "cached.jpg");
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[2048]);
		out.close();
		// The controller is kept so that pause() can be called below.
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity settings = controller.get();
		assertEquals("小", text(settings, R.id.tv_text_size_right));
		assertEquals("显示所有", text(settings, R.id.tv_list_comment_right));
		assertEquals("中图模式", text(settings, R.id.tv_wifi_right));
		assertEquals("当前版本：1.0", text(settings, R.id.tv_check_app_right));
		assertEquals("已缓存2KB", text(settings, R.id.tv_clear_cache_right));

		click(settings, R.id.rl_text_size);
		// Item 2 is the third choice, stored as text size 2 and shown as "大".
		shadowOf(dialog()).clickOnItem(2);
		assertEquals("大", text(settings, R.id.tv_text_size_right));
		assertEquals(2, Caches.getSetting().getTextSize());
		click(settings, R.id.cb_plugins);
		// pause() runs before the plugin setting is read, so its value is checked as it stands
		// after the screen pauses.
		controller.pause();
		assertTrue(Caches.getSetting().isPlugin());

		click(settings, R.id.rl_clear_cache);
		sure();
		assertFalse(cached.exists());
		assertEquals("已缓存0B", text(settings, R.id.tv_clear_cache_right));

		click(settings, R.id.tv_right);
		assertEquals("MyFeedbackActivity", next(settings));
	}

	@Test
	public void updateOffersANewerVersionAndDoesNotInstallAFileNotSignedByTheApp() throws Exception {
		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.rl_update_app);
		// The update check finds version 1.1 and shows it in the dialog; confirming downloads
		// "haowai-1.1.apk" into the cache directory.
		waitFor(() -> dialog() != null && dialog().isShowing());
		assertEquals(settings.getString(R.string.have_new_app, "1.1"), shadowOf(dialog()).getMessage().toString());
		sure();
		File apk = new File(settings.getCacheDir(), "haowai-1.1.apk");
		waitFor(() -> apk.length() > 0);
		// After the file is written, no activity is started for it.
		settle();
		assertNull(shadowOf(settings).getNextStartedActivity());

		// With the server's newest version set to 1.0, the installed one, the check only shows the
		// already-new toast.
		setStoreVersion("1.0");
		click(settings, R.id.rl_update_app);
		toast(settings.getString(R.string.already_new_app));
	}

	/** Sets the server's newest version (its store runs outside Robolectric's class loader). */
	static void setStoreVersion(String v) throws Exception {
		// The store is reached through the system class loader as in the other reflective helpers,
		// and addProperty is called on the version object itself, changing it in place.
		Object server = ClassLoader.getSystemClassLoader().loadClass(AppTestRunner.class.getName()).getField("SERVER").get(null);
		Object store = server.getClass().getMethod("getStore").invoke(server);
		Object version = store.getClass().getMethod("object", String.class).invoke(store, "version");
		version.getClass().getMethod("addProperty", String.class, String.class).invoke(version, "version", v);
	}

	@Test
	public void tellFriendsSharesTheShareTextByWechatSmsAndEmail() throws Exception {
		logIn();
		// The share text arrives after login and starts with the user's name, so it is awaited
		// before the screen opens.
		waitFor(() -> Caches.getTELL_TEXT().getInfo().startsWith("小明"));
		TellFriendsActivity tell = start(TellFriendsActivity.class);
		// Each row pairs an R.id field name with the ShareSDK platform name its tap must choose.
		String[][] rows = { { "rl_weixin_tell_friends", Wechat.NAME }, { "rl_duanxin_tell_friends", ShortMessage.NAME },
				{ "rl_email_tell_friends", Email.NAME } };
		for (String[] row : rows) {
			// The view id is read from the R.id field of that name by reflection.
			click(tell, R.id.class.getField(row[0]).getInt(null));
			assertEquals(row[1], OnekeyShare.lastShown.getPlatform());
			assertEquals(Caches.getTELL_TEXT().getInfo(), OnekeyShare.lastShown.getText());
		}
	}

	static DownLoadOfflineActivity offline() throws Exception {
		// my categories and the city category
		waitFor(() -> Caches.getCATES().getUserCatesLists().size() == 9);
		return start(DownLoadOfflineActivity.class);
	}

	/** Taps the channel rows so that only the given one stays chosen (-1: none). */
	static void chooseOnly(DownLoadOfflineActivity a, int keep) {
		ListView channels = (ListView) a.findViewById(R.id.lv_my_channel);
		for (int i = 0; i < channels.getChildCount(); i++) {
			if (i != keep) {
				channels.getChildAt(i).performClick();
			}
		}
	}

	@Test
	public void downloadWithNoChannelChosenAsksForOne() throws Exception {
		DownLoadOfflineActivity download = offline();
		assertEquals(9, ((ListView) download.findViewById(R.id.lv_my_channel)).getChildCount());
		chooseOnly(download, -1);
		click(download, R.id.tv_right);
		// With nothing chosen, tapping the right button shows please_choose_cate and the screen
		// stays open.
		assertEquals(download.getString(R.string.please_choose_cate), ShadowToast.getTextOfLatestToast());
		assertFalse(download.isFinishing());
	}

	/** The texts of the news list on show, laid out as a 480x800 screen shows it. */
	static List<String> newsShown(Activity main, ViewPager pager) {
		// The decor view is laid out at 480x800 so the list creates its rows before texts are
		// read.
		View root = main.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return texts(((FragmentPagersAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView()
				.findViewById(R.id.lv_news));
	}

	@Test
	public void downloadFromTheSideMenuShowsItsProgressThereAndTheNewsReadOffline() throws Exception {
		MainActivity main = mainScreen();
		final List<String> menu = new ArrayList<String>();
		// Each download broadcast records the side menu's progress text while its info row shows,
		// or "idle" once it is hidden, so "idle" marks the end.
		main.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				menu.add(shown(main, R.id.rl_down_info) ? text(main, R.id.tv_down_info) : "idle");
			}
		}, new IntentFilter("action_download_offline"));
		click(main, R.id.tv_download);
		DownLoadOfflineActivity download = Robolectric.buildActivity(DownLoadOfflineActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// 财经 and the city channel
		chooseOnly(download, 7);
		((ListView) download.findViewById(R.id.lv_my_channel)).getChildAt(1).performClick();
		// After chooseOnly keeps row 7 (财经) and the tap on row 1 chooses the city again, the right
		// button starts the download and closes the screen.
		click(download, R.id.tv_right);
		assertTrue(download.isFinishing());
		waitFor(() -> menu.contains("idle"));
		// Progress counts each step per channel: three for 财经 and two for 北京.
		assertTrue(menu.toString(), menu.containsAll(Arrays.asList("正在下载 财经 1/3", "正在下载 财经 2/3", "正在下载 财经 3/3",
				"正在下载 北京 1/2", "正在下载 北京 2/2")));
		assertTrue(shown(main, R.id.tv_download));

		// With the server silent and no active network, the new main screen can only show the news
		// stored by the download.
		serverAnswering(false);
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity offline = mainScreen();
		ViewPager pager = (ViewPager) offline.findViewById(R.id.mViewPager);
		// Page 7 is 财经 and page 1 the city tab, matching the downloaded channels.
		pager.setCurrentItem(7);
		waitFor(() -> newsShown(offline, pager).containsAll(Arrays.asList("A股三大指数集体收涨", "央行公布最新货币政策")));
		pager.setCurrentItem(1);
		waitFor(() -> newsShown(offline, pager).containsAll(Arrays.asList("城市地铁将延长运营时间", "小区加装电梯试点扩大")));
	}
}
