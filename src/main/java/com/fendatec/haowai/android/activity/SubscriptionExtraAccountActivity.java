/*
 * Subscription browser with a category list beside a pull-to-refresh list of accounts, both filled
 * from the "haowaiLists" endpoint. loadHaowai(null) loads the categories, selects the first one
 * and then calls itself with that category's name to load its accounts. onGetMore passes mCurrent,
 * the id of the last account shown, so the next page is appended. onRefresh clears mCurrent and
 * getSubscription replaces the accounts with an unfiltered list. onResume calls initDatas, so each
 * time the screen comes back it reloads both the categories and the accounts.
 */
package com.fendatec.haowai.android.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.adapter.AccountCateAdapter;
import com.fendatec.haowai.android.adapter.ListAccountAdapter;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.Haowai;
import com.fendatec.haowai.android.entity.HaowaiApi;
import com.fendatec.haowai.android.entity.HaowaiCate;
import com.fendatec.haowai.android.entity.MyHaowai;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quanotec.app.base.views.RTPullListView;
import net.quanotec.utils.exception.HttpException;

public class SubscriptionExtraAccountActivity extends BaseActivity implements View.OnClickListener,
		RTPullListView.OnRefreshListener, RTPullListView.OnGetMoreListener {

	private RTPullListView mListSubScription;
	private AccountCateAdapter mCateAdapter;
	private ListAccountAdapter mAccountAdapter;
	private ListView mLvCate;
	/**
	 * Paging cursor: the id of the last loaded account. It is set to "" on refresh, and loadHaowai
	 * compares it with its argument to decide between appending and replacing.
	 */
	private String mCurrent;
	private Haowai mHaowai;
	/**
	 * Index of the highlighted category; onItemClick reads it to clear the old highlight, so it
	 * must match the row marked selected.
	 */
	private int mCurrentPosition = 0;
	private List<Haowai> haowai = new ArrayList<Haowai>();
	private List<MyHaowai> mMyhaowai = new ArrayList<MyHaowai>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Caches.isNightStyle()) {
			setTheme(R.style.MyThemeNight);
		} else {
			setTheme(R.style.MyThemeDefault);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscription_extra);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Reloading here also refreshes the lists after returning from SearchAccountActivity.
		initDatas();
		Log.e("api", "刷新成功");

	}

	@Override
	protected void initViews() {
		mIbLeft.setVisibility(View.VISIBLE);
		mTvTitle.setText(R.string.title_name);
		mIbRight.setImageResource(R.drawable.search_subscibe_titilebar_normal);
		mIbRight.setVisibility(View.VISIBLE);
		mListSubScription = (RTPullListView) findViewById(R.id.lv_list_subscription);
		mLvCate = (ListView) findViewById(R.id.lv_account_cate);

		mCateAdapter = new AccountCateAdapter(mContext, new ArrayList<HaowaiCate>());
		mLvCate.setAdapter(mCateAdapter);

		mAccountAdapter = new ListAccountAdapter(mContext, new ArrayList<Haowai>());
		mListSubScription.setAdapter(mAccountAdapter);
	}

	@Override
	protected void initDatas() {
		// With a null argument no "current" is sent, and the success handler reads the result as
		// categories.
		loadHaowai(null);

		mListSubScription.setPageSize(1);
		mListSubScription.setAdapter(mAccountAdapter);

		if (Caches.getUSER() != null) {
			mIbRight.setVisibility(View.VISIBLE);
		}
		// onRefresh sends the unfiltered request directly. The category request above runs in
		// parallel, and whichever account reply arrives last replaces the list.
		onRefresh();
		mListSubScription.clickToRefresh();
	}

	@Override
	protected void initListeners() {

		mLvCate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 旧选中
				HaowaiCate hCateOld = mCateAdapter.get(mCurrentPosition);
				hCateOld.setSelected(false);
				// 新选中
				HaowaiCate haowaiCate = mCateAdapter.get(position);
				haowaiCate.setSelected(true);

				mCurrentPosition = position;

				mCateAdapter.notifyDataSetChanged();

				// datas
				mAccountAdapter.clear();
				loadHaowai(haowaiCate.getName());
			}
		});

		mIbLeft.setOnClickListener(this);
		mIbRight.setOnClickListener(this);
		mListSubScription.setOnRefreshListener(this);
		mListSubScription.setOnGetMoreListener(this);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			finish();
			break;
		case R.id.ib_right:
			intent(SearchAccountActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the categories when current is null, otherwise the accounts of the
	 * given category.
	 * 
	 * @param current
	 */
	private void loadHaowai(String current) {
		API<HaowaiApi> api = new API<HaowaiApi>(mContext) {

			@Override
			public void success(HaowaiApi result) {
				boolean isMore = false;
				// Only loading more (current is the cursor) appends; a category's page replaces the
				// list.
				if (current == null || !current.equals(mCurrent)) {
					// For example, a category named "Tech" differs from the cursor "a9", so its
					// page replaces the list. onGetMore sends "a9", which matches, so that page is
					// appended.
					isMore = false;
				} else {
					isMore = true;
				}
				if (current != null) {
					List<Haowai> haowai = result.getHws();
					if (haowai != null && haowai.size() > 0) {

						mAccountAdapter.setDatas(result, isMore);
						// With 10 results whose last id is "x", mCurrent becomes "x" and the next
						// onGetMore continues from there.
						mCurrent = result.get(result.size() - 1).get_id();
						Caches.getSubs();
						Caches.setSub(Caches.getSubs());
						showText(R.string.email_load_complete);
						mListSubScription.sendHandle(result.size());
					} else {
						// A count of 0 tells the pull list that no rows arrived.
						mListSubScription.sendHandle(0);
					}
				} else {
					// 加载号外类型
					List<HaowaiCate> cate = result.getCates();
					if (cate != null && cate.size() > 0) {
						// The first category is marked and mCurrentPosition is reset to 0, so the
						// first tap on another row clears this highlight.
						cate.get(0).setSelected((true));
						mCurrentPosition = 0;
						mCateAdapter.update(cate);
						mAccountAdapter.setDatas(result, isMore = true);

						mListSubScription.sendHandle(result.size());
						// A second request loads the first category's accounts, using its name as
						// "current".
						loadHaowai(cate.get(0).getName());
					}
				}
			}

			@Override
			public void failure(HttpException error, String msg) {
				mListSubScription.sendHandle(0);
			}
		};
		Map<String, Object> map = new HashMap<String, Object>();

		if (Caches.getUSER() != null) {
			// The account is sent only for a logged-in user; an anonymous request omits it.
			map.put("account", Caches.getUSER().getAccount());
		}
		if (current != null) {
			// The one-argument URLEncoder.encode uses the platform default charset.
			map.put("current", URLEncoder.encode(current));
		}

		api.request("haowaiLists", map, HaowaiApi.class);
	}

	/**
	 * Same "haowaiLists" endpoint without "current": its accounts replace the list. An empty or
	 * null result still gives the list a count of 0.
	 */
	private void getSubscription() {
		API<HaowaiApi> api = new API<HaowaiApi>(mContext) {

			@Override
			public void success(HaowaiApi result) {
				// A null or empty result still goes to setDatas with replace mode, and the list is
				// told 0 rows.
				if (result != null && result.size() > 0) {

					mAccountAdapter.setDatas(result, false);
					// The cursor is set to the last account's id here as well, so onGetMore after
					// a refresh appends the next page.
					mCurrent = result.get(result.size() - 1).get_id();
					mListSubScription.sendHandle(result.size());
				} else {
					mAccountAdapter.setDatas(result, false);
					mListSubScription.sendHandle(0);
				}

			}

			@Override
			public void failure(HttpException error, String msg) {
				mListSubScription.sendHandle(0);
			}
		};

		Map<String, Object> params = new HashMap<String, Object>();
		if (Caches.getUSER() != null) {
			params.put("account", Caches.getUSER().getAccount());
		}

		api.request("haowaiLists", params, HaowaiApi.class);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * net.quanotec.app.base.views.RTPullListView.OnGetMoreListener#onGetMore()
	 */
	@Override
	public void onGetMore() {
		// Passing the current cursor makes loadHaowai see equal values and append.
		loadHaowai(mCurrent);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * net.quanotec.app.base.views.RTPullListView.OnRefreshListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		// Clearing the cursor first means that if the refresh returns nothing, mCurrent stays "".
		mCurrent = "";
		getSubscription();
	}

}
