/*
 * Base for the app's screens. It looks up the shared title bar views, registers each activity in
 * Caches.ACTIVITY_MAP, and offers helpers for starting and finishing activities with extras. It
 * keeps a single reusable progress dialog. It also checks login, sending the user to
 * LoginTypeActivity when no user is cached, and performs the account and password login that fills
 * that cache.
 */
package com.fendatec.haowai.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.User;
import com.fendatec.haowai.android.utils.MD5Utils;
import com.fendatec.haowai.android.utils.Utils;
import com.fendatec.haowai.android.utils.VerifyUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import net.quanotec.app.base.AppLocationBaseActivity;
import net.quanotec.utils.exception.HttpException;

public abstract class BaseActivity extends AppLocationBaseActivity {

    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    private ProgressDialog mProgressDialog;

    protected TextView mTvTitle;
    protected TextView mTvRight;
    protected ImageButton mIbLeft;
    protected ImageButton mIbRight;

    /**
     * The widget's height of statusbar
     */
    protected int mStatusBarHeight;

    /**
     * 实现 CONTEXT区域值一级缓存
     */
    @Override
    protected strictfp void onUserCreateViews() {

        // All of this runs before super.onUserCreateViews, so the title bar fields are ready
        // before the parent's view setup continues.
        mStatusBarHeight = Utils.getStatusHeight(this);

        // Keyed by simple class name, so a second instance of the same activity class replaces the
        // earlier entry.
        Caches.ACTIVITY_MAP.put(this.getClass().getSimpleName(), this);
        initTitleBar();
        super.onUserCreateViews();

    }
    /**
     * 
     * Description: 初始化Titlebar
     */
    @SuppressWarnings("deprecation")
    private void initTitleBar() {
        // A layout without these ids leaves the fields null. The catch only absorbs a failed cast
        // when an id belongs to a view of another type.
        try {
            mIbLeft = (ImageButton) findViewById(R.id.ib_left);
            mIbRight = (ImageButton) findViewById(R.id.ib_right);
            mTvTitle = (TextView) findViewById(R.id.tv_title);
            mTvRight = (TextView) findViewById(R.id.tv_right);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initTitleListener() {

    }



    protected void intentForResult(Class<?> cls, Bundle extras, int requestCode) {
        Intent intent = new Intent(mContext, cls);
        intent.putExtras(extras);
        startActivityForResult(intent, requestCode);
    }

    protected void intentForResult(Class<?> cls) {
        // Passes -1 as the request code to the two-argument overload inherited from the parent.
        intentForResult(cls, -1);
    }

    public void intent(Class<?> cls, int pid) {
        Intent intent = new Intent(mContext, cls);
        // The target activity must read the value under the "pid" key.
        intent.putExtra("pid", pid);
        startActivity(intent);
    }

    protected void intent(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(mContext, cls);
        intent.putExtras(extras);
        startActivity(intent);
    }

    protected void finishForResult(int resultCode, Bundle extras) {
        setResult(resultCode, new Intent().putExtras(extras));
        finish();
    }

    protected void finishForResult(Bundle extras) {
        // Shorthand that reports RESULT_OK with the given extras.
        finishForResult(RESULT_OK, extras);
    }

    @SuppressLint("InlinedApi")
    public ProgressDialog showLoad(String text) {

        // && binds tighter than ||, so this branch runs when the dialog is already showing or when
        // the activity is finishing. It only updates the message and returns the existing dialog,
        // which is null if none was ever created.
        if (mProgressDialog != null && mProgressDialog.isShowing() || isFinishing()) {

            if (mProgressDialog != null) {
                mProgressDialog.setMessage(text);
            }
            return mProgressDialog;
        }

        // Reached only when no dialog is showing, so each call replaces the reference with a fresh
        // spinner.
        mProgressDialog = new ProgressDialog(mContext, ProgressDialog.THEME_TRADITIONAL);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(text);
        mProgressDialog.show();
        return mProgressDialog;
    }

    public void loadDismiss() {
        // Skipped while the activity is finishing.
        if (mProgressDialog != null && !isFinishing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Returns false so the caller can stop. This screen finishes, so Back does not return to it.
     */
    public final boolean isLogin() {
        if (Caches.getUSER() == null) {
        	intent(LoginTypeActivity.class);
            finish();
            return false;
        }
        return true;
    }
    /**
     * Same check as isLogin, but the current screen stays in the back stack under the login
     * screen.
     */
    public final boolean isLoginNotFinish() {
        if (Caches.getUSER() == null) {
        	intent(LoginTypeActivity.class);
            return false;
        }
        return true;
    }

    private AlertDialog.Builder conflictBuilder;

    private boolean isConflictDialogShow;

    /**
     * Empty phone or password shows a message and returns before any network call.
     */
    public final void login(String tel, String pwd) {
        if (VerifyUtils.isEmpty(tel)) {
            showText(R.string.please_input_tel);
            return;
        }
        if (VerifyUtils.isEmpty(pwd)) {
            showText(R.string.please_input_password);
            return;
        }
        API<User> api = new API<User>(mContext) {

            @Override
            public void success(User result) {
                // On success the user is cached, this screen closes, MainActivity opens and the
                // tell text is loaded; failure does nothing.
                Caches.setUSER(result);
                finish();
                intent(MainActivity.class);
                Caches.loadTellText(mContext);
            }

            @Override
            public void failure(HttpException exception, String errorInfo) {
            }
        };
        Map<String, Object> params = new HashMap<String, Object>();
        // The account is sent as a query parameter and only the MD5 hash of the password is sent,
        // in the body.
        params.put("account", tel);
        RequestParams body = new RequestParams();
        body.put("pwd", MD5Utils.getMD5(pwd));
        api.request("loginWithAccount", params, body, User.class);
    }

    protected void closeKeyboard() {
        // peekDecorView returns null before the window's views exist; then nothing is hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
