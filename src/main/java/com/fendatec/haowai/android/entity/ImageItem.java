/*
 * One image's id, thumbnail path and full path, with a selection flag starting false.
 */
package com.fendatec.haowai.android.entity;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
