package com.fendatec.haowai.android.entity;

/**
 * Answer of sendCode. The code texted to the phone stays on the server, which checks it.
 */
public class Code extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private int rand;

	public int getRand() {
		return rand;
	}
}
