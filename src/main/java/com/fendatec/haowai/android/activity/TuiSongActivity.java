/*
 * Web view screen for the URL cached in Caches.getStock(), loaded from onCreate only when that
 * value is non-null. showWebView turns on JavaScript and DOM storage, sets cache-first loading and
 * the text size from the saved Setting, and keeps in-page links inside the view. After each page
 * finishes, it calls the page's bg_black() or bg_white() to match the theme. The back key steps
 * back through the WebView history and closes the screen once no history is left. The right title
 * button opens SearchActivity.
 */
package com.fendatec.haowai.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.Setting;

@SuppressLint("ResourceAsColor")
public class TuiSongActivity extends BaseActivity implements View.OnClickListener {

	public static final int COL_NUM = 3;
	public String url;
	private WebView mWvNews;
	private ImageButton ibLeft;
	private ImageButton ibRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Caches.isNightStyle()) {
			setTheme(R.style.MyThemeNight);
		} else {
			setTheme(R.style.MyThemeDefault);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuisong);

		// showWebView uses mWvNews, which initViews assigns, so it has to run after the views are
		// set up.
		if (Caches.getStock() != null) {
			this.url = Caches.getStock();
			showWebView(url);
		}

		Log.e("url", "url:" + url);
	}

	public WebView getWebView() {
		return mWvNews;
	}

	@Override
	protected void initViews() {
		mWvNews = (WebView) findViewById(R.id.wb_news_detail);
		ibLeft = (ImageButton) findViewById(R.id.ib_left);
		ibRight = (ImageButton) findViewById(R.id.ib_right);
		ibRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent(SearchActivity.class);
			}
		});

		ibLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void showWebView(String url) {

		mWvNews.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWvNews.getSettings().setJavaScriptEnabled(true);
		mWvNews.setFocusableInTouchMode(true);

		if (Caches.isNightStyle()) {
			mWvNews.setBackgroundColor(getResources().getColor(R.color.main_middle_night));
		} else {
			mWvNews.setBackgroundColor(Color.TRANSPARENT);
		}
		mWvNews.setWebChromeClient(new WebChromeClient());

		// The geolocation database path points to the app's private "database" directory.
		final String dir = mContext.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();

		WebSettings settings = mWvNews.getSettings();
		settings.setDatabaseEnabled(true);
		settings.setGeolocationEnabled(true);
		settings.setGeolocationDatabasePath(dir);
		// LOAD_CACHE_ELSE_NETWORK uses a cached copy even when it is expired, and goes to the
		// network only when nothing is cached.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(false);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(false);

		settings.setSupportZoom(false);
		settings.setDisplayZoomControls(false);
		settings.setPluginState(WebSettings.PluginState.ON);
		Setting set = Caches.getSetting();
		// Each of the four saved sizes maps to a WebView text size; any other value keeps the
		// WebView default.
		switch (set.getTextSize()) {
		case Setting.TEXTSIZE_SMALL:
			settings.setTextSize(WebSettings.TextSize.SMALLER);
			break;
		case Setting.TEXTSIZE_MID:
			settings.setTextSize(WebSettings.TextSize.NORMAL);
			break;
		case Setting.TEXTSIZE_BIG:
			settings.setTextSize(WebSettings.TextSize.LARGER);
			break;
		case Setting.TEXTSIZE_BIGER:
			settings.setTextSize(WebSettings.TextSize.LARGEST);
			break;
		default:
			break;
		}

		mWvNews.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Loading the link in this view and returning true keeps navigation inside the
				// screen rather than opening another app.
				view.loadUrl(url);

				return true;

			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * android.webkit.WebViewClient#onPageFinished(android.webkit.WebView
			 * ,
			 * java.lang.String)
			 */
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (Caches.isNightStyle()) {
					// This runs on every finished page, including links followed inside the view,
					// so each page has to define bg_black and bg_white.
					mWvNews.loadUrl("javascript:bg_black()");
				} else {
					mWvNews.loadUrl("javascript:bg_white()");
				}

			}
		});

		mWvNews.loadUrl(url);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听手机返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// For a history A then B, goBack shows A, canGoBack is then false, and the same press
			// finishes the screen. With one page, goBack does nothing and the screen finishes at
			// once.
			mWvNews.goBack();
			if (!mWvNews.canGoBack()) {
				finish();
			}
			return true;
		}
		// Repeated back events and all other keys get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initDatas() {

	}

	@Override
	protected void initListeners() {

	}
}
