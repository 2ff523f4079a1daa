/*
 * Wraps a list of HaowaiCate categories and a list of Haowai items. size() and get(i) read
 * straight from hws, so both throw NullPointerException until setHws stores a list.
 */
package com.fendatec.haowai.android.entity;

import java.util.List;

public class HaowaiApi extends BaseEntity {
	private static final long serialVersionUID = -5771010997925594192L;

	private List<HaowaiCate> cates;

	private List<Haowai> hws;

	public int size() {
		return hws.size();
	}

	public Haowai get(int i) {
		return hws.get(i);
	}

	public List<HaowaiCate> getCates() {
		return cates;
	}

	public void setCates(List<HaowaiCate> cates) {
		this.cates = cates;
	}

	public List<Haowai> getHws() {
		return hws;
	}

	public void setHws(List<Haowai> hws) {
		this.hws = hws;
	}
}
