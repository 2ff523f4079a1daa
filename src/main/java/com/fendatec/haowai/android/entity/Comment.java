package com.fendatec.haowai.android.entity;

/**
 * A comment on a news or a post. addtime is kept in seconds, as the server sends it; the getter
 * gives milliseconds, like News.getAddtime.
 */
public class Comment extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String _id;
	private String user_id;
	private String account;
	private String userName;
	private String head_pic;
	private String comment;
	private long addtime;
	private int zan;
	private boolean isPraised;

	public String get_id() {
		return _id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getAccount() {
		return account;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public long getAddtime() {
		return addtime * 1000;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public int getZan() {
		return zan;
	}

	public void setZan(int zan) {
		this.zan = zan;
	}

	public boolean isPraised() {
		return isPraised;
	}
}
