package com.fendatec.haowai.android.entity;

/**
 * Answer of sendCode: the code texted to the phone.
 */
public class Code extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private int rand;

	public int getRand() {
		return rand;
	}
}
