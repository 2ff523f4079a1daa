/*
 * Base activity that does shared setup and lets subclasses supply their views, data and listeners.
 * onCreate registers the activity in Constants.CACHES.ACTIVITY_MAP, removes the title bar, and
 * sets up the image loader, preferences and display options. A later setContentView call creates
 * LocationUtils and then runs initNavs, initViews, initDatas and initListeners in that order.
 * onDestroy removes the map entry, and showExitDailog uses the map to finish every registered
 * activity on a second back press within two seconds. The other methods help with starting
 * activities with string extras, toasts, dialogs, logging, date formats and the soft keyboard.
 */
package net.quanotec.app.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.Set;

import net.quanotec.app.base.common.Constants;
import net.quanotec.app.base.utils.LocationUtils;

/**
 * 建立Activity基类,在基类方法中处理一些公共逻辑处理
 */
@SuppressLint({ "SimpleDateFormat", "NewApi" })
public abstract class AppLocationBaseActivity extends FragmentActivity {
	// The exit timer lasts MILLIS_LN_FUTURE, which is 2000 ms, and ticks once a second. Only its
	// finish matters, because that is where mTime is reset.
	public static final long COUNT_DOWN_INTERVAL = 1000;
	public static final long MILLIS_LN_FUTURE = 1000 * 2;
	public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";// 时间格式化
	// Static, so all activities share it. Each onCreate overwrites it with its own simple class
	// name, so the i, d and e methods of every instance log under the most recently created
	// activity.
	public static String mTag = "BaseActivity";
	public Context mContext;
	public ImageLoader mImageLoader = ImageLoader.getInstance();
	/* 保存手机屏幕宽和高 */
	public int mScreenWidth;
	public int mScreenHeight;
	/* 时间格式化 */
	private SimpleDateFormat mDateFormat;
	public DisplayImageOptions mOptions;
	private Toast mToast;
	// Number of back presses in the current exit window: 0 means the next press only warns, and
	// any other value means the next press exits.
	private int mTime;
	private CountDownTimer mCountDownTimer = new CountDownTimer(
			MILLIS_LN_FUTURE, COUNT_DOWN_INTERVAL) {
		// 按两次被退出
		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			// Resetting to 0 after two seconds makes a later press warn again instead of exiting.
			mTime = 0;
		}
	};

	/** @Description 初始化第三方控件 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext is set first because the image-loader setup and the inflation in setContentView
		// use it. The map entry is keyed by class name, so a second live instance of the same
		// class replaces the first one's entry.
		mContext = this;
		// 放入缓存集合中
		Constants.CACHES.ACTIVITY_MAP.put(getClass().getName(), this);

		// A window feature has to be requested before any content is added, so subclasses need to
		// call setContentView after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		/** 初始化universal-image-loader */
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		mPreferences = getSharedPreferences("data", Activity.MODE_APPEND);
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_pictures_no)
				.showImageForEmptyUri(R.drawable.img_pictures_no)
				.showImageOnFail(R.drawable.img_pictures_no).cacheInMemory(true)
				.cacheOnDisc(true).build();
		mTag = getClass().getSimpleName();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflates with no parent, so the layout root's own layout_ attributes are not applied.
		// The view is then passed to the other overload, so both overloads run the same setup.
		setContentView(LayoutInflater.from(mContext).inflate(layoutResID, null));
	}

	/**
	 * @Description: (过滤了onCreate,绑定地址控件 1)
	 */
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		// LocationUtils is created before the init hooks so that they can use getLocationUtils.
		// Each setContentView call creates a new one and runs every hook again.
		mLocationUtils = new LocationUtils(mContext);
		onUserCreateViews();
	}

	/** @Description 依次初始化屏幕尺寸、控件、数据和监听 (绑定控件 2) */
	protected strictfp void onUserCreateViews() {
		// Screen size is measured first so that initViews can already use mScreenWidth and
		// mScreenHeight.
		initNavs();
		initViews();
		initDatas();
		initListeners();

	}

	/**
	 * @Description 获取手机屏幕宽和高（必须在setContentView后获取）
	 */
	@SuppressLint("NewApi")
	private void initNavs() {
		Display display = getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		mScreenWidth = point.x;
		mScreenHeight = point.y;
	}

	/**
	 * @Description 初始化view
	 */
	protected abstract void initViews();

	/**
	 * @Description 获取输入框
	 */
	public String getText(TextView view) {
		// Returns an empty string rather than null when the view is null.
		return (view != null) ? view.getText().toString() : "";
	}

	/**
	 * @Description 初始化监听
	 */
	protected abstract void initListeners();

	/**
	 * @Description 初始化数据
	 */
	protected abstract void initDatas();

	public SharedPreferences mPreferences;
	private LocationUtils mLocationUtils;

	public LocationUtils getLocationUtils() {
		return mLocationUtils;
	}

	public void setLocationUtils(LocationUtils locationUtils) {
		this.mLocationUtils = locationUtils;
	}

	public SimpleDateFormat getDateFormat(String pPattern) {
		// A null or empty pattern falls back to PATTERN, e.g. getDateFormat("") formats as
		// yyyy-MM-dd HH:mm:ss. Every call builds a new formatter and replaces the stored one.
		pPattern = (pPattern == null || pPattern.isEmpty()) ? PATTERN : pPattern;
		mDateFormat = new SimpleDateFormat(pPattern);
		return mDateFormat;
	}

	public SimpleDateFormat getDatsFormat() {
		return getDateFormat(null);
	}

	public void setDateFormat(SimpleDateFormat dateFormat) {
		this.mDateFormat = dateFormat;
	}

	/**
	 * @Description intent跳转并携带数据并返回
	 */
	public AppLocationBaseActivity intentForResult(Class<?> cls, Object data,
			Object type, int requestCode) {
		// Data and type are turned into strings with String.valueOf and sent as intent_data and
		// intent_type, which getIntentData and getIntentType read back. A null argument adds no
		// extra. The method returns this so calls can be chained.
		Intent mIntent = new Intent(getApplicationContext(), cls);
		if (data != null) {
			mIntent.putExtra("intent_data", String.valueOf(data));
		}
		if (type != null) {
			mIntent.putExtra("intent_type", String.valueOf(type));
		}
		startActivityForResult(mIntent, requestCode);
		return this;
	}

	public AppLocationBaseActivity intentDataForResult(Class<?> cls,
			Object data, int requestCode) {
		return intentForResult(cls, data, null, requestCode);
	}

	public AppLocationBaseActivity intentTypeForResult(Class<?> cls,
			Object type, int requestCode) {
		return intentForResult(cls, null, type, requestCode);
	}

	public AppLocationBaseActivity intentForResult(Class<?> cls, int requestCode) {
		return intentForResult(cls, null, null, requestCode);
	}

	/**
	 * @Description intent跳转并携带数据
	 */
	public AppLocationBaseActivity intent(Class<?> cls, Object data, Object type) {
		// Uses the same extras as intentForResult but starts the activity without asking for a
		// result.
		Intent mIntent = new Intent(getApplicationContext(), cls);
		if (data != null) {
			mIntent.putExtra("intent_data", String.valueOf(data));
		}
		if (type != null) {
			mIntent.putExtra("intent_type", String.valueOf(type));
		}
		startActivity(mIntent);
		return this;
	}

	public AppLocationBaseActivity intentData(Class<?> cls, Object data) {
		return intent(cls, data, null);
	}

	public AppLocationBaseActivity intentType(Class<?> cls, Object type) {
		return intent(cls, null, type);
	}

	public AppLocationBaseActivity intent(Class<?> cls) {
		return intent(cls, null, null);
	}

	/**
	 * @Description 获取intent传递过来的数据
	 */
	public String getIntentData() {
		// Null when the starting intent had no intent_data extra.
		return getIntent().getStringExtra("intent_data");
	}

	public int getIntentType() {
		String type = getIntent().getStringExtra("intent_type");
		// A missing or empty type becomes -1. For example, a type sent as 3 arrives as "3" and
		// returns 3, while a string that is not an integer makes Integer.valueOf throw
		// NumberFormatException.
		type = ((type != null) && !type.isEmpty()) ? type : "-1";
		return Integer.valueOf(type);
	}

	/**
	 * @Title: onNewIntent
	 * @Description: 更新新的intent,方便复用Activity时获取新的intent数据
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent makes getIntentData and getIntentType return its extras when this
		// activity is reused.
		setIntent(intent);
	}

	@Override
	public void onResume() {
		// Umeng session tracking; this call is paired with the one in onPause, and both use
		// mContext.
		MobclickAgent.onResume(mContext);
		super.onResume();

	}

	@Override
	public void onPause() {
		MobclickAgent.onPause(mContext);
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 移出缓存集合 (only this activity's entry; a newer one of the same class keeps its own)
		Constants.CACHES.ACTIVITY_MAP.remove(getClass().getName(), this);
	}

	/**
	 * @Description 显示文本
	 */
	public void showText(String str) {
		if ((str != null) && !str.isEmpty()) {
			// Null or empty text is ignored. A toast still showing is cancelled, so the new
			// message replaces it instead of queuing behind it.
			if (mToast != null) {
				mToast.cancel();
			}
			mToast = Toast.makeText(getApplicationContext(), str,
					Toast.LENGTH_SHORT);
			mToast.show();
		}
	}

	public AppLocationBaseActivity showText(int resId) {
		// Passes an empty string as the format argument. For a resource without placeholders it is
		// ignored, since String.format ignores extra arguments.
		return showText(resId, "");
	}

	public AppLocationBaseActivity showText(int resId, Object format) {
		showText(getString(resId, format));
		return this;
	}

	/** @Description URLEncoder编码设置 */
	public String getURLEncoder(String value) {
		String str = null;
		try {
			// Returns null if the encoding is reported unsupported. Example: "a b&c" encodes to
			// "a+b%26c".
			str = URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		return str;

	}

	/** @Description 显示对话框 */
	public AppLocationBaseActivity showTextDailog(String title, String message) {
		// The dialog's only button has no listener, so tapping it just dismisses the dialog.
		AlertDialog mDialog = new AlertDialog.Builder(this).setTitle(title)
				.setMessage(message)
				.setNegativeButton(getString(R.string.btn_sure), null).create();
		mDialog.show();
		return this;
	}

	/**
	 * InfoLog打印
	 */
	public void i(String result) {
		// Null messages are skipped instead of being passed to Log; d and e below work the same
		// way.
		if (result != null) {
			Log.i(mTag, result);
		}
	}

	/**
	 * DebugLog打印
	 */
	public void d(String result) {
		if (result != null) {
			Log.d(mTag, result);
		}
	}

	/**
	 * ErrorLog打印
	 */
	public void e(String result) {
		if (result != null) {
			Log.e(mTag, result);
		}
	}

	/**
	 * 控制返回
	 */
	public AppLocationBaseActivity showExitDailog() {
		return showExitDailog(mContext);
	}

	/** 控制返回 */
	public AppLocationBaseActivity showExitDailog(Context context) {
		// On the first press mTime is 0, so it becomes 1, a prompt is shown and the two-second
		// timer starts. A second press before the timer resets mTime finishes every activity in
		// ACTIVITY_MAP and then this one, and finally kills the process.
		if (mTime != 0) {
			Map<String, Activity> activityMap = Constants.CACHES.ACTIVITY_MAP;
			Set<String> keySet = activityMap.keySet();
			for (String key : keySet) {
				Activity activity = activityMap.get(key);
				if (activity != null) {
					activity.finish();
				}
			}
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			mTime++;
			showText(getString(R.string.toast_exit_prompt));
			mCountDownTimer.start();
		}
		return this;
	}

	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when a view has focus and that view has a window token, because
		// hideSoftInputFromWindow needs the token. Otherwise nothing happens.
		if ((imm != null) && (getCurrentFocus() != null)
				&& (getCurrentFocus().getApplicationWindowToken() != null)) {
			imm.hideSoftInputFromWindow(
					getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 显示键盘
	 */
	public void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Asks to show the keyboard for the focused view, and does nothing when no view has focus.
		if ((imm != null) && (getCurrentFocus() != null)) {
			imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
