package com.fendatec.haowai.android.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 分类栏的横向滚动条
 * <p>
 * Holds the row of category tabs. While the row is wider than the strip, the left and right
 * shades show on the sides that have more tabs to scroll to.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

	private Activity mActivity;
	private int mScreenWidth;
	/** 分类栏的内容 */
	private View mContent;
	/** 左阴影 */
	private ImageView mLeftShade;
	/** 右阴影 */
	private ImageView mRightShade;
	/** 左边缘图片 */
	private ImageView mLeftEdge;
	/** 右边缘图片 */
	private ImageView mRightEdge;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 传入父类布局中的资源文件
	 *
	 * @param screenWidth
	 *            the strip's width when it has not been laid out yet
	 * @param content
	 *            the row of tabs inside this view
	 */
	public void setParam(Activity activity, int screenWidth, View content, ImageView leftShade,
			ImageView rightShade, ImageView leftEdge, ImageView rightEdge) {
		mActivity = activity;
		mScreenWidth = screenWidth;
		mContent = content;
		mLeftShade = leftShade;
		mRightShade = rightShade;
		mLeftEdge = leftEdge;
		mRightEdge = rightEdge;
		updateShades(getScrollX());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShades(l);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateShades(getScrollX());
	}

	/** 根据滚动位置显示或隐藏两侧阴影 */
	private void updateShades(int scrollX) {
		if (mActivity == null || mActivity.isFinishing() || mContent == null) {
			return;
		}
		int visibleWidth = getWidth() > 0 ? getWidth() : mScreenWidth;
		int contentWidth = mContent.getWidth() > 0 ? mContent.getWidth() : mContent.getMeasuredWidth();
		boolean canScroll = contentWidth > visibleWidth;
		boolean moreLeft = canScroll && scrollX > 0;
		boolean moreRight = canScroll && scrollX + visibleWidth < contentWidth;
		setVisible(mLeftShade, moreLeft);
		setVisible(mRightShade, moreRight);
		setVisible(mLeftEdge, moreLeft);
		setVisible(mRightEdge, moreRight);
	}

	private static void setVisible(View view, boolean visible) {
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
