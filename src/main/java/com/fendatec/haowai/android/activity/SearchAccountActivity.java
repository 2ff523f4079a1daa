/*
 * Shows an account list under a search label, with the adapter built on null data and nothing here
 * filling it. Both the back button and the search label simply finish the activity, so no search
 * request is made from this screen.
 */
package com.fendatec.haowai.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.adapter.ListAccountAdapter;
import com.fendatec.haowai.android.common.Caches;

/**
 * 添加联系人
 */
public class SearchAccountActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView mLvAccount;
	private ListAccountAdapter mAccountAdapter;
	private TextView mTvSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Caches.isNightStyle()) {
			setTheme(R.style.MyThemeNight);
		} else {
			setTheme(R.style.MyThemeDefault);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_account);
	}

	@Override
	protected void initViews() {
		mTvSearch = (TextView) findViewById(R.id.tv_search);
		mLvAccount = (ListView) findViewById(R.id.lv_account);
		mAccountAdapter = new ListAccountAdapter(mContext, null);
		mLvAccount.setAdapter(mAccountAdapter);
	}

	@Override
	protected void initDatas() {
	}

	@Override
	protected void initListeners() {
		mIbLeft.setOnClickListener(this);
		mTvSearch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			finish();
			break;
		case R.id.tv_search:
			finish();
			break;
		}
	}

}
