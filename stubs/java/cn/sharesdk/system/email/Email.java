// Stand-in for ShareSDK's e-mail platform class (a stand-in, not the vendor's code): only
// NAME, the name that ShareSDK.getPlatform takes and Platform.getName() returns.
package cn.sharesdk.system.email;

public final class Email {
	public static final String NAME = "Email";

	private Email() {
	}
}
