package com.fendatec.haowai.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendatec.haowai.android.R;

import java.util.List;

/**
 * 搜索页的热词格子：每格一个词
 */
public class ListHotWordAdapter extends MyBaseAdapter<String> {

	public ListHotWordAdapter(Context context, List<String> data) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_hot_word_item, parent, false);
		}
		TextView tvWord = (TextView) convertView.findViewById(R.id.tv_name);
		tvWord.setText(get(position));
		return convertView;
	}
}
