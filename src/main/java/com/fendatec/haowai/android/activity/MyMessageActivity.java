/*
 * Shows two message lists, replies addressed to the current user and system notifications, toggled
 * by two header labels. Both are loaded from initDatas with the cached user's account, one request
 * each, and each success callback hands its result to its own adapter. onClick swaps selection,
 * text colour and visibility between the pair; the reply list is the one shown first.
 * Pull-to-refresh and load-more on either list only signal both lists with code 0 and send no new
 * request.
 */
package com.fendatec.haowai.android.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.adapter.ListReplyMeAdapter;
import com.fendatec.haowai.android.adapter.ListSystemMessageAdapter;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.ReplyMe;
import com.fendatec.haowai.android.entity.SystemMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quanotec.app.base.views.RTPullListView;
import net.quanotec.utils.exception.HttpException;

public class MyMessageActivity extends BaseActivity implements View.OnClickListener,
		RTPullListView.OnRefreshListener, RTPullListView.OnGetMoreListener {

	private TextView mTvReplyMe;
	private TextView mTvSystemNoti;
	private RTPullListView mLvMe;
	private RTPullListView mLvSystem;
	private ListReplyMeAdapter mReplyAdapter;
	private ListSystemMessageAdapter mSystemtAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Caches.isNightStyle()) {
			setTheme(R.style.MyThemeNight);
		} else {
			setTheme(R.style.MyThemeDefault);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);

	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initViews() {
		mIbLeft.setVisibility(View.VISIBLE);
		mTvReplyMe = (TextView) findViewById(R.id.tv_my_message);
		mTvSystemNoti = (TextView) findViewById(R.id.tv_system_notify);
		mLvMe = (RTPullListView) findViewById(R.id.lv_me);
		mLvSystem = (RTPullListView) findViewById(R.id.lv_system);
		// This initial state mirrors the tv_my_message branch of onClick: the reply label is
		// selected and coloured main_title_bar_bg, while the system label keeps its layout colour
		// until a click sets it to black.
		mTvReplyMe.setSelected(true);
		mReplyAdapter = new ListReplyMeAdapter(mContext,
				new ArrayList<ReplyMe>());
		mLvMe.setAdapter(mReplyAdapter);
		mSystemtAdapter = new ListSystemMessageAdapter(mContext,
				new ArrayList<SystemMessage>());
		mLvSystem.setAdapter(mSystemtAdapter);
		mTvReplyMe.setTextColor(getResources().getColor(R.color.main_title_bar_bg));

	}

	@Override
	protected void initDatas() {
		myMessagesReply();
		SystemNotification();
	}

	@Override
	protected void initListeners() {
		mTvTitle.setText(R.string.my_message);
		mTvReplyMe.setOnClickListener(this);
		mTvSystemNoti.setOnClickListener(this);
		mIbLeft.setOnClickListener(this);
		// Both lists share this activity as listener, so onRefresh and onGetMore cannot tell which
		// list fired.
		mLvMe.setOnRefreshListener(this);
		mLvMe.setOnGetMoreListener(this);
		mLvSystem.setOnRefreshListener(this);
		mLvSystem.setOnGetMoreListener(this);
	}

	/**
	 * 在关于我的和系统通知之间切换
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_my_message:// 关于我的
			// The active label takes main_title_bar_bg and the other turns black; the selected
			// flags and visibility flip in the same step, so only one list shows.
			mTvReplyMe.setTextColor(getResources().getColor(
					R.color.main_title_bar_bg));
			mTvSystemNoti.setTextColor(Color.BLACK);
			mTvReplyMe.setSelected(true);
			mTvSystemNoti.setSelected(false);
			mLvMe.setVisibility(View.VISIBLE);
			mLvSystem.setVisibility(View.GONE);
			break;
		case R.id.tv_system_notify:// 系统通知
			mTvSystemNoti.setTextColor(getResources().getColor(
					R.color.main_title_bar_bg));
			mTvReplyMe.setTextColor(Color.BLACK);
			mTvReplyMe.setSelected(false);
			mTvSystemNoti.setSelected(true);
			mLvMe.setVisibility(View.GONE);
			mLvSystem.setVisibility(View.VISIBLE);

			break;
		case R.id.ib_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetMore() {
		// Both lists receive code 0 whichever one was pulled; no request is made, so the contents
		// stay as loaded in initDatas.
		mLvMe.sendHandle(0);
		mLvSystem.sendHandle(0);
	}

	@Override
	public void onRefresh() {
		mLvMe.sendHandle(0);
		mLvSystem.sendHandle(0);
	}

	/**
	 * 我的评论回复
	 */
	private void myMessagesReply() {
		API<List<ReplyMe>> api = new API<List<ReplyMe>>(mContext) {

			@Override
			public void success(List<ReplyMe> replies) {
				// The reply result goes through update, while the system list below uses add.
				mReplyAdapter.update(replies);
			}

			@Override
			public void failure(HttpException e, String error) {

			}
		};
		Map<String, Object> map = new HashMap<String, Object>();
		// Requires a cached user, because getUSER() is dereferenced directly to read the account.
		map.put("account", Caches.getUSER().getAccount());
		api.request("myMessagesReply", map, new TypeToken<List<ReplyMe>>() {
		}.getType());
	}

	/**
	 * 系统消息
	 */
	private void SystemNotification() {
		API<List<SystemMessage>> api = new API<List<SystemMessage>>(mContext) {

			@Override
			public void success(List<SystemMessage> reply) {
				mSystemtAdapter.add(reply);
			}

			@Override
			public void failure(HttpException e, String error) {

			}
		};
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("account", Caches.getUSER().getAccount());
		api.request("SystemNotification", map,
				new TypeToken<List<SystemMessage>>() {
				}.getType());
	}

}
