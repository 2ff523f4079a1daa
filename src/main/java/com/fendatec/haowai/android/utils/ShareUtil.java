/*
 * Opens the ShareSDK one-key share dialog for a piece of content. Each static share method first
 * stores text, title, image and link in static fields through initDatas, then calls oneKeyShare,
 * which reads those fields, so the two calls must stay in that order. The two instance methods
 * share whatever the last static call or setter left there. Passing a platform name sends the
 * share to that platform, while null lets the user pick from the list.
 */
package com.fendatec.haowai.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.fendatec.haowai.android.R;

import java.util.HashMap;

public class ShareUtil extends UMUtils {
    /**
     * Appended to every link given to initDatas.
     */
    private static final String SHARE_TAG = "/share/1";

    public ShareUtil(Context context) {
        super(context);
    }

    private static String title;
    private static String content;
    private static String image;
    private static String url;

    /**
     * For example, a link ending in /news/7 is stored as /news/7/share/1.
     */
    private static void initDatas(String stext, String stitle, String simage, String surl) {
        content = stext;
        title = stitle;
        image = simage;
        url = surl + SHARE_TAG;
    }

    /**
     * QQ空间的分享
     */
    public void shareQZone() {
        // Uses the static fields as last set, so a static share call or the setters must come
        // first.
        oneKeyShare(QZone.NAME, false, mContext);
    }

    /**
     * QQ好友分享
     */
    public static void shareQQ(Context scontext, String stext, String stitle, String simage, String surl) {
        initDatas(stext, stitle, simage, surl);
        oneKeyShare(QQ.NAME, false, scontext);
    }

    /**
     * 短信分享
     */
    public static void shareMessage(Context scontext, String stext, String stitle, String simage, String surl) {
        initDatas(stext, stitle, simage, surl);
        oneKeyShare(ShortMessage.NAME, false, scontext);
    }

    /**
     * 邮箱分享
     */
    public static void shareEmail(Context scontext, String stext, String stitle, String simage, String surl) {
        initDatas(stext, stitle, simage, surl);
        oneKeyShare(Email.NAME, false, scontext);
    }

    /**
     * QQ空间分享
     */
    public static void shareQZone(Context scontext, String stext, String stitle, String simage, String surl) {
        initDatas(stext, stitle, simage, surl);
        oneKeyShare(QZone.NAME, false, scontext);
    }

    /**
     * 微信朋友圈的分享
     */
    public static void shareWXMoments(Context scontext, String stext, String stitle, String simage, String surl) {
        initDatas(stext, stitle, simage, surl);
        oneKeyShare(WechatMoments.NAME, false, scontext);
    }

    /**
     * 微信好友的分享
     */
    public static void shareWXFriends(Context scontext, String stext, String stitle, String simage, String surl) {
        initDatas(stext, stitle, simage, surl);
        oneKeyShare(Wechat.NAME, false, scontext);
    }

    /**
     * 新浪微博的分享
     */
    public void shareSinaWeibo() {
        oneKeyShare(SinaWeibo.NAME, false, mContext);
    }

    @SuppressLint("SdCardPath")
    private static void oneKeyShare(String platform, boolean silent, Context context) {
        Log.e("api", title + url + content + image);
        final OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // The dialog title is always the app name; the title field is not passed to OnekeyShare.
        oks.setTitle(context.getString(R.string.app_name));
        // The same suffixed link serves as title link, content link and site link.
        oks.setTitleUrl(url);  //网友点击链接后，可以看到分享的详情
        oks.setText(content);   //分享文本
        oks.setImageUrl(image);  //分享的图片url
        oks.setUrl(url);   //分享时，地址链接过去
        Log.d("api", "分享的地址" + url);
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl(url);
        Log.e("api", "kong" + platform);
        // 为空时显示平台列表
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setSilent(silent);

        oks.show(context);
    }

    /**
     * These platform callbacks do nothing, and handleMessage reports every message as unhandled.
     */
    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {

    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {

    }

    @Override
    public void onCancel(Platform arg0, int arg1) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * 分享整合
     *
     * @param scontext
     * @param stext    内容
     * @param stitle   标题
     * @param simage   图片
     * @param surl     html的url的地址
     */
    public static void showShare(Context scontext, String stext, String stitle, String simage, String surl) {

        initDatas(stext, stitle, simage, surl);
        // ShareSDK is initialized here before the platform list opens; the per-platform methods
        // above do not call initSDK.
        ShareSDK.initSDK(scontext, "YOUR_SHARESDK_APP_KEY");
        oneKeyShare(null, false, scontext);
    }

    public static String getTitle() {
        return title;
    }

    public static void setTitle(String title) {
        ShareUtil.title = title;
    }

    public static String getContent() {
        return content;
    }

    public static void setContent(String content) {
        ShareUtil.content = content;
    }

    public static String getImage() {
        return image;
    }

    public static void setImage(String image) {
        ShareUtil.image = image;
    }

    public static String getUrl() {
        return url;
    }

    /**
     * Stores the link as given, without the /share/1 suffix that initDatas adds.
     */
    public static void setUrl(String url) {
        ShareUtil.url = url;
    }
}
