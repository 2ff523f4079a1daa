package com.fendatec.haowai.android.adapter;

import android.content.Context;

import com.fendatec.haowai.android.entity.Category;

import java.util.List;

/**
 * 搜索页的推荐频道格子。SearchActivity only declares a field of this type and never makes one,
 * so no rows are drawn.
 */
public abstract class ListChannelRecommentAdapter extends MyBaseAdapter<Category> {

	public ListChannelRecommentAdapter(Context context, List<Category> data) {
		super(context, data);
	}
}
