/*
 * Launch screen that applies the day or night theme and then sends the user on. A data URI with a
 * non-empty "id" query parameter skips the wait and passes that id to MainActivity. Otherwise a
 * three-second CountDownTimer chooses IntroduceActivity or MainActivity from a saved version
 * number. Tapping the skip image cancels the timer and goes straight to MainActivity. initViews
 * also sends a "launchAd" request.
 */
package com.fendatec.haowai.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.Ad;
import com.fendatec.haowai.android.utils.Utils;

import net.quanotec.utils.exception.HttpException;

/**
 * 启动页
 */
public class StartActivity extends BaseActivity {

	public static final int MILLIS_IN_FUTURE = 3000;
	public static final int COUNT_DOWN_INTERVAL = 1000;
	private ImageView mIvStart;
	public boolean isFirst = false;
	private ImageView mIvGuide;
	private ImageView mIvBreakAd;
	private CountDownTimer mCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView, so the layout is
		// inflated with it.
		if (Caches.isNightStyle()) {
			setTheme(R.style.MyThemeNight);
		} else {
			setTheme(R.style.MyThemeDefault);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

	}

	@Override
	protected void initViews() {

		mIvBreakAd = (ImageView) findViewById(R.id.iv_break_ad);

		loadAd();

	}

	@Override
	protected void initDatas() {
		Intent intent = getIntent();
		Uri uri = intent.getData();
		if (uri != null) {
			// A URI whose query has id=42 gives newsid "42", which is put into the intent as
			// "intent_data".
			String newsid = uri.getQueryParameter("id");
			if (!TextUtils.isEmpty(newsid)) {
				Intent intentNew = new Intent(StartActivity.this, MainActivity.class);
				intentNew.putExtra("intent_data", newsid);
				startActivity(intentNew);
				finish();
				// Returning here means the countdown is never created or started, so only one
				// screen is launched.
				return;
			}
		}
		// onFinish fires once after 3000 ms, unless the skip image cancels it. onTick has nothing
		// to do.
		mCount = new CountDownTimer(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {

				// 获取保存的版本
				SharedPreferences shared = getSharedPreferences("first_start", Context.MODE_APPEND);
				// When "version" has never been stored the default 0 is read. Any app version code
				// of 1 or more then routes to the intro, for example 0 < 5. A stored 5 with app
				// version 5 goes to MainActivity.
				int versionCode = shared.getInt("version", 0);
				// 判断版本
				if (versionCode < Utils.getVersionCode(mContext)) {
					intent(IntroduceActivity.class);
				} else {
					intent(MainActivity.class);
				}
				// Finishing keeps the launch screen out of the back stack.
				finish();
			}

		};
		mCount.start();
	}

	@Override
	protected void initListeners() {
		mIvBreakAd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling first stops onFinish from starting a second activity after the skip.
				mCount.cancel();
				intent(MainActivity.class);
				finish();
			}
		});
	}

	/**
	 * The empty body makes the back key do nothing while the launch screen is up.
	 */
	@Override
	public void onBackPressed() {

	}

	private void loadAd() {

		API<Ad> apiStart = new API<Ad>(mContext) {

			@Override
			public void success(Ad ad) {

				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {

								}
							});
							Thread.sleep(1000);
						} catch (InterruptedException e) {

							e.printStackTrace();
						}
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								isFinishing();
							}

						});

					}
				}).start();

			}

			@Override
			public void failure(HttpException error, String msg) {

			}
		};
		// The request sends no parameters, and a failure is ignored, so the countdown runs the
		// same way with or without an ad.
		apiStart.request("launchAd", null, Ad.class);
	}

}
