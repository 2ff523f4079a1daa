package com.fendatec.haowai.android.entity;

/**
 * Answer of isLatestVersion: the newest version name (a number such as "1.1") and its APK.
 */
public class Version extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String version;
	private String url;

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}
}
