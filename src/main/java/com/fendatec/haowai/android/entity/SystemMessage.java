package com.fendatec.haowai.android.entity;

/**
 * A system notice: title, text and when (addtime in seconds; the getter gives milliseconds).
 */
public class SystemMessage extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String title;
	private String info;
	private long addtime;

	public String getTitle() {
		return title;
	}

	public String getInfo() {
		return info;
	}

	public long getAddtime() {
		return addtime * 1000;
	}
}
