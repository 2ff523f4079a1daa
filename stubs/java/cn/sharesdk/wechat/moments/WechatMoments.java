// Stand-in for ShareSDK's WeChat moments platform class (a stand-in, not the vendor's code): only
// NAME, the name that ShareSDK.getPlatform takes and Platform.getName() returns.
package cn.sharesdk.wechat.moments;

public final class WechatMoments {
	public static final String NAME = "WechatMoments";

	private WechatMoments() {
	}
}
