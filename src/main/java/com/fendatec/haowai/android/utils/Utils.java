package com.fendatec.haowai.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

public class Utils {

	/**
	 * Height of the status bar in pixels: the top of the window's visible frame, or the system's
	 * status_bar_height before the window is laid out.
	 */
	public static int getStatusHeight(Activity activity) {
		return net.quanotec.app.base.utils.Utils.getStatusBarHeight(activity);
	}

	/**
	 * The app's versionName (e.g. "1.0"); "" if the package cannot be read.
	 */
	public static String getVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * The app's versionCode; 0 if the package cannot be read.
	 */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * {width, height} the view asks for when nothing bounds it; it works before layout too.
	 */
	public static int[] getWidgetWidthAndHeight(View view) {
		return net.quanotec.app.base.utils.Utils.getWidgetWidthAndHeight(view);
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
