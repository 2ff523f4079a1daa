/*
 * Shows another user's profile, or the signed-in user's own, from two Intent extras: "user" says
 * whether it is the user's own page and "intent_data" holds the profile id. initDatas fetches the
 * profile through the "userHome" request. Its success callback fills the header views, stores the
 * result in mUserInfo and hands the trends list to the list adapter. The attention button opens
 * account settings on the user's own page. On another user's page it sends "followWithUid" and
 * flips the stored UserInfo's attention flag, and notifyDataSetChanged redraws the label and icon
 * from that flag.
 */
package com.fendatec.haowai.android.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.adapter.ListFriendsDynamicAdapter;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.UserInfo;
import com.fendatec.haowai.android.utils.DisplayUtil;
import com.fendatec.haowai.android.utils.Options;
import com.fendatec.haowai.android.view.NoScrollListView;

import java.util.HashMap;
import java.util.Map;

import net.quanotec.utils.exception.HttpException;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvType, mTvAttention, mTvUsername,
			mTvSubscription, mTvFance, mTvIntro, mTvAttentionCount;
	/**
	 * When true, the attention button opens settings instead of following, and the follow label is
	 * never redrawn from server data.
	 */
	private boolean mIsUserSelf = false;
	private NoScrollListView mLvDynamic;
	private ListFriendsDynamicAdapter mDynamicAdapter;

	private ImageView mIvAvatar;
	private String mUserId;
	/**
	 * Stays null until userHome succeeds, so the click handlers that need it do nothing before
	 * then.
	 */
	private UserInfo mUserInfo;
	private LinearLayout mLlUserInfo;
	private ScrollView mScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so that the inflated views
		// pick up its attributes.
		if (Caches.isNightStyle()) {
			setTheme(R.style.MyThemeNight);
		} else {
			setTheme(R.style.MyThemeDefault);
		}
		super.onCreate(savedInstanceState);

		mIsUserSelf = getIntent().getBooleanExtra("user", false);
		mUserId = getIntent()
				.getStringExtra("intent_data");
		setContentView(R.layout.activity_user_center);
	}

	@Override
	protected void initViews() {
		mIbLeft.setVisibility(View.VISIBLE);
		mTvTitle.setText(R.string.user_center);
		mScrollView = (ScrollView) findViewById(R.id.scrollView1);
		mTvRight.setText(R.string.report);
		mTvRight.setVisibility(View.VISIBLE);
		mTvAttention = (TextView) findViewById(R.id.tv_attention);
		mLvDynamic = (NoScrollListView) findViewById(R.id.lv_dynamic);
		mDynamicAdapter = new ListFriendsDynamicAdapter(mContext);
		mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
		mTvUsername = (TextView) findViewById(R.id.tv_username);

		mTvSubscription = (TextView) findViewById(R.id.tv_subscriptions_count);
		mTvAttentionCount = (TextView) findViewById(R.id.tv_attention_count);
		mTvFance = (TextView) findViewById(R.id.tv_subscriptions);
		mTvIntro = (TextView) findViewById(R.id.tv_intro);
		mTvType = (TextView) findViewById(R.id.tv_type);
		mLlUserInfo = (LinearLayout) findViewById(R.id.ll_friend_info);
		mScrollView.smoothScrollTo(0, 20);
	}

	@Override
	protected void initDatas() {
		mLvDynamic.setAdapter(mDynamicAdapter);
		// With no profile id there is nothing to request, so the screen closes at once.
		if (null == mUserId) {
			finish();
		} else {
			// The first request passes null as last_id.
			getUserHome(null);
		}
	}

	@Override
	protected void initListeners() {
		mIbLeft.setOnClickListener(this);
		mTvRight.setOnClickListener(this);
		mTvAttention.setOnClickListener(this);
		mLlUserInfo.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_attention:
			// On the user's own page, the id from the Intent is sent to AccountSettingActivity
			// under "account".
			if (mIsUserSelf) {
				Bundle b = new Bundle();
				b.putString("account", mUserId);
				intent(AccountSettingActivity.class, b);
			} else {
				// Following needs loaded profile data and isLoginNotFinish() to hold; otherwise
				// the click only refreshes the background.
				if (null != mUserInfo && isLoginNotFinish()) {
					getAttentionFriends(mUserInfo);
				}
			}
			// Runs in both branches, so every tap re-applies the day or night background.
			changeTheme();
			break;
		case R.id.ll_friend_info:
			if (null != mUserInfo) {
				intentData(MyFriendsActivity.class, mUserInfo.getAccount());
			}
			break;
		case R.id.ib_left:
			finish();
			break;
		case R.id.tv_right:
			Bundle bundle = new Bundle();
			bundle.putString("user_id", mUserId);
			intent(ReportActivity.class, bundle);
			break;
		}
	}

	private void changeTheme() {
		if (Caches.isNightStyle()) {
			mTvAttention.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_add_friend_action_night));
		} else {
			mTvAttention.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_add_friend_action));
		}
	}

	private void getAttentionFriends(final UserInfo friend) {
		API<String> api = new API<String>(mContext) {

			@Override
			public void success(String result) {
				// The flag is flipped locally instead of being fetched again. A failed request
				// leaves the flag and the label unchanged.
				friend.setAttention(!friend.isAttention());
				if (!mIsUserSelf) {
					notifyDataSetChanged(friend);
				}
			}

			@Override
			public void failure(HttpException exception, String message) {
			}
		};
		Map<String, Object> params = new HashMap<String, Object>();
		// Sends the signed-in user's account and the followed profile's _id.
		params.put("account", Caches.getUSER().getAccount());
		params.put("user_id", friend.get_id());
		api.request("followWithUid", params, String.class);
	}

	// The label and icon always mirror friend.isAttention().
	private void notifyDataSetChanged(UserInfo friend) {
		if (friend.isAttention()) {
			mTvAttention.setText(R.string.attentioned);
			Drawable png = UserCenterActivity.this.getResources().getDrawable(
					R.drawable.profile_action_following_icon);
			// setCompoundDrawables draws using the drawable's own bounds, so they are set to its
			// minimum size first.
			png.setBounds(0, 0, png.getMinimumWidth(),
					png.getMinimumHeight());
			mTvAttention.setCompoundDrawables(png, null, null, null);
		} else {
			mTvAttention.setText(R.string.attention);
			Drawable png = UserCenterActivity.this.getResources().getDrawable(
					R.drawable.profile_action_follow_icon);
			png.setBounds(0, 0, png.getMinimumWidth(),
					png.getMinimumHeight());
			mTvAttention.setCompoundDrawables(png, null, null, null);
		}
	}

	private void getUserHome(String lastId) {

		API<UserInfo> api = new API<UserInfo>(mContext) {
			@Override
			public void success(UserInfo info) {
				if (!mIsUserSelf) {
					notifyDataSetChanged(info);
				}
				mUserInfo = info;
				mTvUsername.setText(info.getName());
				// The subscription and attention-count views both show my_num_follows, while the
				// fans view shows my_num_fans.
				mTvSubscription.setText(info.getMy_num_follows() + "");
				mTvAttentionCount.setText(info.getMy_num_follows() + "");
				mTvFance.setText(info.getMy_num_fans() + "");
				mTvIntro.setText(info.getSignature());
				// The size passed to the circle options is 30dp, converted to pixels for the
				// current screen density.
				mImageLoader.displayImage(
						info.getHead_pic(),
						mIvAvatar,
						Options.getCircleOptions(DisplayUtil
								.dip2px(UserCenterActivity.this, 30)));
				// Replaces the adapter's rows with this profile's trends.
				mDynamicAdapter.setDatas(info.getTrends(), false);

			}

			@Override
			public void failure(HttpException exception, String message) {
			}
		};
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page_user_id", mUserId);
		params.put("last_id", lastId);

		api.request("userHome", params, UserInfo.class);
	}

	private void userHomeCommDetailLists() {

		API<String> api = new API<String>(mContext) {

			@Override
			public void success(String result) {

			}

			@Override
			public void failure(HttpException exception, String message) {
			}
		};
	}

}
