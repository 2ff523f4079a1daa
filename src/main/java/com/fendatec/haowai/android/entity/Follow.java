package com.fendatec.haowai.android.entity;

/**
 * One row of myFollows (followsInfo) or myFans (fanInfo); the other member is null.
 */
public class Follow extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private Friend followsInfo;
	private Friend fanInfo;

	public Friend getFollowsInfo() {
		return followsInfo;
	}

	public Friend getFanInfo() {
		return fanInfo;
	}
}
