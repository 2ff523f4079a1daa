// Stand-in for ShareSDK's one-click share panel (a stand-in, not the vendor's code). show() opens
// no panel and sends nothing: it records this object in lastShown, which tests read through the
// getters.
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {
	/** Test-readable: the last OnekeyShare whose show() was called, or null. */
	public static volatile OnekeyShare lastShown;

	private String title;
	private String titleUrl;
	private String text;
	private String imageUrl;
	private String url;
	private String site;
	private String siteUrl;
	private String platform;
	private boolean silent;

	/** Accepted; there is no client app to sign in through. */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	/** The platform name to share to; null (never set) means the panel of all platforms. */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void show(Context context) {
		lastShown = this;
	}

	public String getTitle() {
		return title;
	}

	public String getTitleUrl() {
		return titleUrl;
	}

	public String getText() {
		return text;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public String getSite() {
		return site;
	}

	public String getSiteUrl() {
		return siteUrl;
	}

	public String getPlatform() {
		return platform;
	}

	public boolean isSilent() {
		return silent;
	}
}
