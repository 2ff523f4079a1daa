package com.fendatec.haowai.android.adapter;

import android.content.Context;
import android.widget.TextView;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.Category;
import com.fendatec.haowai.android.view.DragGrid;

import java.util.List;

/**
 * 频道管理中“我的栏目”的适配器，配合DragGrid拖动排序
 * <p>
 * Besides what OtherAdapter does: a category whose selected flag is set is in edit mode and shows
 * the remove mark (the first category never does: it cannot leave); the category on show is
 * drawn in red; DragGrid reorders the list with exchange and hides the dragged item meanwhile.
 */
public class DragAdapter extends OtherAdapter {

	private DragGrid mDragGrid;
	/** 当前显示的栏目 */
	private Category mShowCate;
	/** 正在拖动的栏目位置 */
	private int mHidePosition = -1;

	public DragAdapter(Context context, List<Category> data, DragGrid dragGrid) {
		super(context, data);
		mDragGrid = dragGrid;
	}

	/** 我的栏目列表（即构造时传入的列表） */
	public List<Category> getChannnelLst() {
		return mData;
	}

	public DragGrid getDragGrid() {
		return mDragGrid;
	}

	/** 设置当前显示的栏目 */
	public void setmShowCate(Category showCate) {
		mShowCate = showCate;
		notifyDataSetChanged();
	}

	/**
	 * Marks every category for editing, or none.
	 */
	public void setEditing(boolean editing) {
		for (Category category : mData) {
			category.setSelected(editing);
		}
		notifyDataSetChanged();
	}

	/**
	 * Hides the item at position (the one being dragged); -1 shows all.
	 */
	public void setHidePosition(int position) {
		mHidePosition = position;
		notifyDataSetChanged();
	}

	/**
	 * 拖动中交换位置：把dragPosition的栏目移到dropPosition，其间的栏目依次移位
	 */
	public void exchange(int dragPosition, int dropPosition) {
		if (dragPosition < 0 || dragPosition >= mData.size() || dropPosition < 0
				|| dropPosition >= mData.size() || dragPosition == dropPosition) {
			return;
		}
		Category dragItem = mData.remove(dragPosition);
		mData.add(dropPosition, dragItem);
		if (mHidePosition == dragPosition) {
			mHidePosition = dropPosition;
		}
		notifyDataSetChanged();
	}

	@Override
	protected void bindItem(TextView name, Category category, int position) {
		boolean night = Caches.isNightStyle();
		if (mShowCate != null && mShowCate.equals(category)) {
			name.setTextColor(mContext.getResources().getColor(R.color.red));
		}
		if (category.isSelected()) {
			if (position == 0) {
				name.setTextColor(mContext.getResources().getColor(R.color.text_cate_edit_color));
			} else {
				name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						night ? R.drawable.ic_remove_category_normal_night : R.drawable.ic_remove_category_normal, 0);
			}
		}
	}

	@Override
	protected boolean isHidden(int position) {
		return super.isHidden(position) || position == mHidePosition;
	}
}
