/*
 * Shows a fixed answer header at position 0, followed by one row per FeedBack with its text, a
 * time and an optional image. The count is one more than the data size, and row n binds the
 * feedback at n - 1.
 */
package com.fendatec.haowai.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.entity.FeedBack;
import com.fendatec.haowai.android.utils.DateUtil;
import com.fendatec.haowai.android.utils.Options;

import java.util.List;

@SuppressLint("InflateParams")
public class ListMyfeedbackAdapter extends MyBaseAdapter<FeedBack> {

	public ListMyfeedbackAdapter(Context context, List<FeedBack> data) {
		super(context, data);
	}

	@Override
	public int getCount() {
		return mData.size() + 1;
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
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// the header and the feedback rows are recycled apart
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			// The header row's holder has no views set. getView never reads them, because position
			// 0 skips binding and, with separate view types, a header view is not reused for
			// feedback rows.
			mHolder = new ViewHolder();
			if (position == 0) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_my_feedback_answer_item, null);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_my_feedback_item, null);
				mHolder.mTvFeedback = (TextView) convertView
						.findViewById(R.id.tv_feedback);
				mHolder.mTvTime = (TextView) convertView
						.findViewById(R.id.tv_date);
				mHolder.mIvImage = (ImageView) convertView
						.findViewById(R.id.iv_image);
			}
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		if (position != 0) {
			try {
			FeedBack feedBack = get(position - 1);
				// The image is loaded only for a non-empty URL. Otherwise the view is emptied of
				// what a recycled row showed before.
				if (feedBack.getImg() != null && !feedBack.getImg().isEmpty()) {
					mImageLoader.displayImage(feedBack.getImg(),
							mHolder.mIvImage, Options.getListOptions());
				} else {
					mImageLoader.cancelDisplayTask(mHolder.mIvImage);
					mHolder.mIvImage.setImageDrawable(null);
				}
				mHolder.mTvFeedback.setText(feedBack.getInfo());
				// The add time is parsed into a date and shown as month-day and hour:minute,
				// separated by two spaces.
				mHolder.mTvTime.setText(DateUtil.format(DateUtil.getDate(
						feedBack.getAddtime()), "MM-dd  HH:mm"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		return convertView;
	}

	private class ViewHolder {
		TextView mTvTime, mTvFeedback;
		ImageView mIvImage;

	}
}
