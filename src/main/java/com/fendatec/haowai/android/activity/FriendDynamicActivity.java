/*
 * Lists friends' dynamics in pages, lets a signed-in user add friends, and lets anyone open the
 * screen for writing a new dynamic. A refresh fetches the first page with getFriendDynamicsIndata.
 * Each load-more sends the id of the last item received, kept in mLastId, to getFriendDynamics.
 * Both post to the trendsLists call and hand the results to the adapter and the row count to the
 * pull list. Returning from WriteDynamicActivity with RESULT_OK triggers a fresh refresh.
 */
package com.fendatec.haowai.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.adapter.ListFriendsDynamicAdapter;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.Dynamic;

import java.util.HashMap;
import java.util.List;

import net.quanotec.app.base.views.RTPullListView;
import net.quanotec.utils.exception.HttpException;

public class FriendDynamicActivity extends BaseActivity implements
		View.OnClickListener, RTPullListView.OnRefreshListener,
		RTPullListView.OnGetMoreListener {

	/**
	 * 个人说说
	 */
	private TextView mTvSendDynamic;

	/**
	 * 好友动态列表
	 */
	private RTPullListView mLvFriendsDynamics;

	/**
	 * 好友动态适配器
	 */
	private ListFriendsDynamicAdapter mDynamicAdapter;
	/**
	 * Id of the last item in the most recent non-empty page; sent as last_id by load-more and
	 * reset by onRefresh.
	 */
	private String mLastId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Caches.isNightStyle())
			setTheme(R.style.MyThemeNight);
		else
			setTheme(R.style.MyThemeDefault);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_dynamic);
	}

	@Override
	protected void initViews() {
		mTvTitle.setText(R.string.dynamic);
		mIbLeft.setVisibility(View.VISIBLE);
		mIbRight.setImageResource(R.drawable.add_friend_title_btn_normal);
		mTvSendDynamic = (TextView) findViewById(R.id.tv_send_dynamic);
		mLvFriendsDynamics = (RTPullListView) findViewById(R.id.lv_friends_dynamic);
		mDynamicAdapter = new ListFriendsDynamicAdapter(mContext);
	}

	@Override
	protected void initDatas() {
		mLvFriendsDynamics.setPageSize(1);
		mLvFriendsDynamics.setAdapter(mDynamicAdapter);
		// The right-hand add-friend button stays hidden for visitors without a cached user.
		if ( Caches.getUSER() != null ) {
			mIbRight.setVisibility(View.VISIBLE);
		}
		onRefresh();
		mLvFriendsDynamics.clickToRefresh();
	}

	@Override
	protected void initListeners() {
		mIbLeft.setOnClickListener(this);
		mIbRight.setOnClickListener(this);
		mTvSendDynamic.setOnClickListener(this);
		mLvFriendsDynamics.setOnRefreshListener(this);
		mLvFriendsDynamics.setOnGetMoreListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send_dynamic:
			intentForResult(WriteDynamicActivity.class, 0);
			break;
		case R.id.ib_left:
			finish();
			break;
		case R.id.ib_right:
			// Adding friends needs an account, so visitors are sent to the login screen instead.
			if (Caches.getUSER() != null)
				intent(AddUserActivity.class);
			else{
				intent(LoginActivity.class);
			}
		default:
			break;
		}
	}

	private void getFriendDynamics( final String lastId) {
		new API<List<Dynamic>>(mContext) {
			@Override
			public void success(List<Dynamic> result) {
				// A non-null lastId means a load-more, which is passed to setDatas as true; an
				// empty page is also passed as true and shows the load-complete message.
				boolean isLast= (lastId == null ? false:true);
				if(result.size()>0) {
				mDynamicAdapter.setDatas(result, isLast);
				// For a page whose items end with id "c", the next load-more sends last_id "c".
				mLastId = result.get(result.size() - 1).get_id();
				mLvFriendsDynamics.sendHandle(result.size());
				} else{
					mDynamicAdapter.setDatas(result,true);
					mLvFriendsDynamics.sendHandle(result.size());
					showText(R.string.email_load_complete);
				}
			}

			@Override
			public void failure(HttpException e, String failure) {
				mLvFriendsDynamics.sendHandle(0);
			}
		}.request("trendsLists",new HashMap<String, Object>(){
			{
				if (Caches.getUSER() != null) {
					put("account", Caches.getUSER().getAccount());
				}
				put("last_id", lastId);
			}
		}, new TypeToken<List<Dynamic>>() {
		}.getType());
	}

	private void getFriendDynamicsIndata ( ) {
		new API<List<Dynamic>>(mContext) {
			@Override
			public void success(List<Dynamic> result) {
				// The first page is passed to setDatas with false whether or not it has items.
				if(result.size()>0) {
					mDynamicAdapter.setDatas(result, false);
					mLastId = result.get(result.size() - 1).get_id();
					mLvFriendsDynamics.sendHandle(result.size());
				} else{
					mDynamicAdapter.setDatas(result,false);
					mLvFriendsDynamics.sendHandle(result.size());
					showText(R.string.email_load_complete);
				}
			}

			@Override
			public void failure(HttpException e, String failure) {
				mLvFriendsDynamics.sendHandle(0);
			}
		}.request("trendsLists",new HashMap<String, Object>(){
			{
				if (Caches.getUSER() != null) {
					put("account", Caches.getUSER().getAccount());
				}
			}
		}, new TypeToken<List<Dynamic>>() {
		}.getType());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return reloads the list; requestCode is not checked, though the write
		// screen is started with code 0.
		if (resultCode == RESULT_OK) {
			onRefresh();
		}
	}

	@Override
	public void onGetMore() {
			getFriendDynamics(mLastId);
	}

	@Override
	public void onRefresh() {
		mLastId = "";
		getFriendDynamicsIndata ();
	}
}
