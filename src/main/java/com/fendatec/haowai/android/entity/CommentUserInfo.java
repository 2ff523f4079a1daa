/*
 * Carries only a user's name, readable here but with no setter.
 */
package com.fendatec.haowai.android.entity;

public class CommentUserInfo extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}
}
