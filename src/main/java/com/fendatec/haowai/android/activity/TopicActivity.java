/*
 * Topic list screen that requests "subjectLists" once from initDatas, adding the account for a
 * logged-in user. The result fills ListTopicAdapter: the user's own entry first, then the general
 * topics. A failed request leaves the list empty. The back arrow finishes the screen.
 */
package com.fendatec.haowai.android.activity;

import android.os.Bundle;
import android.view.View;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.adapter.ListTopicAdapter;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.TopicApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.quanotec.app.base.views.RTPullListView;
import net.quanotec.utils.exception.HttpException;

public class TopicActivity extends BaseActivity implements View.OnClickListener {

	private RTPullListView mLvTopic;

	private ListTopicAdapter mTopicAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Caches.isNightStyle()) {
			setTheme(R.style.MyThemeNight);
		} else {
			setTheme(R.style.MyThemeDefault);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic);
	}

	@Override
	protected void initViews() {

		mIbLeft.setVisibility(View.VISIBLE);
		mTvTitle.setText(R.string.topic);

		mLvTopic = (RTPullListView) findViewById(R.id.lv_topic);

		// The adapter starts empty and takes plain objects, because it holds both the user entry
		// and topic rows.
		mTopicAdapter = new ListTopicAdapter(mContext, new ArrayList<>());
		mLvTopic.setAdapter(mTopicAdapter);
	}

	@Override
	protected void initDatas() {
		loadTopics();
	}

	@Override
	protected void initListeners() {
		mIbLeft.setOnClickListener(this);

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
			this.finish();
			break;

		default:
			break;
		}

	}

	private void loadTopics() {
		API<TopicApi> api = new API<TopicApi>(mContext) {

			@Override
			public void success(TopicApi result) {
				// The user entry is added before the topic list, so it becomes the first row.
				if (result.getUser() != null) {
					mTopicAdapter.add(result.getUser());
					// The count of 1 records that one row at the top belongs to the user.
					mTopicAdapter.setMyTopicCount(1);
				}
				// The general topics are appended after any user entry, each as its own row.
				if (result.getLists() != null)
					mTopicAdapter.add(new ArrayList<Object>(result.getLists()));

			}

			@Override
			public void failure(HttpException error, String msg) {

			}
		};

		Map<String, Object> map = new HashMap<String, Object>();
		// Without a logged-in user the request carries no parameters, so the reply can only fill
		// general topics.
		if (Caches.getUSER() != null) {
			map.put("account", Caches.getUSER().getAccount());
		}
		api.request("subjectLists", map, TopicApi.class);
	}

}
