// Stand-in for the ShareSDK sign-in and sharing service (a stand-in, not the vendor's code). Nobody
// is signed in to any platform unless a test called setSignedInUser; nothing leaves the device.
// Platform.share() records what was shared in lastShared / lastSharedPlatform.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class ShareSDK {
	/** Test-readable: the parameters of the last Platform.share() call, or null. */
	public static volatile Platform.ShareParams lastShared;
	/** Test-readable: the name of the platform of the last Platform.share() call, or null. */
	public static volatile String lastSharedPlatform;

	private static final Map<String, PlatformDb> USERS = new HashMap<String, PlatformDb>();

	private ShareSDK() {
	}

	/** Nothing to set up: the stand-in needs no app key. */
	public static void initSDK(Context context, String appKey) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}

	/**
	 * Test only: signs a user in to the platform named platformName (e.g. QQ.NAME), so that
	 * authorize()/showUser() on it report onComplete with these values in getDb(). A null userId
	 * signs the platform out again. signature is handed to onComplete as res.get("signature").
	 */
	public static synchronized void setSignedInUser(String platformName, String userId,
			String userName, String userIcon, String userGender, String token, String signature) {
		if (userId == null) {
			USERS.remove(platformName);
		} else {
			USERS.put(platformName,
					new PlatformDb(userId, userName, userIcon, userGender, token, signature));
		}
	}

	/** The signed-in user of that platform, or null. */
	static synchronized PlatformDb signedInUser(String platformName) {
		return USERS.get(platformName);
	}

	static synchronized void forget(String platformName) {
		USERS.remove(platformName);
	}
}
