// Stand-in for ShareSDK's Sina Weibo platform class (a stand-in, not the vendor's code): only
// NAME, the name that ShareSDK.getPlatform takes and Platform.getName() returns.
package cn.sharesdk.sina.weibo;

public final class SinaWeibo {
	public static final String NAME = "SinaWeibo";

	private SinaWeibo() {
	}
}
