package com.fendatec.haowai.android.entity;

/**
 * Serializable like the other entities, as News holds it and News is cached by Java serialization.
 */
public class CommentNode extends BaseEntity {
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
