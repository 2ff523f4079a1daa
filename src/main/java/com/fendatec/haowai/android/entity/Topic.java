/*
 * A topic with its id, name, icon and two counts, num_followers and num_info; every field is
 * read-only here, so all values come as loaded.
 */
package com.fendatec.haowai.android.entity;

public class Topic extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String _id;
	private String name;
	private String icon;
	private int num_followers;
	private int num_info;

	public String get_id() {
		return _id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public int getNum_followers() {
		return num_followers;
	}

	public int getNum_info() {
		return num_info;
	}
}
