/*
 * Reports scroll positions to a single listener while touched and after the finger lifts. Each
 * touch event reports the current position directly. On ACTION_UP a handler message reads the
 * position every 5 ms, reports it each time, and reschedules itself until two reads match, so it
 * follows a fling until the view settles.
 */
package net.quanotec.app.base.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 能够感知滚动的ScrollView，不要直接设置OnTouchListener，否则将失灵
 */
@SuppressLint("HandlerLeak")
public class CanScrollView extends ScrollView {

    /**
     * Position last recorded, which the handler compares with the current one to see whether
     * scrolling has stopped.
     */
    private int lastScrollY;

    private OnScrollListener onScrollListener;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int scrollY = CanScrollView.this.getScrollY();

            //此时的距离和记录下的距离不相等，在隔5毫秒给handler发送消息
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                // For a fling lifted at 100, reads of 140, 160 and 160 report 140, 160 and 160,
                // and the last matching read ends the polling.
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }
            if (onScrollListener != null) {
                onScrollListener.onScroll(scrollY);
            }

        }
    };

    public CanScrollView(Context context) {
        this(context, null);
    }

    public CanScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CanScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            lastScrollY = getScrollY();
            onScrollListener.onScroll(lastScrollY);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
        }
        // Calling super keeps ScrollView's own dragging and flinging, which the polling above
        // follows.
        return super.onTouchEvent(ev);
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }


}
