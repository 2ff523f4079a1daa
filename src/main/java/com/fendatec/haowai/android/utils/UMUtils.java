/*
 * Wraps ShareSDK third-party authorization and toast display for subclasses. The constructor
 * initializes the SDK with the given context, and authoriztion then uses that context to look up a
 * platform by name. The platform's outcome goes to the caller's success or failure listener, while
 * a cancel is only logged. The Handler.Callback and PlatformActionListener methods are left to
 * subclasses.
 */
package com.fendatec.haowai.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

@SuppressLint("NewApi")
public abstract class UMUtils implements Handler.Callback, PlatformActionListener {
	/**
	 * Kept for the platform lookup and for toasts.
	 */
	protected Context mContext;

	public UMUtils(Context context) {
		mContext = context;
		// Runs in the constructor so the SDK is initialized before any getPlatform lookup in
		// authoriztion.
		ShareSDK.initSDK(context, "YOUR_SHARESDK_APP_KEY");
	}

	public interface OnCallBackListener {
		void onCallBack(Platform platform, int action, HashMap<String, Object> res);
	}

	public interface OnFaildCallBackListener {
		void onCallBack(int action, Throwable t);
	}

	public interface OnLoginCallBackListener {
		void onCallBack();
	}

	public interface OnRegisterListener {
		void onCallBack(String courseID, String userID);
	}

	/**
	 * Either listener may be null; that outcome is then only logged or dropped.
	 */
	public void authoriztion(String type, final OnCallBackListener callBackListener,
			final OnFaildCallBackListener faildCallBackListener) {
		Platform platform = ShareSDK.getPlatform(mContext, type);
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				Log.d("api", "ss" + t.toString());
				if (faildCallBackListener != null) {
					faildCallBackListener.onCallBack(action, t);
				}
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				if (callBackListener != null) {
					callBackListener.onCallBack(platform, action, res);
				}
				Log.d("api", "sss");
			}

			@Override
			public void onCancel(Platform platform, int action) {
				// A cancel reaches neither listener.
				Log.d("api", "ssss");
			}
		});
		platform.authorize();
		platform.SSOSetting(true);
		platform.showUser(null);
	}

	public void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		showToast(mContext.getString(resId));
	}

}
