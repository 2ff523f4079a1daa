/*
 * A borderless comment popup with a text field and a send button on a transparent background. The
 * caller attaches the send handler through setOnClickListener and reads the text with getContent.
 * Dismissing clears the field, so the content must be read before dismiss.
 */
package com.fendatec.haowai.android.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.fendatec.haowai.android.R;

import net.quanotec.app.base.AppLocationBasePopup;

/**
 * 评论POPUP
 */
public class CommentPopup extends AppLocationBasePopup {

	private Button mBtnSend;
	private EditText mEtComment;

	public CommentPopup(Context context) {
		super(context);

		setContentView(R.layout.popup_write_comment);
		setBackground(android.R.color.transparent);
		setStyle(STYLE_NONE_ARROWS);

		initView();
		initData();
		initListeners();
	}

	private void initView() {
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mEtComment = (EditText) findViewById(R.id.et_comment);
	}

	private void initData() {
	}

	private void initListeners() {
		setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Clearing here means the next showing starts with an empty field.
				mEtComment.setText(null);
			}
		});
	}

	public String getContent() {
		return mEtComment.getText().toString();
	}

	public void setOnClickListener(View.OnClickListener l) {
		mBtnSend.setOnClickListener(l);
	}
}
