package com.fendatec.haowai.android.view;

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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatec.haowai.android.R;

import net.quanotec.app.base.utils.UnitConvertUtil;
import net.quanotec.app.base.utils.Utils;

/**
 * Wraps a PopupWindow in a ContextWrapper. The base context must be an Activity, because initPopup
 * and getActivity cast it.
 */
public abstract class BasePopup extends ContextWrapper {

	public static final int INPUT_METHOD_FROM_FOCUSABLE = PopupWindow.INPUT_METHOD_FROM_FOCUSABLE;

	public static final int INPUT_METHOD_NEEDED = PopupWindow.INPUT_METHOD_NEEDED;

	public static final int INPUT_METHOD_NOT_NEEDED = PopupWindow.INPUT_METHOD_NOT_NEEDED;

	public static final int DIRECTION_UP = 0;

	public static final int DIRECTION_DOWN = 1;

	public static final int STYLE_NONE_ARROWS = 0;

	public static final int STYLE_HAVE_ARROWS = 1;

	/**
	 * Shared transparent background. PopupWindow only closes on an outside touch or back when it
	 * has a background, so setCancelable switches between this and null.
	 */
	public static final Drawable DRAWABLE = new PaintDrawable(Color.TRANSPARENT);

	/**
	 * Replaced in initPopup by the subclass's full class name.
	 */
	private String mTag = BasePopup.class.getSimpleName();
	private Toast mToast;

	public int SREEN_WIDTH;
	public int SREEN_HEIGHT;
	private PopupWindow mPopupWindow;
	private View mContentView;
	private ProgressDialog mProgressDialog;
	private int mAnimationStyle = R.style.popwin_anim_style;
	/**
	 * Also decides whether a click routed through mClickListener dismisses the popup first.
	 */
	private boolean mTouchable = true;

	private ImageView mIvUp;
	private ImageView mIvDown;
	private LinearLayout mWrapView;
	private FrameLayout mParentView;
	private int mDip2pxUp;
	private int mTitleHeight;
	private View mView;
	private int mStyle = STYLE_HAVE_ARROWS;
	/**
	 * -1 means no fixed direction: placement and arrow follow the space above the parent.
	 */
	private int DIRECTION = -1;

	public BasePopup(Context base) {
		super(base);
		mPopupWindow = new PopupWindow(base);
		initPopup(base);
	}

	public BasePopup(Context base, AttributeSet attrs) {
		super(base);
		mPopupWindow = new PopupWindow(base, attrs);
		initPopup(base);
	}

	public BasePopup(Context base, AttributeSet attrs, int defStyle) {
		super(base);
		mPopupWindow = new PopupWindow(base, attrs, defStyle);
		initPopup(base);
	}

	@SuppressLint("NewApi")
	public BasePopup(Context base, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(base);
		mPopupWindow = new PopupWindow(base, attrs, defStyleAttr, defStyleRes);
		initPopup(base);
	}

	/**
	 * The window fills the screen, and the visible box (wrap_pop) is placed inside it by setX and
	 * setY in showAtLocation. 10dp is the arrow overlap and 50dp the title bar the box must stay
	 * below.
	 */
	@SuppressLint("NewApi")
	private void initPopup(Context context) {
		mTag = getClass().getName();
		mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
		mPopupWindow.setBackgroundDrawable(DRAWABLE);
		mPopupWindow.setOutsideTouchable(mTouchable);

		// is up or down
		mDip2pxUp = UnitConvertUtil.dip2px(this, 10.0F);
		// title layout height
		mTitleHeight = UnitConvertUtil.dip2px(this, 50.0F);

		// get screen size
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Read once at construction, so later size changes are not picked up.
		SREEN_WIDTH = size.x;
		SREEN_HEIGHT = size.y;
	}

	/**
	 * Sets whether this popup window should be focusable.
	 * 
	 * @param focusable
	 *            If true, the popup window will be focusable, otherwise it will
	 *            not be.
	 */
	public void setFocusable(boolean focusable) {
		mPopupWindow.setFocusable(focusable);
	}

	/**
	 * Set popup show or dismissed animation
	 * 
	 * @param animationStyle
	 */
	public void setAnimationStyle(int animationStyle) {
		this.mAnimationStyle = animationStyle;
		mPopupWindow.setAnimationStyle(mAnimationStyle);
	}

	/**
	 * Sets the background drawable for this popup window.
	 * 
	 * @param background
	 *            the popup's background
	 */
	public void setBackgroundDrawable(Drawable background) {
		mPopupWindow.setBackgroundDrawable(background);
	}

	/**
	 * Set popup show style
	 * 
	 * @param style
	 */
	public void setStyle(int style) {
		this.mStyle = style;
	}

	/**
	 * Set outside touchable
	 * 
	 * @param touchable
	 */
	public void setOutsideTouchable(boolean touchable) {
		this.mTouchable = touchable;
		mPopupWindow.setOutsideTouchable(mTouchable);
	}

	/**
	 * Without a background the popup is not dismissed by outside touches or back.
	 */
	public void setCancelable(boolean cancelable) {
		if (cancelable) {
			mPopupWindow.setBackgroundDrawable(DRAWABLE);
		} else {
			mPopupWindow.setBackgroundDrawable(null);
		}
	}

	/**
	 * Control how the popup operates with an input method: one of
	 * <code>INPUT_METHOD_FROM_FOCUSABLE</code>, <code>INPUT_METHOD_NEEDED</code>
	 * , or <code>INPUT_METHOD_NOT_NEEDED</code>.
	 * 
	 * @param mode
	 *            The desired mode, see {@link PopupWindow#INPUT_METHOD_NEEDED}
	 *            and its related constants for possible values.
	 */
	public void setInputMethodMode(int mode) {
		mPopupWindow.setInputMethodMode(mode);
	}

	/**
	 * <p>
	 * Sets the operating mode for the soft input area.
	 * </p>
	 * 
	 * If the popup is showing, calling this method will take effect only the
	 * next time the popup is shown or through a manual call to the
	 * {@link #update()} method.
	 */
	public void setSoftInputMode(int mode) {
		mPopupWindow.setSoftInputMode(mode);
	}

	public void setWindowLayoutMode(int widthSpec, int heightSpec) {
		mPopupWindow.setWindowLayoutMode(widthSpec, heightSpec);
	}

	/**
	 * Set listener
	 * 
	 * @param click
	 */
	public void initListener(View.OnClickListener click) {

	}

	/**
	 * Set OnDismissListener
	 * 
	 * @param onDismissListener
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
		mPopupWindow.setOnDismissListener(onDismissListener);
	}

	public void setDirection(int dirention) {
		DIRECTION = dirention;
	}

	/**
	 * Get PopupWindow content view
	 * 
	 * @return
	 */
	public View getContentView() {
		return mContentView;
	}

	/**
	 * Sets the content view for the popup window
	 * 
	 * @param layoutResID
	 *            the id of the layout and return popupwindow
	 */
	public PopupWindow setContentView(int layoutResID) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContentView = inflater.inflate(layoutResID, null, false);
		return setContentView(mContentView);
	}

	/**
	 * Sets the content view for the popup window
	 * 
	 * @param view
	 *            the content view for the popup window and return popupwindow
	 */
	public PopupWindow setContentView(View view) {
		// A null view is ignored and the previous content is kept. wrap_pop, up, down and
		// parent_pop are optional. showAtLocation(View, ...) shows nothing without wrap_pop, and
		// when wrap_pop exists, up and down must exist too, because spotting uses them unchecked.
		if (view != null) {
			mContentView = view;
			mPopupWindow.setContentView(view);
			mWrapView = (LinearLayout) view.findViewById(R.id.wrap_pop);
			mIvUp = (ImageView) view.findViewById(R.id.up);
			mIvDown = (ImageView) view.findViewById(R.id.down);
			mParentView = (FrameLayout) view.findViewById(R.id.parent_pop);
			// A tap on the backdrop goes through mClickListener, which closes the popup when
			// touchable.
			if (mParentView != null) {
				mParentView.setOnClickListener(mClickListener);
			}
		}
		return mPopupWindow;
	}

	/**
	 * Finds a view that was identified by the id attribute in the content
	 * view.
	 * 
	 * @param id
	 * @return The view if found or null otherwise.
	 */
	public View findViewById(int id) {
		// Only valid after setContentView; before that the content view is null.
		return getContentView().findViewById(id);
	}

	/**
	 * Show progress bar load dialog
	 * 
	 * @param res
	 * @return
	 */
	public ProgressDialog showLoad(int res) {
		return showLoad(getString(res));
	}

	/**
	 * Show progress bar load dialog
	 * 
	 * @param message
	 * @return
	 */
	public ProgressDialog showLoad(String message) {
		// A dialog already showing only gets the new message, so repeated calls never stack
		// dialogs. It cannot be cancelled by the user, so loadDismiss must close it.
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

	/**
	 * Cancel progress bar
	 */
	public void loadDismiss() {
		if (mProgressDialog != null) {
			// Skipped while the activity is finishing.
			if (!getActivity().isFinishing()) {
				mProgressDialog.dismiss();
			}
		}
	}

	/**
	 * Display the content view in a popup window at the specified location.
	 * 
	 * @param gravity
	 *            Where the popup should be displayed
	 * @param x
	 *            distance (unit : dp) from the x of the gravity
	 * @param y
	 *            distance (unit : dp) from the y of the gravity
	 */
	@SuppressLint("NewApi")
	public void showAtLocation(final View parent, final int gravity, int x, int y) {
		// Listeners are wired again on every show.
		initListener(mClickListener);
		if (mPopupWindow != null && parent != null) {
			mView = parent;
			// Parent control is located in the screen coordinates
			int[] location = new int[2];
			parent.getLocationOnScreen(location);

			// x and y arrive in dp and are converted to pixels only when wrap_pop exists.
			if (mWrapView != null) {
				x = UnitConvertUtil.dip2px(this, x);
				y = UnitConvertUtil.dip2px(this, y);
				if (mIvDown != null) {
					mIvDown.setVisibility(View.GONE);
				}
				// Parent height minus the 10dp arrow, so a box placed below overlaps the parent's
				// bottom by that much.
				int height = parent.getHeight() - mDip2pxUp;
				// judge wrapview x axis, keeping it inside the screen width
				int zx = location[0] + x;
				int wrapWidth = Utils.getWidgetWidthAndHeight(mWrapView)[0];
				// Keeps the box inside the screen width. On a 1080px screen, a 300px box at zx 900
				// moves to 780.
				if (zx + wrapWidth > SREEN_WIDTH) {
					zx = SREEN_WIDTH - wrapWidth;
				}
				mWrapView.setX(zx);

				// judge is up or down
				int zy = spotting(location, spotting(location, spotting(location, 0)));
				if (DIRECTION == DIRECTION_DOWN) {
					mWrapView.setY(location[1] + height - y);
				} else if (DIRECTION == DIRECTION_UP) {
					mWrapView.setY(zy + y);
				} else {
					if (mStyle == STYLE_HAVE_ARROWS) {
						// Above only if the box clears the title bar; otherwise below.
						if (zy > mTitleHeight) {
							mWrapView.setY(zy + y);
						} else {
							mWrapView.setY(location[1] + height - y);
						}
					} else {
						if (zy > mTitleHeight) {
							mWrapView.setY(zy + y);
						} else {
							// Without arrows the box sits fully below the parent, with no overlap.
							mWrapView.setY(location[1] + parent.getHeight() + y);
						}
					}
				}
				// Posted so the window is shown once the parent can supply a window token. The
				// offsets are 0 because the box is already positioned.
				parent.post(new Runnable() {
					@Override
					public void run() {
						mPopupWindow.showAtLocation(parent, gravity, 0, 0);
					}
				});
			}
		}
	}

	/**
	 * judget up or down
	 * 
	 * @param location
	 * @param y
	 * @return
	 */
	private int spotting(int[] location, int y) {
		// Returns the top for a placement above the parent. Shows the down arrow when the box will
		// sit above and the up arrow when it will sit below.
		int zy = location[1] - Utils.getWidgetWidthAndHeight(mWrapView)[1] + mDip2pxUp;
		// Without arrows no overlap is added, and the box's measured height is used (it is measured
		// before the first show, when it has not been laid out yet).
		if (mStyle == STYLE_NONE_ARROWS) {
			mIvUp.setVisibility(View.GONE);
			mIvDown.setVisibility(View.GONE);
			zy = location[1] - Utils.getWidgetWidthAndHeight(mWrapView)[1];
		} else {
			if (DIRECTION == DIRECTION_DOWN) {
				mIvUp.setVisibility(View.VISIBLE);
				mIvDown.setVisibility(View.GONE);
			} else if (DIRECTION == DIRECTION_UP) {
				mIvUp.setVisibility(View.GONE);
				mIvDown.setVisibility(View.VISIBLE);
			} else {
				if (zy > mTitleHeight) {
					mIvUp.setVisibility(View.GONE);
					mIvDown.setVisibility(View.VISIBLE);

				} else {
					mIvUp.setVisibility(View.VISIBLE);
					mIvDown.setVisibility(View.GONE);
				}
			}
		}
		return zy;
	}

	/**
	 * Display the content view in a popup window at the specified location
	 * 
	 * @param parent
	 *            a parent view to get the {@link android.view.View#getWindowToken()} token from
	 * @param x
	 *            distance (unit : dp) from the x of the gravity
	 * @param y
	 *            distance (unit : dp) from the y of the gravity
	 */
	public void showAtLocation(View parent, int x, int y) {
		showAtLocation(parent, Gravity.CENTER, x, y);
	}

	/**
	 * Display the content view in a popup window at the specified location
	 * 
	 * @param parent
	 *            a parent view to get the {@link android.view.View#getWindowToken()} token from
	 */
	public void showAtLocation(View parent) {
		showAtLocation(parent, 0, 0);
	}

	/**
	 * Displays the popup centered in the anchor's window.
	 * 
	 * @param anchor
	 */
	public void show(final View anchor) {
		initListener(mClickListener);
		if (mPopupWindow != null && anchor != null) {
			mView = anchor;
			anchor.post(new Runnable() {
				@Override
				public void run() {
					mPopupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
				}
			});
		}
	}

	/**
	 * Display the content view in a popup window offset from an anchor view.
	 * 
	 * @param anchor
	 *            Anchor view. The content view will be aligned to it.
	 * @param gravity
	 *            not used.
	 * @param xoff
	 *            Offset (unit : px) from the starting x position.
	 * @param yoff
	 *            Offset (unit : px) from the starting y position.
	 */
	public void showAsDropDown(final View anchor, final int xoff, final int yoff, int gravity) {
		initListener(mClickListener);
		if (mPopupWindow != null && anchor != null) {
			mView = anchor;
			anchor.post(new Runnable() {
				@Override
				public void run() {
					mPopupWindow.showAsDropDown(anchor, xoff, yoff);
				}
			});
		}
	}

	/**
	 * Display the content view in a popup window offset from an anchor view.
	 * 
	 * @param anchor
	 *            Anchor view. The content view will be aligned to it.
	 * @param xoff
	 *            Offset (unit : px) from the starting x position.
	 * @param yoff
	 *            Offset (unit : px) from the starting y position.
	 */
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		if (anchor != null) {
			showAsDropDown(anchor, xoff, yoff, Gravity.CENTER);
		}
	}

	/**
	 * Display the content view in a popup window offset from an anchor view.
	 * 
	 * @param anchor
	 *            Anchor view. The content view will be aligned to it.
	 */
	public void showDropDown(View anchor) {
		if (anchor != null) {
			showAsDropDown(anchor, 0, 0);
		}
	}

	/**
	 * Get View.OnClickListener event
	 * 
	 * @return
	 */
	@Deprecated
	public View.OnClickListener getClick() {
		return mClickListener != null ? mClickListener : null;
	}

	/**
	 * Dismisses first when touchable, then hands the click to onClick. Subclasses therefore see
	 * clicks on views wired in initListener and on the backdrop.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mPopupWindow != null) {
				if (mTouchable) {
					mPopupWindow.dismiss();
				}
				BasePopup.this.onClick(v);
			}
		}
	};

	/**
	 * Monitor the click event
	 * 
	 * @param v
	 *            The view that was clicked.
	 */
	public void onClick(View v) {

	}

	/**
	 * Show toast
	 * 
	 * @param text
	 */
	public void showToast(String text) {
		if (text != null && !text.isEmpty()) {
			// The previous toast is cancelled so quick calls replace it rather than queue. Null or
			// empty text shows nothing.
			if (mToast != null) {
				mToast.cancel();
			}
			mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
			mToast.show();
		}
	}

	/**
	 * Show toast
	 * 
	 * @param resId
	 *            string res id
	 */
	public void showToast(int resId) {
		showToast(getString(resId));
	}

	/**
	 * Close the popup window.
	 */
	public void dismiss() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	public Context getContext() {
		return getBaseContext();
	}

	public Activity getActivity() {
		return (Activity) getBaseContext();
	}

	public View getParent() {
		return mView;
	}

	/**
	 * Set the parent view
	 * 
	 * @param parent
	 */
	public void setParent(View parent) {
		this.mView = parent;
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		// While the activity is finishing, the request is silently dropped. Results go to the
		// activity's onActivityResult.
		if (getActivity().isFinishing()) {
			return;
		}
		getActivity().startActivityForResult(intent, requestCode);
	}

	@Override
	public void startActivity(Intent intent) {
		if (getActivity().isFinishing()) {
			return;
		}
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

	private void update(View anchor, boolean updateLocation, int xoff, int yoff, boolean updateDimension, int width,
			int height) {
		mPopupWindow.update(anchor, xoff, yoff, width, height);
	}

	/**
	 * Whether a click dismisses the popup and outside touches are handled
	 * 
	 * @return
	 */

	public boolean isTouchable() {
		return mTouchable;
	}

	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}

	/**
	 * Whether the popup window receives touches outside its window
	 * 
	 * @return
	 */
	public boolean isOutsideTouchable() {
		return mPopupWindow.isOutsideTouchable();
	}

	/**
	 * Get the content in TextView
	 * 
	 * @return string of view
	 */
	public String getText(TextView tv) {
		return tv.getText().toString();
	}

	/**
	 * Log.i()
	 * 
	 * @param msg
	 */
	public void i(String msg) {
		// Null messages are dropped.
		if (msg != null) {
			Log.i(mTag, msg);
		}
	}

	/**
	 * Log.d()
	 * 
	 * @param msg
	 */
	public void d(String msg) {
		if (msg != null) {
			Log.d(mTag, msg);
		}
	}

	/**
	 * Log.e()
	 * 
	 * @param msg
	 */
	public void e(String msg) {
		if (msg != null) {
			Log.e(mTag, msg);
		}
	}

}
