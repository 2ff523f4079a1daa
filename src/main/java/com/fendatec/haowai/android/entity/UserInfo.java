/*
 * Holds one user's page as loaded. head_pic and isAttention are the only fields with setters, so a
 * screen can update the avatar or the follow state on the object it already has.
 */
package com.fendatec.haowai.android.entity;

import java.util.List;

/**
 * A user's page (userHome): the user, the counts, the posts and whether the viewer follows the
 * user.
 */
public class UserInfo extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String _id;
	private String account;
	private String name;
	private String head_pic;
	private String signature;
	private int my_num_fans;
	private int my_num_follows;
	/**
	 * trends has no default, so it is null unless it was filled; check it before iterating.
	 */
	private List<Dynamic> trends;
	private boolean isAttention;

	public String get_id() {
		return _id;
	}

	public String getAccount() {
		return account;
	}

	public String getName() {
		return name;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}

	public String getSignature() {
		return signature;
	}

	public int getMy_num_fans() {
		return my_num_fans;
	}

	public int getMy_num_follows() {
		return my_num_follows;
	}

	public List<Dynamic> getTrends() {
		return trends;
	}

	public boolean isAttention() {
		return isAttention;
	}

	/**
	 * Changes only this object; nothing here tells the server.
	 */
	public void setAttention(boolean isAttention) {
		this.isAttention = isAttention;
	}
}
