/*
 * Runs a search screen that switches between a web page of suggestions and a paged list of news
 * results, depending on whether the search box has focus. A keyword passed in as intent data is
 * put into the box and searched at once. The shared flag isSearching, set by the text watcher,
 * decides whether the right-hand button runs a search or drops focus. The cursor mLastId pages
 * results: a new search or a refresh sets it to null, each successful response moves it to the
 * last item's id, and "get more" sends it unchanged so the server continues from there.
 */
package com.fendatec.haowai.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.adapter.ListAccountAdapter;
import com.fendatec.haowai.android.adapter.ListChannelRecommentAdapter;
import com.fendatec.haowai.android.adapter.ListHotWordAdapter;
import com.fendatec.haowai.android.adapter.ListNewsAdapter;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.common.Constants;
import com.fendatec.haowai.android.entity.News;
import com.fendatec.haowai.android.view.NoScrollGridView;
import com.fendatec.haowai.android.view.NoScrollListView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.base.views.ClearEditText;
import net.quanotec.app.base.views.RTPullListView;
import net.quanotec.utils.exception.HttpException;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,
		RTPullListView.OnRefreshListener, RTPullListView.OnGetMoreListener {

	private LinearLayout mLlSearchTip, mLlSearch;
	private TextView mTvMore, mTvCancel;
	private ImageView mIvBack;
	private WebView mWvSearch;
	private ClearEditText mEtSearch;
	private RTPullListView mLvSearch;
	private NoScrollGridView mGvHotWord, mGvChannel;
	private NoScrollListView mLvUsersRecomment;
	private ListNewsAdapter mNewsAdapter;
	private ListHotWordAdapter mHotWordAdapter;
	private ListChannelRecommentAdapter mChannelRecommentAdapter;
	private ListAccountAdapter mUsersRecommentAdapter;
	/**
	 * Keyword from the launching intent; may be null or empty, in which case no search runs on
	 * open.
	 */
	private String mKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is chosen before super.onCreate and setContentView so the layout is inflated
		// with the day or night style.
		if (Caches.isNightStyle()) {
			setTheme(R.style.MyThemeNight);
		} else {
			setTheme(R.style.MyThemeDefault);
		}
		super.onCreate(savedInstanceState);
		mKey = getIntentData();
		setContentView(R.layout.activity_search);
	}

	@Override
	protected void initViews() {

		mTvMore = (TextView) findViewById(R.id.tv_watch_more);
		mTvCancel = (TextView) findViewById(R.id.tv_search_cancel);
		mLlSearch = (LinearLayout) findViewById(R.id.ll_search);
		mLlSearchTip = (LinearLayout) findViewById(R.id.ll_search_like_things);
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mWvSearch = (WebView) findViewById(R.id.wv_search);

		mEtSearch = (ClearEditText) findViewById(R.id.et_search);// 输入框

		mLvSearch = (RTPullListView) findViewById(R.id.lv_search);// 搜索内容列表

		mGvHotWord = (NoScrollGridView) findViewById(R.id.gv_hot_word);// 热词列表

		mGvChannel = (NoScrollGridView) findViewById(R.id.gv_channe_recomment);// 频道列表

		mLvUsersRecomment = (NoScrollListView) findViewById(R.id.lv_users_recomment);// 用户推荐列表

		// 设置适配器
		mNewsAdapter = new ListNewsAdapter(this, ListNewsAdapter.TYPE_MAIN_NEWS);
		mLvSearch.setPageSize(Constants.PAGE_SIZE);
		mLvSearch.setAdapter(mNewsAdapter);
		// The web page is the panel shown while the search box is not focused.
		showWebView("http://m.search-portal.example/webapi.php/search");
	}

	@Override
	protected void initDatas() {

		// With a non-empty keyword the screen opens straight into the result panel, and
		// isSearching is set so a later tap on the right-hand button searches instead of
		// cancelling.
		if (mKey != null && !mKey.isEmpty()) {// 搜索关键字不为空
			mEtSearch.setText(mKey);// 设置搜索内容
			mTvCancel.setVisibility(View.VISIBLE);// 取消键
			mLlSearch.setVisibility(View.VISIBLE);// 搜索页面
			mWvSearch.setVisibility(View.GONE);// 搜索热词
			isSearching = true;
			search();// 执行搜索
		}
	}

	@Override
	protected void initListeners() {
		mIvBack.setOnClickListener(this);
		mTvMore.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);
		// 刷新
		mLvSearch.setOnRefreshListener(this);
		// 加载更多
		mLvSearch.setOnGetMoreListener(this);
		// 点击
		mLvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Opens the tapped item's detail screen, passing the News object serialized to
				// JSON.
				News news = (News) arg0.getItemAtPosition(arg2);
				intentData(NewsDetailActivity.class,
						JsonDecoder.objectToJson(news));
			}
		});

		/**
		 * 输入框焦点切换
		 */
		mEtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.d("api", "焦点：" + hasFocus);
				// Gaining focus shows the result panel and hides the web page; losing focus
				// reverses this and clears the text, which in turn makes afterTextChanged reset
				// the button to "cancel" and isSearching to false.
				if (hasFocus) {
					mTvCancel.setVisibility(View.VISIBLE);// 取消键
					mLlSearch.setVisibility(View.VISIBLE);// 搜索页面
					mWvSearch.setVisibility(View.GONE);// 搜索热词
				} else {
					mTvCancel.setVisibility(View.GONE);// 取消键
					mLlSearch.setVisibility(View.GONE);// 搜索页面
					mWvSearch.setVisibility(View.VISIBLE);// 搜索热词
					mEtSearch.getText().clear();
				}
			}
		});

		/**
		 * 搜索框监听
		 */
		mEtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Any non-empty text turns the button into "search"; empty text turns it into
					// "cancel". For example, typing "a" sets isSearching true, and deleting it
					// sets it back to false.
					if (s != null && s.toString() != null
							&& !s.toString().isEmpty()) {
						mTvCancel.setText(R.string.search);
						isSearching = true;
					} else {
						mTvCancel.setText(R.string.cancel);
						isSearching = false;
					}
				} catch (Exception e) {

				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.tv_search_cancel:
			// When the button means "search", mLastId is cleared so the request fetches the first
			// page rather than continuing from an earlier result set.
			if (isSearching) {// 执行搜索动作
				mLastId = null;// 最后一条数据的ID清空
				search();// 执行搜索
			} else {// 执行取消动作
				cancelSearch();// 取消搜索状态
			}

			break;
		case R.id.tv_watch_more:
			intent(SubscriptionExtraAccountActivity.class);
			break;

		default:
			break;
		}
	}

	/**
	 * 取消搜索状态
	 */
	private void cancelSearch() {
		// Making the button focusable lets it take focus from the search box. That fires the box's
		// focus-loss listener, which restores the web panel and clears the text.
		mTvCancel.setFocusable(true);
		mTvCancel.setFocusableInTouchMode(true);
		mTvCancel.requestFocus();
		mTvCancel.requestFocusFromTouch();
		closeKeyboard();
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void showWebView(String loadUrl) {
		// WebView加载web资源
		mWvSearch.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWvSearch.getSettings().setJavaScriptEnabled(true);
		mWvSearch.setFocusableInTouchMode(true);
		mWvSearch.setBackgroundColor(Color.TRANSPARENT);
		mWvSearch.setWebChromeClient(new WebChromeClient());
		// The geolocation database is placed in an app-private directory named "database".
		String appCaceDir = mContext.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		WebSettings webSetting = mWvSearch.getSettings();
		webSetting.setDatabaseEnabled(true);
		webSetting.setGeolocationEnabled(true);
		webSetting.setGeolocationDatabasePath(appCaceDir);
		webSetting.setDomStorageEnabled(true);
		webSetting.setUseWideViewPort(false);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setBuiltInZoomControls(false);
		webSetting.setSupportZoom(false);
		webSetting.setDisplayZoomControls(false);
		webSetting.setPluginState(WebSettings.PluginState.ON);
		// Returning true after loading the URL here keeps every link inside this WebView instead
		// of handing it to another app.
		mWvSearch.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWvSearch.loadUrl(loadUrl);
	}

	/**
	 * Paging cursor: null means the next request asks for the first page.
	 */
	private String mLastId;// 最后一条数据的ID

	private boolean isSearching = false;

	/**
	 * 搜索
	 */
	private void search() {
		// 执行搜索动作时
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mLlSearchTip.setVisibility(View.GONE);
				mLvSearch.setVisibility(View.VISIBLE);
				mLlSearch.setVisibility(View.VISIBLE);
				mTvCancel.setText(R.string.search);
				closeKeyboard();
			}
		});
		// 获取搜索框的内容
		String key = mEtSearch.getText().toString();

		// 搜索
		API<List<News>> api = new API<List<News>>(mContext) {

			@Override
			public void success(final List<News> arg0) {
				Log.d("api",
						"数据" + arg0.size() + mLvSearch.getVisibility() + "");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// mLastId is checked when the response arrives: null means first page,
						// non-null tells addNews the items follow earlier ones.
						boolean isMore = mLastId != null;
						mNewsAdapter.addNews(arg0, isMore);
						// 获取最后一条数据的ID号
						if (!arg0.isEmpty()) {
							// With 20 items returned, item 19's id becomes the cursor for the next
							// page. An empty result leaves the cursor where it was.
							mLastId = arg0.get(arg0.size() - 1).get_id();
						}
						// The list is told how many items arrived; the failure path reports 0.
						mLvSearch.sendHandle(arg0.size());
					}
				});
			}

			@Override
			public void failure(HttpException arg0, String arg1) {
				mLvSearch.sendHandle(0);
			}
		};

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("key", URLEncoder.encode(key));

		// last_id is null for a first-page request.
		map.put("last_id", mLastId);

		// The account is added only when a user is cached.
		if (Caches.getUSER() != null) {
			map.put("account", Caches.getUSER().getAccount());
		}

		api.request("searchListWithKey", map,
				new TypeToken<List<News>>() {
				}.getType());

	}

	@Override
	public void onGetMore() {
		// The cursor is left as is, so the request continues after the last loaded item.
		search();
	}

	@Override
	public void onRefresh() {
		// Clearing the cursor reloads from the first page.
		mLastId = null;// 最后一条数据的ID清空
		search();
	}

}
