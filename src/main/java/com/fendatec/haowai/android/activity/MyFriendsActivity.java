/*
 * Shows three switchable lists for an account passed in the intent: the accounts it subscribes to,
 * the users it follows, and the users following it. initViews binds each list to its own adapter
 * and builds three parallel arrays of tab labels, count labels and lists, in the order
 * subscriptions, following, fans; showTab relies on that shared order. initDatas sends three
 * independent requests, but only when an account was passed. Each success callback fills its
 * adapter and writes a count into its count label. Clicking a tab header hides the other two
 * lists, and the back button finishes the activity.
 */
package com.fendatec.haowai.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.adapter.ListMySubscriptionAdapter;
import com.fendatec.haowai.android.adapter.ListUserAdapter;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.common.Constants;
import com.fendatec.haowai.android.entity.Follow;
import com.fendatec.haowai.android.entity.Friend;
import com.fendatec.haowai.android.entity.MyHaowai;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quanotec.app.base.views.RTPullListView;
import net.quanotec.utils.exception.HttpException;

public class MyFriendsActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mLlOrder;
	private LinearLayout mLlAttention;
	private LinearLayout mLlFance;
	private RTPullListView mLvOrder;
	private RTPullListView mLvAttention;
	private RTPullListView mLvFance;
	private TextView mTvAtt, mTvOrder, mTvFance, mTvOrderNum, mTvAttNum,
			mTvFanceNum;
	private ListUserAdapter mUserAdapter;
	private ListUserAdapter mFansAdapter;
	private ListMySubscriptionAdapter mSubscriptionAdapter;
	/**
	 * Same index order as mTvNums and mTvTabs: 0 subscriptions, 1 following, 2 fans.
	 */
	private RTPullListView mLvs[];
	private String mAccount;
	private TextView mTvNums[];
	private TextView mTvTabs[];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Caches.isNightStyle()) {
			setTheme(R.style.MyThemeNight);
		} else {
			setTheme(R.style.MyThemeDefault);
		}
		setContentView(R.layout.activity_my_friends);
	}

	@Override
	protected void initViews() {
		mIbLeft.setVisibility(View.VISIBLE);
		mTvTitle.setText(R.string.my_user_friend);
		mLlOrder = (LinearLayout) findViewById(R.id.ll_order);
		mLlAttention = (LinearLayout) findViewById(R.id.ll_attention);
		mLlFance = (LinearLayout) findViewById(R.id.ll_fance);
		mLvOrder = (RTPullListView) findViewById(R.id.lv_order);
		mLvAttention = (RTPullListView) findViewById(R.id.lv_attention);
		mLvFance = (RTPullListView) findViewById(R.id.lv_fance);
		mTvOrderNum = (TextView) findViewById(R.id.tv_order_num);
		mTvOrder = (TextView) findViewById(R.id.tv_order);
		mTvAttNum = (TextView) findViewById(R.id.tv_attention_num);
		mTvAtt = (TextView) findViewById(R.id.tv_attention);
		mTvFanceNum = (TextView) findViewById(R.id.tv_fance_num);
		mTvFance = (TextView) findViewById(R.id.tv_fance);
		// Index 0 starts highlighted; showTab clears and resets these flags on every later switch.
		mTvOrderNum.setSelected(true);
		mTvOrder.setSelected(true);
		mTvNums = new TextView[] { mTvOrderNum, mTvAttNum, mTvFanceNum };
		mTvTabs = new TextView[] { mTvOrder, mTvAtt, mTvFance };
		mUserAdapter = new ListUserAdapter(mContext);
		mLvAttention.setAdapter(mUserAdapter);
		mLvs = new RTPullListView[] { mLvOrder, mLvAttention, mLvFance };
		mFansAdapter = new ListUserAdapter(mContext);
		mLvFance.setAdapter(mFansAdapter);
		mSubscriptionAdapter = new ListMySubscriptionAdapter(mContext,
				new ArrayList<MyHaowai>());
		mLvOrder.setAdapter(mSubscriptionAdapter);
	}

	@Override
	protected void initDatas() {
		// Without an account no request is sent, so all three lists stay empty and the counts keep
		// their layout text.
		mAccount = getIntentData();
		if (mAccount != null) {
			myFollows();
			myFans();
			mySubs();
		}

	}

	@Override
	protected void initListeners() {
		mIbLeft.setOnClickListener(this);
		mLlOrder.setOnClickListener(this);
		mLlAttention.setOnClickListener(this);
		mLlFance.setOnClickListener(this);
		mIbLeft.setOnClickListener(this);
	}

	/**
	 * 我关注的好外们好友
	 */
	private void myFollows() {
		API<List<Follow>> api = new API<List<Follow>>(mContext) {

			@Override
			public void success(List<Follow> follows) {
				// Only entries carrying follow info are kept, and each is flagged as followed
				// before it reaches the adapter; the label counts kept entries, so a reply of 5
				// with one missing info shows 4.
				List<Friend> users = new ArrayList<Friend>();
				for (Follow follow : follows) {
					// 返回值以关注为ture
					if (follow.getFollowsInfo() != null) {
						follow.getFollowsInfo().setAttention(true);
						users.add(follow.getFollowsInfo());
					}
				}
				mTvAttNum.setText(String.valueOf(users.size()));
				mUserAdapter.setDatas(users);
			}

			@Override
			public void failure(HttpException e, String error) {

			}
		};
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("account", mAccount);
		api.request("myFollows", map, new TypeToken<List<Follow>>() {
		}.getType());
	}

	/**
	 * 关注我的好外们好友
	 */
	private void myFans() {
		API<List<Follow>> api = new API<List<Follow>>(mContext) {

			@Override
			public void success(List<Follow> fans) {
				List<Friend> users = new ArrayList<Friend>();
				// Fans are passed on without setting an attention flag, since the reply does not
				// say whether they are followed back; entries without fan info are dropped and not
				// counted.
				for (Follow fan : fans) {
					// 返回值未确定是否关注，需要确认后操作
					if (fan.getFanInfo() != null) {
						users.add(fan.getFanInfo());
					}
				}

				mTvFanceNum.setText(String.valueOf(users.size()));
				mFansAdapter.setDatas(users);
			}

			@Override
			public void failure(HttpException e, String error) {

			}
		};
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("account", mAccount);
		// user_id is sent only when a logged-in user is cached; otherwise the request carries the
		// account alone.
		if (Caches.getUSER() != null) {
			map.put("user_id", Caches.getUSER().get_id().get$id());
		}
		api.request("myFans", map, new TypeToken<List<Follow>>() {
		}.getType());
	}

	/**
	 * 获取我的订阅
	 */
	public final void mySubs() {
		API<List<MyHaowai>> api = new API<List<MyHaowai>>(mContext) {

			@Override
			public void success(List<MyHaowai> haowais) {
				// The whole reply goes to add, and the label shows the reply's size rather than
				// the adapter's total.
				mSubscriptionAdapter.add(haowais);
				mTvOrderNum.setText(String.valueOf(haowais.size()));
			}

			@Override
			public void failure(HttpException e, String error) {

			}
		};
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("account", mAccount);
		// The request also carries Constants.UUID next to the account.
		map.put("uuid", Constants.UUID);
		api.request("mySubs", map, new TypeToken<List<MyHaowai>>() {
		}.getType());
	}

	@Override
	public void onClick(View v) {
		// The indices passed to showTab must match the array order built in initViews.
		switch (v.getId()) {
		case R.id.ll_order:// 切换到我订阅的好外列表
			showTab(0);
			break;
		case R.id.ll_attention:// 切换到我关注的好外们列表
			showTab(1);
			break;
		case R.id.ll_fance:// 切换到关注我的好外们列表
			showTab(2);
			break;
		case R.id.ib_left:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 切换选项卡
	 * 
	 * @param index
	 */
	private void showTab(int index) {
		// Every tab and count label is cleared before the chosen pair is highlighted, so one pair
		// stays selected; an index outside 0..2 throws ArrayIndexOutOfBoundsException after the
		// labels are already cleared.
		for (TextView tv : mTvTabs) {
			tv.setSelected(false);
		}
		for (TextView tv : mTvNums) {
			tv.setSelected(false);
		}
		mTvTabs[index].setSelected(true);
		mTvNums[index].setSelected(true);
		// All lists are hidden first and only the chosen one is shown, so switching needs no
		// record of the previous tab.
		for (RTPullListView lv : mLvs) {
			lv.setVisibility(View.GONE);
		}

		mLvs[index].setVisibility(View.VISIBLE);
	}
}
