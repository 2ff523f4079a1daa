/*
 * Lets the user report either a news item or another user, depending on which extra started the
 * screen, by picking a category from a radio group and writing a reason. The submit text calls
 * report when a News extra is present and doUserReport otherwise. Both refuse empty text, send the
 * cached account when there is one, and close the screen on success.
 */
package com.fendatec.haowai.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.News;
import com.fendatec.haowai.android.utils.VerifyUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import net.quanotec.utils.exception.HttpException;

/**
 * 举报
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEtContent;
	private News mNews;
	private RadioGroup mRgReportType;
	/**
	 * Category code sent to the server, 0 to 3 in radio order; it stays 0 until another option is
	 * checked.
	 */
	private int type = 0;
    /**
     * Reported user's id from the user_id extra; when it is null, no user_id field is sent.
     */
    private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		if (Caches.isNightStyle()) {
			setTheme(R.style.MyThemeNight);
		} else {
			setTheme(R.style.MyThemeDefault);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
	}

	@Override
	protected void initViews() {
		mIbLeft.setVisibility(View.VISIBLE);
		mTvTitle.setText(R.string.report);
		mTvRight.setText(R.string.submit);
		mTvRight.setVisibility(View.VISIBLE);
		mTvRight.setTextColor(getResources().getColor(R.color.text_gray_black));
		mRgReportType = (RadioGroup) findViewById(R.id.rg_report_type);
		mEtContent = (EditText) findViewById(R.id.et_report_content);
		mEtContent.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initDatas() {
		mNews = (News) getIntent().getSerializableExtra(
				News.class.getSimpleName());
        userId = getIntent().getStringExtra("user_id");
	}

	@Override
	protected void initListeners() {
		mRgReportType
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Maps each radio id to its code, so checking rd_atrack sends 2; any other
						// id leaves type unchanged.
						switch (checkedId) {
						case R.id.rd_yellow:
							type = 0;
							break;
						case R.id.rd_ad:
							type = 1;
							break;
						case R.id.rd_atrack:
							type = 2;
							break;
                        case R.id.rd_content:
                            type = 3;
                            break;
						}

					}
				});
		mTvRight.setOnClickListener(this);
		mIbLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			finish();
			break;
		case R.id.tv_right:
			// A News extra means a content report; without one the screen reports a user.
			if (mNews != null){
				report();
            }else{
            doUserReport();
            }
			break;
		}
	}

	private void report() {
		String content = mEtContent.getText().toString();
		if (VerifyUtils.isEmpty(content)) {
			showText(R.string.please_inpput_repost_content);
		} else {
			API<String> api = new API<String>(mContext) {

				@Override
				public void success(String arg0) {
					showText(R.string.report_success);
					finish();
				}

				// A failed request leaves the screen open and shows nothing.
				@Override
				public void failure(HttpException e, String error) {

				}
			};
			// The account goes in the query map only when a user is cached; the body carries
			// info_id, the type as re_type and the text as re_info.
			Map<String, Object> params = new HashMap<String, Object>();
			if (Caches.getUSER() != null) {
				params.put("account", Caches.getUSER().getAccount());
			}
			RequestParams rp = new RequestParams();
			if (mNews != null) {
				rp.put("info_id", mNews.get_id());
			}
			rp.put("re_type", String.valueOf(type));
			if (content != null && !content.isEmpty()) {
				rp.put("re_info", content);
			}
			api.request("doReport", params, rp, String.class);
		}
	}
    private void doUserReport() {
        String content = mEtContent.getText().toString();
        if (VerifyUtils.isEmpty(content)) {
            showText(R.string.please_inpput_repost_content);
        } else {
            API<String> api = new API<String>(mContext) {

                @Override
                public void success(String arg0) {
                    showText(R.string.report_success);
                    finish();
                }

                @Override
                public void failure(HttpException e, String error) {

                }
            };
            // Same shape as report, but the body uses the user_id, report_id and report_info field
            // names and is sent to doUserReport.
            Map<String, Object> params = new HashMap<String, Object>();
            if (Caches.getUSER() != null) {
                params.put("account", Caches.getUSER().getAccount());
            }
            RequestParams rp = new RequestParams();
            if (userId != null) {
                rp.put("user_id", userId);
            }
            rp.put("report_id", String.valueOf(type));
            if (content != null && !content.isEmpty()) {
                rp.put("report_info", content);
            }
            api.request("doUserReport", params, rp, String.class);
        }
    }
}
