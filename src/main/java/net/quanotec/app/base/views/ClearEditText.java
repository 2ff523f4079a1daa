package net.quanotec.app.base.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import net.quanotec.app.base.R;

/**
 * 带清除按钮的输入框
 * <p>
 * The clear icon (a right compound drawable given in the layout, else btn_clean) shows while the
 * field has the focus and some text; tapping it empties the field.
 */
public class ClearEditText extends EditText {

	/** Size (dp) given to an icon that has no size of its own. */
	private static final int DEFAULT_ICON_DP = 20;

	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		Drawable drawable = getCompoundDrawables()[2];
		if (drawable == null) {
			drawable = getResources().getDrawable(R.drawable.btn_clean);
		}
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		if (width <= 0 || height <= 0) {
			width = height = (int) (DEFAULT_ICON_DP * getResources().getDisplayMetrics().density + 0.5f);
		}
		drawable.setBounds(0, 0, width, height);
		mClearDrawable = drawable;
		updateClearIcon(hasFocus());
	}

	/** Whether the clear icon is shown now. */
	public boolean isClearIconVisible() {
		return getCompoundDrawables()[2] != null;
	}

	private void updateClearIcon(boolean focused) {
		// Called from TextView's constructor (setText) before the icon is made.
		if (mClearDrawable == null) {
			return;
		}
		boolean visible = focused && length() > 0;
		if (visible == isClearIconVisible()) {
			return;
		}
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon(focused);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClearIcon(hasFocus());
	}

	/**
	 * A tap that ends on the icon empties the field.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && isClearIconVisible()) {
			float x = event.getX();
			boolean onIcon = x >= getWidth() - getTotalPaddingRight() && x <= getWidth() - getPaddingRight();
			if (onIcon) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}
}
