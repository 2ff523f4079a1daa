package com.fendatec.haowai.android.entity;

/**
 * One of the user's subscriptions (mySubs): the account is in detail. type 1 is subscribed.
 */
public class MyHaowai extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String _id;
	private int id;
	private int type;
	private Haowai detail;

	public String get_id() {
		return _id;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Haowai getDetail() {
		return detail;
	}
}
