package com.fendatec.haowai.android.adapter;

import android.content.Context;

import java.util.List;

/**
 * 搜索页的热词格子。SearchActivity only declares a field of this type and never makes one,
 * so no rows are drawn.
 */
public abstract class ListHotWordAdapter extends MyBaseAdapter<String> {

	public ListHotWordAdapter(Context context, List<String> data) {
		super(context, data);
	}
}
