package com.fendatec.haowai.android.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.activity.AccountDetailActivity;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.Haowai;
import com.fendatec.haowai.android.entity.MyHaowai;
import com.fendatec.haowai.android.utils.DisplayUtil;
import com.fendatec.haowai.android.utils.Options;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quanotec.utils.exception.HttpException;

/**
 * Subscription list with a subscribe or unsubscribe button on each row. The row count comes from
 * mHaowai, which setDatas fills.
 */
public class ListSubscriptionAdapter extends MyBaseAdapter<MyHaowai> {

	public ViewHolder mHolder = null;
	private List<Haowai> mHaowai = new ArrayList<Haowai>();

	public ListSubscriptionAdapter(Context context) {
		super(context);
	}

	public ListSubscriptionAdapter(Context context, List<MyHaowai> data) {
		super(context, data);
	}

	@Override
	public int getCount() {
		return mHaowai.size();
	}

	@Override
	public Object getItem(int position) {
		return mHaowai.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * With isMore false the list is emptied first; otherwise results are appended for paging. A
	 * null list adds nothing and triggers no refresh, even after a clear.
	 */
	public void setDatas(List<Haowai> haowai, boolean isMore) {
		if (!isMore) {
			mHaowai.clear();
		}
		if (haowai != null) {
			mHaowai.addAll(haowai);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_accounts_recomment_item, null);
			mHolder = new ViewHolder();
			mHolder.mIvAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			mHolder.mBtnOrder = (Button) convertView.findViewById(R.id.btn_order);
			mHolder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.mTvInfo = (TextView) convertView.findViewById(R.id.tv_intro);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		final MyHaowai myhaowai = get(position);
		// Errors reading the detail are swallowed so a row without one still binds. Its views then
		// keep what the recycled view last showed.
		try {
			mImageLoader.displayImage(myhaowai.getDetail().getLogo(), mHolder.mIvAvatar, Options.getCircleOptions(DisplayUtil.dip2px(mContext, 5.0F)));
		} catch (Exception e) {
		}
		try {
			mHolder.mTvTitle.setText(myhaowai.getDetail().getTitle());
			mHolder.mTvInfo.setText(myhaowai.getDetail().getShare_text());
		} catch (Exception e) {
		}
		// Type 1 means subscribed and shows the cancel button. Every other value is stored as 2
		// and shows the subscribe button.
		final int type = myhaowai.getType();
		if (type == 1) {
			mHolder.mBtnOrder.setText(getString(R.string.cancel_order));
			mHolder.mBtnOrder.setBackgroundResource(R.drawable.bg_red_connersed);
			mHolder.mBtnOrder.setTextColor(mContext.getResources().getColor(R.color.text_gray_black));
			get(position).setType(1);
		} else {
			mHolder.mBtnOrder.setText(getString(R.string.order));
			mHolder.mBtnOrder.setBackgroundResource(R.drawable.bg_blue_conners);
			mHolder.mBtnOrder.setTextColor(mContext.getResources().getColor(R.color.text_blue));
			get(position).setType(2);

		}

		// Set on every bind because rows are recycled. It sends the opposite of the type captured
		// here: 1 becomes 2, anything else becomes 1.
		mHolder.mBtnOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == 1) {
					haowaiLists(myhaowai, position, 2);
				} else {
					haowaiLists(myhaowai, position, 1);
				}
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable(Haowai.class.getSimpleName(), myhaowai);
				intent(AccountDetailActivity.class, bundle);
			}
		});
		return convertView;
	}

	private void haowaiLists(final MyHaowai myhaowai, final int position, final int type) {
		API<String> api = new API<String>(mContext) {

			@Override
			public void success(String result) {

				get(position).setType(type);
				if (get(position).getType() == 1) {
					get(position).setType(2);
				} else {
					get(position).setType(1);
				}
				// Redraws so the button reflects the stored type. On failure nothing changes.
				notifyDataSetChanged();
			}

			@Override
			public void failure(HttpException exception, String message) {
			}

		};

		Map<String, Object> map = new HashMap<String, Object>();
		// Without a cached user the request carries only the uuid.
		if (Caches.getUSER() != null) {
			map.put("account", Caches.getUSER().getAccount());
		}
		map.put("uuid", myhaowai.get_id());

		api.request("haowaiLists", map, String.class);

	}

	private class ViewHolder {
		ImageView mIvAvatar;
		Button mBtnOrder;
		TextView mTvTitle, mTvInfo;
	}
}
