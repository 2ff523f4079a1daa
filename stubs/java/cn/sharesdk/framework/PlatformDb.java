// Stand-in for the ShareSDK sign-in and sharing service's store of the signed-in user (a stand-in,
// not the vendor's code). Without a signed-in user every value is "".
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
	static final PlatformDb EMPTY = new PlatformDb(null, null, null, null, null, null);

	private final String userId;
	private final String userName;
	private final String userIcon;
	private final String userGender;
	private final String token;
	private final String signature;

	PlatformDb(String userId, String userName, String userIcon, String userGender, String token,
			String signature) {
		this.userId = orEmpty(userId);
		this.userName = orEmpty(userName);
		this.userIcon = orEmpty(userIcon);
		this.userGender = orEmpty(userGender);
		this.token = orEmpty(token);
		this.signature = signature;
	}

	// The literal "" (not a copy), because NewsDetailActivity compares the token with != "".
	private static String orEmpty(String s) {
		return s == null || s.isEmpty() ? "" : s;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getUserGender() {
		return userGender;
	}

	public String getToken() {
		return token;
	}

	/** The user's profile as the res map of onComplete; callers read "signature" from it. */
	HashMap<String, Object> toMap() {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("userId", userId);
		res.put("userName", userName);
		res.put("userIcon", userIcon);
		res.put("userGender", userGender);
		res.put("signature", signature);
		return res;
	}
}
