/*
 * Shows a list of news records for the current account and opens a tapped item in the news detail
 * screen. initViews builds the pull list and its adapter, initDatas starts the first load through
 * myRecordLists, and initListeners wires refresh, load-more, item taps and the back button. Each
 * load posts the cached user's account, when there is one, to the myRecordLists call. It then
 * feeds the decoded rows to the adapter and their count to the list.
 */
package com.fendatec.haowai.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.adapter.ListNewsAdapter;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.common.Constants;
import com.fendatec.haowai.android.entity.News;

import java.util.HashMap;
import java.util.List;

import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.base.views.RTPullListView;
import net.quanotec.utils.exception.HttpException;

public class FootsActivity extends BaseActivity implements
		RTPullListView.OnRefreshListener, RTPullListView.OnGetMoreListener,
		AdapterView.OnItemClickListener {

	/**
	 * 足迹列表组件
	 */
	private RTPullListView mLvFoots;

	/**
	 * 足迹列表适配器
	 */
	private ListNewsAdapter mNewsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is chosen before setContentView so the inflated layout picks up the night or
		// default style.
		if (Caches.isNightStyle())
			setTheme(R.style.MyThemeNight);
		else
			setTheme(R.style.MyThemeDefault);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foots);
	}

	@Override
	protected void initViews() {
		mIbLeft.setVisibility(View.VISIBLE);
		mTvTitle.setText(R.string.my_foots);

		mLvFoots = (RTPullListView) findViewById(R.id.lv_news);
		mLvFoots.setPageSize(Constants.PAGE_SIZE);

		mNewsAdapter = new ListNewsAdapter(mContext, ListNewsAdapter.TYPE_MAIN_NEWS);
		mLvFoots.setAdapter(mNewsAdapter);
	}

	@Override
	protected void initDatas() {
		myRecordLists();
	}

	@Override
	protected void initListeners() {
		mLvFoots.setOnRefreshListener(this);
		mLvFoots.setOnGetMoreListener(this);
		mLvFoots.setOnItemClickListener(this);
		mIbLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public final void myRecordLists() {
		new API<List<News>>(mContext) {
			@Override
			public void success(List<News> result) {
				// The row count goes to the list after the adapter is filled; on failure zero is
				// sent, so the list still hears back from the request.
				mNewsAdapter.addNews(result, false);
				mLvFoots.sendHandle(result.size());
			}

			@Override
			public void failure(HttpException e, String failure) {
				mLvFoots.sendHandle(0);
			}
		}.request(
				"myRecordLists",
				new HashMap<String, Object>() {
					{
						// Without a cached user, no account is sent.
						if (Caches.getUSER() != null) {
							put("account", Caches.getUSER().getAccount());
						}
					}
				}, new TypeToken<List<News>>() {
				}.getType());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run one ahead of adapter items here: tapping position 1 opens adapter
		// item 0.
		News info = (News) mNewsAdapter.getItem(position - 1);
		// The chosen item is cached and also passed as JSON to the detail screen.
		Caches.setNEWS(info);
		intentData(NewsDetailActivity.class, JsonDecoder.objectToJson(info));
	}

	@Override
	public void onRefresh() {
		myRecordLists();
	}

	@Override
	public void onGetMore() {

	}


}
