/*
 * Describes the user of one Follow row: id, name, head_pic, signature and the isAttention flag.
 * Only that flag has a setter, so a screen can change it in place without touching the rest.
 */
package com.fendatec.haowai.android.entity;

public class Friend extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String _id;
	private String name;
	private String head_pic;
	private String signature;
	private boolean isAttention;

	public String get_id() {
		return _id;
	}

	public String getName() {
		return name;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public String getSignature() {
		return signature;
	}

	public boolean isAttention() {
		return isAttention;
	}

	public void setAttention(boolean isAttention) {
		this.isAttention = isAttention;
	}
}
