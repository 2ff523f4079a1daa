/*
 * Lists Friend users in two blocks, those who joined first and those worth following after, each
 * with a title shown on its first row only. This adapter keeps its own mFriends list, filled by
 * setDatas, instead of the base mData. It uses the context-only base constructor, which also
 * configures the shared ImageLoader. The follow button sends followWithUid and, on success, flips
 * the friend's attention flag and redraws, so the button style follows the flag.
 */
package com.fendatec.haowai.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.activity.BaseActivity;
import com.fendatec.haowai.android.activity.UserCenterActivity;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.Friend;
import com.fendatec.haowai.android.utils.DisplayUtil;
import com.fendatec.haowai.android.utils.Options;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quanotec.utils.exception.HttpException;

@SuppressLint("InflateParams")
public class ListUserAdapter extends MyBaseAdapter {

	/**
	 * Rows come only from this list; the base class's add, update and clear do not affect what is
	 * shown.
	 */
	private List<Friend> mFriends = new ArrayList<Friend>();
	/**
	 * Size of the leading joined-users block, used only to place the two titles.
	 */
	private int joinUsers = 0;

	public ListUserAdapter(Context context) {
		super(context);
	}

	public void setJoinUsers(int joinUsers) {
		this.joinUsers = joinUsers;
	}

	@Override
	public int getCount() {
		return mFriends.size();
	}

	@Override
	public Friend getItem(int position) {
		return mFriends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setDatas(List<Friend> users) {
		// The contents are copied into the adapter's own list, so later changes to the caller's
		// list are not seen until setDatas is called again.
		mFriends.clear();
		mFriends.addAll(users);
		notifyDataSetChanged();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_user_item, null);
			holder = new ViewHolder();
			holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvIntro = (TextView) convertView.findViewById(R.id.tv_intro);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_utitle);
			holder.btnAttention = (Button) convertView.findViewById(R.id.btn_order);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Friend friend = getItem(position);
		// Each branch sets the text, background and colour in full, because a recycled row may
		// still carry the other state's style.
		if (friend.isAttention()) {
			holder.btnAttention.setText(R.string.attentioned);
			holder.btnAttention.setBackgroundResource(R.drawable.bg_red_connersed);
			holder.btnAttention.setTextColor(this.mContext.getResources().getColor(R.color.main_title_bar_bg));
			holder.btnAttention.setEnabled(true);
		} else if (!friend.isAttention()) {
			holder.btnAttention.setText(R.string.attention);
			holder.btnAttention.setBackgroundResource(R.drawable.bg_blue_conners);
			holder.btnAttention.setTextColor(this.mContext.getResources().getColor(R.color.text_blue));
			holder.btnAttention.setEnabled(true);
		}
		// Only row 0 and row joinUsers show a title. With joinUsers 3, row 0 shows have_join_user,
		// rows 1 and 2 hide it, row 3 shows worthy_attention and later rows hide it. With
		// joinUsers 0, row 0 shows worthy_attention.
		if (position < joinUsers) {
			holder.tvTitle.setText(R.string.have_join_user);
			if (position == 0) {
				holder.tvTitle.setVisibility(View.VISIBLE);
			} else {
				holder.tvTitle.setVisibility(View.GONE);
			}
		} else {
			holder.tvTitle.setText(R.string.worthy_attention);
			if (position == joinUsers) {
				holder.tvTitle.setVisibility(View.VISIBLE);
			} else {
				holder.tvTitle.setVisibility(View.GONE);
			}
		}
		mImageLoader.displayImage(friend.getHead_pic(), holder.ivAvatar, Options.getCircleOptions(DisplayUtil.dip2px(mContext, 5.0F)));
		holder.tvName.setText(friend.getName());
		holder.tvIntro.setText(friend.getSignature());
		convertView.setOnClickListener(new View.OnClickListener() {
			// Opening the user centre casts the context to BaseActivity, so this adapter must be
			// created from one.
			@Override
			public void onClick(View v) {
				((BaseActivity) mContext).intentData(UserCenterActivity.class, friend.get_id());
			}
		});
		holder.btnAttention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAttentionFriends(friend);
			}
		});
		return convertView;
	}

	/**
	 * Sends the cached user's account and the friend's id. The attention flag is toggled only
	 * after a successful response.
	 */
	private void getAttentionFriends(final Friend friend) {
		API<String> api = new API<String>(mContext) {
			@Override
			public void success(String result) {
				friend.setAttention(!friend.isAttention());
				notifyDataSetChanged();
			}

			@Override
			public void failure(HttpException exception, String message) {
			}
		};
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("account", Caches.getUSER().getAccount());
		params.put("user_id", friend.get_id());
		api.request("followWithUid", params, String.class);
	}

	static class ViewHolder {
		ImageView ivAvatar;
		TextView tvName;
		TextView tvTitle;
		TextView tvIntro;
		Button btnAttention;
	}
}
