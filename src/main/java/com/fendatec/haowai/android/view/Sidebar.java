package com.fendatec.haowai.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.fendatec.haowai.android.R;

/**
 * 城市列表右侧的字母索引条
 * <p>
 * Draws A to Z from top to bottom. Touching a letter moves the bound list to the first row of the
 * adapter section named by that letter (the adapter is a SectionIndexer; case is ignored). A
 * letter with no section leaves the list where it is.
 */
public class Sidebar extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView mListView;
	/** The letter touched last, -1 while not touched. */
	private int mTouchedIndex = -1;

	public Sidebar(Context context) {
		super(context);
		init();
	}

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Sidebar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint.setColor(Color.DKGRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * 绑定要索引的列表
	 */
	public void setListView(ListView listView) {
		mListView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (height <= 0) {
			return;
		}
		float cell = (float) height / LETTERS.length;
		mPaint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		float x = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			float y = getPaddingTop() + cell * i + cell / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
			canvas.drawText(LETTERS[i], x, y, mPaint);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			setBackgroundResource(R.drawable.sidebar_background_pressed);
			mTouchedIndex = -1;
			selectLetterAt(event.getY());
			return true;
		case MotionEvent.ACTION_MOVE:
			selectLetterAt(event.getY());
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			mTouchedIndex = -1;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void selectLetterAt(float y) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (height <= 0) {
			return;
		}
		int index = (int) ((y - getPaddingTop()) / height * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		if (index != mTouchedIndex) {
			mTouchedIndex = index;
			selectSection(LETTERS[index]);
		}
	}

	/**
	 * Moves the list to the section named letter. Returns false when the list has no such
	 * section.
	 */
	private boolean selectSection(String letter) {
		if (mListView == null) {
			return false;
		}
		ListAdapter adapter = mListView.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (!(adapter instanceof SectionIndexer)) {
			return false;
		}
		SectionIndexer indexer = (SectionIndexer) adapter;
		Object[] sections = indexer.getSections();
		if (sections == null) {
			return false;
		}
		for (int i = 0; i < sections.length; i++) {
			if (sections[i] != null && letter.equalsIgnoreCase(sections[i].toString())) {
				int position = indexer.getPositionForSection(i);
				mListView.setSelection(position + mListView.getHeaderViewsCount());
				return true;
			}
		}
		return false;
	}
}
