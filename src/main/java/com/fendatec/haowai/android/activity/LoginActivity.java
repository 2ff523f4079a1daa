/*
 * Lets a user type a phone number and password and log in, with links to registration, password
 * recovery and back to the main screen. Two text watchers show each field's clear icon while its
 * text is changing and hide it when the field ends up empty; tapping an icon clears its field. The
 * phone number entered is stored in Caches on a login attempt or when opening password recovery.
 * initViews reads it back to prefill the phone field and focus the password field.
 */
package com.fendatec.haowai.android.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.common.Caches;

import net.quanotec.app.base.views.ClearEditText;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 输入手机号的编辑框
	 */
	private ClearEditText mEtPhone;

	/**
	 * 输入密码的编辑框
	 */
	private ClearEditText mEtPassword;

	/**
	 * 注册账号按钮
	 */
	private TextView mTvRegister;

	/**
	 * 忘记密码
	 */
	private TextView mTvFindPassword;

	/**
	 * 登录按钮
	 */
	private Button mBtnLogin;

	private ImageView del_num;
	private ImageView del_psd;

	private static int count = 0;
	private EditText txts;

	TextWatcher mPhoneWatcher = new TextWatcher() {

		// Text after the latest change, read by afterTextChanged to decide whether to hide the
		// icon.
		private CharSequence temp;// 监听前的文本
		private int editStart = 0;// 光标开始位置
		private int editEnd = 0;// 光标结束位置

		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			temp = s;
		}

		public void afterTextChanged(Editable s) {
			editStart = mEtPhone.getSelectionStart();
			editEnd = mEtPhone.getSelectionEnd();

			// Once the field is empty, for example after the clear icon is tapped, the icon is
			// hidden.
			if (temp.length() < 1) {
				del_num.setVisibility(View.GONE);
				Log.e("API", "afterTextChanged");

			}
			Log.e("API", Integer.toString(temp.length()));
		}

		public void beforeTextChanged(CharSequence s, int arg1, int arg2,
									  int arg3) {
			// Before a change, the clear icon is shown.
			if (temp != "") {
				del_num.setVisibility(View.VISIBLE);
				Log.e("API", "beforeTextChanged");
			}

		}

	};

	/**
	 * Same behaviour as mPhoneWatcher, for the password field and its clear icon.
	 */
	TextWatcher mPasswordWatcher = new TextWatcher() {

		private CharSequence temp;// 监听前的文本
		private int editStart = 0;// 光标开始位置
		private int editEnd = 0;// 光标结束位置

		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			temp = s;
		}
		public void afterTextChanged(Editable s) {
			editStart = mEtPassword.getSelectionStart();
			editEnd = mEtPassword.getSelectionEnd();
			// An empty password field hides its clear icon.
			if (temp.length() < 1) {
				del_psd.setVisibility(View.GONE);
				Log.e("API", "afterTextChanged");
			}
			Log.e("API", Integer.toString(temp.length()));
		}

		public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			if (temp != "") {
				del_psd.setVisibility(View.VISIBLE);
				Log.e("API", "beforeTextChanged");
			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("api","你TM是夜间模式吗："+Caches.isNightStyle());
		// The theme is set after super.onCreate but before setContentView, so the layout is
		// inflated with it.
		if (Caches.isNightStyle())
			setTheme(R.style.MyThemeNight);
		else
			setTheme(R.style.MyThemeDefault);
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void initViews() {
		mIbLeft.setVisibility(View.VISIBLE);
		mIbRight.setVisibility(View.VISIBLE);
		mTvTitle.setText(R.string.login);
		mEtPhone = (ClearEditText) findViewById(R.id.et_username);
		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mEtPassword = (ClearEditText) findViewById(R.id.et_password);
		mTvFindPassword = (TextView) findViewById(R.id.tv_password); // 找回密码
		mTvRegister = (TextView) findViewById(R.id.tv_register_account);
		del_num = (ImageView) findViewById(R.id.login_delimage1);
		del_psd = (ImageView) findViewById(R.id.login_delimage2);
		// A number cached by an earlier login attempt or recovery visit is filled in, and focus
		// moves to the password field.
		if (Caches.getPhone("moble") != "") {
			mEtPhone.setText(Caches.getPhone("moble"));
			mEtPassword.setFocusable(true);
			mEtPassword.requestFocus();
			Log.e("API",Caches.getPhone("moble"));
		}
	}

	@Override
	protected void initDatas() {
	}

	@Override
	protected void initListeners() {
		mBtnLogin.setOnClickListener(this);
		mIbLeft.setOnClickListener(this);
		mIbRight.setOnClickListener(this);
		del_num.setOnClickListener(this);
		del_psd.setOnClickListener(this);
		mTvFindPassword.setOnClickListener(this);
		mTvRegister.setOnClickListener(this);
		mEtPhone.addTextChangedListener(mPhoneWatcher);
		mEtPassword.addTextChangedListener(mPasswordWatcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_login:
				String phone = getText(mEtPhone);
				String password = getText(mEtPassword);
				// The phone is cached before login so the next visit to this screen can prefill
				// it, whatever login returns.
				Caches.setPhone(phone);
				login(phone,password);
				break;
			case R.id.login_delimage1:
				// Clearing the text fires mPhoneWatcher, which hides the clear icon once the field
				// is empty.
				mEtPhone.getText().clear();
				break;
			case R.id.login_delimage2:
				// Clearing the text fires mPasswordWatcher, which hides the password clear icon.
				mEtPassword.getText().clear();
				break;
			case R.id.tv_register_account:    // 注册
				intent(RegisterActivity.class);
				break;
			case R.id.ib_right:  // 取消登录
				// The cancel button opens the main screen and closes this one, while ib_left only
				// closes it.
				intent(MainActivity.class);
				this.finish();
				break;
			case R.id.tv_password:
				// Caching the phone here also prefills the field when the user comes back to this
				// screen.
				Caches.setPhone(getText(mEtPhone));
				intent(FindPasswordActivity.class);
				break;
			case R.id.ib_left:
				finish();
				break;
		}
	}
}
