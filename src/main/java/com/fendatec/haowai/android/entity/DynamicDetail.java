package com.fendatec.haowai.android.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A post with its praises and comments (trendNode). meIsZan tells whether the viewer has praised
 * it. zanLists is never null (an answer with no list or a null one reads as empty), as a praise is
 * added to it.
 */
public class DynamicDetail extends Dynamic {

	private static final long serialVersionUID = 1L;

	private boolean meIsZan;
	private List<Zan> zanLists = new ArrayList<Zan>();
	private List<Comment> commlists;

	public boolean isMeIsZan() {
		return meIsZan;
	}

	public void setMeIsZan(boolean meIsZan) {
		this.meIsZan = meIsZan;
	}

	public List<Zan> getZanLists() {
		if (zanLists == null) {
			zanLists = new ArrayList<Zan>();
		}
		return zanLists;
	}

	public List<Comment> getCommlists() {
		return commlists;
	}

	/**
	 * A praise of the post: who praised it.
	 */
	public class Zan extends BaseEntity {

		private static final long serialVersionUID = 1L;

		private String account;
		private UserInfo userInfo;

		public void setAccount(String account) {
			this.account = account;
		}

		public UserInfo getUserInfo() {
			return userInfo;
		}

		public void setUserInfo(UserInfo userInfo) {
			this.userInfo = userInfo;
		}
	}
}
