package com.fendatec.haowai.android.entity;

/**
 * The logged-in user. The server's key for the signature is "signature"; its accessors keep the
 * spelling the callers use (getSignatrue).
 */
public class User extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private MongoId _id;
	private String id;
	private String account;
	private String phone;
	private String name;
	private String head_pic;
	private String signature;

	/**
	 * For a user the server answered as plain JSON text: id is the text of its _id.
	 */
	public User(String account, String headPic, String name, String id) {
		this.account = account;
		this.head_pic = headPic;
		this.name = name;
		this._id = new MongoId(id);
	}

	public MongoId get_id() {
		return _id;
	}

	public String getId() {
		return id;
	}

	public String getAccount() {
		return account;
	}

	public String getPhone() {
		return phone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}

	public String getSignatrue() {
		return signature;
	}

	public void setSignatrue(String signature) {
		this.signature = signature;
	}
}
