// Stand-in for ShareSDK's text message (SMS) platform class (a stand-in, not the vendor's code): only
// NAME, the name that ShareSDK.getPlatform takes and Platform.getName() returns.
package cn.sharesdk.system.text;

public final class ShortMessage {
	public static final String NAME = "ShortMessage";

	private ShortMessage() {
	}
}
