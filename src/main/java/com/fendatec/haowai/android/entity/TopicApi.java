/*
 * Wraps a response made of a list of Topic items and a UserTopic. Both are null until set, and the
 * class is Serializable through BaseEntity.
 */
package com.fendatec.haowai.android.entity;

import java.util.List;

public class TopicApi extends BaseEntity{
	
	private static final long serialVersionUID = 5346430382952792737L;
	
	private List<Topic> lists;
	private UserTopic user;
	
	public UserTopic getUser() {
		return user;
	}
	public void setUser(UserTopic user) {
		this.user = user;
	}
	public List<Topic> getLists() {
		return lists;
	}
	public void setLists(List<Topic> lists) {
		this.lists = lists;
	}
}
