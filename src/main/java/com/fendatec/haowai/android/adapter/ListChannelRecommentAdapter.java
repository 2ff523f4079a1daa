package com.fendatec.haowai.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.entity.Category;

import java.util.List;

/**
 * 搜索页的推荐频道格子：每格一个频道名
 */
public class ListChannelRecommentAdapter extends MyBaseAdapter<Category> {

	public ListChannelRecommentAdapter(Context context, List<Category> data) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_channel_recomment_item, parent, false);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		tvName.setText(get(position).getName());
		return convertView;
	}
}
