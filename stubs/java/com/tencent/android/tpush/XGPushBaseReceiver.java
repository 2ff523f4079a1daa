// Stand-in for the XG push service's receiver base (a stand-in, not the vendor's code). The
// stand-in's XGPushManager sends its results and pushes as broadcasts to the app's own package;
// onReceive turns them into the callbacks below. The manifest registers the subclass for:
//
//   <action android:name="com.tencent.android.tpush.action.PUSH_MESSAGE" />
//   <action android:name="com.tencent.android.tpush.action.FEEDBACK" />
//
// PUSH_MESSAGE carries pushes (onTextMessage, onNotifactionShowedResult); FEEDBACK carries
// results (onRegisterResult, onSetTagResult, onNotifactionClickedResult).
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

	// Extras of the stand-in's broadcasts.
	static final String EXTRA_TYPE = "type";
	static final String EXTRA_TITLE = "title";
	static final String EXTRA_CONTENT = "content";
	static final String EXTRA_CUSTOM_CONTENT = "custom_content";
	static final String EXTRA_ERROR_CODE = "error_code";
	static final String EXTRA_TAG = "tag";

	// Values of EXTRA_TYPE.
	static final String TYPE_TEXT_MESSAGE = "text_message";
	static final String TYPE_NOTIFICATION_SHOWED = "notification_showed";
	static final String TYPE_NOTIFICATION_CLICKED = "notification_clicked";
	static final String TYPE_REGISTER = "register";
	static final String TYPE_SET_TAG = "set_tag";

	@Override
	public void onReceive(Context context, Intent intent) {
		String type = intent.getStringExtra(EXTRA_TYPE);
		int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
		String custom = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
		if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
			if (TYPE_TEXT_MESSAGE.equals(type)) {
				onTextMessage(context, new XGPushTextMessage());
			} else if (TYPE_NOTIFICATION_SHOWED.equals(type)) {
				onNotifactionShowedResult(context, new XGPushShowedResult(custom));
			}
		} else if (ACTION_FEEDBACK.equals(intent.getAction())) {
			if (TYPE_NOTIFICATION_CLICKED.equals(type)) {
				onNotifactionClickedResult(context, new XGPushClickedResult());
			} else if (TYPE_REGISTER.equals(type)) {
				onRegisterResult(context, errorCode, new XGPushRegisterResult());
			} else if (TYPE_SET_TAG.equals(type)) {
				onSetTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG));
			}
		}
	}

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	/** Never called: the app neither unregisters nor deletes tags. */
	public abstract void onUnregisterResult(Context context, int errorCode);

	/** Never called: the app neither unregisters nor deletes tags. */
	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);
}
