package com.fendatec.haowai.android.entity;

/**
 * A reply to one of the user's comments: who replied (name, head_pic), the reply (info), the
 * comment replied to (trends_comment) and when (addtime in seconds; the getter gives milliseconds).
 */
public class ReplyMe extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String name;
	private String head_pic;
	private String info;
	private String trends_comment;
	private long addtime;

	public String getName() {
		return name;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public String getInfo() {
		return info;
	}

	public String getTrends_comment() {
		return trends_comment;
	}

	public long getAddtime() {
		return addtime * 1000;
	}
}
