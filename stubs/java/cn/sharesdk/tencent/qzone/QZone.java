// Stand-in for ShareSDK's QQ zone platform class (a stand-in, not the vendor's code): only
// NAME, the name that ShareSDK.getPlatform takes and Platform.getName() returns.
package cn.sharesdk.tencent.qzone;

public final class QZone {
	public static final String NAME = "QZone";

	private QZone() {
	}
}
