/*
 * Builds the app's file directory path under CommonUtil's root path; both branches return the same
 * string.
 */
package com.ralbetec.jalnoren.usercenter.util;

/**
 * 儲存路徑的管理
 */
public class FileManager {
    
	public static String getSaveFilePath() {
		if (CommonUtil.hasSDCard()) {
			return CommonUtil.getRootFilePath()+"com.ralbetec.jalnoren.usercenter/files/";
		} else {
			return CommonUtil.getRootFilePath()+"com.ralbetec.jalnoren.usercenter/files/";
		}
	}

	 
}
