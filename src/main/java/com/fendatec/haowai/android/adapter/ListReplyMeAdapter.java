/*
 * Shows a list of ReplyMe entries, one row each, in the list_message_reply_me_item layout. The
 * rows come from the list held by MyBaseAdapter. getView reuses recycled rows through a ViewHolder
 * kept in the row's tag, then fills in the avatar, name, relative time, reply text and commented
 * text from the entry at that position.
 */
package com.fendatec.haowai.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.entity.ReplyMe;
import com.fendatec.haowai.android.utils.DateUtil;
import com.fendatec.haowai.android.utils.Options;

import java.util.List;

import net.quanotec.app.base.utils.UnitConvertUtil;

public class ListReplyMeAdapter extends MyBaseAdapter<ReplyMe> {

	/**
	 * The base class casts the context to Activity, so it must be an Activity; a null list leaves
	 * the base class's empty list in place.
	 */
	public ListReplyMeAdapter(Context context, List<ReplyMe> data) {
		super(context, data);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever rows are added or removed above it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// Only new rows are inflated and have their views looked up; recycled rows get their
		// holder back from the tag set here.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_message_reply_me_item, null);
			mHolder = new ViewHolder();
			mHolder.mIvAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			mHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_username);
			mHolder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
			mHolder.mTvComment = (TextView) convertView.findViewById(R.id.tv_comment);
			mHolder.mTvMyComment = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		ReplyMe replyMe = get(position);
		// The avatar loads asynchronously with circle options built from 5 dp converted to pixels
		// for this screen.
		mImageLoader.displayImage(replyMe.getHead_pic(), mHolder.mIvAvatar, Options.getCircleOptions(UnitConvertUtil.dip2px(mContext, 5.0F)));
		mHolder.mTvName.setText(replyMe.getName());
		mHolder.mTvTime.setText(DateUtil.getHowLong(replyMe.getAddtime()));
		mHolder.mTvComment.setText(replyMe.getInfo());
		mHolder.mTvMyComment.setText(replyMe.getTrends_comment());
		return convertView;
	}

	private class ViewHolder {
		ImageView mIvAvatar;
		TextView mTvName, mTvTime, mTvComment, mTvMyComment;
	}
}
