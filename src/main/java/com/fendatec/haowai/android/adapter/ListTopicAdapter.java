/*
 * Lists topics in two blocks held in one Object list: first the user's followed topics as
 * UserTopic wrappers, then suggested Topic items. The caller must call setMyTopicCount with the
 * size of the first block, because getView and the follow button pick the block from position
 * alone. Each row shows an icon, a name and counts. Tapping the row opens TopicDetailActivity, and
 * tapping the button sends a followSubject request through API.
 */
package com.fendatec.haowai.android.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.activity.TopicDetailActivity;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.Topic;
import com.fendatec.haowai.android.entity.UserTopic;
import com.fendatec.haowai.android.utils.Options;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quanotec.utils.exception.HttpException;

/**
 * 专题
 */
public class ListTopicAdapter extends MyBaseAdapter<Object> {

	/**
	 * Number of leading rows that are UserTopic. Rows below this index are cast to UserTopic, so a
	 * wrong count throws ClassCastException.
	 */
	private int myTopicCount = 0;

	public ListTopicAdapter(Context context, List<Object> data) {
		super(context, data);
	}

	public void setMyTopicCount(int myTopicCount) {
		this.myTopicCount = myTopicCount;
	}

	@Override
	public int getCount() {
		return getData().size();
	}

	@Override
	public Object getItem(int position) {
		return get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_topic_item, null);
			mHolder = new ViewHolder();
			mHolder.mTvType = (TextView) convertView.findViewById(R.id.tv_type);
			mHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.mTvInfo = (TextView) convertView.findViewById(R.id.tv_intro);
			mHolder.mIvAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			mHolder.mBtnAttention = (Button) convertView.findViewById(R.id.btn_attention);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		final Topic mTopic;
		// Own topics are unwrapped with getSubject so the rest of the row code works on a plain
		// Topic. Their header includes the count: with 2 followed topics, my_attentions is
		// formatted with 2.
		if (position < myTopicCount) {
			mTopic = ((UserTopic) get(position)).getSubject();
			mHolder.mTvType.setText(getString(R.string.my_attentions, myTopicCount));
		} else {
			mTopic = (Topic) get(position);
			mHolder.mTvType.setText(R.string.maybe_you_like_it);
		}
		// The header is hidden when this row and the previous one are of one kind (both UserTopic
		// or both Topic). It therefore appears at row 0 and at the first Topic after the user's
		// own. With myTopicCount 2, row 1 hides it, row 2 shows it and row 3 hides it.
		if (position > 0) {
			if ((get(position - 1) instanceof Topic) == (get(position) instanceof Topic)) {
				mHolder.mTvType.setVisibility(View.GONE);
			} else {
				mHolder.mTvType.setVisibility(View.VISIBLE);
			}
		} else {
			mHolder.mTvType.setVisibility(View.VISIBLE);
		}
		mImageLoader.displayImage(mTopic.getIcon(), mHolder.mIvAvatar, Options.getListOptions());
		mHolder.mTvName.setText(mTopic.getName());
		// The topic_info string is formatted with the follower count first and the info count
		// second.
		mHolder.mTvInfo.setText(getString(R.string.topic_info, mTopic.getNum_followers(), mTopic.getNum_info()));

		mHolder.mBtnAttention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type is 2 for rows in the followed block and 1 for suggestions. It is sent to
				// the server as type and also picks the success toast.
				int type = position < myTopicCount ? 2 : 1;
				followSubject(mTopic, position, type);
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped topic goes to the detail screen under its simple class name as the key.
				Bundle b = new Bundle();
				b.putSerializable(Topic.class.getSimpleName(), mTopic);
				intent(TopicDetailActivity.class, b);
			}
		});
		return convertView;
	}

	/**
	 * Sends the cached user's account, the topic id as s_id, and the type. On success it shows
	 * follow_topic_suc for type 1 and delete_topic_suc otherwise; the list itself is not changed
	 * here.
	 */
	private void followSubject(final Topic topic, final int position, final int type) {
		API<String> api = new API<String>(mContext) {
			@Override
			public void success(String result) {
				if (type == 1) {
					showText(R.string.follow_topic_suc);
				} else {
					showText(R.string.delete_topic_suc);
				}
			}

			@Override
			public void failure(HttpException exception, String message) {

			}
		};
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("account", Caches.getUSER().getAccount());
		map.put("s_id", topic.get_id());
		map.put("type", type);

		api.request("followSubject", map, String.class);
	}

	private class ViewHolder {
		ImageView mIvAvatar;
		TextView mTvName, mTvInfo, mTvType;
		Button mBtnAttention;
	}
}
