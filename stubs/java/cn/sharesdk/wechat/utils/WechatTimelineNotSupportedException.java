// Stand-in for the ShareSDK sign-in and sharing service's error "this WeChat cannot post to
// moments" (a stand-in, not the vendor's code). Callers only test for it with instanceof.
package cn.sharesdk.wechat.utils;

public class WechatTimelineNotSupportedException extends Exception {
}
