/*
 * Lets the user tick categories for offline download. Ticks are stored as positions in a set that
 * toggle and selectAll change, and getView reads them back for each row. getSelectCates maps those
 * positions back to categories. Because positions are stored rather than categories, the set
 * matches the rows only while the list keeps its order and size.
 */
package com.fendatec.haowai.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.entity.Category;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 离线下载中选择我的栏目：每行一个栏目和一个勾选标记，点击一行勾选或取消
 * <p>
 * The choice is kept here, not in the categories' selected flag, which the category popup uses
 * as its edit mark on the same cached objects.
 */
public class ListSelectMyChannelAdapter extends MyBaseAdapter<Category> {

	/** 已选中的位置 */
	private final Set<Integer> mSelected = new HashSet<Integer>();

	public ListSelectMyChannelAdapter(Context context, List<Category> data) {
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

	/** 全选 */
	public void selectAll() {
		for (int i = 0; i < mData.size(); i++) {
			// The set ignores duplicates, so calling this again, or after some toggles, adds
			// nothing twice.
			mSelected.add(i);
		}
		notifyDataSetChanged();
	}

	/** 勾选或取消一行 */
	public void toggle(int position) {
		// remove returns false when the position was not ticked, and then it is added. Example:
		// toggle(3) twice ticks row 3 and then unticks it.
		if (!mSelected.remove(position)) {
			mSelected.add(position);
		}
		notifyDataSetChanged();
	}

	public boolean isSelected(int position) {
		return mSelected.contains(position);
	}

	/**
	 * The chosen categories in list order, in a new list the caller may change.
	 */
	public List<Category> getSelectCates() {
		List<Category> cates = new ArrayList<Category>();
		// The walk goes over positions in list order, because the HashSet has no order of its own.
		for (int i = 0; i < mData.size(); i++) {
			if (mSelected.contains(i)) {
				cates.add(mData.get(i));
			}
		}
		return cates;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_my_channel_item, parent, false);
			holder = new ViewHolder();
			holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mIvCheck = (ImageView) convertView.findViewById(R.id.iv_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		boolean selected = isSelected(position);
		holder.mTvName.setText(get(position).getName());
		// INVISIBLE rather than GONE keeps the mark's space, so names stay aligned whether or not
		// their row is ticked.
		holder.mIvCheck.setImageResource(R.drawable.image_select_my_channel);
		holder.mIvCheck.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		// Lets a state-based background on the row show the tick as well.
		convertView.setSelected(selected);
		// Replaced on every bind because the listener captures position and rows are recycled.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(position);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		TextView mTvName;
		ImageView mIvCheck;
	}
}
