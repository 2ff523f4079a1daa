/*
 * Wraps one favorite's News in info, which has no setter or default.
 */
package com.fendatec.haowai.android.entity;

public class FavoriteNews extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private News info;

	public News getInfo() {
		return info;
	}
}
