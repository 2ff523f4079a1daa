/*
 * Holds text to share, namely a title, logo and info, and getDefault builds one from the class's
 * static share strings.
 */
package com.fendatec.haowai.android.entity;

public class TellText extends BaseEntity {

	private static final long serialVersionUID = 5385693619119623244L;
	
	/**
	 * These fields are public static but not final, so any code can reassign them. getDefault
	 * reads whatever values they hold at the moment it is called.
	 */
	public static String SHARE_TITLE = "推荐《号外》给你";
	public static String SHARE_URL = "http://www.baidu.com";
	public static String SHARE_CONTENT = "推荐《号外》给你，和我看看新闻，聊聊天";
	public static String SHARE_IMAGE = "http://m.dev.news.example/app/Tpl/Public/css/images/hw_logo.png";
	
	private String title;
	private String logo;
	private String info;
	
	public static TellText getDefault() {
		TellText t = new TellText();
		t.setTitle(TellText.SHARE_TITLE);
		t.setInfo(TellText.SHARE_CONTENT);
		t.setLogo(TellText.SHARE_IMAGE);
		return t;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}

	
}
