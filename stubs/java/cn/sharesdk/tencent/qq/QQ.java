// Stand-in for ShareSDK's QQ platform class (a stand-in, not the vendor's code): only
// NAME, the name that ShareSDK.getPlatform takes and Platform.getName() returns.
package cn.sharesdk.tencent.qq;

public final class QQ {
	public static final String NAME = "QQ";

	private QQ() {
	}
}
