/*
 * Runs the guide screens: a pager shows the guide images through StartAdapter, and a broadcast
 * with the action close moves the pager to the page given by its index extra. Every exit through
 * finish, including the back key, stores the app's version code under version in the first_start
 * preferences. The receiver is created in initViews, registered in initDatas and unregistered in
 * onDestroy, so initViews must run before initDatas.
 */
package com.fendatec.haowai.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.adapter.StartAdapter;
import com.fendatec.haowai.android.utils.Utils;

import net.quanotec.app.base.views.DirectionalViewPager;

public class IntroduceActivity extends BaseActivity {

    /**
     * 启动页面
     */
    private DirectionalViewPager mViewPager;

    /**
     * 启动页适配器
     */
    private StartAdapter mStartAdapter;

    /**
     * 立即体验按钮
     */
    private Button mBtnInto;


    public ClickBroadCast mCBC;

    /**
     * 启动页图片数组
     */
    private int[][] mImages = {{R.drawable.guide1, R.drawable.guide1},
            {R.drawable.guide2, R.drawable.guide1},
            {R.drawable.guide3, R.drawable.guide1}};

    private class ClickBroadCast extends BroadcastReceiver{
        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();
            // A broadcast without an index extra moves the pager to page 0.
            int index = intent.getIntExtra("index",0);
            if (action.equals("close")){
                mViewPager.setCurrentItem(index);
                Log.e("LOG","receive.............."+index);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, which is why this call
        // precedes it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_introduce);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the overridden finish, so the version is stored on that path too.
        finish();
    }

    @Override
    public void finish() {
        SharedPreferences sharedPreferences = getSharedPreferences("first_start", Context.MODE_APPEND);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // commit writes synchronously before the activity finishes.
        editor.putInt("version",Utils.getVersionCode(IntroduceActivity.this)).commit();
        super.finish();
    }

    @Override
    protected void initViews() {
        mViewPager = (DirectionalViewPager) findViewById(R.id.vp_start);
        mBtnInto = (Button) findViewById(R.id.btn_experience);
        mStartAdapter = new StartAdapter(getSupportFragmentManager());
        mViewPager.setOrientation(DirectionalViewPager.VERTICAL);
        mCBC = new ClickBroadCast();
    }

    @Override
    protected void initDatas() {
        mStartAdapter.setData(mImages);
        mViewPager.setOrientation(DirectionalViewPager.HORIZONTAL);
        mViewPager.setAdapter(mStartAdapter);
        IntentFilter filter = new IntentFilter();
        filter.addAction("close");
        registerReceiver(mCBC,filter);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in initDatas.
        unregisterReceiver(mCBC);
    }
}
