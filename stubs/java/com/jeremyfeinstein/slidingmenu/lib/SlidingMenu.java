// Stand-in for the SlidingMenu library's side menu (a stand-in, not the vendor's code): a small
// working replacement without dragging or animation. attachToActivity moves the activity's content
// into this layout; setMenu inflates the menu beside it. showMenu() makes the menu visible and
// slides the content right, leaving the behind offset of it in view; showContent() undoes that.
// The menu is the first child, so findViewById (here and on the activity) finds an id in the menu
// before the same id in the content.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	/** Mode: the menu is on the left. The only mode there is. */
	public static final int LEFT = 0;
	/** attachToActivity: slide the activity's content view (below the title and status bars). */
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout menuFrame;
	private final FrameLayout contentFrame;
	private boolean menuShowing;
	private int behindOffset;
	private int shadowWidth;
	private int shadowRes;
	private Drawable shadow;

	public SlidingMenu(Context context) {
		super(context);
		menuFrame = new FrameLayout(context);
		menuFrame.setVisibility(INVISIBLE);
		contentFrame = new FrameLayout(context);
		addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
	}

	/** Accepted: the menu is always on the left. */
	public void setMode(int mode) {
	}

	public void setShadowWidthRes(int dimenRes) {
		shadowWidth = getResources().getDimensionPixelSize(dimenRes);
		invalidate();
	}

	/** Drawn along the content's left edge while the menu shows. */
	public void setShadowDrawable(int drawableRes) {
		shadowRes = drawableRes;
		shadow = null;
		invalidate();
	}

	/** Accepted: the secondary shadow belongs to a right-hand menu, which there is not. */
	public void setSecondaryShadowDrawable(int drawableRes) {
	}

	/** How much of the content stays in view while the menu shows; the menu takes the rest. */
	public void setBehindOffsetRes(int dimenRes) {
		behindOffset = getResources().getDimensionPixelSize(dimenRes);
		LayoutParams lp = (LayoutParams) menuFrame.getLayoutParams();
		lp.rightMargin = behindOffset;
		menuFrame.setLayoutParams(lp);
		applyState();
	}

	/** Accepted: there is no sliding, so nothing fades. */
	public void setFadeDegree(float degree) {
	}

	/** Moves the activity's content view into this layout and puts this layout in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		while (parent.getChildCount() > 0) {
			View content = parent.getChildAt(0);
			parent.removeViewAt(0);
			contentFrame.addView(content);
		}
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Inflates the menu layout, replacing any earlier menu. */
	public void setMenu(int layoutRes) {
		menuFrame.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, menuFrame, true);
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		menuShowing = true;
		applyState();
	}

	public void showContent() {
		menuShowing = false;
		applyState();
	}

	private void applyState() {
		menuFrame.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
		contentFrame.setTranslationX(menuShowing ? Math.max(0, getWidth() - behindOffset) : 0);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (menuShowing) {
			contentFrame.setTranslationX(Math.max(0, getWidth() - behindOffset));
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (menuShowing && shadowRes != 0 && shadowWidth > 0) {
			if (shadow == null) {
				shadow = getContext().getDrawable(shadowRes);
			}
			int edge = (int) contentFrame.getTranslationX();
			shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
			shadow.draw(canvas);
		}
	}
}
