// Stand-in for ShareSDK's Renren platform class (a stand-in, not the vendor's code): only
// NAME, the name that ShareSDK.getPlatform takes and Platform.getName() returns.
package cn.sharesdk.renren;

public final class Renren {
	public static final String NAME = "Renren";

	private Renren() {
	}
}
