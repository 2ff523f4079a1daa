/*
 * Lists City entries as plain text rows and lets a ListView's fast scroller jump between groups of
 * cities by their head value. Rows with type 1 are drawn as short header bars and the others as
 * taller city rows, with colours taken from the night or day style in Caches. getSections builds
 * the section list and the two maps that the position lookups read, so it must run before either
 * lookup.
 */
package com.fendatec.haowai.android.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.City;

import java.util.ArrayList;
import java.util.List;

import net.quanotec.app.base.utils.UnitConvertUtil;

public class ListCitieAdapter extends MyBaseAdapter<City> implements
		SectionIndexer {
	private SparseIntArray positionOfSection;
	private SparseIntArray sectionOfPosition;

	public ListCitieAdapter(Context context, List<City> data) {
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
		City city = (City) getItem(position);

		// A new TextView is built on every call and convertView is ignored, so each row's size and
		// colours are set from scratch.
		TextView textView = new TextView(mContext);
		textView.setTextColor(mContext.getResources().getColor(
				R.color.text_cate_item_color));
		if (Caches.isNightStyle()) {
			textView.setBackgroundColor(mContext.getResources().getColor(
					R.color.main_middle_night));
		} else {
			textView.setBackgroundColor(mContext.getResources().getColor(
					R.color.main_middle_default));
		}

		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				UnitConvertUtil.dip2px(mContext, 40));
		textView.setTextSize(22);
		// Type 1 rows get 15sp text, a title background and a 25 dp height; all others keep 22sp
		// text and a 40 dp height.
		if (city.getType() == 1) {
			textView.setTextSize(15);
			if (Caches.isNightStyle()) {
				textView.setBackgroundColor(mContext.getResources().getColor(
						R.color.title_bgColor_night));
			} else {
				textView.setBackgroundColor(mContext.getResources().getColor(
						R.color.title_bgColor_default));
			}
			params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					UnitConvertUtil.dip2px(mContext, 25));
		}
		textView.setPadding(UnitConvertUtil.dip2px(mContext, 30), 0, 0, 0);
		textView.setLayoutParams(params);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setText(city.getName());
		return textView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * The framework requires each returned value to be 0 or 1, since getViewTypeCount returns 2.
	 */
	@Override
	public int getItemViewType(int position) {
		return get(position).getType();
	}

	/**
	 * A new section starts whenever a city's head differs from the head before it. For heads A, A,
	 * B, A at positions 1 to 4, the sections are A, B, A with first positions 1, 3 and 4, and
	 * positions 1 to 4 map to sections 0, 0, 1 and 2.
	 */
	@Override
	public Object[] getSections() {
		positionOfSection = new SparseIntArray();
		sectionOfPosition = new SparseIntArray();
		int nCount = getCount();

		List<String> list = new ArrayList<String>();
		// The scan starts at position 1, so position 0 is in no section.
		for (int i = 1; i < nCount; i++) {
			City con = (City) getItem(i);
			String sortStr = con.getHead();
			String header = sortStr;
			System.err.println("contactadapter getsection getHeader:" + header
					+ " name:" + con.getHead());
			int sectionCount = list.size() - 1;
			if (sectionCount < 0) {
				list.add(sortStr);
				sectionCount++;
				positionOfSection.put(sectionCount, i);
			} else {

				String last = list.get(sectionCount);

				String now = sortStr;
				Log.d("api", "之前的：" + last + "现在的：" + now + "当前进度：" + i);
				if (null != last && !last.equals(now)) {
					list.add(sortStr);
					sectionCount++;
					positionOfSection.put(sectionCount, i);
				}
			}
			sectionOfPosition.put(i, sectionCount);
		}
		Log.e("api", list.size() + "后面的大小");
		return list.toArray(new String[list.size()]);

	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// SparseIntArray.get returns 0 for a section or position that was not recorded.
		return positionOfSection.get(sectionIndex);
	}

	@Override
	public int getSectionForPosition(int position) {
		return sectionOfPosition.get(position);
	}

}
