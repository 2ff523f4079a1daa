package com.fendatec.haowai.android.utils;

import android.content.Context;

public class DisplayUtil {

	/**
	 * dip to pixels on this screen, rounded: 5dp at density 2.0 gives 10.
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
