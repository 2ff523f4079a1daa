/*
 * Lists the current user's subscriptions, with a title-bar link to a screen for subscribing to
 * more accounts. mySubs requests the list. On success it replaces the adapter's contents, or for
 * an empty answer clears them and shows the mysub_text placeholder. It is called from initDatas
 * and again on every onResume, so coming back from the subscription screen reloads the list. A
 * progress dialog created in initViews is dismissed by whichever callback ends the request, which
 * assumes initViews ran before the first mySubs.
 */
package com.fendatec.haowai.android.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.adapter.ListMySubscriptionAdapter;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.Haowai;
import com.fendatec.haowai.android.entity.MyHaowai;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quanotec.app.base.views.RTPullListView;
import net.quanotec.utils.exception.HttpException;

public class MySubscriptionActivity extends BaseActivity implements
		View.OnClickListener {
	private RTPullListView mLvMySubscription;
	private ListMySubscriptionAdapter mSubscriptionAdapter; // 好外的Adapter
	private Haowai mhaowai;
	private static final int REQUEST_CODE = 1;
	public final static int RESULT_CODE = 1;
	private ProgressDialog progressDialog = null;
	private List<MyHaowai> myhaowai = new ArrayList<MyHaowai>();
	private TextView mysub_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Caches.isNightStyle()) {
			setTheme(R.style.MyThemeNight);
		} else {
			setTheme(R.style.MyThemeDefault);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_subscription);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs each time the activity returns to the foreground, so subscriptions added on the
		// other screen appear on return.
		mySubs();
		Log.e("api", "刷新成功");

	}

	@Override
	protected void initViews() {
		mIbLeft.setVisibility(View.VISIBLE);
		mTvRight.setVisibility(View.VISIBLE);
		mTvRight.setText(R.string.subscription_extra);
		mTvTitle.setText(R.string.order);
		mysub_text = (TextView) findViewById(R.id.mysub_text);
		mLvMySubscription = (RTPullListView) findViewById(R.id.lv_my_subscription);
		mSubscriptionAdapter = new ListMySubscriptionAdapter(mContext,
				new ArrayList<MyHaowai>());
		mLvMySubscription.setAdapter(mSubscriptionAdapter);

		// The dialog is shown only here and can be cancelled by the user; later reloads do not
		// show it again, and dismissing an already closed dialog has no visible effect.
		progressDialog = ProgressDialog.show(MySubscriptionActivity.this,
				"请稍等", "正在获取……", true);
		progressDialog.setCancelable(true);

		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				progressDialog.dismiss();
			}
		});

	}

	@Override
	protected void initDatas() {
		mySubs();
	}

	@Override
	protected void initListeners() {
		mIbLeft.setOnClickListener(this);
		mTvRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			finish();
			break;
		case R.id.tv_right:
			// 开启订阅好外账号页面
			intent(SubscriptionExtraAccountActivity.class);
			break;
		default:
			break;
		}

	}

	/**
	 * 获取我的订阅
	 */
	public final void mySubs() {
		API<List<MyHaowai>> api = new API<List<MyHaowai>>(mContext) {

			@Override
			public void success(List<MyHaowai> myHaowais) {
				// Dismissed first on success as on failure, so the spinner ends whatever the
				// answer.
				progressDialog.dismiss();
				if (myHaowais.size() == 0) {
					// An empty answer still clears the adapter, so a subscription removed
					// elsewhere disappears instead of lingering from the last load.
					mSubscriptionAdapter.clear();
					mysub_text.setVisibility(View.VISIBLE);
				} else {
					// The list is replaced by the answer, also when the count is the same: one
					// subscription may have taken another's place.
					mSubscriptionAdapter.clear();
					mSubscriptionAdapter.add(myHaowais);
					mysub_text.setVisibility(View.GONE);
				}

			}

			@Override
			public void failure(HttpException e, String error) {
				// A failed request leaves the list and placeholder as they were.
				progressDialog.dismiss();
			}
		};
		Map<String, Object> map = new HashMap<String, Object>();
		// Without a cached user, the request goes out with no account at all.
		if (Caches.getUSER() != null)
			map.put("account", Caches.getUSER().getAccount());
		api.request("mySubs", map, new TypeToken<List<MyHaowai>>() {
		}.getType());
	}

}
