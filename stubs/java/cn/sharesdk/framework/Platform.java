// Stand-in for a platform of the ShareSDK sign-in and sharing service (a stand-in, not the vendor's
// code). authorize()/showUser() report onComplete with the user a test set through
// ShareSDK.setSignedInUser, else onError (WeChat: WechatClientNotExistException, as with no WeChat
// installed). share() records the parameters in ShareSDK.lastShared and reports onComplete.
// Results are posted to the main looper. A request made while the previous one on the same
// Platform object has not yet reported replaces it, so authorize() followed at once by showUser()
// reports once.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import java.util.HashMap;

public class Platform {
	private static final int ACTION_AUTHORIZING = 1;
	private static final int ACTION_USER_INFOR = 8;
	private static final int ACTION_SHARE = 9;

	private final String name;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PlatformActionListener listener;
	private Runnable pending;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The signed-in user's data; all "" when nobody is signed in. */
	public PlatformDb getDb() {
		PlatformDb db = ShareSDK.signedInUser(name);
		return db != null ? db : PlatformDb.EMPTY;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Accepted; there is no client app to sign in through. */
	public void SSOSetting(boolean disable) {
	}

	public void authorize() {
		reportUser(ACTION_AUTHORIZING);
	}

	public void showUser(String account) {
		reportUser(ACTION_USER_INFOR);
	}

	public void share(ShareParams params) {
		ShareSDK.lastShared = params;
		ShareSDK.lastSharedPlatform = name;
		report(ACTION_SHARE, new HashMap<String, Object>(), null);
	}

	/** Signs out: forgets the user a test set for this platform. */
	public void removeAccount() {
		ShareSDK.forget(name);
	}

	private void reportUser(int action) {
		PlatformDb user = ShareSDK.signedInUser(name);
		if (user != null) {
			report(action, user.toMap(), null);
		} else if (Wechat.NAME.equals(name) || WechatMoments.NAME.equals(name)) {
			report(action, null, new WechatClientNotExistException());
		} else {
			report(action, null, new Exception(name + ": not signed in"));
		}
	}

	private void report(final int action, final HashMap<String, Object> res, final Throwable error) {
		final PlatformActionListener l = listener;
		if (pending != null) {
			handler.removeCallbacks(pending);
		}
		pending = new Runnable() {
			@Override
			public void run() {
				pending = null;
				if (l == null) {
					return;
				}
				if (error != null) {
					l.onError(Platform.this, action, error);
				} else {
					l.onComplete(Platform.this, action, res);
				}
			}
		};
		handler.post(pending);
	}

	/** What to share; the getters are for tests reading ShareSDK.lastShared. */
	public static class ShareParams {
		private int shareType;
		private String text;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setText(String text) {
			this.text = text;
		}

		public int getShareType() {
			return shareType;
		}

		public String getText() {
			return text;
		}
	}
}
