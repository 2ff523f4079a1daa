// Stand-in for the Umeng analytics service (a stand-in, not the vendor's code): it records and
// sends nothing.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
	private MobclickAgent() {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
