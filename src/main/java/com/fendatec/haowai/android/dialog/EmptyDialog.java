/*
 * Shows a modal dialog as soon as it is built, puts a caller-given layout in its window and fills
 * in its title, message and two button labels. Taps on the two button views call the abstract ok()
 * and no(), which a subclass supplies. Those taps do not close the dialog, so closing goes through
 * dismiss().
 */
package com.fendatec.haowai.android.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fendatec.haowai.android.R;

public abstract class EmptyDialog {
	Context context;
	AlertDialog ad;
	TextView titleView, messageView, noView, okView;

	public EmptyDialog(Context context, int loayout, String title,
			String msg, String ok, String no) {
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		ad.setCanceledOnTouchOutside(false);
		ad.show();

		Window window = ad.getWindow();
		// 设置窗口的内容页面
		window.setContentView(loayout);
		// The layout must contain TextViews with ids tv_title, tv_message, tv_no and tv_ok. If one
		// is missing, its field stays null and the setText calls below throw NullPointerException.
		titleView = (TextView) window.findViewById(R.id.tv_title);
		messageView = (TextView) window.findViewById(R.id.tv_message);
		noView = (TextView) window.findViewById(R.id.tv_no);
		okView = (TextView) window.findViewById(R.id.tv_ok);

		titleView.setText(title);
		messageView.setText(msg);
		okView.setText(ok);
		noView.setText(no);

		initListener();
	}

	private void initListener() {
		noView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				no();
			}
		});
		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ok();
			}
		});
	}

	/**
	 * Lets a caller turn outside-touch cancelling back on, since the constructor switches it off.
	 */
	public void setCanceledOnTouchOutside(boolean isCancel) {
		ad.setCanceledOnTouchOutside(isCancel);
	}

	public abstract void ok();

	public abstract void no();

	public void dismiss() {
		ad.dismiss();
	}
}
