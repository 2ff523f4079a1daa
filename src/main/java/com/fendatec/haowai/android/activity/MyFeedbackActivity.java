/*
 * Feedback screen with two tabs: the user's submitted feedback and a list of common problems. Only
 * one of the two lists is visible at a time. initDatas loads both lists once, through
 * "mySuggestLists" (filtered by the cached user's account) and "commonProblem", and appends the
 * results to adapters that start empty. A WebView is configured and loaded with a fixed page when
 * the views are set up. The write-feedback row opens WriteFeedbackActivity.
 */
package com.fendatec.haowai.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.adapter.ListMyfeedbackAdapter;
import com.fendatec.haowai.android.adapter.ListProplemAdapter;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.FeedBack;
import com.fendatec.haowai.android.entity.Problem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quanotec.utils.exception.HttpException;

/**
 * 我的反馈
 *
 */
public class MyFeedbackActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvMyFeedback;
    private TextView mTvNormalProgram;

    private ListView mLvProblem;
    private ListView mLvMyFeedBack;

    private WebView mWvProgram;

    private RelativeLayout mRlWriteFeedback;

    private ListMyfeedbackAdapter myfeedbackAdapter;
    private ListProplemAdapter mProplemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be chosen before super.onCreate and setContentView.
        if (Caches.isNightStyle())
            setTheme(R.style.MyThemeNight);
        else
            setTheme(R.style.MyThemeDefault);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_feedback);
    }

    @Override
    protected void initViews() {
        mTvTitle.setText(R.string.feed_back);
        mIbLeft.setVisibility(View.VISIBLE);

        mLvProblem = (ListView) findViewById(R.id.lv_problem);
        mTvMyFeedback = (TextView) findViewById(R.id.tv_my_feedback);
        // The "my feedback" tab starts selected. onClick keeps the selected states and the
        // visibility of the two lists in step.
        mTvMyFeedback.setSelected(true);
        mTvNormalProgram = (TextView) findViewById(R.id.tv_normal_program);
        mLvMyFeedBack = (ListView) findViewById(R.id.lv_my_feedback);
        mWvProgram = (WebView) findViewById(R.id.wv_program);
        mRlWriteFeedback = (RelativeLayout) findViewById(R.id.rl_feedback);

        showWebView();

        // Both adapters start with empty lists; the server results are added later through add.
        myfeedbackAdapter = new ListMyfeedbackAdapter(mContext, new ArrayList<FeedBack>());
        mLvMyFeedBack.setAdapter(myfeedbackAdapter);

        mProplemAdapter = new ListProplemAdapter(mContext, new ArrayList<Problem>());
        mLvProblem.setAdapter(mProplemAdapter);

    }

    @Override
    protected void initDatas() {
        getMyFeedback();
        getProblems();
    }

    @Override
    protected void initListeners() {
        mTvMyFeedback.setOnClickListener(this);
        mIbLeft.setOnClickListener(this);
        mTvNormalProgram.setOnClickListener(this);
        mRlWriteFeedback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Selecting a tab marks it selected, clears the other, shows its list and hides the other
        // list, so exactly one tab is selected after any tab tap.
        switch (v.getId()) {
            case R.id.tv_my_feedback:
                mTvMyFeedback.setSelected(true);
                mTvNormalProgram.setSelected(false);
                mLvMyFeedBack.setVisibility(View.VISIBLE);
                mLvProblem.setVisibility(View.GONE);
                break;

            case R.id.tv_normal_program:
                mTvMyFeedback.setSelected(false);
                mTvNormalProgram.setSelected(true);
                mLvMyFeedBack.setVisibility(View.GONE);
                mLvProblem.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_feedback:
                // The feedback list here is not reloaded on return, because getMyFeedback runs
                // only from initDatas.
                intent(WriteFeedbackActivity.class);
                break;
            case R.id.ib_left:
                finish();
                break;
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @SuppressWarnings("deprecation")
    private void showWebView() {
        // SINGLE_COLUMN together with setUseWideViewPort(false) and overview mode makes the page
        // fit the view width, and zoom is switched off.
        mWvProgram.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWvProgram.getSettings().setJavaScriptEnabled(true);
        mWvProgram.setFocusableInTouchMode(true);
        mWvProgram.setBackgroundColor(Color.TRANSPARENT);
        mWvProgram.setWebChromeClient(new WebChromeClient());

        // The geolocation database lives in an app-private directory named "database".
        String databasePath = mContext.getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        WebSettings settings = mWvProgram.getSettings();
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(databasePath);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        settings.setPluginState(WebSettings.PluginState.ON);
        // 在应用中加载页面
        mWvProgram.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links are loaded in this same WebView, and returning true stops the system from
                // handing them to another app.
                view.loadUrl(url);
                return true;
            }
        });
        // The WebView loads a fixed start page.
        mWvProgram.loadUrl("http://www.baidu.com");
    }

    private void getMyFeedback() {
        API<List<FeedBack>> api = new API<List<FeedBack>>(mContext) {

            @Override
            public void success(List<FeedBack> feedBacks) {
                myfeedbackAdapter.add(feedBacks);
            }

            @Override
            public void failure(HttpException error, String msg) {

            }
        };
        Map<String, Object> map = new HashMap<String, Object>();
        // When no user is cached, the request is sent without an account parameter.
        if (Caches.getUSER() != null)
            map.put("account", Caches.getUSER().getAccount());
        api.request("mySuggestLists", map, new TypeToken<List<FeedBack>>() {
        }.getType());

    }

    private void getProblems() {
        API<List<Problem>> api = new API<List<Problem>>(mContext) {

            @Override
            public void success(List<Problem> problems) {
                mProplemAdapter.add(problems);
            }

            @Override
            public void failure(HttpException error, String msg) {

            }
        };
        // Common problems need no parameters, so request gets a null map.
        api.request("commonProblem", null, new TypeToken<List<Problem>>() {
        }.getType());
    }

}
