/*
 * Holds one Topic in its subject field, which only getSubject reads.
 */
package com.fendatec.haowai.android.entity;

public class UserTopic extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private Topic subject;

	public Topic getSubject() {
		return subject;
	}
}
