// Stand-in for ShareSDK's Tencent Weibo platform class (a stand-in, not the vendor's code): only
// NAME, the name that ShareSDK.getPlatform takes and Platform.getName() returns.
package cn.sharesdk.tencent.weibo;

public final class TencentWeibo {
	public static final String NAME = "TencentWeibo";

	private TencentWeibo() {
	}
}
