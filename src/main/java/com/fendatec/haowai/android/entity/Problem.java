package com.fendatec.haowai.android.entity;

/**
 * A common problem of the feedback screen (commonProblem): the question and its answer.
 */
public class Problem extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
