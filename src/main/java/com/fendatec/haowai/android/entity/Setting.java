/*
 * Stores the user's app preferences: text size, image download mode, whose comments a list shows,
 * and several on/off switches. The three int settings are meant to take the class constants. The
 * constructor fills in defaults, and the class is Serializable through BaseEntity.
 */
package com.fendatec.haowai.android.entity;

public class Setting extends BaseEntity {
	private static final long serialVersionUID = 9156736210850627235L;
	// 小-0；中-1；大-2；特大-3；
	public static final int TEXTSIZE_SMALL = 0;
	public static final int TEXTSIZE_MID = 1;
	public static final int TEXTSIZE_BIG = 2;
	public static final int TEXTSIZE_BIGER = 3;
	// 大-0;中-1;不下载-2;
	public static final int IMAGE_MODE_BIG = 0;
	public static final int IMAGE_MODE_MID = 1;
	public static final int IMAGE_MODE_NOT_DOWN = 2;
	// 不显示-0；只显示好友-1；显示所有-2
	public static final int COMMENT_LIST_NOT_SHOW = 0;
	public static final int COMMENT_LIST_SHOW_FRIENDS = 1;
	public static final int COMMENT_LIST_NO_LIMIT = 2;

	private boolean isShowIntro;
	private int textSize;
	private int commentListLimit;
	private int imageDownMode;
	private boolean isNotification;
	private boolean isPlugin;
	private boolean isBestRead;
	private boolean isRepostByLike;
	private boolean isRepostByDC;
	private boolean isNotificationNews;

	/**
	 * 构造 默认参数
	 */
	public Setting() {
		// isShowIntro is not assigned here, so it keeps Java's boolean default of false. The false
		// assignments below only restate that same default.
		textSize = TEXTSIZE_SMALL;
		commentListLimit = COMMENT_LIST_NO_LIMIT;
		imageDownMode = IMAGE_MODE_MID;
		isNotification = true;
		isPlugin = false;
		isBestRead = false;
		isRepostByLike = false;
		isRepostByDC = false;
		isNotificationNews = false;
	}

	public boolean isShowIntro() {
		return isShowIntro;
	}

	public void setShowIntro(boolean isShowIntro) {
		this.isShowIntro = isShowIntro;
	}

	public int getTextSize() {
		return textSize;
	}

	/**
	 * There is no range check, so setTextSize(7) is stored as is, although only 0 to 3 have
	 * constants.
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getCommentListLimit() {
		return commentListLimit;
	}

	public void setCommentListLimit(int commentListLimit) {
		this.commentListLimit = commentListLimit;
	}

	public int getImageDownMode() {
		return imageDownMode;
	}

	/**
	 * As with text size, any int is stored, while constants exist only for 0, 1 and 2.
	 */
	public void setImageDownMode(int imageDownMode) {
		this.imageDownMode = imageDownMode;
	}

	public boolean isNotification() {
		return isNotification;
	}

	public void setNotification(boolean isNotification) {
		this.isNotification = isNotification;
	}

	public boolean isPlugin() {
		return isPlugin;
	}

	public void setPlugin(boolean isPlugin) {
		this.isPlugin = isPlugin;
	}

	public boolean isBestRead() {
		return isBestRead;
	}

	public void setBestRead(boolean isBestRead) {
		this.isBestRead = isBestRead;
	}

	public boolean isRepostByLike() {
		return isRepostByLike;
	}

	public void setRepostByLike(boolean isRepostByLike) {
		this.isRepostByLike = isRepostByLike;
	}

	public boolean isRepostByDC() {
		return isRepostByDC;
	}

	public void setRepostByDC(boolean isRepostByDC) {
		this.isRepostByDC = isRepostByDC;
	}

	public boolean isNotificationNews() {
		return isNotificationNews;
	}

	public void setNotificationNews(boolean isNotificationNews) {
		this.isNotificationNews = isNotificationNews;
	}
}
