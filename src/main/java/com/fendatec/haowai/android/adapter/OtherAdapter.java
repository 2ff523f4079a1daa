package com.fendatec.haowai.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.Category;

import java.util.List;

/**
 * 频道管理中“其它栏目”的适配器
 * <p>
 * The list is kept by reference, so adding and removing here changes the caller's list. While an
 * item flies over from the other grid, the last item (the one just added) stays invisible
 * (setVisible(false)); an item flying away is marked with setRemove and taken out by remove()
 * once it has arrived.
 */
public class OtherAdapter extends MyBaseAdapter<Category> {

	/** 最后一个栏目是否显示 */
	protected boolean isVisible = true;
	/** 要删除的栏目位置 */
	protected int mRemovePosition = -1;

	public OtherAdapter(Context context, List<Category> data) {
		super(context, data);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Category getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.subscribe_category_item, parent, false);
			holder = new ViewHolder();
			holder.mTvName = (TextView) convertView.findViewById(R.id.text_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Category category = getItem(position);
		holder.mTvName.setText(category.getName());
		boolean night = Caches.isNightStyle();
		holder.mTvName.setBackgroundResource(night ? R.drawable.bg_popup_cate_item_night : R.drawable.bg_popup_cate_item);
		holder.mTvName.setTextColor(mContext.getResources().getColor(
				night ? R.color.text_cate_item_color_night : R.color.text_cate_item_color));
		holder.mTvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		bindItem(holder.mTvName, category, position);

		convertView.setVisibility(isHidden(position) ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

	/**
	 * The last item while hidden by setVisible(false), and the item marked to leave.
	 */
	protected boolean isHidden(int position) {
		return (!isVisible && position == getCount() - 1) || position == mRemovePosition;
	}

	/**
	 * Subclasses mark the item further (edit mode, the category on show).
	 */
	protected void bindItem(TextView name, Category category, int position) {
	}

	/** 添加栏目到最后 */
	public void addItem(Category category) {
		mData.add(category);
		notifyDataSetChanged();
	}

	/** 标记要删除的栏目 */
	public void setRemove(int position) {
		mRemovePosition = position;
		notifyDataSetChanged();
	}

	/** 删除标记的栏目 */
	public void remove() {
		if (mRemovePosition >= 0 && mRemovePosition < mData.size()) {
			mData.remove(mRemovePosition);
		}
		mRemovePosition = -1;
		notifyDataSetChanged();
	}

	/** 设置最后一个栏目是否显示 */
	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	private static class ViewHolder {
		TextView mTvName;
	}
}
