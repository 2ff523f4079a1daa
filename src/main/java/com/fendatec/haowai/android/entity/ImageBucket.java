/*
 * Groups ImageItems under a bucket name, with a separate count starting at zero.
 */
package com.fendatec.haowai.android.entity;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
