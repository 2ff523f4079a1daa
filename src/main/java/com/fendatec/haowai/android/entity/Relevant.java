/*
 * Pairs a list of News nodes with an array of key strings, both null until set.
 * getSerialversionuid only returns the fixed id 1L.
 */
package com.fendatec.haowai.android.entity;

import java.util.List;

public class Relevant extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private List<News> nodes;
	private String[] keys;

	public String[] getKeys() {
		return keys;
	}

	public void setKeys(String[] keys) {
		this.keys = keys;
	}

	public List<News> getNodes() {
		return nodes;
	}

	public void setNodes(List<News> nodes) {
		this.nodes = nodes;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
