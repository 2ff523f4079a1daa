/*
 * Shows one category's news in a pull-to-refresh list, loading pages from the "infoLists" endpoint
 * and, for the 订阅 category, the user's subscriptions from "mySubs". setCategory, onResume and
 * updateCate supply the category. onHiddenChanged then sets the city bar, the adapter row type and
 * the theme. onRefresh and onGetMore page through results using mLastId as the cursor, and
 * refreshData adds newer items at the top using the first item's id as since_id. Refresh results
 * are cached per category in preferences and shown when offline. Status text appears in a banner
 * that a timer hides, and listUp with mStopAnimTimer drives the refresh indicator of the activity
 * passed to setMainActivity.
 */
package com.fendatec.haowai.android.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.fendatec.haowai.android.ExtraApplication;
import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.activity.CityActivity;
import com.fendatec.haowai.android.activity.MainActivity;
import com.fendatec.haowai.android.activity.NewsDetailActivity;
import com.fendatec.haowai.android.activity.SubscriptionExtraAccountActivity;
import com.fendatec.haowai.android.adapter.ListMySubscriptionAdapter;
import com.fendatec.haowai.android.adapter.ListNewsAdapter;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.common.Constants;
import com.fendatec.haowai.android.entity.Category;
import com.fendatec.haowai.android.entity.MyHaowai;
import com.fendatec.haowai.android.entity.News;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quanotec.app.base.BaseFragment;
import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.base.utils.Utils;
import net.quanotec.app.base.views.RTPullListView;
import net.quanotec.utils.exception.HttpException;

@SuppressLint("InflateParams")
public class NewsFragment extends BaseFragment implements View.OnClickListener,
		RTPullListView.OnRefreshListener, RTPullListView.OnGetMoreListener, AdapterView.OnItemClickListener {
	private LinearLayout mLlSelectCity, mLaddSub;
	private RelativeLayout mRlRefreshInfo, mRlCaiJingInfo;
	private TextView mTvRefreshInfo, mTvClose, mTvAddDyh;
	private View mLine;
	private ListNewsAdapter mNewsAdapter;
	private ListMySubscriptionAdapter mSubscriptionAdapter;
	private RTPullListView mLvNews;
	private Category mCategory;
	private ImageView view;
	/**
	 * Id of the last item of the latest page. While it is null, the next getNewsByNet call counts
	 * as a refresh rather than a load-more.
	 */
	private String mLastId;
	private static final String NEW_NEWS_INFO = "号外咨询推荐引擎有%d条更新";
	private static final String NO_NEW_NEWS_INFO = "暂无更新,休息一会";
	/**
	 * Size of the previous result. A refresh of the same size is reported as no update.
	 */
	private int num_last = 0;
	/**
	 * Size of the last non-empty since_id batch. A following batch of equal size is treated as
	 * nothing new.
	 */
	private int num_since = 0;
	private MainActivity mainActivity;
	private static final int TIMER_DE = 4000;
	private CountDownTimer mTimer;
	private List<News> newsList;
	private Animation mAnimRotate;
	/**
	 * Theme at the last repaint. onHiddenChanged compares it with Caches and calls changeTheme
	 * only when the theme has switched.
	 */
	private boolean isNightStyle = Caches.isNightStyle();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_news, null);
	}

	/**
	 * Repaints the list, city bar, divider and add-subscription bar in night or day colours, then
	 * notifies the adapter so the rows redraw. It does nothing until initView has found the list
	 * and the city bar.
	 */
	public void changeTheme() {
		if (mLvNews != null && mLlSelectCity != null) {
			if (Caches.isNightStyle()) {
				if (mLvNews != null) {
					mLvNews.setBackgroundColor(getColor(R.color.title_bgColor_night));
				}
				if (mLlSelectCity != null) {
					mLlSelectCity.setBackgroundColor(getColor(R.color.main_middle_night));
				}
				if (mLine != null) {
					mLine.setBackgroundColor(getColor(R.color.line_use_center_night));
				}
				if (mLaddSub != null) {
					mLaddSub.setBackgroundColor(getColor(R.color.line_use_center_night));
					
				}
			} else {
				if (mLvNews != null) {
					mLvNews.setBackgroundColor(getColor(R.color.title_bgColor_default));
				}
				if (mLlSelectCity != null) {
					mLlSelectCity.setBackgroundColor(getColor(R.color.main_middle_default));
				}
				if (mLine != null) {
					mLine.setBackgroundColor(getColor(R.color.line_user_center_color));
				}
				if (mLaddSub != null) {
					mLaddSub.setBackgroundColor(getColor(R.color.line_user_center_color));
				}
			}
			if (mNewsAdapter != null)
				mNewsAdapter.notifyDataSetChanged();
		}
	}

	private int getColor(int colorId) {
		return getResources().getColor(colorId);
	}

	@Override
	public void initView() {

		mTvRefreshInfo = (TextView) findViewById(R.id.tv_refresh_info);
		mLaddSub = (LinearLayout) findViewById(R.id.ll_sublear);
		mLlSelectCity = (LinearLayout) findViewById(R.id.ll_select_city);
		mLvNews = (RTPullListView) findViewById(R.id.lv_news);
		mRlRefreshInfo = (RelativeLayout) findViewById(R.id.rl_refresh_info);
		mTvClose = (TextView) findViewById(R.id.tv_refresh_info_close);
		mRlCaiJingInfo = (RelativeLayout) findViewById(R.id.ic_news_item_money);
		mNewsAdapter = new ListNewsAdapter(getActivity(), ListNewsAdapter.TYPE_MAIN_NEWS);
		mLine = findViewById(R.id.line);

		mSubscriptionAdapter = new ListMySubscriptionAdapter(getActivity(),
				new ArrayList<MyHaowai>());
	}

	@Override
	public void initDatas() {
		mLvNews.setPageSize(Constants.PAGE_SIZE);
		mLvNews.setAdapter(mNewsAdapter);
		mRlRefreshInfo.setVisibility(View.GONE);
		// Loads only if a category is already set. Otherwise nothing loads until updateCate or a
		// pull gesture.
		onRefresh();
	}

	/**
	 * Runs with true from setCategory and onResume as well as from the framework, so it ignores
	 * the flag and reapplies the current category each time. The city bar shows only when the
	 * category name equals the application's city. For 订阅 it fetches subscriptions and swaps in
	 * the subscription adapter. If cached subscriptions exist, it returns early and skips the
	 * theme check.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {

		super.onHiddenChanged(hidden);
		if (mCategory != null && mLlSelectCity != null) {

			if (mCategory.getName().equals("订阅")) {
				mySubs();
			}
			String category = mCategory.getName();
			System.out.println("NewsFragment--->" + category);
			ExtraApplication application = (ExtraApplication) getActivity()
					.getApplication();
			String city = application.getCity();
			System.out.println("application--->" + city);
			if (category.equals(city)) {
				mLlSelectCity.setVisibility(View.VISIBLE);
			} else {
				mLlSelectCity.setVisibility(View.GONE);
			}

			// Only these three names change the row type. Any other category keeps whatever type
			// was set last.
			if (category.equals("美女")) {
				mNewsAdapter.setTYPE_CATE(ListNewsAdapter.TYPE_LADY);
			} else if (category.equals("段子")) {
				mNewsAdapter.setTYPE_CATE(ListNewsAdapter.TYPE_JOKER);
			} else if (category.equals("财经")) {
				mNewsAdapter.setTYPE_CATE(ListNewsAdapter.TYPE_CAIJING);
			}
			 if (category.equals("订阅")) {
				
				mLaddSub.setVisibility(View.VISIBLE);
				mLvNews.setAdapter(mSubscriptionAdapter);
				   if (Caches.getSubs() != null && Caches.getSubs().size() > 0) {
						mSubscriptionAdapter.clear();
						mSubscriptionAdapter.add(Caches.getSubs());
						return;
					} 
			} else {
				mLaddSub.setVisibility(View.GONE);
			}

			 if (isNightStyle != Caches.isNightStyle()) {
				changeTheme();
				isNightStyle = Caches.isNightStyle();
			}

			mNewsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Starts the refresh indicator, then requests the user's subscriptions, sending the account
	 * only when a user is cached. On success the adapter contents are replaced and the list gets
	 * sendHandle(0). A failure is ignored.
	 */
	public final void mySubs() {
		Log.e("LOG", "" + mCategory + " :subs");
		listUp();
		API<List<MyHaowai>> mySubAPI = new API<List<MyHaowai>>(getActivity()) {

			@Override
			public void success(List<MyHaowai> arg0) {
				mSubscriptionAdapter.clear();
				mSubscriptionAdapter.add(arg0);
				mSubscriptionAdapter.notifyDataSetChanged();
				mLvNews.sendHandle(0);
			}

			@Override
			public void failure(HttpException arg0, String arg1) {
			}
		};

		Map<String, Object> params = new HashMap<String, Object>();
		if (Caches.getUSER() != null) {
			params.put("account", Caches.getUSER().getAccount());
		}
		mySubAPI.request("mySubs", params, new TypeToken<List<MyHaowai>>() {
		}.getType());
	}

	public Category getCategory() {
		return mCategory;
	}

	public void setCategory(Category cate) {
		this.mCategory = cate;
		// Calling onHiddenChanged(true) applies the new category's layout at once, without waiting
		// for a visibility change.
		onHiddenChanged(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		onHiddenChanged(true);

	}

	@Override
	public void initListener() {
		mTvClose.setOnClickListener(this);
		mLvNews.setOnItemClickListener(this);
		mLlSelectCity.setOnClickListener(this);
		mLvNews.setOnRefreshListener(this);
		mLvNews.setOnGetMoreListener(this);
		mLaddSub.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_refresh_info_close:
			mRlRefreshInfo.setVisibility(View.GONE);
			break;
		case R.id.ll_select_city:// 点击选择城市
			getActivity().startActivityForResult(
					new Intent(mainActivity, CityActivity.class), 1);
			break;
		case R.id.ll_sublear:// 点击添加订阅号
			getActivity().startActivityForResult(
					new Intent(mainActivity, SubscriptionExtraAccountActivity.class), 1);
			break;
		}
	}

	/**
	 * For 订阅 this reloads the whole subscription list. Otherwise it fetches the page after
	 * mLastId. mCategory must already be set.
	 */
	@Override
	public void onGetMore() {
		String account = null;
		if (Caches.getUSER() != null)
			account = Caches.getUSER().getAccount();
		if (mCategory.getName().equals("订阅")){
			mySubs();
		}else{
			getNews(account, mCategory);
			Log.e("api", "获得更多");
			
		}
	}

	@Override
	public void onRefresh() {
		// Clearing the cursor makes getNewsByNet treat the result as a refresh, so it is cached
		// and reported in the banner.
		mLastId = null;
		String account = null;
		if (Caches.getUSER() != null)
			account = Caches.getUSER().getAccount();
		if (mCategory != null) {
			getNews(account, mCategory);
			Log.v("LOG", "onRefresh " + mCategory.getName());
		}
	}

	/**
	 * Unlike onRefresh, this keeps the shown list and asks only for items newer than the first
	 * one. For 订阅 it reloads the subscriptions instead.
	 */
	public void refreshData() {
		String account = null;
		if (Caches.getUSER() != null) {
			account = Caches.getUSER().getAccount();
		}
		if (mCategory != null && mCategory.getName().equals("订阅")) {
			mySubs();
		} else if (mCategory != null) {
			Log.e("LOG", "refreshData " + mCategory.getName());
			getNewNewsByNet(account, mCategory);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The 订阅 list holds MyHaowai rows, which open their account themselves.
		if (!(parent.getItemAtPosition(position) instanceof News)) {
			return;
		}
		// Stores the item's name and id in Caches, then opens the detail screen with the item as
		// JSON and the current category.
		News newsData = (News) parent.getItemAtPosition(position);
		Caches.setTextView(newsData.getName(), String.valueOf(newsData.getId()));
		Bundle bundle = new Bundle();
		bundle.putString("intent_data", JsonDecoder.objectToJson(newsData));
		bundle.putSerializable(Category.class.getSimpleName(), mCategory);
		Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		Log.e("api", "字体颜色改变啦");
	}

	private void getNews(String account, Category cate) {
		listUp();
		getNewsByNet(account, cate, mLastId);
	}

	/**
	 * Writes the list as JSON under "CACHES_NEWS" plus the category name, on a background thread.
	 * getCacheNews reads the same key.
	 */
	private void cacheNews(final String cate, final Object obj) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				SharedPreferences.Editor edit = getBase().mPreferences.edit();
				edit.putString("CACHES_NEWS" + cate,
						JsonDecoder.objectToJson(obj));
				edit.commit();
			}

		}).start();
	}

	/**
	 * Returns null when there are no preferences, no entry, an empty entry, or JSON that fails to
	 * parse.
	 */
	private List<News> getCacheNews(String cate) {
		try {
			String newsContent = "";
			List<News> news = null;
			if (getBase().mPreferences != null)
				newsContent = getBase().mPreferences.getString(
						"CACHES_NEWS" + cate, null);
			if (newsContent != null && !newsContent.isEmpty()) {
				news = JsonDecoder.jsonToObject(newsContent,
						new TypeToken<List<News>>() {
						}.getType());
			}
			return news;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * When offline, a refresh first shows the cached list, but the request is still sent. On
	 * success, a null lastId marks a refresh: the list is cached and passed to the adapter with
	 * isLoadMore false. The banner then reports the count, or "no update" when it equals the
	 * previous result's size, for example 20 after 20. An empty or null result also shows "no
	 * update".
	 */
	private void getNewsByNet(String account, final Category cate,
			final String lastId) {
		if (!Utils.isNetworkAvailable(mainActivity)) {
			List<News> cacheNews = getCacheNews(cate.getName());
			// 无网络时先显示缓存的新闻
			if (lastId == null && cacheNews != null) {
				mNewsAdapter.addNews(cacheNews, false);
			}
		}

		API<List<News>> newsAPI = new API<List<News>>(getActivity()) {

			@Override
			public void success(List<News> arg0) {
				Log.d("LOG", "news size =" + (arg0 == null ? 0 : arg0.size()));
				int lastNum = 0;

				if (arg0 != null) {
					lastNum = arg0.size();
				}

				if (arg0 != null && lastNum > 0) {
					boolean isLoadMore = true;
					if (lastId == null)// 刷新
						isLoadMore = false;
					if (!isLoadMore)
						cacheNews(cate.getName(), arg0);
					mNewsAdapter.addNews(arg0, isLoadMore);
					// The last item's id becomes the cursor for the next onGetMore.
					mLastId = arg0.get(lastNum - 1).get_id();
					if (!isLoadMore && num_last != lastNum) {
						showRefreshInfo(String.format(NEW_NEWS_INFO, lastNum));
					} else if (!isLoadMore && num_last == lastNum) {
						showRefreshInfo(NO_NEW_NEWS_INFO);
					}

				} else {
					showRefreshInfo(NO_NEW_NEWS_INFO);
				}
				// Also updated after load-more pages and empty results, so the next refresh
				// compares against whichever result came last. For example, an empty result resets
				// it to 0.
				num_last = lastNum;
				Log.i("LOG", mCategory.getName() + " num_last =" + num_last);
				mLvNews.sendHandle(num_last);
				// A 推荐 load broadcasts "tuijian" and sets the flag to "false"; any other category
				// sets it to "true". getNewNewsByNet reads this flag.
				if (mCategory.getName().equals("推荐")) {
					Intent intent = new Intent();
					intent.setAction("tuijian");
					mainActivity.sendBroadcast(intent);
					Caches.setTuiJian("false");
				} else {
					Caches.setTuiJian("true");
				}
			}

			@Override
			public void failure(HttpException arg0, String arg1) {
				// On failure the list is told 0, the activity's indicator stops, and the "no
				// update" banner shows.
				if (mLvNews != null) {
					Log.d("LOG", mCategory.getName() + " load news failure");

					Log.e("LOG", mCategory.getName() + " " + arg1);
					mLvNews.sendHandle(0);
				}
				if (mainActivity != null) {
					mainActivity.stopRefreshData();
				}
				showRefreshInfo(NO_NEW_NEWS_INFO);
				Log.e("failure", "ok");
			}

		};

		Map<String, Object> param = new HashMap<String, Object>();

		param.put("account", account);
		param.put("cate", cate.getName());
		param.put("last_id", lastId);

		newsAPI.request("infoLists", param, new TypeToken<List<News>>() {
		}.getType());

	}

	/**
	 * If a main activity is set and Caches.getURL() does not give "false", this starts the
	 * activity's refresh and restarts mStopAnimTimer, so stopRefreshData follows two seconds
	 * later. The flag is reset to "true" afterwards, so a "false" value skips the indicator for
	 * one call only.
	 */
	public void listUp() {
		if (mainActivity != null) {
			if (Caches.getURL() == "false") {

			} else {
				mainActivity.refreshData();
				if (mStopAnimTimer != null) {
					mStopAnimTimer.cancel();
				}
				mStopAnimTimer.start();
			}
		}
		Caches.setURL("true");
	}

	/**
	 * since_id is the id of the first shown item. With an empty list the method returns before any
	 * request. If the adapter has no list at all, the request goes out with an empty since_id.
	 */
	private void getNewNewsByNet(String account, final Category cate) {
		listUp();
		String sinceId = "";
		newsList = mNewsAdapter.getmNews();
		if (mNewsAdapter.getmNews() != null ) {
			if (newsList != null && newsList.size() > 0) {
				sinceId = newsList.get(0).get_id();
				Log.e("API", "sinceId" + newsList.get(0).getName());
			} else {
				return;
			}
		}

		API<List<News>> getNewNewsAPI = new API<List<News>>(getActivity()) {

			@Override
			public void success(List<News> arg0) {
				// New items are applied only while Caches.getTuiJian() is "true". getNewsByNet
				// sets it to "false" after a 推荐 load and to "true" after any other category.
				if (Caches.getTuiJian().equals("true")) {
					if (arg0 != null && arg0.size() > 0
							&& num_since != arg0.size()) {
						// New items go in at the top of the adapter's own list. A batch the same
						// size as the previous one is reported as no update, for example 5 then 5.
						mNewsAdapter.getmNews().addAll(0, arg0);
						mNewsAdapter.notifyDataSetChanged();
						showRefreshInfo(String.format(NEW_NEWS_INFO,
								arg0.size()));
					num_since = arg0.size();					
					Log.e("LOG", mCategory.getName()+ " arg0.size()" + arg0.size());
					mLvNews.sendHandle(newsList.size());
					} else {
					Log.d("LOG", mCategory.getName()+ " newsList.size()" + newsList.size());
					mLvNews.sendHandle(newsList.size());
						showRefreshInfo(NO_NEW_NEWS_INFO);
					}
				}
			}

			@Override
			public void failure(HttpException arg0, String arg1) {
				// A failure resets the list state and stops the indicator but shows no banner.
				if (mLvNews != null) {
					mLvNews.sendHandle(0);
					Log.e("LOG", mCategory.getName()+ " newsList.size()" + newsList.size());
				}
				if (mainActivity != null) {
					mainActivity.stopRefreshData();
				}

			}

		};

		Map<String, Object> param = new HashMap<String, Object>();

		param.put("account", account);
		param.put("cate", cate.getName());
		param.put("since_id", sinceId);

		getNewNewsAPI.request("infoLists", param, new TypeToken<List<News>>() {
		}.getType());
	}

	
	/**
	 * Two-second one-shot timer that stops the activity's refresh indicator. listUp cancels and
	 * restarts it.
	 */
	private CountDownTimer mStopAnimTimer = new CountDownTimer(2000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			mainActivity.stopRefreshData();
		}
	};

	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}

	/**
	 * Ignores null. Once the views exist, it puts the list into its refreshing state and reloads
	 * the new category from the first page.
	 */
	public void updateCate(Category category) {
		if (category != null) {
			mCategory = category;
			if (mLvNews != null && mNewsAdapter != null) {
				mLvNews.clickToRefresh();
				onRefresh();
			}
		}
	}

	/**
	 * Sets the banner text and hides the banner after TIMER_DE milliseconds. Any running timer is
	 * cancelled first, so each new message stays for the full four seconds. It does nothing before
	 * initView.
	 */
	public void showRefreshInfo(String toast) {
		if (mTvRefreshInfo != null && mRlRefreshInfo != null) {
			mTvRefreshInfo.setText(toast);
			mRlRefreshInfo.setVisibility(View.VISIBLE);
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			mTimer = new CountDownTimer(TIMER_DE, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					mRlRefreshInfo.setVisibility(View.GONE);
				}
			};
			mTimer.start();
			Log.d("LOG", "showRefreshInfo");
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser)
			Log.v("LOG", "visible");

		super.setUserVisibleHint(isVisibleToUser);
	}

}
