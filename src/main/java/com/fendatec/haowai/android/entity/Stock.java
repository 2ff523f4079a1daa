/*
 * Holds a time, a URL and three lists of strings, one per index. The fields and accessors are
 * named by the index names themselves in Chinese characters.
 */
package com.fendatec.haowai.android.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Serializable through BaseEntity, as Caches keeps it by Java serialization. The three index
 * lists start empty.
 */
public class Stock extends BaseEntity{

	/**
	 * A boxed Long, so getTime returns null until it is set, and unboxing that null throws
	 * NullPointerException.
	 */
	private Long time;
	private String url;
	private List<String> 上证指数= new ArrayList<String>();
	private List<String> 深圳成指= new ArrayList<String>();
	private List<String> 创业板指= new ArrayList<String>();
	public List<String> get上证指数() {
		return 上证指数;
	}
	/**
	 * The setters replace the whole list reference, so passing null drops the empty list the field
	 * started with.
	 */
	public void set上证指数(List<String> 上证指数) {
		this.上证指数 = 上证指数;
	}
	public List<String> get深圳成指() {
		return 深圳成指;
	}
	public void set深圳成指(List<String> 深圳成指) {
		this.深圳成指 = 深圳成指;
	}
	public List<String> get创业板指() {
		return 创业板指;
	}
	public void set创业板指(List<String> 创业板指) {
		this.创业板指 = 创业板指;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public Long getTime() {
		return time;
	}
	public void setTime(Long time) {
		this.time = time;
	}
}
