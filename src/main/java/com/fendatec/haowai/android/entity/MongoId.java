package com.fendatec.haowai.android.entity;

/**
 * A server id as the server writes it: {"$id":"…"}.
 */
public class MongoId extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String $id;

	public MongoId(String $id) {
		this.$id = $id;
	}

	public String get$id() {
		return $id;
	}
}
