package com.fendatec.haowai.android.utils;

import java.io.File;
import java.text.DecimalFormat;

public class DataCleanManager {

	/**
	 * Size of everything under dir, written like "0B", "12.5KB", "3.2MB"; a missing (or null)
	 * dir is empty.
	 */
	public static String getCacheSize(File dir) throws Exception {
		return formatSize(getFolderSize(dir));
	}

	/**
	 * Deletes everything under dir, keeping dir itself; a missing (or null) dir is left alone.
	 */
	public static void cleanCustomCache(File dir) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children != null) {
			for (File child : children) {
				cleanCustomCache(child);
				child.delete();
			}
		}
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	private static String formatSize(long size) {
		DecimalFormat df = new DecimalFormat("#.#");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
