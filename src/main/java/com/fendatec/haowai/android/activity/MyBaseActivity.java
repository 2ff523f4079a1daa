/*
 * Abstract base activity that gives subclasses a fixed startup order, screen size and a "pid"
 * value, a single shared progress dialog, and shortcuts for starting and finishing activities.
 * setMyContentView is the entry point: it sets the layout and then calls the title-bar,
 * navigation, listener, view, data and listener hooks in order. showLoad and showDialog create or
 * reuse mProgressDialog, and loadDismiss and dialogDismiss close it, so all four work on the same
 * single dialog.
 */
package com.fendatec.haowai.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fendatec.haowai.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.quanotec.app.base.AppLocationBaseActivity;

/**
 * 基类
 *
 */
public abstract class MyBaseActivity extends AppLocationBaseActivity {
    /** 日志 TAG */
    private String mTag = "api";
    /** 上下引用 */
    protected Context mContext;

    /**
     * Obtained in onCreate; subclasses use it to show or hide the soft keyboard.
     */
    protected InputMethodManager inputMethodManager; // 键盘

    protected ImageButton mIbLeft;
    protected ImageButton mIbRight;

    protected TextView mTvTitle;

    /**
     * ImageLoader DisplayImageOptions DisplayImageOptions.Builder() ImageSize
     * 这四个类是imageLoader 的图片显示 很重要
     */
    protected ImageLoader mImageLoader = ImageLoader.getInstance();

    /** 屏幕宽高 */
    protected int mScreenWidth;
    protected int mScreenHeight;

    // 产品 ID;
    protected int mPid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is this activity. initNavs casts it back to Activity to reach the window
        // manager.
        mContext = this;
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Removes the system title bar; subclasses use their own mTvTitle and buttons instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The log tag is replaced by the runtime subclass name, so log lines show which screen
        // wrote them.
        mTag = getClass().getSimpleName();
    }

    /**
     * 导航监听事件
     *
     */
    public interface OnNavClickListener {
        public void onFocusChanged(View view, int position);
    }

    /**
     * The order matters. Views can only be found after setContentView, initNavs fills mPid and the
     * screen size before initView or initDatas could read them, and listeners are attached last,
     * once views and data exist.
     */
    protected void setMyContentView(int layout_id) {
        setContentView(layout_id);
        initTitleBar();
        initNavs();
        initTitleListener();
        initView();
        initDatas();
        initListener();
    }

    @Override
    public abstract void initDatas();

    public abstract void initView();

    public abstract void initListener();

    @SuppressLint("NewApi")
    private void initNavs() {
        // PID
        mPid = getIntent().getIntExtra("pid", 0);

        @SuppressWarnings("deprecation")
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getSize fills the Point with the display's width and height in pixels, which are copied
        // into mScreenWidth and mScreenHeight.
        display.getSize(size);
        mScreenWidth = size.x;
        mScreenHeight = size.y;
    }

    @Override
    public void setTitle(int id) {
        // Relies on a subclass having set mTvTitle, since this class never assigns it.
        mTvTitle.setText(getString(id));
    }

    private ProgressDialog mProgressDialog;

    public void setLoadMsg(String message) {
    }

    /**
     * 显示加载进度
     *
     * @param message 加载信息
     */
    @SuppressLint("InlinedApi")
    public ProgressDialog showLoad(String message) {
        // If no dialog is showing and the activity is finishing, no new dialog is created; an
        // existing one only gets the new message. If no dialog is showing and the activity is not
        // finishing, a new spinner dialog is built that does not close on outside touches. If a
        // dialog is already showing, only its text changes.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            if (isFinishing()) {
                if (mProgressDialog != null) {
                    mProgressDialog.setMessage(message);
                }
            } else {
                mProgressDialog = new ProgressDialog(mContext, ProgressDialog.THEME_TRADITIONAL);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置对话框方式
                mProgressDialog.setCanceledOnTouchOutside(false); // 设置是否为点击其他地方消失
                mProgressDialog.setMessage(message); // 设置内容
                mProgressDialog.show();
            }
        } else {
            mProgressDialog.setMessage(message); // 设置内容
        }

        return mProgressDialog;
    }

    /**
     * 消失
     */
    public void loadDismiss() {
        if (mProgressDialog != null) {
            // The dismiss is skipped once the activity is finishing. dialogDismiss does not make
            // that check.
            if (!isFinishing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * 初始化点击事件
     */
    public void initTitleListener() {

    }

    /**
     * 初始化标题栏
     */
    protected void initTitleBar() {

    }

    /**
     * 加载进度
     *
     * @param context 上下文对象
     */
    @SuppressLint("InlinedApi")
    public ProgressDialog showDialog(Context context) {
        // A dialog still showing is kept, so dialogDismiss can still reach it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return mProgressDialog;
        }
        // Built with the caller's context and the default loading string, unlike showLoad, which
        // uses mContext and a caller-supplied message.
        mProgressDialog = new ProgressDialog(context, ProgressDialog.THEME_TRADITIONAL);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.loadding));
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        return mProgressDialog;
    }

    /**
     * 加载对话框消失
     */
    public void dialogDismiss() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 跳转activity
     *
     * @param cls         即将转到的activity
     * @param bundle      传递的值
     * @param requestCode 请求码
     */
    protected void intentForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(mContext, cls);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转activity
     *
     * @param cls 即将转到的activity
     */
    protected void intentForResult(Class<?> cls) {
        // Passes -1 as the request code.
        intentForResult(cls, -1);
    }

    /**
     * 跳转到指定activity. 携带传递过来的值 bundle
     *
     * @param cls    即将转到的activity
     * @param bundle 传递的值
     */
    protected void intent(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mContext, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 关闭activity并把携带的值返回去
     *
     * @param resultCode
     * @param bundle
     */
    protected void finishForResult(int resultCode, Bundle bundle) {
        // The bundle is wrapped in a new Intent so the caller receives it through
        // onActivityResult.
        setResult(resultCode, new Intent().putExtras(bundle));
        finish();
    }

    /**
     * 关闭activity并把携带的值返回去
     *
     * @param bundle
     */
    protected void finishForResult(Bundle bundle) {
        finishForResult(RESULT_OK, bundle);
    }
}
