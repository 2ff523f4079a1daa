package com.fendatec.haowai.android.entity;

/**
 * Answer of uploadImg: the address of the stored image.
 */
public class Image extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String img;

	public String getImg() {
		return img;
	}
}
