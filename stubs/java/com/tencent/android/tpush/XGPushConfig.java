// Stand-in for the XG push service's settings (a stand-in, not the vendor's code). The device
// token is made on the device: a random UUID, made once and kept in SharedPreferences.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class XGPushConfig {
	static final String PREFS = "xg_push_stand_in";
	private static final String KEY_TOKEN = "token";

	private XGPushConfig() {
	}

	public static synchronized String getToken(Context context) {
		SharedPreferences prefs = prefs(context);
		String token = prefs.getString(KEY_TOKEN, null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_TOKEN, token).commit();
		}
		return token;
	}

	static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
