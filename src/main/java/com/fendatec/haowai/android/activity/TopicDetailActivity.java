/*
 * Topic detail screen titled with the Topic passed in the intent under the key
 * Topic.class.getSimpleName(). The screen needs that extra, because the title is read from it with
 * no null check. A NoScrollListView is given an invitation adapter created with null data. The
 * back arrow finishes the screen.
 */
package com.fendatec.haowai.android.activity;

import android.os.Bundle;
import android.view.View;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.adapter.ListInvitationAdapter;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.Topic;
import com.fendatec.haowai.android.view.NoScrollListView;

/**
 * Topic detail screen titled with the tapped topic, with a non-scrolling invitation list.
 */
public class TopicDetailActivity extends BaseActivity implements View.OnClickListener {

	private ListInvitationAdapter mInvitationAdapter;
	private NoScrollListView mLvInvitation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Caches.isNightStyle()) {
			setTheme(R.style.MyThemeNight);
		} else {
			setTheme(R.style.MyThemeDefault);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail);

	}

	@Override
	protected void initViews() {
		mIbLeft.setVisibility(View.VISIBLE);
		// The title is the name of the topic the list passed in.
		mTvTitle.setText(((Topic) getIntent().getSerializableExtra(Topic.class.getSimpleName())).getName());

		mLvInvitation = (NoScrollListView) findViewById(R.id.lv_invitation);
		mInvitationAdapter = new ListInvitationAdapter(mContext, null);
		mLvInvitation.setAdapter(mInvitationAdapter);

	}

	@Override
	protected void initDatas() {

	}

	@Override
	protected void initListeners() {
		// The back arrow is the only view with a listener; onClick finishes on ib_left.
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
}
