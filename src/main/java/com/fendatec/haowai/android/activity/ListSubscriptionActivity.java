/*
 * Shows the user's subscriptions as a paged pull list next to a list of account categories, and
 * opens the category screen on any tap in that list. getSubscription posts to the haowaiLists call
 * with the cached user's account and id, plus the id of the last item received when paging.
 * onRefresh passes null to load from the start, and onGetMore passes mlastId. Results go to the
 * adapter and their count to the pull list. The right-hand button opens the add-user screen for a
 * signed-in user and the login screen otherwise.
 */
package com.fendatec.haowai.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.adapter.AccountCateAdapter;
import com.fendatec.haowai.android.adapter.ListMySubscriptionAdapter;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.Haowai;
import com.fendatec.haowai.android.entity.MyHaowai;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.quanotec.app.base.views.RTPullListView;
import net.quanotec.utils.exception.HttpException;

public class ListSubscriptionActivity extends BaseActivity implements
		View.OnClickListener, RTPullListView.OnRefreshListener,
		RTPullListView.OnGetMoreListener {

	private ListView mLvCate;
	/**
	 * 订阅列表
	 */
	private RTPullListView mListSubScription;

	/**
	 * 订阅列表适配器
	 */
	private ListMySubscriptionAdapter mListSubscriptionAdapter;
	private int mCurrentPosition = 0;

	/**
	 * 账号类型适配器
	 */
	private AccountCateAdapter mCateAdapter;

	/**
	 * Id of the last item in the most recent non-empty page, sent as current by onGetMore.
	 */
	private String mlastId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Caches.isNightStyle())
			setTheme(R.style.MyThemeNight);
		else
			setTheme(R.style.MyThemeDefault);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscription_extra);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lv_account_cate:
			intent(SubscriptionExtraAccountActivity.class);
			break;
		case R.id.ib_left:
			finish();
			break;
		case R.id.ib_right:
			if (Caches.getUSER() != null)
				intent(AddUserActivity.class);
			else{
				intent(LoginActivity.class);
			}
			break;
		}
	}

	@Override
	protected void initViews() {
		mIbLeft.setVisibility(View.VISIBLE);
		mTvTitle.setText(R.string.title_name);
		mIbRight.setImageResource(R.drawable.search_subscibe_titilebar_normal);
		mIbRight.setVisibility(View.VISIBLE);
		mLvCate = (ListView) findViewById(R.id.lv_account_cate);

		mListSubScription = (RTPullListView) findViewById(R.id.lv_list_subscription);
		mListSubscriptionAdapter = new ListMySubscriptionAdapter(mContext, new ArrayList<MyHaowai>());
		mListSubScription.setAdapter(mListSubscriptionAdapter);
	}

	@Override
	protected void initDatas() {
		mListSubScription.setPageSize(1);
		mListSubScription.setAdapter(mListSubscriptionAdapter);
		// Already made visible in initViews; shown again here only with a cached user.
		if ( Caches.getUSER() != null) {
			mIbRight.setVisibility(View.VISIBLE);
		}
		onRefresh();
		mListSubScription.clickToRefresh();
	}

	@Override
	protected void initListeners() {
		mIbLeft.setOnClickListener(this);
		mIbRight.setOnClickListener(this);
		// A list takes no plain click listener: a tap on its rows reaches onClick as a tap on it.
		mLvCate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onClick(parent);
			}
		});
		mListSubScription.setOnRefreshListener(this);
		mListSubScription.setOnGetMoreListener(this);

	}

	private void getSubscription( final String lastId) {
		new API<List<MyHaowai>>(mContext) {
			@Override
			public void success(List<MyHaowai> result) {
				// A page after lastId is appended; a page from the start (a refresh) replaces the list.
				boolean isLast= (lastId == null ? false:true);
				if (result.size()>0) {
					mListSubscriptionAdapter.setDatas(result, isLast);
					// For a page ending with id "x7", the next load-more sends current "x7".
					mlastId = result.get(result.size() - 1).get_id();
					mListSubScription.sendHandle(result.size());
				} else {
					// An empty page is passed with true and shows the load-complete message.
					mListSubscriptionAdapter.setDatas(result,true);
					mListSubScription.sendHandle(result.size());
					showText(R.string.email_load_complete);  // 显示数据加载完毕
				}
			}
			@Override
			public void failure(HttpException e, String failure) {
				mListSubScription.sendHandle(0);
			}
		}.request("haowaiLists",new HashMap<String, Object>(){
			{
				if (Caches.getUSER() != null) {
					put("account", Caches.getUSER().getAccount());
					// Both account and uuid are sent only with a cached user; without one, the
					// request carries at most current.
					put("uuid", Caches.getUSER().getId());
				}
				// The page after the item lastId; none from the start.
				if (lastId != null) {
					put("current", lastId);
				}
			}
		}, new TypeToken<List<MyHaowai>>() {
		}.getType());
	}

	@Override
	public void onGetMore() {
		getSubscription(mlastId);
	}

	@Override
	public void onRefresh() {
		// Reset before the request; the page from the start then sets it to its last item's id if
		// the page has any items.
		mlastId = "";
		getSubscription(null);
	}
}
