// Stand-in for ShareSDK's WeChat friends platform class (a stand-in, not the vendor's code): only
// NAME, the name that ShareSDK.getPlatform takes and Platform.getName() returns.
package cn.sharesdk.wechat.friends;

public final class Wechat {
	public static final String NAME = "Wechat";

	private Wechat() {
	}
}
