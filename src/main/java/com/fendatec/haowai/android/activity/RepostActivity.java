/*
 * Shows the Dynamic passed in the intent, with its account, text and avatar, and lets the user
 * send a comment on it as a repost. The send text calls addTrendsComm, which closes the screen
 * once the server accepts the comment.
 */
package com.fendatec.haowai.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.Dynamic;
import com.fendatec.haowai.android.utils.Options;
import com.fendatec.haowai.android.utils.VerifyUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import net.quanotec.utils.exception.HttpException;

/**
 *转发
 */
public class RepostActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEtComment;
	private Dynamic mDynamic;
	private ImageView mIvAvatar;
	private TextView mTvUsername,mTvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Here the theme is applied after super.onCreate but still before setContentView inflates
        // the layout.
        if (Caches.isNightStyle()) {
            setTheme(R.style.MyThemeNight);
        } else {
            setTheme(R.style.MyThemeDefault);
        }
		setContentView(R.layout.activity_repost);

	}

	@Override
	protected void initViews() {
		mTvTitle.setText(R.string.repost);
		mIbLeft.setVisibility(View.VISIBLE);
		mTvRight.setVisibility(View.VISIBLE);
		mTvRight.setText(R.string.send);
		mEtComment = (EditText) findViewById(R.id.et_content);
		mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
		mTvUsername = (TextView) findViewById(R.id.tv_username);
		mTvContent = (TextView) findViewById(R.id.tv_content);
	}

	@Override
	protected void initDatas() {
		mDynamic = (Dynamic) getIntent().getSerializableExtra(
				Dynamic.class.getSimpleName());
		// Without a Dynamic extra the header stays blank.
		if (mDynamic != null) {
			mTvUsername.setText(mDynamic.getAccount());
			mTvContent.setText(mDynamic.getComment());
			mImageLoader.displayImage(mDynamic.getHead_pic(), mIvAvatar,
					Options.getListOptions());
		}
	}

	@Override
	protected void initListeners() {
		mTvRight.setOnClickListener(this);
		mIbLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			finish();
			break;
		case R.id.tv_right:
			addTrendsComm();
			break;
		}
	}

	/**
	 * Rejects an empty comment; otherwise posts it under the cached account with the dynamic's id
	 * and author, with isToMe fixed to 1. Expects both a cached user and the Dynamic extra to be
	 * present.
	 */
	private void addTrendsComm() {
		String comment = mEtComment.getText().toString();
		if (VerifyUtils.isEmpty(comment)) {
			showText(R.string.comment_some);
		} else {
			API<String> api = new API<String>(mContext) {

				@Override
				public void success(String arg0) {
					finish();
				}

				@Override
				public void failure(HttpException e, String error) {

				}
			};
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("account", Caches.getUSER().getAccount());
			RequestParams params = new RequestParams();
			params.put("comment", comment);
			params.put("t_id", mDynamic.get_id());
			params.put("isToMe", String.valueOf(1));
			params.put("reply_user_account", mDynamic.getAccount());
			// The screen closes only on success; a failure leaves it open with no message.
			api.request("addTrendsComm", map, params, String.class);
		}
	}
}
