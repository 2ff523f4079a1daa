/*
 * Supplies a pager with one StartFragment per row of a two-dimensional int array. setData must run
 * before the pager calls getCount, because mIntegers starts null.
 */
package com.fendatec.haowai.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fendatec.haowai.android.fragment.StartFragment;

public class StartAdapter extends FragmentPagerAdapter {

    private int[][] mIntegers;

    public StartAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(int[][] integers) {
        mIntegers = integers;
    }

    @Override
    public int getCount() {
        return mIntegers.length;
    }

    @Override
    public Fragment getItem(int position) {
        boolean isLastPic = false;
        // Only the final row gets the last-page flag; with three rows, position 2 is the one
        // flagged.
        if (position == mIntegers.length - 1) {
            isLastPic = true;
        }
        return StartFragment.newInstance(mIntegers[position], isLastPic, position);
    }

}
