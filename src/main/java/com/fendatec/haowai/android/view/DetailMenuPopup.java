/*
 * Shows a reading-settings popup over a NewsDetailActivity and applies each choice at once. The
 * constructor inflates the layout, then initView copies the current state into the widgets, and
 * only after that does initListeners attach handlers. Text size is kept as an index from 0 to 3 in
 * the cached Setting and is applied to the activity's WebView through TextSizeListener. Brightness
 * is read from the system setting to place the slider, and each slider change is written both to
 * this window and back to the system setting. The night flag lives in Caches, and changeTheme
 * repaints the popup from it.
 */
package com.fendatec.haowai.android.view;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.activity.NewsDetailActivity;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.Setting;

import net.quanotec.app.base.AppLocationBasePopup;

public class DetailMenuPopup extends AppLocationBasePopup implements
		View.OnClickListener {

	// 夜间模式开关
	private ImageView mIvNight;
	// 完成按钮
	private Button mBtnDone;
	// 背景
	private RelativeLayout mRlMain;
	// 字体大小
	private TextView mTvTextSmall, mTvTextMid, mTvTextBig, mTvTextBiger;
	// 字体大小表
	private TextView[] mTvSizes;
	// 亮度调节
	private SeekBar mSbLight;
	// 亮度值
	public static int LIGHT_NUM = 50;

	/**
	 * The context must be a NewsDetailActivity because it is cast to one. mActivity is assigned
	 * before initView, since initView reads the brightness through it and the size listener later
	 * reaches its WebView.
	 */
	public DetailMenuPopup(Context context) {
		super(context);
		mActivity = (NewsDetailActivity) context;
		setContentView(R.layout.popup_news_detail_setting);
		setBackground(getResources().getColor(android.R.color.transparent));
		initView();
		initData();
		initListeners();
	}

	/**
	 * Finds the widgets and sets their starting state: the slider from the system brightness, the
	 * night switch from Caches, and the size label that matches the stored index. An index outside
	 * 0 to 3 leaves every label unselected.
	 */
	private void initView() {
		mBtnDone = (Button) findViewById(R.id.btn_done);
		mRlMain = (RelativeLayout) findViewById(R.id.main);
		mTvTextSmall = (TextView) findViewById(R.id.tv_small);
		mTvTextMid = (TextView) findViewById(R.id.tv_medium);
		mTvTextBig = (TextView) findViewById(R.id.tv_big);
		mTvTextBiger = (TextView) findViewById(R.id.tv_biger);
		mSbLight = (SeekBar) findViewById(R.id.sb_adhust_light);
		mIvNight = (ImageView) findViewById(R.id.iv_night_swich);
		//表
		mTvSizes = new TextView[] { mTvTextSmall, mTvTextMid, mTvTextBig,
				mTvTextBiger };
	//亮度
		
		//得到当前的亮度值
		LIGHT_NUM = getScreenBrightness(mActivity);
		// Progress starts at the system brightness value. If that read fails it starts at 0. The
		// slider sets this window's brightness, which holds whatever the system's automatic mode.
		mSbLight.setProgress(LIGHT_NUM);
		//配置文件
		Setting setting = Caches.getSetting();
		//显示模式
		if (Caches.isNightStyle()) {
			mIvNight.setSelected(true);
		} else {
			mIvNight.setSelected(false);
		}
		//显示字体大小
		switch (setting.getTextSize()) {
		// Index 0 selects the small label, 1 the medium, 2 the big and 3 the biggest. These are
		// the same numbers that TextSizeListener stores.
		case 0:
			mTvTextSmall.setSelected(true);
			break;
		case 1:
			mTvTextMid.setSelected(true);
			mTvTextMid.getDrawableState();
			break;
		case 2:
			mTvTextBig.setSelected(true);
			break;
		case 3:
			mTvTextBiger.setSelected(true);
			break;

		default:
			break;
		}

	}
/**
 * 根据日夜间模式切换背景
 */
	public void changeTheme() {
		// Reads the night flag instead of taking it as a parameter, so a caller must update Caches
		// first, as onClick does, and then call this.
		if (Caches.isNightStyle()) {
			findViewById(R.id.main).setBackgroundResource(R.color.main_middle_night);
			mBtnDone.setBackgroundResource(R.drawable.bg_news_detail_done_night);
			findViewById(R.id.mView_line).setBackgroundResource(R.color.line_use_center_night);
			findViewById(R.id.mView_line2).setBackgroundResource(R.color.line_use_center_night);
		} else {
			findViewById(R.id.main).setBackgroundResource(R.color.main_middle_default);
			mBtnDone.setBackgroundResource(R.drawable.bg_news_detail_done);
			findViewById(R.id.mView_line).setBackgroundResource(R.color.line_user_center_color);
			findViewById(R.id.mView_line2).setBackgroundResource(R.color.line_user_center_color);
		}
	}

	private void initData() {
	}

	/**
	 * Runs after initView has already set the slider's progress, so that first setProgress fires
	 * no onProgressChanged and writes nothing to the system setting when the popup opens.
	 */
	private void initListeners() {
		//完成
		mBtnDone.setOnClickListener(this);
		//背景
		mRlMain.setOnClickListener(this);
		// A single listener instance serves all four size labels and tells them apart by view id.
		TextSizeListener listener = new TextSizeListener();
		//字体大小
		for (TextView textView : mTvSizes) {
			textView.setOnClickListener(listener);
		}
		//拖动亮度
		mSbLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// fromUser is not checked, so every progress change counts. Each one updates the
				// shared static LIGHT_NUM, sets this window's brightness and stores the value as
				// the system-wide setting.
				Log.d("api", "滑动条的值：" + progress);
				LIGHT_NUM = progress;
				setBrightness(mActivity, LIGHT_NUM);
				saveBrightness(mActivity.getContentResolver(), LIGHT_NUM);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Done closes the popup, and a click on the panel background falls to the default branch
		// and does nothing. For the night switch id, the flag in Caches is flipped, the switch's
		// selected state is set to match, and changeTheme then repaints from the new flag.
		switch (v.getId()) {
		case R.id.btn_done:
			dismiss();
			break;
		case R.id.iv_night_swich:
			if (Caches.isNightStyle()) {
				Caches.setNightStyle(false);
				mIvNight.setSelected(false);
			} else {
				Caches.setNightStyle(true);
				mIvNight.setSelected(true);
			}
			changeTheme();
			break;
		default:
			break;
		}
	}

	class TextSizeListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Clears every label and then selects the one whose id matches the clicked view, so
			// only one size stays selected.
			for (TextView textView : mTvSizes) {
				textView.setSelected(false);
				if (textView.getId() == v.getId()) {
					textView.setSelected(true);
				}
			}
			// Each label maps to one cached index and one WebView size: small is 0 and SMALLER,
			// medium is 1 and NORMAL, big is 2 and LARGER, biggest is 3 and LARGEST.
			WebSettings settings = mActivity.getWebView().getSettings();
			Setting setting = Caches.getSetting();
			switch (v.getId()) {
			case R.id.tv_small:
				setting.setTextSize(0);
				settings.setTextSize(WebSettings.TextSize.SMALLER);
				break;
			case R.id.tv_medium:
				setting.setTextSize(1);
				settings.setTextSize(WebSettings.TextSize.NORMAL);
				settings.getDefaultFontSize();
				break;
			case R.id.tv_big:
				setting.setTextSize(2);
				settings.setTextSize(WebSettings.TextSize.LARGER);
				break;
			case R.id.tv_biger:
				setting.setTextSize(3);
				settings.setTextSize(WebSettings.TextSize.LARGEST);
				break;

			default:
				break;
			}
			// Hands the updated Setting back to Caches, where initView reads the index the next
			// time the popup opens.
			Caches.setSetting(setting);
		}

	}

	private NewsDetailActivity mActivity;

	/**
	 * 
	 * @描述：获取屏幕的亮度
	 * 
	 * @param activity
	 * @return
	 */
	public static int getScreenBrightness(Activity activity) {
		// If reading the system value throws, the exception is only printed and the method returns
		// 0.
		int nowBrightnessValue = 0;
		ContentResolver resolver = activity.getContentResolver();
		try {
			nowBrightnessValue = android.provider.Settings.System.getInt(
					resolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("api", "当前的屏幕亮度：" + nowBrightnessValue);
		return nowBrightnessValue;
	}

	/**
	 * 
	 * @描述：设置亮度
	 * 
	 * @param activity
	 * @param brightness
	 */
	public static void setBrightness(Activity activity, int brightness) {
		// Divides by 255 to reach the window's 0 to 1 brightness scale, e.g. 128 gives about 0.502
		// and 255 gives 1.0. Only this activity's window changes, not the system setting.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = Float.valueOf(brightness) * (1f / 255f);
		Log.d("api", "set  lp.screenBrightness == " + lp.screenBrightness);
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * 
	 * @描述：停止自动亮度调节
	 * 
	 * @param activity
	 */
	public static void stopAutoBrightness(Activity activity) {
		// Goes through Settings.System, so the manual mode applies to the whole device and not
		// only to this window.
		Settings.System.putInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	/**
	 * 
	 * @描述：开启亮度自动调节
	 * 
	 * @param activity
	 */
	public static void startAutoBrightness(Activity activity) {
		// Like stopAutoBrightness, this writes the device-wide mode, here set to automatic.
		Settings.System.putInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	/**
	 * 
	 * @描述：保存修改的亮度值
	 * 
	 * @param resolver
	 * @param brightness
	 */
	public static void saveBrightness(ContentResolver resolver, int brightness) {
		// Writes the value under the system brightness key first and only then notifies observers
		// of that key's URI, so an observer that reads on notification sees the new value.
		Uri uri = android.provider.Settings.System
				.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
		android.provider.Settings.System.putInt(resolver,
				Settings.System.SCREEN_BRIGHTNESS, brightness);
		resolver.notifyChange(uri, null);
	}

}
