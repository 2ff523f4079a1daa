/*
 * Wraps a PopupWindow so that a supplied view sits inside a full-screen transparent layout and is
 * placed by moving an inner wrapper with setX/setY. The view can go next to an anchor with an up
 * or down arrow, in the centre of the screen, or at fixed offsets. The constructor sets up the
 * window and records the screen size, title-bar height and arrow height. setContentView must run
 * before any show method, because it inflates the wrapper and finds the arrows and backdrop that
 * positioning uses. Each show method calls the initListener hook, positions the wrapper, then
 * posts showAtLocation to the anchor's queue.
 */
package net.quanotec.app.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import net.quanotec.app.base.utils.Utils;
import net.quanotec.app.base.utils.ViewDrawable;

public abstract class AppLocationBasePopup extends ContextWrapper {

	/**
	 * Log tag for i, d and e. initPopup replaces it with the runtime class name.
	 */
	private String mTag = "BasePopup";
	private PopupWindow mPopupWindow;
	private ProgressDialog mProgressDialog;
	/**
	 * Anchor from the last show call. setParent can also set it.
	 */
	private View mView;
	/**
	 * 箭头的高度
	 */
	private int mDip2pxUp;
	/**
	 * 标题的高度
	 */
	private int mTitleHeight;

	public static final int STYLE_NONE_ARROWS = 0;
	public static final int STYLE_HAVE_ARROWS = 1;

	/**
	 * 默认值
	 */
	public static final int INPUT_METHOD_FROM_FOCUSABLE = PopupWindow.INPUT_METHOD_FROM_FOCUSABLE;
	/**
	 * 需要软键盘
	 */
	public static final int INPUT_METHOD_NEEDED = PopupWindow.INPUT_METHOD_NEEDED;
	/**
	 * 不需要软键盘
	 */
	public static final int INPUT_METHOD_NOT_NEEDED = PopupWindow.INPUT_METHOD_NOT_NEEDED;

	/**
	 * 向上
	 */
	public static final int DIRECTION_UP = 0;
	/**
	 * 向下
	 */
	public static final int DIRECTION_DOWN = 1;

	private int mAnimationStyle = R.style.anim_popwin;
	/**
	 * Controls outside-touch dismissal. It also decides whether a tap on the full-screen backdrop
	 * dismisses the popup.
	 */
	private boolean mTouchable = true;
	/**
	 * show and showAtLocation switch this to STYLE_NONE_ARROWS, and it stays that way for later
	 * showAsDropDown calls until setStyle is called again.
	 */
	private int mStyle = STYLE_HAVE_ARROWS;

	private ImageView ivUp;
	private ImageView ivDown;
	private FrameLayout mParentView;
	private LinearLayout mWrapView;
	private FrameLayout mContainerView;
	private View mContentView;

	/**
	 * Screen size in pixels, read from the default display once at construction. Used to clamp and
	 * centre the wrapper.
	 */
	public int SREEN_WIDTH;
	public int SREEN_HEIGHT;
	/**
	 * 显示的方向 0:向上 1:向下
	 */
	private int DIRECTION = -1;

	private Toast mToast;

	/**
	 * setContentView attaches this to the backdrop frame. A tap there dismisses the popup only
	 * when mTouchable is set, and is then forwarded to the onClick hook.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mPopupWindow != null) {
				if (mTouchable)
					mPopupWindow.dismiss();
				AppLocationBasePopup.this.onClick(v);
			}
		}
	};

	public AppLocationBasePopup(Context context) {
		super(context);
		mPopupWindow = new PopupWindow(context);
		initPopup(context);
	}

	public AppLocationBasePopup(Context context, AttributeSet attrs) {
		super(context);
		mPopupWindow = new PopupWindow(context, attrs);
		initPopup(context);
	}

	public AppLocationBasePopup(Context context, AttributeSet attrs, int defStyle) {
		super(context);
		mPopupWindow = new PopupWindow(context, attrs, defStyle);
		initPopup(context);
	}

	@SuppressLint("NewApi")
	public AppLocationBasePopup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context);
		mPopupWindow = new PopupWindow(context, attrs, defStyleAttr, defStyleRes);
		initPopup(context);
	}

	/**
	 * Requires an Activity context, because the display size is read through a cast to Activity.
	 * The title-bar height later decides whether there is room above the anchor.
	 */
	@SuppressLint("NewApi")
	private void initPopup(Context context) {
		mTag = getClass().getName();
		// The window fills the screen, so the wrapper's X and Y act as screen coordinates.
		mPopupWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(mAnimationStyle);
		mPopupWindow.setBackgroundDrawable(DRAWABLE);
		mPopupWindow.setOutsideTouchable(mTouchable);

		mDip2pxUp = getArrowsHeight();
		mTitleHeight = context.getResources().getDimensionPixelOffset(R.dimen.height_title_bar);

		Display p = ((Activity) context).getWindowManager().getDefaultDisplay();
		Point size = new Point();
		p.getSize(size);
		SREEN_WIDTH = size.x;
		SREEN_HEIGHT = size.y;
	}

	/**
	 * Minimum height of the up-arrow drawable. It goes through getActivity, so the base context
	 * must be an Activity.
	 */
	public int getArrowsHeight() {
		return ViewDrawable.getDrawable(getActivity(), R.drawable.img_pop_up_arrows).getMinimumHeight();
	}

	public void setFocusable(boolean isFocusable) {
		mPopupWindow.setFocusable(isFocusable);
	}

	public void setAnimationStyle(int animationStyle) {
		mAnimationStyle = animationStyle;
		mPopupWindow.setAnimationStyle(mAnimationStyle);
	}

	public void setBackgroundDrawable(Drawable background) {
		mPopupWindow.setBackgroundDrawable(background);
	}

	public void setStyle(int style) {
		mStyle = style;
	}

	public void setOutsideTouchable(boolean touchable) {
		mTouchable = touchable;
		mPopupWindow.setOutsideTouchable(mTouchable);
	}

	/**
	 * True restores the shared transparent background and false removes it. PopupWindow uses a
	 * background drawable to handle outside touches and the back key, so this switches those
	 * dismissals on or off.
	 */
	public void setCancelable(boolean cancelable) {
		if (cancelable)
			mPopupWindow.setBackgroundDrawable(DRAWABLE);
		else
			mPopupWindow.setBackgroundDrawable(null);
	}

	public void setInputMethodMode(int mode) {
		mPopupWindow.setInputMethodMode(mode);
	}

	public void setSoftInputMode(int mode) {
		mPopupWindow.setSoftInputMode(mode);
	}

	public void setWindowLayoutMode(int widthSpec, int heightSpec) {
		mPopupWindow.setWindowLayoutMode(widthSpec, heightSpec);
	}

	/**
	 * Hook that every show method calls with the backdrop listener before positioning. It is empty
	 * here.
	 */
	public void initListener(View.OnClickListener clickListener) {
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
		mPopupWindow.setOnDismissListener(onDismissListener);
	}

	public void setDirection(int direction) {
		DIRECTION = direction;
	}

	public View getContentView() {
		return mContentView;
	}

	public FrameLayout getContainerView() {
		return mContainerView;
	}

	@SuppressLint("InflateParams")
	public PopupWindow setContentView(int resource) {
		return setContentView(LayoutInflater.from(getActivity()).inflate(resource, null, false));
	}

	/**
	 * Null content changes nothing and just returns the window. Otherwise each call inflates a new
	 * base layout, makes the given view the only child of its container, and refreshes the
	 * wrapper, arrow and backdrop references. Any container obtained earlier through
	 * getContainerView then no longer belongs to the shown layout.
	 */
	@SuppressLint("InflateParams")
	public PopupWindow setContentView(View contentView) {
		if (contentView != null) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			mContentView = inflater.inflate(R.layout.quanotec_pop_base, null, false);
			mContainerView = (FrameLayout) mContentView.findViewById(R.id.contentView_container);
			mContainerView.removeAllViews();
			mContainerView.addView(contentView);
			mPopupWindow.setContentView(mContentView);

			mWrapView = (LinearLayout) mContentView.findViewById(R.id.wrap_pop);
			ivUp = (ImageView) mContentView.findViewById(R.id.up);
			ivDown = (ImageView) mContentView.findViewById(R.id.down);
			mParentView = (FrameLayout) mContentView.findViewById(R.id.parent_pop);
			if (mParentView != null)
				mParentView.setOnClickListener(mClickListener);

		}
		return mPopupWindow;
	}

	/**
	 * Has no effect before setContentView. The colour goes on the container and the wrapper
	 * becomes transparent, so only the content area is tinted.
	 */
	public void setBackground(int color) {
		if (mContainerView != null) {
			mContainerView.setBackgroundColor(color);
			mWrapView.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Searches the inflated base layout, so it needs setContentView first. getContentView is null
	 * before that.
	 */
	public View findViewById(int id) {
		return getContentView().findViewById(id);
	}

	public ProgressDialog showLoad(int res) {
		return showLoad(getString(res));
	}

	/**
	 * If a dialog is still showing, only its message changes. Otherwise a new spinner is built
	 * that the user cannot cancel, so loadDismiss has to close it.
	 */
	public ProgressDialog showLoad(String message) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.setMessage(message);
		} else {
			mProgressDialog = new ProgressDialog(this, ProgressDialog.THEME_TRADITIONAL);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage(message);
			mProgressDialog.show();
		}
		return mProgressDialog;
	}

	public void loadDismiss() {
		if (mProgressDialog != null && !getActivity().isFinishing())
			mProgressDialog.dismiss();
	}

	/**
	 * Shows nothing until setContentView has supplied the wrapper. x is added to the anchor's left
	 * edge, and y adjusts the vertical placement chosen below.
	 */
	@SuppressLint("NewApi")
	public void showAsDropDown(final View parent, final int x, final int y) {
		initListener(mClickListener);
		if (mPopupWindow != null && parent != null) {
			mView = parent;
			int[] location = new int[2];
			parent.getLocationOnScreen(location);
			if (mWrapView != null) {
				if (ivDown != null)
					ivDown.setVisibility(View.GONE);

				// Offset from the anchor's top used to place the wrapper below it, reduced by the
				// arrow height.
				int height = parent.getHeight() - mDip2pxUp;
				int xpos = location[0] + x;

				int textW = Utils.getWidgetWidthAndHeight(mWrapView)[0];// 获取PopWindow的宽度
				// Example: screen 1080, anchor at 900 and wrapper 300 wide gives 1200 > 1080, so
				// xpos becomes 780 and the right edge meets the screen edge. No lower bound is
				// applied.
				if ((xpos + textW) > SREEN_WIDTH)// 当前坐标 + PopWindow的宽度 如果 > 屏幕宽度
					xpos = SREEN_WIDTH - textW;

				mWrapView.setX(xpos);

				// spotting ignores its argument and recomputes from location. The three nested
				// passes put the arrow visibility set by one pass in place before the next pass
				// measures the wrapper's height.
				int spotY = spotting(location, spotting(location, spotting(location, 0)));
				// An explicit direction wins. While DIRECTION is still -1, the wrapper goes above
				// the anchor when its top stays below the title bar. Example: anchor top 500,
				// wrapper 200 high and arrow 20 give spotY 320, which is above a title height of
				// 48, so the wrapper opens upward.
				if (DIRECTION == DIRECTION_DOWN)
					mWrapView.setY(location[1] + height - y);
				else if (DIRECTION == DIRECTION_UP)
					mWrapView.setY(spotY + y);
				else if (mStyle == STYLE_HAVE_ARROWS)
					mWrapView.setY(spotY > mTitleHeight ? spotY + y : location[1] + height - y);
				else
					mWrapView.setY(spotY > mTitleHeight ? spotY + y : location[1] + parent.getHeight() + y);

				// Posted so the window opens after the current layout pass. The window is centred
				// and fills the screen, so the wrapper's X and Y alone place the content.
				parent.post(new Runnable() {

					@Override
					public void run() {
						mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
					}
				});
			}
		}
	}

	/**
	 * Returns the wrapper top that puts it just above the anchor, counting the arrow height unless
	 * arrows are off. It also sets which arrow shows: up for a downward popup, down for an upward
	 * one, and in auto mode by whether that top clears the title bar.
	 */
	private int spotting(int[] location, int spotY) {
		spotY = location[1] - Utils.getWidgetWidthAndHeight(mWrapView)[1] + mDip2pxUp;
		if (mStyle == STYLE_NONE_ARROWS) {
			ivUp.setVisibility(View.GONE);
			ivDown.setVisibility(View.GONE);
			// The measured height, as the wrap view may not have been laid out yet.
			spotY = location[1] - Utils.getWidgetWidthAndHeight(mWrapView)[1];
		} else if (DIRECTION == DIRECTION_DOWN) {
			ivUp.setVisibility(View.VISIBLE);
			ivDown.setVisibility(View.GONE);
		} else if (DIRECTION == DIRECTION_UP) {
			ivUp.setVisibility(View.GONE);
			ivDown.setVisibility(View.VISIBLE);
		} else {
			if (spotY > mTitleHeight) {
				ivUp.setVisibility(View.GONE);
				ivDown.setVisibility(View.VISIBLE);
			} else {
				ivUp.setVisibility(View.VISIBLE);
				ivDown.setVisibility(View.GONE);
			}
		}
		return spotY;
	}

	public void showAsDropDown(View parent) {
		showAsDropDown(parent, 0, 0);
	}

	/**
	 * A single transparent drawable, static and shared by every instance, used as the default
	 * background.
	 */
	public static final Drawable DRAWABLE = new PaintDrawable(Color.TRANSPARENT);

	/**
	 * Centres the wrapper on the screen with both arrows hidden. Example: a 1080 by 1920 screen
	 * and a 600 by 400 wrapper give x 240 and y 760.
	 */
	public void show(final View view) {
		initListener(mClickListener);
		if (mPopupWindow != null && view != null) {
			mView = view;
			view.post(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					setStyle(STYLE_NONE_ARROWS);
					ivUp.setVisibility(View.GONE);
					ivDown.setVisibility(View.GONE);
					int[] wh = Utils.getWidgetWidthAndHeight(mWrapView);
					int xPosition = SREEN_WIDTH / 2 - wh[0] / 2;
					int yPosition = SREEN_HEIGHT / 2 - wh[1] / 2;

					mWrapView.setX(xPosition);
					mWrapView.setY(yPosition);

					mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
				}

			});
		}
	}

	/**
	 * Places the wrapper at the given offsets below the status bar and resizes it to fill the
	 * screen under the bar. The offsets are therefore counted from the bar's bottom edge.
	 */
	public void showAtLocation(final View view, final int xoff, final int yoff) {
		initListener(mClickListener);
		if (mPopupWindow != null && view != null) {
			mView = view;
			view.post(new Runnable() {

				@SuppressLint("NewApi")
				@Override
				public void run() {
					int h = Utils.getStatusBarHeight(getActivity());
					setStyle(STYLE_NONE_ARROWS);
					ivUp.setVisibility(View.GONE);
					ivDown.setVisibility(View.GONE);
					mWrapView.setX(xoff);
					mWrapView.setY(yoff + h);

					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(SREEN_WIDTH, SREEN_HEIGHT - h);
					mWrapView.setLayoutParams(params);

					mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
				}

			});
		}
	}

	public ImageView getIvUp() {
		return ivUp;
	}

	public void setIvUp(ImageView ivUp) {
		this.ivUp = ivUp;
	}

	public ImageView getIvDown() {
		return ivDown;
	}

	public void setIvDown(ImageView ivDown) {
		this.ivDown = ivDown;
	}

	/**
	 * Null views are ignored here, and the three-argument form repeats the check.
	 */
	public void showAtLocation(final View view) {
		if (view != null) {
			showAtLocation(view, 0, 0);
		}
	}

	@Deprecated
	public View.OnClickListener getClick() {
		if (mClickListener != null)
			return mClickListener;
		else
			return null;
	}

	public void onClick(View v) {
	}

	/**
	 * Null or empty text shows nothing. Any earlier toast is cancelled first, so new messages
	 * replace old ones instead of queueing.
	 */
	@SuppressLint("NewApi")
	public void showToast(String text) {
		if (text != null && !text.isEmpty()) {
			if (mToast != null)
				mToast.cancel();
			mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
			mToast.show();
		}
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	public void dismiss() {
		if (mPopupWindow != null)
			mPopupWindow.dismiss();
	}

	public Context getContext() {
		return getBaseContext();
	}

	/**
	 * Casts the base context, so every helper that depends on an Activity throws
	 * ClassCastException with any other context.
	 */
	public Activity getActivity() {
		return (Activity) getBaseContext();
	}

	public View getParent() {
		return mView;
	}

	public void setParent(View parent) {
		mView = parent;
	}

	/**
	 * Launches only while the activity is not finishing; otherwise the request is dropped without
	 * notice.
	 */
	public void startActivityForResult(Intent intent, int requestCode) {
		if (!getActivity().isFinishing())
			getActivity().startActivityForResult(intent, requestCode);
	}

	@Override
	public void startActivity(Intent intent) {
		if (!getActivity().isFinishing())
			getActivity().startActivity(intent);
	}

	public void setIgnoreCheekPress() {
		mPopupWindow.setIgnoreCheekPress();
	}

	public void setTouchInterceptor(View.OnTouchListener l) {
		mPopupWindow.setTouchInterceptor(l);
	}

	public int getMaxAvailableHeight(View anchor) {
		return getMaxAvailableHeight(anchor, 0);
	}

	public int getMaxAvailableHeight(View anchor, int yOffset) {
		return getMaxAvailableHeight(anchor, yOffset, false);
	}

	public int getMaxAvailableHeight(View anchor, int yOffset, boolean ignoreBottomDecorations) {
		return mPopupWindow.getMaxAvailableHeight(anchor, yOffset);
	}

	public void setClippingEnabled(boolean enabled) {
		mPopupWindow.setClippingEnabled(enabled);
	}

	public void setSplitTouchEnabled(boolean enabled) {
		mPopupWindow.setSplitTouchEnabled(enabled);
	}

	public void update() {
		mPopupWindow.update();
	}

	public void update(int width, int height) {
		mPopupWindow.update(width, height);
	}

	public void update(int x, int y, int width, int height) {
		update(x, y, width, height, false);
	}

	public void update(int x, int y, int width, int height, boolean force) {
		mPopupWindow.update(x, y, width, height, force);
	}

	public void update(View anchor, int width, int height) {
		update(anchor, false, 0, 0, true, width, height);
	}

	public void update(View anchor, int xoff, int yoff, int width, int height) {
		update(anchor, true, xoff, yoff, true, width, height);
	}

	/**
	 * Chooses between moving relative to the anchor with offsets and only resizing against it.
	 */
	private void update(View anchor, boolean updateLocation, int xoff, int yoff, boolean updateDimension, int width, int height) {
		if (updateLocation) {
			mPopupWindow.update(anchor, xoff, yoff, width, height);
		} else {
			mPopupWindow.update(anchor, width, height);
		}
	}

	public boolean isTouchable() {
		return mTouchable;
	}

	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}

	public boolean isOutsideTouchable() {
		return mPopupWindow.isOutsideTouchable();
	}

	public String getText(TextView textView) {
		return textView.getText().toString();
	}

	/**
	 * Logging helpers that use the class-name tag and drop null messages.
	 */
	public void i(String msg) {
		if (msg != null)
			Log.i(mTag, msg);
	}

	public void d(String msg) {
		if (msg != null)
			Log.d(mTag, msg);
	}

	public void e(String msg) {
		if (msg != null)
			Log.e(mTag, msg);
	}

}
