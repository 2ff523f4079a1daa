/*
 * Holds one news item: its ids, title and source, counts, category ids and names, display flags
 * and the current user's reactions, and is Serializable through BaseEntity. Nearly every member is
 * a plain getter or setter. The exceptions are getAddtime, which scales its value by 1000, and
 * isBigImg, which turns an int into a boolean. The user's reactions sit in two separate sets of
 * fields, the me_is_* ones and isLiked, isZan and isCai, and nothing here copies values between
 * them.
 */
package com.fendatec.haowai.android.entity;

public class News extends BaseEntity {

	/**
	 * Fixed serialization id. Changing it makes Java reject earlier serialized News with
	 * InvalidClassException, and field changes must stay compatible for the same reason.
	 */
	private static final long serialVersionUID = -4948956814380791044L;

	/**
	 * One-letter action codes kept as plain strings. Nothing in this class compares them with
	 * me_is_ZanCai or any other field, so their meaning comes from the code that uses them.
	 */
	public static final String TYPE_PRAISE = "y";
	public static final String TYPE_BAD_PRAISE = "n";
	public static final String TYPE_LIKE = "l";
	public static final String TYPE_DELETE = "d";

	/**
	 * A String code rather than a boolean like the two flags below, so it stays null when no value
	 * was set.
	 */
	private String me_is_ZanCai;
	private boolean me_is_like;// me_is_like:是否喜欢
	private boolean me_is_collect;// me_is_collect:是否收藏

	/**
	 * Two identifiers sit side by side, _id as a String and id as an int, each with its own
	 * accessors.
	 */
	private String _id;
	private int id;// id:新闻id
	private String hw_id;// hw_id:号外平台号id
	private String name;// name:h新闻标题
	private String fromurl;// fromurl:源地址
	/**
	 * Stored exactly as set and scaled only by getAddtime, so the stored unit is a thousandth of
	 * the returned one.
	 */
	private long addtime;// addtime:加入时间（唯一）
	/**
	 * Null until set. getYun returns this same array, so changes made to it show here.
	 */
	private String[] yun;// yun: 使用algo 由标题取关键字
	private String created;// created:创建时间
	private String worktime;// worktime:判断科技、等种类的阀值截至时间
	private String sendtime;// sendtime:自动判断为新闻了的100秒延时
	private int cai;// cai:反对
	private int collect;// collect : 收藏
	private int zan;// zan: 赞
	private int readnum;// readnum:阅读量
	private int sharenum;// sharenum:分享量
	private int status;// status:状态
	private int sort;// sort:排序

	private String fromtime;// fromtime:加入时间
	private String fromaddress;// fromaddress:省 市 县

	private String hw_name;// hw_name:号外平台名称

	private String c_id;
	private String c_id_sub;// 前台真实分类id -子分类id

	private String cate1;
	private String cate1_sub;// 第1级分类（前台的隐藏标签）-子分类
	private String c2_id;

	private String cate2;// 第2级分类（前台的其他格式标签）
	private String c2_id_sub;// cate2_sub:id-子分类id
	private String cate2_sub;// cate2_sub:name-子分类

	private String info;// 简介
	private int isBigImg;// 是否显示大图
	private boolean is_sphinx;// 是否由sphinx产生
	private boolean isredirect;// isredirect：是否重定向

	private String appnodeurl;// 阅读原文到swf遮盖
	private int commnum;// 评论数

	/**
	 * These flags are separate from me_is_like and me_is_ZanCai. setLiked, setZan(boolean) and
	 * setCai(boolean) change only these fields.
	 */
	private boolean isLiked;
	private boolean isZan;
	private boolean isCai;
	private boolean is_hot;
	private boolean is_recommend;

	private CommentNode commentNode;

	public String getMe_is_ZanCai() {
		return me_is_ZanCai;
	}

	public void setMe_is_ZanCai(String me_is_ZanCai) {
		this.me_is_ZanCai = me_is_ZanCai;
	}

	public boolean isMe_is_like() {
		return me_is_like;
	}

	public void setMe_is_like(boolean me_is_like) {
		this.me_is_like = me_is_like;
	}

	public boolean isMe_is_collect() {
		return me_is_collect;
	}

	public void setMe_is_collect(boolean me_is_collect) {
		this.me_is_collect = me_is_collect;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getHw_id() {
		return hw_id;
	}

	public void setHw_id(String hw_id) {
		this.hw_id = hw_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFromurl() {
		return fromurl;
	}

	public void setFromurl(String fromurl) {
		this.fromurl = fromurl;
	}

	/**
	 * Multiplies in long arithmetic, so a stored 1500 returns 1500000. The setter stores its
	 * argument unscaled, so passing getAddtime() back into setAddtime multiplies the value by 1000
	 * again each round.
	 */
	public long getAddtime() {
		return addtime * 1000;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public String[] getYun() {
		return yun;
	}

	public void setYun(String[] yun) {
		this.yun = yun;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getWorktime() {
		return worktime;
	}

	public void setWorktime(String worktime) {
		this.worktime = worktime;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public int getCai() {
		return cai;
	}

	public void setCai(int cai) {
		this.cai = cai;
	}

	public int getCollect() {
		return collect;
	}

	public void setCollect(int collect) {
		this.collect = collect;
	}

	public int getZan() {
		return zan;
	}

	public void setZan(int zan) {
		this.zan = zan;
	}

	public int getReadnum() {
		return readnum;
	}

	public void setReadnum(int readnum) {
		this.readnum = readnum;
	}

	public int getSharenum() {
		return sharenum;
	}

	public void setSharenum(int sharenum) {
		this.sharenum = sharenum;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getFromtime() {
		return fromtime;
	}

	public void setFromtime(String fromtime) {
		this.fromtime = fromtime;
	}

	public String getFromaddress() {
		return fromaddress;
	}

	public void setFromaddress(String fromaddress) {
		this.fromaddress = fromaddress;
	}

	public String getHw_name() {
		return hw_name;
	}

	public void setHw_name(String hw_name) {
		this.hw_name = hw_name;
	}

	public String getC_id() {
		return c_id;
	}

	public void setC_id(String c_id) {
		this.c_id = c_id;
	}

	public String getC_id_sub() {
		return c_id_sub;
	}

	public void setC_id_sub(String c_id_sub) {
		this.c_id_sub = c_id_sub;
	}

	public String getCate1() {
		return cate1;
	}

	public void setCate1(String cate1) {
		this.cate1 = cate1;
	}

	public String getCate1_sub() {
		return cate1_sub;
	}

	public void setCate1_sub(String cate1_sub) {
		this.cate1_sub = cate1_sub;
	}

	public String getC2_id() {
		return c2_id;
	}

	public void setC2_id(String c2_id) {
		this.c2_id = c2_id;
	}

	public String getC2_id_sub() {
		return c2_id_sub;
	}

	public void setC2_id_sub(String c2_id_sub) {
		this.c2_id_sub = c2_id_sub;
	}

	public String getCate2() {
		return cate2;
	}

	public void setCate2(String cate2) {
		this.cate2 = cate2;
	}

	public String getCate2_sub() {
		return cate2_sub;
	}

	public void setCate2_sub(String cate2_sub) {
		this.cate2_sub = cate2_sub;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * True only when the int is exactly 1; 0, 2 or -1 all read as false.
	 */
	public boolean isBigImg() {
		return isBigImg == 1;
	}

	public void setIsBigImg(int isBigImg) {
		this.isBigImg = isBigImg;
	}

	public boolean isIs_sphinx() {
		return is_sphinx;
	}

	public void setIs_sphinx(boolean is_sphinx) {
		this.is_sphinx = is_sphinx;
	}

	public boolean isIsredirect() {
		return isredirect;
	}

	public void setIsredirect(boolean isredirect) {
		this.isredirect = isredirect;
	}

	public String getAppnodeurl() {
		return appnodeurl;
	}

	public void setAppnodeurl(String appnodeurl) {
		this.appnodeurl = appnodeurl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Static, so it reports the class's fixed serialization id rather than any instance data.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public int getCommnum() {
		return commnum;
	}

	public void setCommnum(int commnum) {
		this.commnum = commnum;
	}

	public boolean isLiked() {
		return isLiked;
	}

	public void setLiked(boolean isLiked) {
		this.isLiked = isLiked;
	}

	public boolean isZan() {
		return isZan;
	}

	/**
	 * Overloads setZan(int): setZan(true) sets the isZan flag while setZan(3) sets the zan count,
	 * so the argument type alone decides which field changes. setCai has the same pair.
	 */
	public void setZan(boolean isZan) {
		this.isZan = isZan;
	}

	public boolean isCai() {
		return isCai;
	}

	public void setCai(boolean isCai) {
		this.isCai = isCai;
	}

	public boolean isIs_hot() {
		return is_hot;
	}

	public void setIs_hot(boolean is_hot) {
		this.is_hot = is_hot;
	}

	public boolean isIs_recommend() {
		return is_recommend;
	}

	public void setIs_recommend(boolean is_recommend) {
		this.is_recommend = is_recommend;
	}

	public CommentNode getCommentNode() {
		return commentNode;
	}

	/**
	 * Holds a single CommentNode, not a list, and getCommentNode returns null when none was set.
	 */
	public void setCommentNode(CommentNode commentNode) {
		this.commentNode = commentNode;
	}
}
