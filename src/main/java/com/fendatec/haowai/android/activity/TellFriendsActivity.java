/*
 * Invite-friends screen with three rows: WeChat, text message and email. Each row calls the
 * matching ShareUtil method with the same cached invite text (info, title, logo) and
 * Constants.SHARE_URL. The back arrow closes the screen.
 */
package com.fendatec.haowai.android.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.common.Constants;
import com.fendatec.haowai.android.utils.ShareUtil;

public class TellFriendsActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mRlWexin;
	private RelativeLayout mRlMessage;
	private RelativeLayout mRlEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Caches.isNightStyle()) {
			setTheme(R.style.MyThemeNight);
		} else {
			setTheme(R.style.MyThemeDefault);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tell_friends);

	}

	@Override
	protected void initViews() {
		mTvTitle.setText(R.string.tell_friends);
		mRlWexin = (RelativeLayout) findViewById(R.id.rl_weixin_tell_friends);
		mRlMessage = (RelativeLayout) findViewById(R.id.rl_duanxin_tell_friends);
		mRlEmail = (RelativeLayout) findViewById(R.id.rl_email_tell_friends);
		
		mIbLeft.setVisibility(View.VISIBLE);
	}

	/**
	 * Nothing is loaded here; the invite text is read from Caches when a row is tapped.
	 */
	@Override
	protected void initDatas() {

	}

	@Override
	protected void initListeners() {
		mRlWexin.setOnClickListener(this);
		mRlMessage.setOnClickListener(this);
		mRlEmail.setOnClickListener(this);
		
		mIbLeft.setOnClickListener(this);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_weixin_tell_friends:

			// Caches.getTELL_TEXT() is called once for each field, so the cached text must already
			// be set before any row is tapped. Arguments go in the order info, title, logo, then
			// the share link.
			ShareUtil.shareWXFriends(mContext, Caches.getTELL_TEXT().getInfo(), Caches.getTELL_TEXT().getTitle(),
					Caches.getTELL_TEXT().getLogo(), Constants.SHARE_URL);
			Log.e("API", "weixin");
			break;
		case R.id.rl_duanxin_tell_friends:

			ShareUtil.shareMessage(mContext, Caches.getTELL_TEXT().getInfo(), Caches.getTELL_TEXT().getTitle(), Caches
					.getTELL_TEXT().getLogo(), Constants.SHARE_URL);

			break;
		case R.id.rl_email_tell_friends:

			ShareUtil.shareEmail(mContext, Caches.getTELL_TEXT().getInfo(), Caches.getTELL_TEXT().getTitle(), Caches
					.getTELL_TEXT().getLogo(), Constants.SHARE_URL);

			break;
		// The back arrow and the three share rows all use this one listener, told apart by view
		// id.
		case R.id.ib_left:
			this.finish();
			break;
		default:
			break;
		}

	}

}
