/*
 * Splits friends into two lists, members and recommended ones, as the field comments describe.
 * Both start empty, so the getters return non-null lists unless a setter stores null.
 */
package com.fendatec.haowai.android.entity;

import java.util.ArrayList;
import java.util.List;

public class DiffWithPhone extends BaseEntity {

	private List<Friend> member;// 已是号外网号会员
	private List<Friend> recommend;// 好外会员被推荐的号友

	public DiffWithPhone() {
		member = new ArrayList<Friend>();
		recommend = new ArrayList<Friend>();
	}

	public List<Friend> getMember() {
		return member;
	}

	public void setMember(List<Friend> member) {
		this.member = member;
	}

	public List<Friend> getRecommend() {
		return recommend;
	}

	public void setRecommend(List<Friend> recommend) {
		this.recommend = recommend;
	}
}
