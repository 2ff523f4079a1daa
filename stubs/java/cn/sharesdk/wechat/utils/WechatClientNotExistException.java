// Stand-in for the ShareSDK sign-in and sharing service's error "WeChat is not installed" (a
// stand-in, not the vendor's code). Platform reports it for WeChat when no test signed a user in.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
	public WechatClientNotExistException() {
		super("WeChat client is not installed");
	}
}
