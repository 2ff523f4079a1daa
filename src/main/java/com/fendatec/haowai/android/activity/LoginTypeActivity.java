/*
 * Offers the login choices: phone login, registration, or sign-in through one of several
 * third-party social platforms. A tap on a platform icon goes to loginByOther, which starts
 * authorization through ShareUtil. On success, thirdLogin sends the platform's user id, avatar,
 * name, gender and signature to the server's "thirdLogin" call. The returned "_id" is used to
 * build a User, which is stored in Caches before the screen closes. Authorization failures are
 * turned into message codes and sent to the handler, which shows the matching prompt.
 */
package com.fendatec.haowai.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.kaixin.KaiXin;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.User;
import com.fendatec.haowai.android.utils.ShareUtil;
import com.fendatec.haowai.android.utils.UMUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import net.quanotec.utils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆类型
 */
public class LoginTypeActivity extends BaseActivity implements View.OnClickListener {

    private Button mBtnLoginByTell;
    private Button mBtnToRegister;

    private ImageView mIvLoginQQ;
    private ImageView mIvLoginWeibo;
    private ImageView mIvLoginWX;
    private ImageView mIvLoginTencentWeibo;
    private ImageView mIvLoginRenren;

    /**
     * Message codes that the failure callback sends to handler. They are final ints with literal
     * values, so they can be used as case labels in handleMessage, and each one must stay
     * distinct.
     */
    private final int mWechatClientNotExistException = 1;
    private final int mWechatTimelineNotSupportedException = 2;
    private final int mReSendException = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be chosen before super.onCreate and setContentView, so that the inflated
        // views get the night or default styling.
        if (Caches.isNightStyle())
            setTheme(R.style.MyThemeNight);
        else
            setTheme(R.style.MyThemeDefault);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_types);
    }

    @Override
    protected void initViews() {
        // The left title button is made visible here; onClick finishes the activity when it is
        // tapped.
        mIbLeft.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.login);

        mBtnToRegister = (Button) findViewById(R.id.btn_register_new_account);
        mBtnLoginByTell = (Button) findViewById(R.id.btn_tell_login);

        mIvLoginQQ = (ImageView) findViewById(R.id.iv_login_qq);
        mIvLoginWeibo = (ImageView) findViewById(R.id.iv_login_sina);
        mIvLoginWX = (ImageView) findViewById(R.id.iv_login_wx);
        mIvLoginTencentWeibo = (ImageView) findViewById(R.id.iv_login_ten_weibo);
        mIvLoginRenren = (ImageView) findViewById(R.id.iv_login_renren);
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initListeners() {
        mIbLeft.setOnClickListener(this);
        mBtnLoginByTell.setOnClickListener(this);
        mBtnToRegister.setOnClickListener(this);

        mIvLoginQQ.setOnClickListener(this);
        mIvLoginWeibo.setOnClickListener(this);
        mIvLoginWX.setOnClickListener(this);
        mIvLoginTencentWeibo.setOnClickListener(this);
        mIvLoginRenren.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Phone login and registration open their screens without finishing this one, so Back
        // returns here. The five icon cases pass their platform's NAME constant to loginByOther.
        switch (v.getId()) {
            case R.id.btn_tell_login:
                intent(LoginActivity.class);
                break;

            case R.id.btn_register_new_account:
                intent(RegisterActivity.class);
                break;

            case R.id.iv_login_qq:
                loginByOther(QQ.NAME);
                break;
            case R.id.iv_login_sina:
                loginByOther(SinaWeibo.NAME);
                break;
            case R.id.iv_login_wx:
                loginByOther(Wechat.NAME);
                break;
            case R.id.iv_login_ten_weibo:
                loginByOther(TencentWeibo.NAME);
                break;
            case R.id.iv_login_renren:
                loginByOther(Renren.NAME);
                break;
            case R.id.ib_left:
                finish();
                break;

        }
    }

    /**
     * 第三方登陆
     *
     * @param name QQ.NAME,SinaWeibo.NAME,Wechat.NAME,TencentWeibo.NAME,Renren.NAME.
     */
    public void loginByOther(String name) {
        // Authorizes against the named platform. The success callback passes the platform's stored
        // user data to thirdLogin. The failure callback only sends codes to handler, because
        // showing a prompt needs the handler's thread.
        ShareUtil share = new ShareUtil(mContext);
        share.authoriztion(name, new UMUtils.OnCallBackListener() {

            @Override
            public void onCallBack(Platform platform, int action, HashMap<String, Object> res) {
                PlatformDb pdb = platform.getDb();
                Log.d("api:", "login:" + pdb.getUserId() + "," + pdb.getUserIcon()
                        + "," + pdb.getUserName());
                // The result map is wrapped in a JSONObject only so it can be logged.
                JSONObject json = new JSONObject(res);

                Log.d("api:", "login:" + json.toString());
                // Converts the platform name into the source string the server receives. For
                // example, SinaWeibo.NAME and TencentWeibo.NAME both become "weibo", and
                // Wechat.NAME becomes "weixin". A name matching none of the branches leaves the
                // value null.
                String PlatFormName = null;
                if (platform.getName().equals(QQ.NAME)) {
                    PlatFormName = "qq";
                } else if (platform.getName().equals(Wechat.NAME)) {
                    PlatFormName = "weixin";
                } else if (platform.getName().equals(SinaWeibo.NAME)) {
                    PlatFormName = "weibo";
                } else if (platform.getName().equals(TencentWeibo.NAME)) {
                    PlatFormName = "weibo";
                } else if (platform.getName().equals(Renren.NAME)) {
                    PlatFormName = "renren";
                } else if (platform.getName().equals(KaiXin.NAME)) {
                    PlatFormName = "renren";
                }
                // String.valueOf turns a missing "signature" entry into the four-letter text
                // "null", not a null reference, so the parameter is always a non-null string.
                thirdLogin(PlatFormName, pdb.getUserId(),
                        pdb.getUserIcon(), pdb.getUserName(), pdb.getUserGender(),
                        String.valueOf(res.get("signature")));
            }
        }, new UMUtils.OnFaildCallBackListener() {

            @Override
            public void onCallBack(int action, Throwable t) {
                // Both Wechat exception types get their own code. Any other error produces a
                // prompt only if its text contains "prevent duplicate publication"; all other
                // failures show nothing.
                if (t instanceof WechatClientNotExistException) {
                    handler.sendEmptyMessage(mWechatClientNotExistException);
                } else if (t instanceof WechatTimelineNotSupportedException) {
                    handler.sendEmptyMessage(mWechatTimelineNotSupportedException);
                } else if (t instanceof Throwable) {
                    if (t.toString() != null && t.toString().contains("prevent duplicate publication")) {
                        handler.sendEmptyMessage(mReSendException);
                    }
                }
            }
        });
    }

    /***
     * @param source       渠道
     * @param account      账号
     * @param image
     * @param name
     * @param sex          性别
     * @param signature    个性签名
     */
    public void thirdLogin(String source, String account, final String image,
                           final String name, String sex, String signature) {
        // The server reply is parsed as JSON, and its "_id" becomes the new User's id, with
        // account, image and name taken from this call. For example, a reply {"_id":"a1"} gives
        // User(account, image, name, "a1"). If "_id" is missing, a JSONException is thrown and
        // printed, no user is cached, and the screen stays open.
        API<String> api = new API<String>(mContext) {

            @Override
            public void success(String json) {
                // 返回注册用户的 ID
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    User user = new User(account, image, name, jsonObject.getString("_id"));
                    Caches.setUSER(user);
                    // The screen closes only after Caches.setUSER, so the screen it returns to can
                    // already read the logged-in user.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(HttpException e, String json) {

            }
        };
        // The server gets the fields as request parameters, and request is passed null instead of
        // a query map.
        RequestParams requestParams = new RequestParams();
        requestParams.put("source", source);
        requestParams.put("account", account);
        requestParams.put("head_pic", image);
        requestParams.put("name", name);
        requestParams.put("sex", sex);
        requestParams.put("signature", signature);
        api.request("thirdLogin", null, requestParams);
    }

    /**
     * Created during field initialization, this handler runs handleMessage on the thread that
     * built the activity, so showText is not called from the authorization callback's thread. Both
     * Wechat codes show the same text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case mWechatClientNotExistException:
                    showText("\u76ee\u524d\u60a8\u7684\u5fae\u4fe1\u7248\u672c\u8fc7\u4f4e\u6216\u672a\u5b89\u88c5\u5fae\u4fe1\uff0c\u9700\u8981\u5b89\u88c5\u5fae\u4fe1\u624d\u80fd\u4f7f\u7528");
                    break;
                case mWechatTimelineNotSupportedException:
                    showText("\u76ee\u524d\u60a8\u7684\u5fae\u4fe1\u7248\u672c\u8fc7\u4f4e\u6216\u672a\u5b89\u88c5\u5fae\u4fe1\uff0c\u9700\u8981\u5b89\u88c5\u5fae\u4fe1\u624d\u80fd\u4f7f\u7528");
                    break;
                case mReSendException:
                    showText("\u8bf7\u7a0d\u540e\u53d1\u9001");
                    break;
            }
        }
    };
}
