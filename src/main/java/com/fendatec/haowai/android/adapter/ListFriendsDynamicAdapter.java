package com.fendatec.haowai.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.activity.BaseActivity;
import com.fendatec.haowai.android.activity.DynamicDetailActivity;
import com.fendatec.haowai.android.activity.NewsDetailActivity;
import com.fendatec.haowai.android.activity.RepostActivity;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.Dynamic;
import com.fendatec.haowai.android.entity.News;
import com.fendatec.haowai.android.utils.Options;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.base.utils.UnitConvertUtil;
import net.quanotec.utils.exception.HttpException;

/**
 * @category 列表好友动态适配器
 */
@SuppressLint("InflateParams")
public class ListFriendsDynamicAdapter extends MyBaseAdapter {

	/**
	 * Rows come from this list, not the base class data, so getCount and getItem read it.
	 */
	private List<Dynamic> mDynamics = new ArrayList<Dynamic>();

	public ListFriendsDynamicAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return mDynamics.size();
	}

	@Override
	public Dynamic getItem(int position) {
		return mDynamics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 设置列表数据
	 * 
	 * @param dynamics
	 * @param isMore
	 */
	public void setDatas(List<Dynamic> dynamics, boolean isMore) {
		if (!isMore) {// 非分页
			mDynamics.clear();
		}
		if (dynamics != null) {// 判断传入数据是否为空
			mDynamics.addAll(dynamics);// 追加数据
			notifyDataSetChanged();// 刷新列表
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_friends_dynamic_item, null);
			holder = new ViewHolder();
			holder.ivAvatar = (ImageView) convertView
					.findViewById(R.id.iv_avatar);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvComment = (TextView) convertView
					.findViewById(R.id.tv_dynamic_title);
			holder.tvNewsIntro = (TextView) convertView
					.findViewById(R.id.tv_url_intro);
			holder.tvComments = (TextView) convertView
					.findViewById(R.id.tv_comments);
			holder.tvPraises = (TextView) convertView
					.findViewById(R.id.tv_praise);
			holder.llComment = convertView.findViewById(R.id.ll_comments);
			holder.tvPraiseUser = (TextView) convertView
					.findViewById(R.id.tv_praise_users);
			holder.llNews = (LinearLayout) convertView
					.findViewById(R.id.ll_news);
			holder.ivUrlImage = (ImageView) convertView
					.findViewById(R.id.iv_url_image);
			holder.tvRepost = (TextView) convertView
					.findViewById(R.id.tv_repost);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Hidden on every bind so that recycled rows never show the comment list or the praise
		// users; nor a praise given to the row's earlier dynamic.
		holder.llComment.setVisibility(View.GONE);
		holder.tvPraiseUser.setVisibility(View.GONE);
		holder.tvPraises.setSelected(false);
		final Dynamic dynamic = getItem(position);
		final News news = dynamic.getInfoNode();
		mImageLoader.displayImage(dynamic.getHead_pic(), holder.ivAvatar, Options.getCircleOptions(UnitConvertUtil.dip2px(mContext, 5)));
		holder.tvName.setText(dynamic.getUser_name());
		holder.tvComment.setText(dynamic.getComment());
		// Listeners are attached again on each bind so that they capture this row's dynamic rather
		// than a recycled one.
		holder.tvRepost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable(Dynamic.class.getSimpleName(), dynamic);
				intent(RepostActivity.class, bundle);
			}
		});
		if (news != null) {
			holder.llNews.setVisibility(View.VISIBLE);
			holder.tvNewsIntro.setText(news.getName());
			// Only the first cloud image is shown, and only when the array is non-null and
			// non-empty; otherwise the view is emptied of a recycled row's image.
			if (news.getYun() != null && news.getYun().length > 0) {
				mImageLoader.displayImage(news.getYun()[0], holder.ivUrlImage,
						Options.getListOptions());
			} else {
				mImageLoader.cancelDisplayTask(holder.ivUrlImage);
				holder.ivUrlImage.setImageDrawable(null);
			}
			holder.llNews.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((BaseActivity) mContext).intentData(
							NewsDetailActivity.class,
							JsonDecoder.objectToJson(news));
				}
			});
		} else {
			holder.llNews.setVisibility(View.GONE);
		}

		// Appending "" makes the count text. Passing an int to setText would be read as a resource
		// id.
		holder.tvPraises.setText(dynamic.getNum_zan() + "");
		holder.tvComments.setText(dynamic.getNum_comm() + "");
		final TextView tvPraise = holder.tvPraises;
		tvPraise.setTag(dynamic);
		holder.tvPraises.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selected state blocks a second praise. It is set only after the server
				// accepts the first one. A logged-out reader is asked to log in instead.
				if (!tvPraise.isSelected() && ((BaseActivity) mContext).isLoginNotFinish()) {
					zanTrend(tvPraise, dynamic);
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((BaseActivity) mContext).intentData(
						DynamicDetailActivity.class, dynamic.get_id());
			}
		});
		return convertView;
	}

	/**
	 * 赞动态
	 * 
	 * @param v
	 * @param dynamic
	 */
	private void zanTrend(final TextView v, final Dynamic dynamic) {
		// The local count goes up by one and the view is marked selected only on success, the
		// view only while it still shows this dynamic. Failure changes nothing.
		API<String> api = new API<String>(mContext) {

			@Override
			public void success(String result) {
				dynamic.setNum_zan(dynamic.getNum_zan() + 1);
				if (v.getTag() == dynamic) {
					v.setSelected(true);
					v.setText(String.valueOf(dynamic.getNum_zan()));
				}
			}

			@Override
			public void failure(HttpException exception, String message) {
			}
		};
		Map<String, Object> map = new HashMap<String, Object>();
		// The click asks for a login first, so Caches.getUSER() is non-null here.
		map.put("account", Caches.getUSER().getAccount());
		map.put("t_id", dynamic.get_id());
		api.request("zanTrend", map, String.class);
	}

	/**
	 * 缓存类
	 */
	static class ViewHolder {
		ImageView ivAvatar;// 头像
		TextView tvName;// 姓名
		TextView tvComment;// 内容
		TextView tvPraises;// 赞
		TextView tvComments;// 评论
		TextView tvPraiseUser;// 赞了的用户
		View llComment;// 评论列表
		LinearLayout llNews;// 文章布局
		TextView tvNewsIntro;// 文章介绍
		ImageView ivUrlImage;// 文章图片
		TextView tvRepost;// 转发
	}
}
