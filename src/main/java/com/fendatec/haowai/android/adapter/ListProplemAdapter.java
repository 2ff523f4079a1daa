/*
 * Fills each row of the common problems list with one Problem, the question above its answer. Row
 * views are cached in a ViewHolder held in the row's tag. Each bind sets both texts again, so a
 * recycled row shows nothing from the item it showed before.
 */
package com.fendatec.haowai.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.entity.Problem;

import java.util.List;

/**
 * 常见问题列表（commonProblem）：每行一问一答
 */
public class ListProplemAdapter extends MyBaseAdapter<Problem> {

	public ListProplemAdapter(Context context, List<Problem> data) {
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
		// The id is the position, so it does not stay with a problem if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The question goes into the layout's tv_title view and the answer into tv_content.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_normal_pro_item, parent, false);
			holder = new ViewHolder();
			holder.mTvQuestion = (TextView) convertView.findViewById(R.id.tv_title);
			holder.mTvAnswer = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Problem problem = get(position);
		// "问：" and "答：" lead the texts; a missing text shows as empty.
		holder.mTvQuestion.setText(getString(R.string.que) + nonNull(problem.getTitle()));
		holder.mTvAnswer.setText(getString(R.string.ans) + nonNull(problem.getContent()));
		return convertView;
	}

	/**
	 * Keeps a null field from being appended as the text "null".
	 */
	private static String nonNull(String text) {
		return text == null ? "" : text;
	}

	private static class ViewHolder {
		TextView mTvQuestion, mTvAnswer;
	}
}
