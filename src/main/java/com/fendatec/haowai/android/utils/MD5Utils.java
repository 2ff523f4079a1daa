/*
 * Hashes text with MD5 and writes the 16-byte digest as hex.
 */
package com.fendatec.haowai.android.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

	/**
	 * MD5 of the UTF-8 bytes of text, as 32 lowercase hex digits: "123456" gives
	 * "e10adc3949ba59abbe56e057f20f883e".
	 */
	public static String getMD5(String text) {
		try {
			// A null text throws NullPointerException at getBytes.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0–255, so byte -1 prints ff, not ffffffff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
