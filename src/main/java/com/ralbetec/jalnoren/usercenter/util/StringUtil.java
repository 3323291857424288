package com.ralbetec.jalnoren.usercenter.util;

public class StringUtil {
	/**
	 * 判断 字符串 是否为 null 或 空格 ""
	 * 
	 * @param str
	 * @return
	 */
	public static boolean IsEmptyOrNull(String str) {
		// True for null, "" or whitespace only, e.g. " \t".
		return (null == str || str.equals("") || str.length() < 1 || str.trim()
				.length() < 1);
	}
}
