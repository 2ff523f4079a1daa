/*
 * Pairs two lists of Comment, hots and all; neither has a setter or a default, so either may be
 * null.
 */
package com.fendatec.haowai.android.entity;

import java.util.List;

public class CommentCate extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private List<Comment> hots;
	private List<Comment> all;

	public List<Comment> getHots() {
		return hots;
	}

	public List<Comment> getAll() {
		return all;
	}
}
