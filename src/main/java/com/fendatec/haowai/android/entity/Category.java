package com.fendatec.haowai.android.entity;

/**
 * A news category (a tab of the main screen). Two categories are equal when their _id and name are
 * equal, so a list finds a category again after it has been cached or built anew (the city
 * category, the popup's choice); the selected and local flags do not count.
 */
public class Category extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String _id;
	private String name;
	private boolean selected;
	private boolean local;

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

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Category)) {
			return false;
		}
		Category other = (Category) o;
		return same(_id, other._id) && same(name, other.name);
	}

	@Override
	public int hashCode() {
		return (_id == null ? 0 : _id.hashCode()) * 31 + (name == null ? 0 : name.hashCode());
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
