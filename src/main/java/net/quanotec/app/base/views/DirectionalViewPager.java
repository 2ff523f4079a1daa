package net.quanotec.app.base.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that records the direction it pages in: {@link #HORIZONTAL} (0, the default) or
 * {@link #VERTICAL} (1). Paging itself is the support ViewPager's, which swipes horizontally.
 */
public class DirectionalViewPager extends ViewPager {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private int mOrientation = HORIZONTAL;

	public DirectionalViewPager(Context context) {
		super(context);
	}

	public DirectionalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getOrientation() {
		return mOrientation;
	}

	/**
	 * Any value but {@link #VERTICAL} is taken as horizontal.
	 */
	public void setOrientation(int orientation) {
		mOrientation = (orientation == VERTICAL) ? VERTICAL : HORIZONTAL;
	}
}
