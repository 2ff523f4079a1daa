package com.fendatec.haowai.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fendatec.haowai.android.fragment.NewsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面分类新闻的ViewPager适配器：每个分类一个NewsFragment
 * <p>
 * The pages are the given fragments themselves, in list order. MainActivity builds a new list of
 * fragments, and a new adapter, each time the categories change; a state pager adapter removes
 * the old adapter's fragments when the pager lets it go, so the new fragments are the ones added
 * (a plain FragmentPagerAdapter would find the old fragments again under its position tags and
 * leave the new ones unattached).
 */
public class FragmentPagersAdapter extends FragmentStatePagerAdapter {

	private List<NewsFragment> mFragments = new ArrayList<NewsFragment>();

	/**
	 * A null list gives no pages. The list is kept by reference.
	 */
	public FragmentPagersAdapter(FragmentManager fm, List<NewsFragment> fragments) {
		super(fm);
		if (fragments != null) {
			mFragments = fragments;
		}
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		NewsFragment fragment = mFragments.get(position);
		if (fragment.getCategory() != null) {
			return fragment.getCategory().getName();
		}
		return super.getPageTitle(position);
	}
}
