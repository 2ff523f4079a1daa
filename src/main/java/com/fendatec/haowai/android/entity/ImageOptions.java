package com.fendatec.haowai.android.entity;

/**
 * One size of a splash image: its width, height and address.
 */
public class ImageOptions extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private int width;
	private int height;
	private String imageUrl;

	public ImageOptions(int width, int height, String imageUrl) {
		this.width = width;
		this.height = height;
		this.imageUrl = imageUrl;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
