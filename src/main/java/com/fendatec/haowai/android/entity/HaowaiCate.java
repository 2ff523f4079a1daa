/*
 * A named category whose selected flag, its only settable field, marks the chosen one; name has no
 * setter.
 */
package com.fendatec.haowai.android.entity;

public class HaowaiCate extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String name;
	private boolean selected;

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
