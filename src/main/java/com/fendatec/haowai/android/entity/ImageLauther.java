/*
 * Describes a launch image with a title, link, info, id and add time, and picks from eight
 * fixed-size image URLs the one nearest a requested width and height. getImage fills the size list
 * through initData, finds the smallest sum of width and height differences, and caches that URL in
 * img.
 */
package com.fendatec.haowai.android.entity;

import java.util.ArrayList;
import java.util.List;

public class ImageLauther extends BaseEntity {
	private static final long serialVersionUID = -4682540937749662081L;
	private String img_768_1024;
	private String img_1536_2048;
	
	
	private String img_1242_2208;
	private String img_640_1136;
	private String img_640_960;
	private String img_320_568;
	private String img_320_480;
	private String img_750_1334;
	
	private String img;
	private String title;
	private String url;
	private String info;
	private String _id;
	private long addtime;
	
	List<ImageOptions> images = new ArrayList<ImageOptions>();
	
	private void initData() {
		ImageOptions image1 = new ImageOptions(1242, 2208, img_1242_2208);
		images.add(image1);
		
		ImageOptions image2 = new ImageOptions(1536, 2048, img_1536_2048);
		images.add(image2);
		
		ImageOptions image3 = new ImageOptions(320, 480, img_320_480);
		images.add(image3);
		
		ImageOptions image4 = new ImageOptions(320, 568, img_320_568);
		images.add(image4);
		
		ImageOptions image5 = new ImageOptions(640, 1136, img_640_1136);
		images.add(image5);
		
		ImageOptions image6 = new ImageOptions(640, 960, img_640_960);
		images.add(image6);
		
		ImageOptions image7 = new ImageOptions(750, 1334, img_750_1334);
		images.add(image7);
		
		ImageOptions image8 = new ImageOptions(768, 1024, img_768_1024);
		images.add(image8);
	}
	
	/**
	 * For 1080x1920, 1242x2208 scores 162+288=450 and 1536x2048 scores 456+128=584, the two
	 * lowest, so img_1242_2208 is returned. An img that is already set and non-empty is returned
	 * as is, and width and height then have no effect.
	 */
	public String getImage(int width, int height) {
		if (img == null || img.isEmpty()) {
			initData();
			// Seeds the best distance with entry 0 instead of a large sentinel, so the loop starts
			// at index 1. This needs initData to have filled the list just before.
			int min = Math.abs(width - images.get(0).getWidth()) + Math.abs(height - images.get(0).getHeight());
			int num = 0;
			for (int i = 1; i < images.size(); i++) {
				ImageOptions io = images.get(i);
				int distance = Math.abs(width - io.getWidth()) + Math.abs(height - io.getHeight());
				if (distance < min) {
					min = distance;
					num = i;
				}
			}
			img = images.get(num).getImageUrl();
		}
		return img;
	}
	
	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public long getAddtime() {
		return addtime;
	}
	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
}
