/*
 * Shows one feed post fetched by id and lets the user praise it, praise its comments, and post
 * comments or replies. initDatas reads the post id from the intent and calls trendNode. Its
 * success stores the result in mDynamicDetail, and init binds it on the UI thread, filling the
 * avatar wall through initZans and the comment list through initComments. The praise and send
 * handlers act only once mDynamicDetail is set. A comment's reply icon fills mRefer_user and
 * mRefer_comm_id, which addTrendsComm sends with the next comment and clears on success.
 */
package com.fendatec.haowai.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.Comment;
import com.fendatec.haowai.android.entity.DynamicDetail;
import com.fendatec.haowai.android.entity.DynamicDetail.Zan;
import com.fendatec.haowai.android.entity.UserInfo;
import com.fendatec.haowai.android.utils.Options;
import com.fendatec.haowai.android.utils.VerifyUtils;
import com.loopj.android.http.RequestParams;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quanotec.app.base.common.Constants;
import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.base.utils.UnitConvertUtil;
import net.quanotec.utils.exception.HttpException;

public class DynamicDetailActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * mTid is the post id taken from the intent; mRefer_user and mRefer_comm_id name the comment
	 * being replied to and stay null for a plain comment.
	 */
	private String mTid, mRefer_comm_id, mRefer_user;
	private ImageView mIvAvatar, mIvLineImage;
	private TextView mTvContent, mTvRepost, mTvName, mTvPrase, mTvToComment,
			mTvLineComment;
	private RelativeLayout mRlComment;
	private TextView mTvWritComment;
	private Button mBtnSend;
	private CheckBox mCbRepostMe;
	private EditText mEtComment;
	private LinearLayout mLlNews, mLlZans, mLlComments;
	/**
	 * Null until trendNode succeeds; the praise and send paths check it before making a request.
	 */
	private DynamicDetail mDynamicDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is chosen before setContentView so the layout inflates with the night or
		// default styles.
		if (Caches.isNightStyle()) {
			setTheme(R.style.MyThemeNight);
		} else {
			setTheme(R.style.MyThemeDefault);
		}
		setContentView(R.layout.activity_dynamic_detail);
	}

	@Override
	protected void initViews() {
		mIbLeft.setVisibility(View.VISIBLE);
		mTvTitle.setText(R.string.detail);
		mLlNews = (LinearLayout) findViewById(R.id.ll_news);
		mLlZans = (LinearLayout) findViewById(R.id.ll_zan);
		mLlComments = (LinearLayout) findViewById(R.id.ll_new_comment);
		mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
		mIvLineImage = (ImageView) findViewById(R.id.iv_url_image);
		mTvLineComment = (TextView) findViewById(R.id.tv_url_intro);

		mTvContent = (TextView) findViewById(R.id.tv_dynamic_title);
		mTvRepost = (TextView) findViewById(R.id.tv_repost);
		mTvPrase = (TextView) findViewById(R.id.tv_praise);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvToComment = (TextView) findViewById(R.id.tv_comments);
		mRlComment = (RelativeLayout) findViewById(R.id.rl_comment);
		mTvWritComment = (TextView) findViewById(R.id.tv_send_dynamic);
		mEtComment = (EditText) findViewById(R.id.et_comment);
		mCbRepostMe = (CheckBox) findViewById(R.id.rb_repost_to_me);
		mBtnSend = (Button) findViewById(R.id.btn_send);
	}

	@Override
	protected void initDatas() {
		// Without a post id no request is made and nothing is bound to the views.
		mTid = getIntentData();
		
		if (mTid != null) {
			trendNode();
		}
	}

	@Override
	protected void initListeners() {
		mRlComment.setOnClickListener(this);
		mTvWritComment.setOnClickListener(this);
		mIbLeft.setOnClickListener(this);
		mTvPrase.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_praise:// 点赞
			// Guests are sent to login; a logged-in user can praise the post only once, because
			// zanTrend sets meIsZan and this check then skips the call.
			if (Caches.getUSER() == null) {
				intent(LoginActivity.class);
			} else if (mDynamicDetail != null && !mDynamicDetail.isMeIsZan()) {
				zanTrend((TextView) v, mDynamicDetail);
			}
			break;
		case R.id.tv_send_dynamic:// 点评论
			// Opening the comment box needs no login; the login check runs when Send is pressed.
			mRlComment.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_comment:// 取消评论
			// rl_comment is the box's container, so tapping it dismisses the keyboard and hides
			// the box.
			closeKeyboard();
			mRlComment.setVisibility(View.GONE);
			break;
		case R.id.btn_send:// 发送评论
			if (Caches.getUSER() != null) {
				addTrendsComm();
			} else {
				intent(LoginActivity.class);
			}
			break;
		case R.id.ib_left:
			finish();
			break;
		}
	}

	private void addTrendsComm() {
		final String comment = mEtComment.getText().toString();
		// An empty comment only shows a prompt; a non-empty one is sent only after the post has
		// loaded.
		if (VerifyUtils.isEmpty(comment)) {
			showText(R.string.please_input_comment);
		} else if (mDynamicDetail != null) {
			API<String> api = new API<String>(mContext) {
				@Override
				public void success(String result) {
					// Clearing the reply target here makes the next comment a plain one unless a
					// reply icon is tapped again.
					mEtComment.getText().clear();
					mRefer_user = null;
					mRefer_comm_id = null;
					closeKeyboard();
					mRlComment.setVisibility(View.GONE);
				}

				@Override
				public void failure(HttpException exception, String message) {
				}
			};
			// The account goes in the request map, while the comment fields go in the
			// RequestParams body.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("account", Caches.getUSER().getAccount());
			RequestParams params = new RequestParams();
			params.put("comment", comment);
			params.put("t_id", mDynamicDetail.get_id());
			params.put("reply_user_account", mDynamicDetail.getAccount());
			// refer_user and refer_comm_id are null unless a comment's reply icon was tapped
			// first.
			params.put("refer_user", mRefer_user);
			params.put("refer_comm_id", mRefer_comm_id);
			// The checkbox maps to isToMe as "1" when checked and "0" otherwise.
			if (mCbRepostMe.isChecked()) {
				params.put("isToMe", "1");
			} else {
				params.put("isToMe", "0");
			}
			api.request("addTrendsComm", map, params, String.class);
		}
	}

	/** 点赞 */
	private void zanTrend(final TextView v, final DynamicDetail dynamic) {
		API<String> api = new API<String>(mContext) {
			@Override
			public void success(String result) {
				// Updates the local copy instead of refetching: a count of 7 becomes 8, the view
				// is marked selected, and meIsZan blocks a second praise.
				dynamic.setNum_zan(dynamic.getNum_zan() + 1);
				v.setSelected(true);
				v.setText(String.valueOf(dynamic.getNum_zan()));
				dynamic.setMeIsZan(true);

				// The new Zan carries the cached user's account and head picture, so the avatar
				// wall shows this user at once; initZans then redraws the whole wall.
				UserInfo userInfo = new UserInfo();
				Zan tempZan = dynamic.new Zan();
				tempZan.setAccount(Caches.getUSER().getAccount());
				userInfo.setHead_pic(Caches.getUSER().getHead_pic());
				tempZan.setUserInfo(userInfo);

				dynamic.getZanLists().add(tempZan);
				initZans(dynamic.getZanLists());
			}

			@Override
			public void failure(HttpException exception, String message) {
			}
		};

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("account", Caches.getUSER().getAccount());
		map.put("t_id", dynamic.get_id());

		api.request("zanTrend", map, String.class);
	}

	/** 设置数据 */
	private void init(final DynamicDetail detail) {
		// The binding is posted through runOnUiThread so that every view update runs on the UI
		// thread, whichever thread delivers the callback.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mImageLoader.displayImage(detail.getHead_pic(), mIvAvatar,
						Options.getCircleOptions(UnitConvertUtil.dip2px(
								mContext, 5)));
				mTvName.setText(detail.getUser_name());
				mTvPrase.setText(String.valueOf(detail.getNum_zan()));
				mTvToComment.setText(String.valueOf(detail.getNum_comm()));

				// Tapping the comment count opens the comment box with no login check.
				mTvToComment.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mRlComment.setVisibility(View.VISIBLE);
					}
				});
				mTvContent.setText(detail.getComment());
				// Either list may be null, in which case its container is left as it is.
				if (detail.getZanLists() != null) {
					initZans(detail.getZanLists());
				}
				if (detail.getCommlists() != null) {
					initComments(detail.getCommlists());
				}

				if (detail.getInfoNode() != null) {
					mLlNews.setVisibility(View.VISIBLE);
					// The linked news item is serialized to JSON and passed to NewsDetailActivity
					// as intent data.
					mLlNews.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							((BaseActivity) mContext).intentData(
									NewsDetailActivity.class, JsonDecoder
											.objectToJson(detail.getInfoNode()));
						}
					});
					mTvLineComment.setText(detail.getInfoNode().getName());
					mImageLoader.displayImage(detail.getInfoNode()
							.getAppnodeurl(), mIvLineImage,
							Options.getListOptions());
				} else {
					mLlNews.setVisibility(View.GONE);
				}
			}
		});
	}

	/** 显示头像墙 */
	private void initZans(List<Zan> zanLists) {
		// Clearing first lets this run again after a praise without duplicating avatars.
		mLlZans.removeAllViews();
		for (Zan zan : zanLists) {
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			// Each avatar is a 30dp square with a 10-pixel left margin, since setMargins takes
			// pixels.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					UnitConvertUtil.dip2px(mContext, 30),
					UnitConvertUtil.dip2px(mContext, 30));
			params.setMargins(10, 0, 0, 0);
			imageView.setLayoutParams(params);
			mImageLoader.displayImage(zan.getUserInfo().getHead_pic(),
					imageView, Options.getCircleOptions(UnitConvertUtil.dip2px(
							mContext, 5)));
			mLlZans.addView(imageView);
		}
	}

	/** 显示评论列表 */
	private void initComments(List<Comment> comments) {
		// Each comment inflates its own row, and that row's listeners capture that comment.
		mLlComments.removeAllViews();
		for (final Comment comment : comments) {
			View view = View.inflate(mContext,
					R.layout.news_detail_comment_item, null);
			ImageView ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
			TextView tvName = (TextView) view.findViewById(R.id.tv_name);
			TextView tvComment = (TextView) view.findViewById(R.id.tv_comment);
			TextView tvDate = (TextView) view.findViewById(R.id.tv_datetime);
			ImageView ivComment = (ImageView) view
					.findViewById(R.id.iv_recomment);
			final TextView tvPraise = (TextView) view
					.findViewById(R.id.tv_praise);
			mImageLoader.displayImage(comment.getHead_pic(), ivAvatar,
					mOptions);
			tvName.setText(comment.getAccount());
			tvComment.setText(comment.getComment());
			// addtime is read as epoch milliseconds through the Date constructor and shown with
			// the shared SDF_HMS format.
			tvDate.setText(Constants.SDF_HMS.format(new Date(comment
					.getAddtime())));

			tvPraise.setText(String.valueOf(comment.getZan()));
			tvPraise.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 点赞/踩
					if (!tvPraise.isSelected()) {
						// Taps on an already selected praise view are ignored; on success,
						// commZanAndCai decides whether to add or remove the praise.
						commZanAndCai(tvPraise, comment);
					}

				}
			});

			ivComment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 回复
					mRefer_user = comment.getAccount();
					mRefer_comm_id = comment.get_id();
					// The reply target set above is sent later by addTrendsComm; showCommentView
					// sends guests to login instead of opening the box.
					showCommentView();
				}
			});
			ivAvatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the commenter's profile, passing the comment's user id.
					intentData(UserCenterActivity.class, comment.getUser_id());
				}
			});
			mLlComments.addView(view);
		}

	}

	/** 显示评论框 */
	private void showCommentView() {
		if (Caches.getUSER() != null) {
			mRlComment.setVisibility(View.VISIBLE);
		} else {
			intent(LoginActivity.class);
		}
	}

	/** 获取动态详情 */
	private void trendNode() {
		API<DynamicDetail> api = new API<DynamicDetail>(mContext) {
			@Override
			public void success(DynamicDetail detail) {
				mDynamicDetail = detail;
				init(detail);
			}

			@Override
			public void failure(HttpException exception, String message) {
			}
		};

		Map<String, Object> map = new HashMap<String, Object>();
		// The account is added only for a logged-in user, so guests can still load the post.
		if (Caches.getUSER() != null)
			map.put("account", Caches.getUSER().getAccount());
		map.put("t_id", mTid);
		api.request("trendNode", map, DynamicDetail.class);
	}

	/** 评论点赞/踩 */
	private void commZanAndCai(final TextView tvPraise, final Comment comment) {
		if (Caches.getUSER() != null) {
			API<List<Object>> api = new API<List<Object>>(mContext) {
				@Override
				public void success(List<Object> result) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Toggles on the comment's isPraised flag: when it is set, the count
							// drops by one (5 to 4) and the view is deselected; otherwise the
							// count rises by one and the view is selected.
							if (comment.isPraised()) {
								tvPraise.setSelected(false);
								int zan = comment.getZan() - 1;
								tvPraise.setText(String.valueOf(zan));
								comment.setZan(zan);
							} else {
								tvPraise.setSelected(true);
								comment.setZan(comment.getZan() + 1);
								tvPraise.setText(String.valueOf(comment.getZan()));
							}
						}
					});
				}

				@Override
				public void failure(HttpException exception, String message) {
				}
			};

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("account", Caches.getUSER().getAccount());
			map.put("comm_id", comment.get_id());
			// type is fixed to "y" for every call made from this screen.
			map.put("type", "y");
			api.request("commZanAndCai", map,
					new TypeToken<List<Object>>() {
					}.getType());
		}
	}
}
