package com.fendatec.haowai.android.entity;

/**
 * One of the user's feedbacks: its text, the image sent with it and when (addtime in seconds; the
 * getter gives milliseconds).
 */
public class FeedBack extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String info;
	private String img;
	private long addtime;

	public String getInfo() {
		return info;
	}

	public String getImg() {
		return img;
	}

	public long getAddtime() {
		return addtime * 1000;
	}
}
