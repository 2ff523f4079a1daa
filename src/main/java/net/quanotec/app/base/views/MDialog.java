/*
 * Wraps a Dialog whose transparent window shows a default layout with a title, a message, and sure
 * and cancel buttons, and listens to both buttons itself. A click dismisses the dialog, then
 * passes BUTTON_POSITIVE for the sure button or BUTTON_NEGATIVE otherwise to the optional
 * DialogInterface listener. The back key cancels it, but touches outside do not.
 */
package net.quanotec.app.base.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import net.quanotec.app.base.R;

public class MDialog implements android.view.View.OnClickListener {

    public static final int TRANSDIALOG = R.dimen.radius_comment;

    private Context mContext;
    private Dialog mTakeDialog;
    private View mContentView;

    private DialogInterface.OnClickListener mClickListener;

    private TextView mTvTitle;
    private TextView mTvMessage;

    public MDialog(Context context) {
        mContext = context;

        // The default layout set here also fills the title, message and button fields used by the
        // setters and onClick.
        mTakeDialog = new Dialog(mContext, R.style.TRANSDIALOG);
        mTakeDialog.setContentView(getDefView());
        mTakeDialog.setCancelable(true);
        mTakeDialog.setCanceledOnTouchOutside(false);
        Window window = mTakeDialog.getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        // A transparent window background leaves only the layout's own drawing visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(lp);
    }

    private View getDefView() {
        mContentView = View.inflate(mContext, R.layout.quanotec_view_dialog_def, null);
        mTvTitle = (TextView) mContentView.findViewById(R.id.tv_title);
        mTvMessage = (TextView) mContentView.findViewById(R.id.tv_message);

        Button btnSure = (Button) mContentView.findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(this);
        Button btnCancel = (Button) mContentView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        return mContentView;
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setTitle(int titleId) {
        setTitle(mContext.getString(titleId));
    }

    public void setMessage(String message) {
        mTvMessage.setText(message);
    }

    public void setMessage(int messageId) {
        setMessage(mContext.getString(messageId));
    }

    /**
     * Replaces the dialog content; setTitle and setMessage still write into the default layout's
     * views, which are then no longer shown.
     */
    public void setContentView(View view) {
        mContentView = view;
        mTakeDialog.setContentView(view);
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * Returns the wrapped Dialog so callers can add their own listeners or dismiss it directly.
     */
    public Dialog show() {
        mTakeDialog.show();
        return mTakeDialog;
    }

    public void setOnClickListener(DialogInterface.OnClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        int which;
        // Any id other than btn_sure, including btn_cancel, maps to BUTTON_NEGATIVE.
        if (v.getId() == R.id.btn_sure) {
            which = DialogInterface.BUTTON_POSITIVE;
        } else {
            which = DialogInterface.BUTTON_NEGATIVE;
        }
        // Dismissal comes first, so either button closes the dialog whether or not a listener is
        // set.
        mTakeDialog.dismiss();
        if (mClickListener != null) {
            mClickListener.onClick(mTakeDialog, which);
        }
    }
}
