/*
 * Walks a new user through phone sign-up in three panels tracked by mStep: phone entry, a password
 * panel shown once the server has sent a code, and a last panel for nickname and avatar. Next
 * calls checkPhone, whose success stores the phone and calls register, and register's success
 * shows the password panel. The register button calls login, which caches the returned User, shows
 * the last panel and rebinds the title-bar right text to onClick. Submitting there goes through
 * getImageUrl, which may upload the avatar before registerInfo saves name and picture and opens
 * MainActivity.
 */
package com.fendatec.haowai.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.common.Constants;
import com.fendatec.haowai.android.entity.Image;
import com.fendatec.haowai.android.entity.User;
import com.fendatec.haowai.android.utils.DisplayUtil;
import com.fendatec.haowai.android.utils.MD5Utils;
import com.fendatec.haowai.android.utils.Options;
import com.fendatec.haowai.android.utils.VerifyUtils;
import com.fendatec.haowai.android.view.AvatarPopup;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quanotec.app.base.views.ClearEditText;
import net.quanotec.utils.exception.HttpException;

/**
 * 登录
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private int mCode;
	/**
	 * Current panel: 0 phone entry, 1 password, 2 nickname and avatar; the back button and the
	 * back key read it to decide whether to close the screen or step back.
	 */
	private int mStep = 0;
	/**
	 * mPhone is set only after the server accepts the number and is reused by register, login and
	 * registerInfo; mImageUrl stays empty until an avatar upload succeeds.
	 */
	private String mPhone,mImageUrl="";
	/**
	 * Holds the JPEG bytes of the avatar being uploaded; a new stream replaces it on each upload.
	 */
	public ByteArrayOutputStream out;
	/**
	 * Nickname sent by registerInfo; getImageUrl falls back to the cached user's name when the
	 * field is empty.
	 */
	private String username = "";
	/**
	 * Set once a submit has gone through without an avatar; while true, getImageUrl skips the
	 * upload branch even if a picture path is later set.
	 */
	private Boolean isNull =false;
	private String TAG = "testRegister";
	private Button mBtnNext, mBtnResendCode, mBtnRegister;
	private CheckBox mCbLicence;
	private ClearEditText mEtPhone, mEtPassword, mEtUsername;
	private ImageView mIvAvatar;
	private AvatarPopup mAvatarPopup;
	private LinearLayout mLlRegisterStepOne, mLlRegisterStepTwo,
			mLlRegisterStepLast;
	private TextView mTvTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is chosen before super.onCreate and setContentView so the inflated layout
		// picks up the night or default styles.
		if (Caches.isNightStyle()) {
			setTheme(R.style.MyThemeNight);
		} else {
			setTheme(R.style.MyThemeDefault);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
	}

	@Override
	protected void initViews() {
		mIbLeft.setVisibility(View.VISIBLE);
		mTvRight.setText(R.string.done);
		mBtnNext = (Button) findViewById(R.id.btn_next);
		mTvRight.setVisibility(View.VISIBLE);
		// This login label replaces the done label set above; done is set again only after login
		// succeeds.
		mTvRight.setText(R.string.login);
		mTvTitle.setText(R.string.login_by_tel);
		mTvTip = (TextView) findViewById(R.id.tv_send_code_tip);
		mBtnRegister = (Button) findViewById(R.id.btn_register);
		mEtPhone = (ClearEditText) findViewById(R.id.et_tel);
		mIvAvatar = (ImageView) findViewById(R.id.iv_upload_avatar);
		mCbLicence = (CheckBox) findViewById(R.id.cb_licence);
		mEtUsername = (ClearEditText) findViewById(R.id.et_username);
		mEtPassword = (ClearEditText) findViewById(R.id.et_password);
		mLlRegisterStepOne = (LinearLayout) findViewById(R.id.ll_register_step_one);
		mLlRegisterStepTwo = (LinearLayout) findViewById(R.id.ll_register_step_two);
		mLlRegisterStepLast = (LinearLayout) findViewById(R.id.ll_register_step_last);
	}

	@Override
	protected void initDatas() {
		mAvatarPopup = new AvatarPopup(mContext);
		// Touches outside do not close the avatar picker; picDone dismisses it.
		mAvatarPopup.setOutsideTouchable(false);
	}

	@Override
	protected void initListeners() {
		mIbLeft.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
        // Until login succeeds, the right title text leads to the login screen; login later
        // replaces this listener with the activity's own onClick.
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The toast shows only when the nickname is empty, but the activity finishes and
                // opens LoginActivity either way.
                if(mEtUsername.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(), "请输入昵称", Toast.LENGTH_SHORT).show();
                }
                finish();
                intent(LoginActivity.class);
            }
        });
		mIvAvatar.setOnClickListener(this);
		mBtnRegister.setOnClickListener(this);
		mAvatarPopup.setDoneListener(new AvatarPopup.OnPicDoneListener() {

			@Override
			public void picDone() {
				// Shows the picked picture, read as a local file from Constants.IMAGE_PATH, with
				// circle options sized from 50 dp, then closes the picker.
				Log.d("api", "path:file://" + Constants.IMAGE_PATH);
                mImageLoader.displayImage("file://" + Constants.IMAGE_PATH,
						mIvAvatar, Options.getCircleOptions(DisplayUtil.dip2px(
								mContext, 50)));
				
            mAvatarPopup.dismiss();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK passes the request code and data on to the popup for cropping; cancelled
		// picks are ignored.
		switch (resultCode) {
		case Activity.RESULT_OK:
			mAvatarPopup.getStartPhotoZoom(requestCode, data);
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			closeKeyboard();
			checkPhone();
			break;
		case R.id.iv_upload_avatar:
			closeKeyboard();
			mAvatarPopup.show(v);
			break;
		case R.id.btn_register:
			closeKeyboard();
			login();
			break;
		// Closes the screen at steps 0 and 2, and at step 1 returns from the password panel to the
		// phone panel.
		case R.id.ib_left:
			if (mStep == 0) {
				finish();
			} else if (mStep == 1) {
                mStep = 0;
				mLlRegisterStepOne.setVisibility(View.VISIBLE);
				mLlRegisterStepTwo.setVisibility(View.GONE);
			} else {
				finish();
			}
			break;
		// Reached only after login has bound the right text to this listener: with no nickname and
		// no picture it goes straight to MainActivity, otherwise getImageUrl saves the profile
		// first.
		case R.id.tv_right:
        if(mEtUsername.getText().toString().equals("")&&VerifyUtils.isEmpty(Constants.IMAGE_PATH)){
            finish();
            intent(MainActivity.class);
        }else{
        getImageUrl();
        }
			break;
		}
	}
	/**
	 * Requires the licence box ticked and a non-empty phone before asking the server through
	 * checkPhone; on success it records the number and starts register. The failure callback does
	 * nothing, so the user gets no message.
	 */
	private void checkPhone() {
		final String phone = mEtPhone.getText().toString();
		if (!mCbLicence.isChecked()) {
            showText(R.string.please_agreen_licence);
		} else if (phone != null && !phone.isEmpty()) {
            API<List<Object>> api = new API<List<Object>>(mContext) {
			@Override
			public void success(List<Object> arg0) {
			        mPhone = phone;
                    // mStep holds 2 only while the register request runs; register's success sets
                    // it to 1.
                    mStep = 2;
                	register();
        			Log.d("API", "api" + phone);
                }
			@Override
			public void failure(HttpException arg0, String arg1) {

			}
            };
            Map<String, Object> params = new HashMap<>();
            params.put("phone", phone);
            api.request("checkPhone",params, new TypeToken<List<Object>>() {}.getType());
        } else {
        	showText(R.string.please_input_tel);}
		
	}
	/**
	 * Sends the stored phone to register; on success, on the UI thread, it shows the code-sent tip
	 * with the number, moves to step 1, hides the right text and swaps in the password panel.
	 */
	private void register() {
        API<String> api = new API<String>(mContext) {
            @Override
            public void success(String arg0) {
             runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTvTip.setText(getString(
                            R.string.code_have_send_to_your_tel, mPhone));
                    mStep = 1;
                    mTvRight.setVisibility(View.GONE);
                    mLlRegisterStepOne.setVisibility(View.GONE);
                    mLlRegisterStepTwo.setVisibility(View.VISIBLE);
                }
            });

            }

            @Override
            public void failure(HttpException arg0, String arg1) {

            }
        };
        RequestParams params = new RequestParams();
        params.put("phone", mPhone);
        api.request("register", null, params, String.class);
    }
	/**
	 * Saves nickname and picture URL for mPhone; on success the cached User gets the same values
	 * before the screen closes and MainActivity opens. image may be an empty string when no
	 * picture was uploaded.
	 */
	private void registerInfo(final String username,final String image) {
        API<List<Object>> api = new API<List<Object>>(mContext) {
			@Override
			public void success(List<Object> arg0) {
             runOnUiThread(new Runnable() {
                @Override
                public void run() {
                        User user = Caches.getUSER();
                        user.setName(username);
                        user.setHead_pic(image);
                        Caches.setUSER(user);
                    finish();
        			intent(MainActivity.class);
                }
            });
        Log.e("API", "user" + username+image);
            
			}
			@Override
			public void failure(HttpException arg0, String arg1) {
				
			}
        };
        // The phone goes in the query map, while name and picture travel in the request body.
        Map<String, Object> getParams = new HashMap<>();
        getParams.put("phone", mPhone);
        RequestParams params = new RequestParams();
        params.put("name",username );
        params.put("head_pic",image);
        Log.e("API", "api" + username+image);
        api.request("registerInfo",getParams, params, new TypeToken<List<Object>>() {}.getType());
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event (repeat count 0) is handled and consumed; at step 2 it
		// returns to the password panel instead of closing. Other keys and held repeats go to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (mStep == 0) {
				finish();
			} else if (mStep == 1) {
                    mStep = 0;
					mLlRegisterStepOne.setVisibility(View.VISIBLE);
					mLlRegisterStepTwo.setVisibility(View.GONE);
            } else if (mStep == 2){
                mStep = 1;
                mLlRegisterStepTwo.setVisibility(View.VISIBLE);
                mLlRegisterStepLast.setVisibility(View.GONE);
			}

		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	    //上传的数据不为空才
    private void getImageUrl(){
        username = mEtUsername.getText().toString();
        if(VerifyUtils.isEmpty(username)){
            username = Caches.getUSER().getName();
        }if(VerifyUtils.isEmpty(Constants.IMAGE_PATH)){
            registerInfo(username, mImageUrl);
            isNull = true;
        }else{

        if(!isNull){
        try {
            // Decodes the local file, re-encodes it as JPEG at quality 100 and Base64-encodes
            // those bytes for the upload body.
            Bitmap bitmap = BitmapFactory.decodeFile(Uri.parse(Constants.IMAGE_PATH).toString());
            out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            byte[] buffer = out.toByteArray();
            byte[] encode = Base64.encode(buffer, Base64.DEFAULT);
            String photo = new String(encode); 
            API<Image> api = new API<Image>(mContext) {
            @Override
            public void success(Image image) {
                // Success and failure both save the profile, with the returned URL or an empty
                // one, and then clear IMAGE_PATH so a later submit does not upload the same file
                // again.
                mImageUrl = image.getImg();
                Log.d("api","图片地址："+image.getImg());
                //上面写了把用户名和地址传上去了>>>然后记得修改这个用户信息的对象
                registerInfo(username, mImageUrl);
                Constants.IMAGE_PATH=null;
            }
            @Override
            public void failure(HttpException arg0, String arg1) {
                //上传有问题就不上传
                registerInfo(username, "");
                Constants.IMAGE_PATH=null;
            } 
            };
            RequestParams params = new RequestParams();
            // The server receives the picture as a data URI string with a JPEG prefix.
            params.put("basedata", "data:image/jpg;base64,"+photo);
            api.request("uploadImg", null, params,Image.class);
        }//else if end
    }// if end
    }//获取图片地址方法end
    /**
     * Requires the phone recorded by checkPhone and a non-empty password; the account is sent as a
     * query value and only the MD5 hash of the password goes in the body.
     */
    public final void login() {
        final String password = mEtPassword.getText().toString();
        if (VerifyUtils.isEmpty(mPhone)) {
        	showText(R.string.please_input_tel);
        } else if (VerifyUtils.isEmpty(password)) {
            showText(R.string.please_input_password);
        } else {
            API<User> api = new API<User>(mContext) {
                @Override
                public void success(User user) {
                    // On success the returned User is cached and the screen moves to step 2: last
                    // panel shown, back button hidden, right text relabelled done and rebound to
                    // onClick so that its tv_right case runs.
                    Caches.setUSER(user);
                    Caches.loadTellText(mContext);
                    mStep=2;
                    mLlRegisterStepTwo.setVisibility(View.GONE);
                    mLlRegisterStepLast.setVisibility(View.VISIBLE);
                    mIbLeft.setVisibility(View.GONE);
                    mTvRight.setText(R.string.done);
                    mTvRight.setVisibility(View.VISIBLE);
                    mTvRight.setOnClickListener(RegisterActivity.this);
                }

                @Override
                public void failure(HttpException error, String msg) {

                }
            };
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("account", mPhone);
            RequestParams body = new RequestParams();
            body.put("pwd", MD5Utils.getMD5(password));
            api.request("loginWithAccount", params, body, User.class);
        }
    }
}
