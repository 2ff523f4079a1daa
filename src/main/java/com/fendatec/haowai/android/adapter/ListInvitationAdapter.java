/*
 * Binds each Dynamic to a row with a round avatar, the poster's name and the post text. Rows are
 * reused through a ViewHolder kept in the view's tag, so the child views are looked up only when a
 * row is first inflated.
 */
package com.fendatec.haowai.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.entity.Dynamic;
import com.fendatec.haowai.android.utils.DisplayUtil;
import com.fendatec.haowai.android.utils.Options;

import java.util.List;

/**
 * 话题详情中的帖子列表：发帖人的头像、名字和内容。A null list is an empty one.
 */
public class ListInvitationAdapter extends MyBaseAdapter<Dynamic> {

	public ListInvitationAdapter(Context context, List<Dynamic> data) {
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
		// The id is just the position, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when the list has none to recycle. A recycled row already
		// carries its holder in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_invitation_item, parent, false);
			holder = new ViewHolder();
			holder.mIvAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.mTvUsername = (TextView) convertView.findViewById(R.id.tv_username);
			holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Dynamic dynamic = get(position);
		// The round image options are sized from 20dp, converted to pixels for the screen's
		// density.
		mImageLoader.displayImage(dynamic.getHead_pic(), holder.mIvAvatar,
				Options.getCircleOptions(DisplayUtil.dip2px(mContext, 20)));
		holder.mTvUsername.setText(dynamic.getUser_name());
		holder.mTvContent.setText(dynamic.getComment());
		return convertView;
	}

	private static class ViewHolder {
		ImageView mIvAvatar;
		TextView mTvUsername, mTvContent;
	}
}
