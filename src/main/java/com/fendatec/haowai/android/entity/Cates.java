/*
 * Carries two lists of Category, userCatesLists and diffArrs. The constructor starts both empty,
 * so the getters return non-null lists unless a setter stores null.
 */
package com.fendatec.haowai.android.entity;

import java.util.ArrayList;
import java.util.List;

public class Cates extends BaseEntity {
	
	private List<Category> userCatesLists;
	private List<Category> diffArrs;
	
	public Cates() {
		userCatesLists = new ArrayList<Category>();
		diffArrs = new ArrayList<Category>();
	}
	public List<Category> getUserCatesLists() {
		return userCatesLists;
	}
	public void setUserCatesLists(List<Category> userCatesLists) {
		this.userCatesLists = userCatesLists;
	}
	public List<Category> getDiffArrs() {
		return diffArrs;
	}
	public void setDiffArrs(List<Category> diffArrs) {
		this.diffArrs = diffArrs;
	}
}
