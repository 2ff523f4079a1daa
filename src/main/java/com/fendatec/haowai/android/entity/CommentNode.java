package com.fendatec.haowai.android.entity;

/**
 * Unlike the BaseEntity subclasses, this class does not implement Serializable.
 */
public class CommentNode {
	private String comment;
	private CommentUserInfo userInfo;
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public CommentUserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(CommentUserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
}
