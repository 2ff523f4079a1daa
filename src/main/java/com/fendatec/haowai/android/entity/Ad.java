/*
 * Holds an ad's id, title, link and image URLs for eight fixed screen sizes, and picks the image
 * nearest a requested size. getImage fills the size list through initData, scores each entry by
 * the sum of its width and height differences, and caches the winner in img.
 */
package com.fendatec.haowai.android.entity;

import java.util.ArrayList;
import java.util.List;

public class Ad extends BaseEntity {

	private String title;
	private String url;
	private String img_768_1024;
	private String img_1536_2048;
	
	private String img_1242_2208;
	private String img_640_1136;
	private String img_640_960;
	private String img_320_568;
	private String img_320_480;
	private String img_750_1334;
	
	private String img;
	private String _id;
	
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
	 * For 720x1280, 750x1334 scores 30+54=84, which is lower than every other entry (640x1136
	 * scores 224), so img_750_1334 is returned. Ties keep the earlier entry, because only a
	 * strictly smaller distance replaces the best one. Once img is non-empty, later calls return
	 * it and ignore width and height.
	 */
	public String getImage(int width, int height) {
		if (img == null || img.isEmpty()) {
			initData();
			int min = 100000000;
			int num = 0;
			for (int i = 0; i < images.size(); i++) {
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

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getImg_768_1024() {
		return img_768_1024;
	}
	public void setImg_768_1024(String img_768_1024) {
		this.img_768_1024 = img_768_1024;
	}	
}
