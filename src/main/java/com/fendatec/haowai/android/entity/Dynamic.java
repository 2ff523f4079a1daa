package com.fendatec.haowai.android.entity;

/**
 * A post of a friend (trendsLists): its author, text, counts and the news it links to (infoNode,
 * may be null).
 */
public class Dynamic extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String _id;
	private String account;
	private String user_name;
	private String head_pic;
	private String comment;
	private News infoNode;
	private int num_zan;
	private int num_comm;

	public String get_id() {
		return _id;
	}

	public String getAccount() {
		return account;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public String getComment() {
		return comment;
	}

	public News getInfoNode() {
		return infoNode;
	}

	public int getNum_zan() {
		return num_zan;
	}

	public void setNum_zan(int num_zan) {
		this.num_zan = num_zan;
	}

	public int getNum_comm() {
		return num_comm;
	}
}
