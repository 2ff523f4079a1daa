// Stand-in for the XG push service (a stand-in, not the vendor's code). Nothing leaves the device:
// registerPush and setTag are remembered in SharedPreferences and answered by a broadcast to the
// app's own package (see XGPushBaseReceiver for the actions), which the manifest's receiver turns
// into onRegisterResult / onSetTagResult. Tests make a push arrive with deliverNotification,
// deliverTextMessage and clickNotification.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public final class XGPushManager {
	private static final String KEY_REGISTERED = "registered";
	private static final String KEY_TAGS = "tags";

	private XGPushManager() {
	}

	public static synchronized void registerPush(Context context) {
		XGPushConfig.getToken(context);
		XGPushConfig.prefs(context).edit().putBoolean(KEY_REGISTERED, true).commit();
		send(context, feedback(XGPushBaseReceiver.TYPE_REGISTER));
	}

	public static synchronized void setTag(Context context, String tagName) {
		SharedPreferences prefs = XGPushConfig.prefs(context);
		Set<String> tags = new HashSet<String>(prefs.getStringSet(KEY_TAGS, new HashSet<String>()));
		tags.add(tagName);
		prefs.edit().putStringSet(KEY_TAGS, tags).commit();
		send(context, feedback(XGPushBaseReceiver.TYPE_SET_TAG)
				.putExtra(XGPushBaseReceiver.EXTRA_TAG, tagName));
	}

	/** Nothing to do: no notification tap is pending when an activity starts. */
	public static void onActivityStarted(Activity activity) {
	}

	/** Test only: whether registerPush was called on this device. */
	public static boolean isRegistered(Context context) {
		return XGPushConfig.prefs(context).getBoolean(KEY_REGISTERED, false);
	}

	/** Test only: the tags setTag remembered on this device. */
	public static Set<String> getTags(Context context) {
		return new HashSet<String>(
				XGPushConfig.prefs(context).getStringSet(KEY_TAGS, new HashSet<String>()));
	}

	/** Test only: a push with a notification arrives (the receiver's onNotifactionShowedResult). */
	public static void deliverNotification(Context context, String title, String content,
			String customContent) {
		send(context, push(XGPushBaseReceiver.ACTION_PUSH_MESSAGE,
				XGPushBaseReceiver.TYPE_NOTIFICATION_SHOWED, title, content, customContent));
	}

	/** Test only: a push without notification arrives (the receiver's onTextMessage). */
	public static void deliverTextMessage(Context context, String title, String content,
			String customContent) {
		send(context, push(XGPushBaseReceiver.ACTION_PUSH_MESSAGE,
				XGPushBaseReceiver.TYPE_TEXT_MESSAGE, title, content, customContent));
	}

	/** Test only: the user taps a push's notification (the receiver's onNotifactionClickedResult). */
	public static void clickNotification(Context context, String title, String content,
			String customContent) {
		send(context, push(XGPushBaseReceiver.ACTION_FEEDBACK,
				XGPushBaseReceiver.TYPE_NOTIFICATION_CLICKED, title, content, customContent));
	}

	private static Intent feedback(String type) {
		return new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
				.putExtra(XGPushBaseReceiver.EXTRA_TYPE, type)
				.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0);
	}

	private static Intent push(String action, String type, String title, String content,
			String customContent) {
		return new Intent(action)
				.putExtra(XGPushBaseReceiver.EXTRA_TYPE, type)
				.putExtra(XGPushBaseReceiver.EXTRA_TITLE, title)
				.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content)
				.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent);
	}

	private static void send(Context context, Intent intent) {
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
