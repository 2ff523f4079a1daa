package com.fendatec.haowai.android.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A news account one can subscribe to. type 1 is subscribed, 2 not; user_is_sub is the server's
 * flag for the same. infoLists (the account's news) starts empty.
 */
public class Haowai extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String _id;
	private int id;
	private String title;
	private String logo;
	private String info;
	private String url;
	private String share_text;
	private int type;
	private boolean user_is_sub;
	private List<News> infoLists = new ArrayList<News>();

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLogo() {
		return logo;
	}

	public String getInfo() {
		return info;
	}

	public String getUrl() {
		return url;
	}

	public String getShare_text() {
		return share_text;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isUser_is_sub() {
		return user_is_sub;
	}

	public void setUser_is_sub(boolean user_is_sub) {
		this.user_is_sub = user_is_sub;
	}

	public List<News> getInfoLists() {
		return infoLists;
	}
}
