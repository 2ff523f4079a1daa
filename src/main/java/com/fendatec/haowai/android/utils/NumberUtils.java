/*
 * Formats doubles with DecimalFormat patterns in the default locale. For example, 1234567.89123
 * with F_N_C_P gives 1,234,567.891, and 0.123456 with the percent pattern gives 12.3456%.
 */
package com.fendatec.haowai.android.utils;

import java.text.DecimalFormat;

public class NumberUtils
{
	/**
	 * 数字格式：整数部分每三位以“，”隔开，最多保留三位小数
	 */
	public final static String F_N_C_P = ",###.###";
	/**
	 * 数字格式：最多保留一位小数
	 */
	public final static String F_N_P_N = "#.#";

	/**
	 * 数字格式：只保留整数
	 */
	public final static String F_N = "#";
	/**
	 * 数字格式：百分比，最多保留四位小数
	 */
	public final static String F_N_P_N_PER = "#.####%";

	public static String format(double dv, String mode) {

		DecimalFormat df = new DecimalFormat(mode);
		String result = df.format(dv);
		return result;
	}

}
