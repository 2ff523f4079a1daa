/*
 * Shows an animated progress image in a full-screen, transparent popup over an activity and
 * removes it on demand. createProgressPopup builds the popup and posts the show to the parent
 * view's queue. The posted task shows it only if dismiss has not run since and the activity is not
 * finishing. The context must be an Activity, because the task casts it. isShowing and
 * setOnDismissListener use the held popup, so createProgressPopup must run first.
 */
package net.quanotec.app.base.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import net.quanotec.app.base.R;

public class Progress {

    /**
     * 进度条菜单
     */
    private PopupWindow mProgressPopupWindow;

    /** Set by dismiss, so a show still waiting in the parent's queue does not happen. */
    private boolean mDismissed;

    /**
     * 创建进度条Popup
     */
    public void createProgressPopup(final Context context, final View parent, final int gravity) {
        // The popup is full-screen and focusable, so it takes all touches and key events while
        // shown. Each call replaces the held popup, so the previous one is dismissed first.
        dismiss();
        // Cleared after the dismiss above set it, so this popup's own posted show can run.
        mDismissed = false;
        mProgressPopupWindow = new PopupWindow(getProgressContentView(context),
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        /** 设置动画效果 */
        mProgressPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        mProgressPopupWindow.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
        mProgressPopupWindow.setOutsideTouchable(false);
        /** 显示PopupWindow */
        if (!mProgressPopupWindow.isShowing()) {
            // Posting defers the show to the parent's UI-thread queue, after the work now running
            // ends.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    if (!mDismissed && !((Activity) context).isFinishing()) {
                        try {
                            // showAtLocation can throw if the parent's window is gone by then; the
                            // error is printed and the popup stays hidden.
                            mProgressPopupWindow.showAtLocation(parent, gravity, 0, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取进度条View
     */
    private View getProgressContentView(Context context) {
        View view = View.inflate(context, R.layout.quanotec_pop_progress, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.progressBar);
        imageView.setBackgroundResource(R.drawable.animation_progress_anim);
        // 通过ImageView对象拿到背景显示的AnimationDrawable
        AnimationDrawable anim = (AnimationDrawable) imageView.getBackground();
        // The animation starts at inflation, so it is already running when the popup appears.
        anim.start();
        return view;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mProgressPopupWindow.setOnDismissListener(listener);
    }

    public boolean isShowing() {
        return mProgressPopupWindow.isShowing();
    }

    public void dismiss() {
        mDismissed = true;
        // The null check lets dismiss run before any popup exists, as on the first
        // createProgressPopup call.
        if (mProgressPopupWindow != null) mProgressPopupWindow.dismiss();
    }
}
