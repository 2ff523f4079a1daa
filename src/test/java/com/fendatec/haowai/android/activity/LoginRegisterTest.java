/*
 * Robolectric tests of logging in, registering, resetting a password and third-party login,
 * checked both on the screens and in the test server's store. Static helpers build activities,
 * type into views, click them, wait for toasts and read the store through reflection. logIn and
 * registerUpToLastStep bring a session or a registration to a known point. click() idles the main
 * looper so that work posted by the click runs, while steps that wait on the server click directly
 * and then wait for a state. next() consumes the next started intent and returns its bare class
 * name.
 */
package com.fendatec.haowai.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.fendatec.haowai.android.AppTestBase;
import com.fendatec.haowai.android.AppTestRunner;
import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.utils.MD5Utils;

/** Choosing how to log in, phone login, registration, finding the password, third-party login. */
public class LoginRegisterTest extends AppTestBase {

	/** The store's top-level value as JSON text (the server runs outside Robolectric's class loader). */
	static String store(String kind, String name) throws Exception {
		// Loaded by the system class loader, so the SERVER field read here is the one the running
		// server set, not a copy under Robolectric's loader.
		Object server = ClassLoader.getSystemClassLoader().loadClass(AppTestRunner.class.getName())
				.getField("SERVER").get(null);
		Object store = server.getClass().getMethod("getStore").invoke(server);
		// kind names a store method such as list or object; its result is turned into text so the
		// caller can parse it as JSON in this loader.
		return store.getClass().getMethod(kind, String.class).invoke(store, name).toString();
	}

	static JSONArray storeList(String name) throws Exception {
		return new JSONArray(store("list", name));
	}

	static JSONObject storeObject(String name) throws Exception {
		return new JSONObject(store("object", name));
	}

	static JSONObject storeUser(String phone) throws Exception {
		JSONArray users = storeList("users");
		for (int i = 0; i < users.length(); i++) {
			// Users are matched by account, which is a phone number or a third-party id; the
			// method returns null when none matches.
			if (phone.equals(users.getJSONObject(i).optString("account"))) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	static <T extends Activity> T start(Class<T> cls) {
		// An empty intent, so that activities reading extras get a non-null one.
		return Robolectric.buildActivity(cls, new Intent()).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs what the click posted to the main looper before the test goes on; server answers
		// can still need a wait.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for this toast (server answers arrive on the main looper). */
	static void toast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static String next(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		// Consumes the intent and strips the package, leaving the class name, or returns null when
		// nothing was started.
		return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	/** The main screen as the app opens it, with its side menu. */
	static MainActivity mainScreen() throws Exception {
		// the start inserts the city category once the categories and the cities are in
		waitFor(() -> Caches.getCities().size() > 0);
		return start(MainActivity.class);
	}

	/** Logs in through the phone login screen as the registered user 小明. */
	static void logIn() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_username, "13800138000");
		type(login, R.id.et_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		// The session counts as open once the cache holds a user.
		waitFor(() -> Caches.getUSER() != null);
	}

	@Test
	public void loginTypesOpenPhoneLoginAndRegisterAndBackCloses() throws Exception {
		LoginTypeActivity types = start(LoginTypeActivity.class);
		click(types, R.id.btn_tell_login);
		assertEquals("LoginActivity", next(types));
		click(types, R.id.btn_register_new_account);
		assertEquals("RegisterActivity", next(types));
		click(types, R.id.ib_left);
		assertTrue(types.isFinishing());
	}

	@Test
	public void phoneLoginChecksFieldsAndPasswordThenKeepsUserAndRemembersPhone() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.btn_login);
		// An empty phone gives a toast first; the password is checked only once a phone is given.
		assertEquals(login.getString(R.string.please_input_tel), ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_username, "13800138000");
		click(login, R.id.btn_login);
		assertEquals(login.getString(R.string.please_input_password), ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_password, "654321");
		click(login, R.id.btn_login);
		// A wrong password gets the server's error, and no user is cached.
		toast("账号或密码错误");
		assertNull(Caches.getUSER());

		type(login, R.id.et_password, "123456");
		// Clicked without idling, because the login answer comes back through the server and is
		// waited for.
		login.findViewById(R.id.btn_login).performClick();
		// Also waits until the cached TELL_TEXT info starts with the user's name.
		waitFor(() -> Caches.getUSER() != null && Caches.getTELL_TEXT().getInfo().startsWith("小明"));
		assertEquals("小明", Caches.getUSER().getName());
		assertEquals("u1", Caches.getUSER().get_id().get$id());
		notInAddresses(MD5Utils.getMD5("123456"));
		assertTrue(login.isFinishing());
		assertEquals("MainActivity", next(login));
		MainActivity main = mainScreen();
		// The side menu shows the logged-in block and hides the login choices.
		assertTrue(shown(main, R.id.rl_logined) && !shown(main, R.id.rl_not_login));
		assertEquals("小明", text(main, R.id.tv_username));

		// A new login screen fills in the phone remembered from this login.
		assertEquals("13800138000", text(start(LoginActivity.class), R.id.et_username));
	}

	@Test
	public void phoneLoginClearIconsForgotRegisterAndCancel() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_username, "13800138000");
		type(login, R.id.et_password, "secret");
		// Each non-empty field shows its clear icon.
		assertTrue(shown(login, R.id.login_delimage1) && shown(login, R.id.login_delimage2));
		click(login, R.id.login_delimage2);
		assertEquals("", text(login, R.id.et_password));
		assertFalse(shown(login, R.id.login_delimage2));

		click(login, R.id.tv_password);
		assertEquals("FindPasswordActivity", next(login));
		// The find-password screen gets the phone typed here.
		assertEquals("13800138000", text(start(FindPasswordActivity.class), R.id.et_tel));
		click(login, R.id.login_delimage1);
		assertEquals("", text(login, R.id.et_username));
		click(login, R.id.tv_register_account);
		assertEquals("RegisterActivity", next(login));
		click(login, R.id.ib_right);
		// ib_right leaves for the main screen without logging in.
		assertEquals("MainActivity", next(login));
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerSendsCodeLogsInWithItThenSavesNicknameAndAvatar() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RegisterActivity register = start(RegisterActivity.class);
		type(register, R.id.et_tel, "13700137000");
		click(register, R.id.btn_next);
		// The licence must be ticked before anything else is checked.
		assertEquals(register.getString(R.string.please_agreen_licence), ShadowToast.getTextOfLatestToast());
		register.findViewById(R.id.cb_licence).performClick();
		type(register, R.id.et_tel, "");
		click(register, R.id.btn_next);
		assertEquals(register.getString(R.string.please_input_tel), ShadowToast.getTextOfLatestToast());
		type(register, R.id.et_tel, "13800138000");
		click(register, R.id.btn_next);
		// A number already in the store stops the flow at step one.
		toast("该手机号已注册");
		assertTrue(shown(register, R.id.ll_register_step_one));

		type(register, R.id.et_tel, "13700137000");
		click(register, R.id.btn_next);
		waitFor(() -> shown(register, R.id.ll_register_step_two));
		assertEquals("验证码已发送至13700137000", text(register, R.id.tv_send_code_tip));
		// The texted code is read from the server's registering object, keyed by phone, and typed
		// into the et_password field of step two.
		type(register, R.id.et_password, storeObject("registering").getString("13700137000"));
		click(register, R.id.btn_register);
		waitFor(() -> shown(register, R.id.ll_register_step_last));
		// Step two logs the new account in before the last step.
		assertEquals("13700137000", Caches.getUSER().getAccount());
		assertEquals(register.getString(R.string.done), text(register, R.id.tv_right));

		// the avatar: take a photo, crop it
		click(register, R.id.iv_upload_avatar);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.tv_take_photos).performClick();
		Intent camera = shadowOf(register).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result carries no data; the app follows it with a crop request, whose result
		// holds the bitmap.
		shadowOf(register).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(register).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(register).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));

		type(register, R.id.et_username, "新用户");
		register.findViewById(R.id.tv_right).performClick();
		waitFor(() -> register.isFinishing());
		assertEquals("MainActivity", next(register));
		JSONObject user = storeUser("13700137000");
		assertEquals("新用户", user.getString("name"));
		assertTrue(user.getString("head_pic").endsWith(".jpg"));
		assertEquals(user.getString("head_pic"), Caches.getUSER().getHead_pic());
		// Finishing the registration removes the pending code entry.
		assertFalse(storeObject("registering").has("13700137000"));
	}

	/** Registers the phone up to the last step (nickname and avatar), logged in with the texted code. */
	static RegisterActivity registerUpToLastStep(String phone) throws Exception {
		RegisterActivity register = start(RegisterActivity.class);
		register.findViewById(R.id.cb_licence).performClick();
		type(register, R.id.et_tel, phone);
		click(register, R.id.btn_next);
		// The phone must not be in the store yet; the licence box starts unticked, so one click
		// ticks it.
		waitFor(() -> shown(register, R.id.ll_register_step_two));
		type(register, R.id.et_password, storeObject("registering").getString(phone));
		click(register, R.id.btn_register);
		waitFor(() -> shown(register, R.id.ll_register_step_last));
		return register;
	}

	@Test
	public void registerWithoutNicknameKeepsTheNameAndSavesTheAvatarThenOneWithNeitherSkips() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RegisterActivity register = registerUpToLastStep("13600136000");
		click(register, R.id.iv_upload_avatar);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_take_photos).performClick();
		AccountPagesTest.cropAvatar(register, shadowOf(register).getNextStartedActivity(), null);
		register.findViewById(R.id.tv_right).performClick();
		waitFor(() -> register.isFinishing());
		settle();
		JSONObject user = storeUser("13600136000");
		// With no nickname typed, the name stays the phone number.
		assertEquals("13600136000", user.getString("name"));
		assertTrue(user.getString("head_pic").startsWith("http") && user.getString("head_pic").endsWith(".jpg"));
		assertEquals(user.getString("head_pic"), Caches.getUSER().getHead_pic());
		assertFalse(storeObject("registering").has("13600136000"));

		// the next registration, after that avatar was sent, with neither nickname nor avatar
		RegisterActivity next = registerUpToLastStep("13600136001");
		click(next, R.id.tv_right);
		// With neither a nickname nor an avatar, the last step closes at once, without waiting on
		// the server.
		assertTrue(next.isFinishing());
		assertEquals("MainActivity", next(next));
	}

	@Test
	public void findPasswordSendsCodeCountsDownChecksItAndLogsInWithNewPassword() throws Exception {
		// A stored phone prefills the field; clearing it lets the test check the empty-phone
		// toast.
		Caches.setPhone("13800138000");
		FindPasswordActivity find = start(FindPasswordActivity.class);
		type(find, R.id.et_tel, "");
		click(find, R.id.btn_next);
		assertEquals(find.getString(R.string.please_input_tel), ShadowToast.getTextOfLatestToast());
		type(find, R.id.et_tel, "13800138000");
		click(find, R.id.btn_next);
		waitFor(() -> shown(find, R.id.sv_find_password_two));
		assertEquals(find.getString(R.string.lable_send_verify_prompt, "13800138000"), text(find, R.id.tv_send_code_tip));
		// Resend stays disabled while the countdown runs.
		assertFalse(find.findViewById(R.id.btn_resend_code).isEnabled());
		Thread.sleep(1100);
		settle();
		int left = Integer.parseInt(text(find, R.id.btn_resend_code).replace(find.getString(R.string.resend_code), ""));
		// After just over a second, the label is the resend text followed by the seconds left, so
		// stripping the text leaves a number below 60, for example 58.
		assertTrue(left < 60 && left > 50);

		int code = storeObject("codes").getInt("13800138000");
		// code + 1 is always a different, and so a wrong, code.
		type(find, R.id.et_code, String.valueOf(code + 1));
		type(find, R.id.et_password, "abcdef");
		click(find, R.id.btn_login);
		toast(find.getString(R.string.wrong_code));
		// The wrong code leaves the stored password hash as it was.
		assertEquals(MD5Utils.getMD5("123456"), storeUser("13800138000").getString("pwd"));
		type(find, R.id.et_code, String.valueOf(code));
		find.findViewById(R.id.btn_login).performClick();
		waitFor(() -> Caches.getUSER() != null);
		// The server keeps the MD5 of the new password.
		assertEquals(MD5Utils.getMD5("abcdef"), storeUser("13800138000").getString("pwd"));
		notInAddresses("abcdef");
		notInAddresses(MD5Utils.getMD5("abcdef"));
		assertTrue(find.isFinishing());
		assertEquals("MainActivity", next(find));
		// the countdown ticks on for a minute and would redraw this screen during the next tests
		Field timer = FindPasswordActivity.class.getDeclaredField("timer");
		timer.setAccessible(true);
		((Timer) timer.get(find)).cancel();
	}

	@Test
	public void thirdPartyLoginSendsNothingWhenNotSignedInElseMakesOrFindsTheUser() throws Exception {
		LoginTypeActivity types = start(LoginTypeActivity.class);
		// The number of users before, to show that a failed third-party login adds nobody.
		int users = storeList("users").length();
		click(types, R.id.iv_login_wx);
		// The first third-party button only shows this toast here, and nothing is sent.
		toast("目前您的微信版本过低或未安装微信，需要安装微信才能使用");
		click(types, R.id.iv_login_qq);
		// No QQ session is signed in yet, so nothing reaches the server.
		settle();
		assertNull(Caches.getUSER());
		assertEquals(users, storeList("users").length());

		ShareSDK.setSignedInUser(QQ.NAME, "qq-openid-7", "QQ网友", "http://qq.example/7.png", "m", "token", "爱生活");
		types.findViewById(R.id.iv_login_qq).performClick();
		waitFor(() -> Caches.getUSER() != null);
		assertTrue(types.isFinishing());
		// The third-party user is stored with its open id as account, along with its source and
		// signature.
		JSONObject user = storeUser("qq-openid-7");
		assertEquals("qq", user.getString("source"));
		assertEquals("爱生活", user.getString("signature"));
		assertEquals(user.getJSONObject("_id").getString("$id"), Caches.getUSER().get_id().get$id());
		assertEquals("QQ网友", Caches.getUSER().getName());

		Caches.deleteUser();
		start(LoginTypeActivity.class).findViewById(R.id.iv_login_qq).performClick();
		waitFor(() -> Caches.getUSER() != null);
		// Logging in again with the same QQ id finds the stored user: the count rose by one in
		// all, and the id is unchanged.
		assertEquals(users + 1, storeList("users").length());
		assertEquals(user.getJSONObject("_id").getString("$id"), Caches.getUSER().get_id().get$id());
	}

	@Test
	public void sideMenuThirdPartyLoginShowsTheUserInTheMenu() throws Exception {
		MainActivity main = mainScreen();
		assertTrue(shown(main, R.id.rl_not_login));
		// The side menu's first third-party button gives the same toast.
		click(main, R.id.iv_login_weixin);
		toast("目前您的微信版本过低或未安装微信，需要安装微信才能使用");

		ShareSDK.setSignedInUser(SinaWeibo.NAME, "weibo-42", "微博网友", "http://weibo.example/42.png", "f", "token", "null");
		click(main, R.id.iv_login_weibo);
		waitFor(() -> shown(main, R.id.rl_logined));
		assertFalse(shown(main, R.id.rl_not_login));
		assertEquals("微博网友", text(main, R.id.tv_username));
		// The Weibo user is stored with source weibo.
		assertEquals("weibo", storeUser("weibo-42").getString("source"));
	}
}
