/*
 * Shows SystemMessage entries as list_system_message_item rows with a title, message text and
 * relative time. Rows are recycled through a ViewHolder stored in the view's tag. The data comes
 * from the list held by MyBaseAdapter, so update, add and clear there decide what this adapter
 * shows.
 */
package com.fendatec.haowai.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.entity.SystemMessage;
import com.fendatec.haowai.android.utils.DateUtil;

import java.util.List;

public class ListSystemMessageAdapter extends MyBaseAdapter<SystemMessage> {

	public ListSystemMessageAdapter(Context context, List<SystemMessage> data) {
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
		// The position doubles as the id, so ids change when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// A new row is inflated and its views cached once; a recycled row reuses the cached
		// holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_system_message_item, null);
			mHolder = new ViewHolder();
			mHolder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
			mHolder.mTvMesssage = (TextView) convertView.findViewById(R.id.tv_message);
			mHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		SystemMessage message = get(position);
		mHolder.mTvTime.setText(DateUtil.getHowLong(message.getAddtime()));
		mHolder.mTvMesssage.setText(message.getInfo());
		mHolder.mTvName.setText(message.getTitle());
		return convertView;
	}

	private class ViewHolder {
		ImageView mIvAvatar;
		TextView mTvName, mTvTime, mTvMyComment, mTvMesssage;
	}
}
