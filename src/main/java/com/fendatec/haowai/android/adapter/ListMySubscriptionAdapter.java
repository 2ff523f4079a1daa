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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quanotec.utils.exception.HttpException;

/**
 * 我的订阅列表（mySubs）：号外账号的logo、名称、简介，以及取消订阅/订阅按钮
 * <p>
 * One class for the subscription rows: the former ListSubscriptionAdapter (another version's
 * name for it) is joined here. Rows are MyHaowai, the account being its detail. A row counts as
 * subscribed unless its type is 2 (unsubscribed here); the button sends doSubscribe with type 2
 * (cancel) or 1 (subscribe) and follows the answer. The button shows only to a logged-in user. A
 * tap on the row opens the account's page.
 */
public class ListMySubscriptionAdapter extends MyBaseAdapter<MyHaowai> {

	/** doSubscribe: 订阅 */
	private static final int TYPE_SUBSCRIBE = 1;
	/** doSubscribe: 取消订阅 */
	private static final int TYPE_CANCEL = 2;

	public ListMySubscriptionAdapter(Context context) {
		super(context);
	}

	public ListMySubscriptionAdapter(Context context, List<MyHaowai> data) {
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

	/**
	 * With isMore false the list is emptied first; otherwise the rows are appended for paging. A
	 * null list adds nothing.
	 */
	public void setDatas(List<MyHaowai> haowais, boolean isMore) {
		if (!isMore) {
			mData.clear();
		}
		if (haowais != null) {
			mData.addAll(haowais);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_my_subscription, parent, false);
			holder = new ViewHolder();
			holder.mIvAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.mBtnOrder = (Button) convertView.findViewById(R.id.btn_order);
			holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mTvInfo = (TextView) convertView.findViewById(R.id.tv_intro);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MyHaowai myhaowai = get(position);
		Haowai detail = myhaowai.getDetail();
		if (detail != null) {
			mImageLoader.displayImage(detail.getLogo(), holder.mIvAvatar,
					Options.getCircleOptions(DisplayUtil.dip2px(mContext, 5.0F)));
			holder.mTvTitle.setText(detail.getTitle());
			holder.mTvInfo.setText(detail.getShare_text());
		} else {
			holder.mIvAvatar.setImageDrawable(null);
			holder.mTvTitle.setText("");
			holder.mTvInfo.setText("");
		}

		final boolean subscribed = isSubscribed(myhaowai);
		if (Caches.getUSER() == null) {
			holder.mBtnOrder.setVisibility(View.GONE);
		} else {
			holder.mBtnOrder.setVisibility(View.VISIBLE);
			if (subscribed) {
				holder.mBtnOrder.setText(getString(R.string.cancel_order));
				holder.mBtnOrder.setBackgroundResource(R.drawable.bg_red_connersed);
				holder.mBtnOrder.setTextColor(mContext.getResources().getColor(R.color.text_gray_black));
			} else {
				holder.mBtnOrder.setText(getString(R.string.order));
				holder.mBtnOrder.setBackgroundResource(R.drawable.bg_blue_conners);
				holder.mBtnOrder.setTextColor(mContext.getResources().getColor(R.color.text_blue));
			}
		}
		// Set on every bind because rows are recycled.
		holder.mBtnOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSubscribe(myhaowai, subscribed ? TYPE_CANCEL : TYPE_SUBSCRIBE);
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Haowai haowai = myhaowai.getDetail();
				if (haowai == null) {
					return;
				}
				// The account page reads type 1 / user_is_sub as subscribed.
				boolean sub = isSubscribed(myhaowai);
				haowai.setType(sub ? TYPE_SUBSCRIBE : TYPE_CANCEL);
				haowai.setUser_is_sub(sub);
				Bundle bundle = new Bundle();
				bundle.putSerializable(Haowai.class.getSimpleName(), haowai);
				intent(AccountDetailActivity.class, bundle);
			}
		});
		return convertView;
	}

	private static boolean isSubscribed(MyHaowai myhaowai) {
		return myhaowai.getType() != TYPE_CANCEL;
	}

	/**
	 * 订阅或取消订阅。The account's id (hw_id) is the detail's _id, else the row's own.
	 */
	private void doSubscribe(final MyHaowai myhaowai, final int type) {
		if (Caches.getUSER() == null) {
			return;
		}
		API<String> api = new API<String>(mContext) {

			@Override
			public void success(String result) {
				myhaowai.setType(type);
				notifyDataSetChanged();
			}

			@Override
			public void failure(HttpException exception, String message) {
			}
		};

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("account", Caches.getUSER().getAccount());
		Haowai detail = myhaowai.getDetail();
		String hwId = (detail != null && detail.get_id() != null) ? detail.get_id() : myhaowai.get_id();
		map.put("hw_id", hwId);
		map.put("type", type);
		api.request("doSubscribe", map, String.class);
	}

	private static class ViewHolder {
		ImageView mIvAvatar;
		Button mBtnOrder;
		TextView mTvTitle, mTvInfo;
	}
}
