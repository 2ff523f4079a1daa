package com.fendatec.haowai.android.entity;

/**
 * A city of the city list. head is the sort key (the initial letter); type 0 is a city row and 1
 * a header row.
 */
public class City extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String _id;
	private String name;
	private String head;
	private int type;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
