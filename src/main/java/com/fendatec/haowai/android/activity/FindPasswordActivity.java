/*
 * Recovers a password by phone in two steps, each held in its own scroll view. sendCode asks the
 * server to text a code; on success it stores the number in mPhone, swaps to the second view and
 * starts a 60-second resend countdown. Submitting the second view sends mPhone, the typed code and
 * the new password to updatePwdWithPhone. On success, loginWithPone signs in with the new
 * password, caches the user and opens MainActivity. mPhone stays null until sendCode succeeds, so
 * step two uses the number the code was sent to, not whatever the phone field holds later.
 */
package com.fendatec.haowai.android.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.Code;
import com.fendatec.haowai.android.entity.User;
import com.fendatec.haowai.android.entity.UserInfo;
import com.fendatec.haowai.android.utils.MD5Utils;
import com.fendatec.haowai.android.utils.VerifyUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.quanotec.utils.exception.HttpException;

public class FindPasswordActivity extends BaseActivity implements
		OnClickListener {

	private ScrollView mSvFindOne, mSvFindTwo;
	private EditText mEtPhone;
	private EditText mEtPassword, mEtCode;
	private GifView mGfv;
	private String mPhone;
	private TextView mTvSendVerify;
	private Button mBtnReCode, mBtnNext;
	/**
	 * One Timer serves every countdown; each startTimer schedules a fresh task on it, and time
	 * holds the seconds left.
	 */
	private Timer timer = new Timer();
	private int time = 60;
	private myTimerTask timerTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so the whole window uses it.
		if (Caches.isNightStyle()) {
			setTheme(R.style.MyThemeNight);
		} else {
			setTheme(R.style.MyThemeDefault);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);

	}

	@Override
	protected void initViews() {
		mBtnReCode = (Button) findViewById(R.id.btn_resend_code);
		mBtnNext = (Button) findViewById(R.id.btn_next);
		mEtPhone = (EditText) findViewById(R.id.et_tel);
		mSvFindOne = (ScrollView) findViewById(R.id.sv_find_password_one);
		mSvFindTwo = (ScrollView) findViewById(R.id.sv_find_password_two);
		mEtCode = (EditText) findViewById(R.id.et_code);
		// Focusing the code field, or the phone field below, scrolls the second step's view toward
		// its top.
		mEtCode.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mSvFindTwo.smoothScrollTo(0, -20);
					Log.e("API", "验证码");
				}

			}
		});
		mIbLeft.setVisibility(View.VISIBLE);
		mTvTitle.setText(R.string.find_password);

		mGfv = (GifView) findViewById(R.id.gif);

		mEtPhone.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mSvFindTwo.smoothScrollTo(0, -20);
					Log.e("API", "验证码");
				}

			}
		});

		mTvSendVerify = (TextView) findViewById(R.id.tv_send_code_tip);
		mEtPassword = (EditText) findViewById(R.id.et_password);
		// The GIF setup is wrapped so that a failure to load the animation only prints a stack
		// trace and the screen still opens.
		try {
			mGfv.setGifImage(R.drawable.sending_code);
			mGfv.setGifImageType(GifView.GifImageType.COVER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Prefills the phone field from the value cached under the "moble" key.
		if (Caches.getPhone("moble") != "") {
			mEtPhone.setText(Caches.getPhone("moble"));
		}
	}

	@Override
	protected void initDatas() {
	}

	@Override
	protected void initListeners() {
		mIbLeft.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		mBtnReCode.setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			sendCode();
			break;
		case R.id.btn_login:
			// 手机找回
			String code = mEtCode.getText().toString();
			// Only an empty code is caught locally; otherwise the request uses mPhone, set by the
			// last successful sendCode, rather than the current phone field.
			if (VerifyUtils.isEmpty(code)) {
				showText(R.string.please_input_code);
			} else {
				// the server checks the code
					updatePwWithPhone(mPhone, getText(mEtPassword));
			}
			break;
		case R.id.btn_resend_code:
			// Resend repeats the same request as Next, using the number currently typed.
			sendCode();
			break;
		case R.id.ib_left:
			finish();
			break;
		}
	}

	/** 获取验证码 */
	private void sendCode() {
		final String phone = mEtPhone.getText().toString();
		if (VerifyUtils.isEmpty(phone)) {
			showText(R.string.please_input_tel);
		} else {
			API<Code> api = new API<Code>(mContext) {
				@Override
				public void success(final Code code) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// mPhone is assigned only here on success, so a failed request leaves
							// its previous value unchanged.
							mPhone = phone;
							String verifyPrompt = getString(
									R.string.lable_send_verify_prompt, mPhone);
							mTvSendVerify.setText(verifyPrompt);
							mSvFindOne.setVisibility(View.GONE);
							mSvFindTwo.setVisibility(View.VISIBLE);
							startTimer();
						}
					});
				}

				@Override
				public void failure(HttpException exception, String message) {
				}
			};

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("phone", phone);
			api.request("sendCode", params, Code.class);
		}
	}

	/** 获取短信验证码 */
	private void getFindPassword(String tel) {
		API<String> api = new API<String>(mContext) {
			@Override
			public void success(String result) {
				Log.e("api", "发送验证码成功");
			}

			@Override
			public void failure(HttpException exception, String message) {
			}
		};

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("account", tel);
		api.request("findPwdWithAccount", params, String.class);
	}

	/** 启动定时器 */
	private void startTimer() {
		// Resend stays disabled until the countdown task re-enables it.
		mBtnReCode.setEnabled(false);
		timerTask = new myTimerTask();
		// The first tick runs at once, then one runs every 1000 ms.
		timer.schedule(timerTask, 0, 1000);
	}

	/** 内部TimerTask类 */
	class myTimerTask extends TimerTask {

		public void run() {
			runOnUiThread(new Runnable() {
				public void run() {// 此处为向UI通知的信息
					// Each tick shows the current value and then decrements it: 60, 59 … 0 are
					// shown over 61 ticks. After that, time is -1, and the next tick restores the
					// button, cancels this task and resets time to 60 for the next run.
					if (time < 0) {
						mBtnReCode.setText(R.string.resend_code);
						mBtnReCode.setEnabled(true);
						timerTask.cancel();
						time = 60;
					} else {
						mBtnReCode.setText(getString(R.string.resend_code)
								+ time--);
					}
				}
			});
		}
	}

	/** 修改密码 */
	public final void updatePwWithPhone(String phone, final String password) {
		if (VerifyUtils.isEmpty(phone)) {
			showText(R.string.please_input_tel);
		} else if (VerifyUtils.isEmpty(password)) {
			showText(R.string.please_input_password);
		} else {
			API<UserInfo> api = new API<UserInfo>(mContext) {
				@Override
				public void success(UserInfo user) {
					// Signs in with the new password right after the change, so the user reaches
					// MainActivity without another login.
					loginWithPone(mPhone, password);
					Log.e("api", "更新密码成功");
				}

				@Override
				public void failure(HttpException exception, String message) {
					Log.e("api", "更新密码失败");
				}
			};
			Map<String, Object> params = new HashMap<String, Object>();

			// The phone and code go in the request map, and the new password goes in the body as
			// typed; loginWithPone hashes it with MD5 for the login body.
			params.put("phone", phone);
			params.put("code", getText(mEtCode));
			RequestParams body = new RequestParams();
			body.put("pwd", password);
			api.request("updatePwdWithPhone", params, body, UserInfo.class);
		}
	}

	/** 取到最新的密码后立即登陆 */
	private void loginWithPone(String phone, String password) {
		API<User> api = new API<User>(mContext) {
			@Override
			public void success(User user) {
				// The user is cached before MainActivity starts, and this screen is finished so
				// Back does not return to it.
				Caches.setUSER(user);
				FindPasswordActivity.this.finish();
				intent(MainActivity.class);
				Caches.loadTellText(mContext);
				Log.e("api", "登录成功");

			}

			@Override
			public void failure(HttpException exception, String message) {
			}
		};

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("account", phone);
		RequestParams body = new RequestParams();
		body.put("pwd", MD5Utils.getMD5(password));
		api.request("loginWithAccount", params, body, User.class);
	}
}
