package com.fendatec.haowai.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fendatec.haowai.android.adapter.DragAdapter;

/**
 * 频道管理中“我的栏目”的GridView，长按可拖动排序
 * <p>
 * A long press on an item puts the grid in edit mode (every item is marked for editing and
 * {@link onEditStatusChanged#editStatusChanged(boolean)} is called with true). Unless the item is
 * the first, which stays in place, a picture of it then follows the finger, and each time the
 * finger passes over another item (not the first) the two change places in the adapter's list.
 * Lifting the finger drops the item where it is. Like OtherGridView it shows all its rows inside
 * a ScrollView.
 */
public class DragGrid extends GridView {

	/** 编辑状态改变的回调 */
	public interface onEditStatusChanged {
		void editStatusChanged(boolean isEdit);
	}

	/** Items before this position cannot be dragged, nor dropped on. */
	private static final int FIXED_COUNT = 1;

	private onEditStatusChanged mEditStatusChanged;

	/** Where the last touch went down, in this view's coordinates. */
	private int mDownX, mDownY;
	/** Where the finger is now. */
	private int mTouchX, mTouchY;
	/** Where the finger holds the dragged picture, from its top left corner. */
	private int mOffsetX, mOffsetY;
	private boolean mIsDragging;
	/** The dragged item's position in the list as it is now. */
	private int mDragPosition = INVALID_POSITION;
	private Bitmap mDragBitmap;
	private final Paint mDragPaint = new Paint();

	public DragGrid(Context context) {
		super(context);
		init();
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mDragPaint.setAlpha(200);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return startDrag(view, position);
			}
		});
	}

	public void setOnEditStatusChanged(onEditStatusChanged editStatusChanged) {
		mEditStatusChanged = editStatusChanged;
	}

	public boolean isDragging() {
		return mIsDragging;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * 长按：进入编辑状态，并开始拖动（第一个栏目除外）
	 */
	private boolean startDrag(View view, int position) {
		if (!(getAdapter() instanceof DragAdapter)) {
			return false;
		}
		DragAdapter adapter = (DragAdapter) getAdapter();
		adapter.setEditing(true);
		if (mEditStatusChanged != null) {
			mEditStatusChanged.editStatusChanged(true);
		}
		if (position < FIXED_COUNT || view == null) {
			return true;
		}
		performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		mDragBitmap = snapshot(view);
		mOffsetX = mDownX - view.getLeft();
		mOffsetY = mDownY - view.getTop();
		mTouchX = mDownX;
		mTouchY = mDownY;
		mDragPosition = position;
		mIsDragging = true;
		adapter.setHidePosition(position);
		// The popup's ScrollView must not take the moves while an item is dragged.
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
		invalidate();
		return true;
	}

	private Bitmap snapshot(View view) {
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = (int) ev.getX();
			mDownY = (int) ev.getY();
		}
		if (mIsDragging) {
			onDragTouch(ev);
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void onDragTouch(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mTouchX = (int) ev.getX();
			mTouchY = (int) ev.getY();
			int position = pointToPosition(mTouchX, mTouchY);
			if (position != INVALID_POSITION && position >= FIXED_COUNT && position != mDragPosition) {
				((DragAdapter) getAdapter()).exchange(mDragPosition, position);
				mDragPosition = position;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		default:
			break;
		}
	}

	/** 放下拖动的栏目 */
	private void stopDrag() {
		mIsDragging = false;
		mDragPosition = INVALID_POSITION;
		if (mDragBitmap != null) {
			mDragBitmap.recycle();
			mDragBitmap = null;
		}
		if (getAdapter() instanceof DragAdapter) {
			((DragAdapter) getAdapter()).setHidePosition(INVALID_POSITION);
		}
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(false);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mIsDragging && mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, mTouchX - mOffsetX, mTouchY - mOffsetY, mDragPaint);
		}
	}
}
