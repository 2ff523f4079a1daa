package com.fendatec.haowai.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.common.Constants;
import com.fendatec.haowai.android.utils.VerifyUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import net.quanotec.utils.exception.HttpException;

/**
 * 发表动态
 * <p>
 * Needs a logged-in user (else the login choices open and this closes). tv_right sends the text
 * with addTrends (account in the path, "comment" in the body); once the server has it the screen
 * closes with RESULT_OK, so the posts list can reload.
 */
public class WriteDynamicActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEtContent;
	/** A post is on its way: the send button waits. */
	private boolean isSending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Caches.isNightStyle()) {
			setTheme(R.style.MyThemeNight);
		} else {
			setTheme(R.style.MyThemeDefault);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_dynamic);
	}

	@Override
	protected void initViews() {
		mTvTitle.setText(R.string.write_dynamic);
		mIbLeft.setVisibility(View.VISIBLE);
		mTvRight.setVisibility(View.VISIBLE);
		mTvRight.setText(R.string.send);
		mEtContent = (EditText) findViewById(R.id.et_content);
		mEtContent.setHint(R.string.say_somnething);
	}

	@Override
	protected void initDatas() {
		isLogin();
	}

	@Override
	protected void initListeners() {
		mIbLeft.setOnClickListener(this);
		mTvRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			closeKeyboard();
			finish();
			break;
		case R.id.tv_right:
			addTrends();
			break;
		default:
			break;
		}
	}

	/** 发送动态 */
	private void addTrends() {
		if (isSending || !isLoginNotFinish()) {
			return;
		}
		String comment = mEtContent.getText().toString().trim();
		if (VerifyUtils.isEmpty(comment)) {
			showText(R.string.comment_some);
			return;
		}
		isSending = true;
		API<String> api = new API<String>(mContext) {

			@Override
			public void success(String result) {
				isSending = false;
				showText(R.string.send_success);
				closeKeyboard();
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void failure(HttpException e, String error) {
				isSending = false;
			}
		};
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("account", Caches.getUSER().getAccount());
		RequestParams params = new RequestParams();
		params.put("comment", comment);
		api.request(Constants.ACTION.ADD_TRENDS, map, params, String.class);
	}
}
