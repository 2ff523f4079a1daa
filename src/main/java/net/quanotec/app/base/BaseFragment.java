/*
 * Base fragment that stores its host as AppLocationBaseActivity, runs the subclass setup steps
 * once the activity exists, and calls refresh each time it becomes visible. refresh runs on resume
 * unless the fragment is hidden, and again whenever it is unhidden.
 */
package net.quanotec.app.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

public abstract class BaseFragment extends Fragment {

	private AppLocationBaseActivity mActivity;
	private boolean isHidden;
	private int mMenuHeight;
	private Fragment mFragment;
	private int mPage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be an AppLocationBaseActivity, or this cast throws.
		mActivity = (AppLocationBaseActivity) getActivity();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	protected View findViewById(int id) {
		return getView().findViewById(id);
	}

	/**
	 * Views are looked up before data loads and listeners are attached, so initDatas and
	 * initListener can use them.
	 */
	private void initViews() {
		initView();
		initDatas();
		initListener();
	}

	public abstract void initView();

	public abstract void initDatas();

	public abstract void initListener();

	public AppLocationBaseActivity getBase() {
		return mActivity;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		isHidden = hidden;
		if (!hidden)
			refresh();
	}

	public Fragment getVisibaleFragment() {
		return mFragment;
	}

	public void setVisibaleFragment(Fragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isHidden)
			refresh();
	}

	protected void finish() {
		getActivity().finish();
	}

	/**
	 * Returns true when the back stack is empty, the host is missing, or an exception was caught.
	 * Returns false when entries exist, after popping one unless the manager is destroyed.
	 */
	public boolean onBackPressed() {
		try {
			if (mActivity != null) {
				FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
				int count = fragmentManager.getBackStackEntryCount();
				if (!fragmentManager.isDestroyed()) {
					if (count > 0)
						fragmentManager.popBackStack();
				}
				return count == 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public void refresh() {
	}

	public void setMenuHeight(int menuHeight) {
		mMenuHeight = menuHeight;
	}

	public int getMenuHeight() {
		return mMenuHeight;
	}

	public FragmentManager getSupportFragmentManager() {
		return getBase().getSupportFragmentManager();
	}

	public int getPage() {
		return mPage;
	}

	public BaseFragment setPage(int page) {
		mPage = page;
		return this;
	}

}
