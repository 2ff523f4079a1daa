/*
 * Handles callbacks from the XG push service. When a notification with custom content is shown, it
 * uploads the device token and the user account and stores the payload's url in Caches. When a
 * notification is clicked, it opens TuiSongActivity. The token, context and url fields are filled
 * by the shown callback and read by doNotifyUserInfo and by the click log, so they hold values
 * only after that callback has run on this instance.
 */
package com.fendatec.haowai.android.wxapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fendatec.haowai.android.activity.TuiSongActivity;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.loopj.android.http.RequestParams;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.HashMap;
import java.util.Map;

import net.quanotec.utils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
	private String token;
	private Context context;
	private String url;

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
	}

	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult result) {
		Intent intent = new Intent();
		intent.setClass(context.getApplicationContext(), TuiSongActivity.class);
		// 注意：若采用startActivity的方式来启动新的Activity，必须加上flag：Intent.FLAG_ACTIVITY_NEW_TASK
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Started from the application context, which is why the new-task flag is needed. The
		// intent carries no extras, and the url is kept in Caches instead of being passed here.
		context.getApplicationContext().startActivity(intent);
		Log.e("api", "url:" + url);
	}

	@Override
	public void onNotifactionShowedResult(Context cont,
			XGPushShowedResult notifiShowRlt) {
		// Stored before the null check, because doNotifyUserInfo builds its request from this
		// field.
		context = cont;
		if (context == null || notifiShowRlt == null) {
			return;
		}
		// 显示自定义字段
		String customContentString = notifiShowRlt.getCustomContent();
		if (customContentString != null
				&& customContentString.length() != 0) {
			// Read into the field first because doNotifyUserInfo puts that field into the request
			// body. The upload runs before the JSON parse, so it is sent even when the payload has
			// no url.
			token = XGPushConfig.getToken(cont);
			
			doNotifyUserInfo();
			
			Log.e("Token", "-------->" + token);
			JSONObject json;
			try {
				// The payload must be a JSON object with a "url" key. If parsing fails or the key
				// is missing, the exception is printed and Caches keeps its previous stock value.
				json = new JSONObject(customContentString);
				url = json.getString("url");
				Caches.setStock(url);
				Log.e("api", url);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult result) {
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		// Only a tag the push service has set (error code 0) is kept. Appends "1" to the tag, so
		// "news" becomes "news1".
		if (errorCode == 0) {
			Caches.setTag(tagName + 1 + "");
		}
		// Logged whether or not the tag was set.
		Log.e("Tag", "------>" + tagName);
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
	}
	
	
	/**
	 * 上传推送token及用户账号
	 */
	private void doNotifyUserInfo() {
		// Both callbacks are empty, so the upload result and any error are ignored.
		API<String> api = new API<String>(context) {
			@Override
			public void success(String t) {
			}

			@Override
			public void failure(HttpException error, String msg) {
			}
		};
		Map<String, Object> map = new HashMap<String, Object>();
		RequestParams body = new RequestParams();
		body.put("token", token);
		// The account is added only when a user is cached; otherwise the request sends only the
		// token in its body.
		if (Caches.getUSER() != null) {
			map.put("account", Caches.getUSER().getAccount());
		}
		api.request("doNotifyUserInfo", map, body, String.class);
	}
}
