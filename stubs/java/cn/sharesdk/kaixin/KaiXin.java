// Stand-in for ShareSDK's Kaixin platform class (a stand-in, not the vendor's code): only
// NAME, the name that ShareSDK.getPlatform takes and Platform.getName() returns.
package cn.sharesdk.kaixin;

public final class KaiXin {
	public static final String NAME = "KaiXin";

	private KaiXin() {
	}
}
