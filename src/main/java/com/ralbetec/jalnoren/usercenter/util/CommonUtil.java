/*
 * Chooses a root storage path by whether external storage is mounted, and leaves that check to
 * SDCardUtil.
 */
package com.ralbetec.jalnoren.usercenter.util;

import android.os.Environment;

import java.io.File;

/**
 * 存储相关的通用方法(FileManager使用)
 */
public class CommonUtil {

	/**
	 * SD卡是否已挂载可用
	 * @return
	 */
	public static boolean hasSDCard() {
		return SDCardUtil.checkSDCARD();
	}

	/**
	 * 存储根目录，以"/"结尾：有SD卡时为SD卡根目录，否则为"/data/data/"
	 * @return
	 */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		} else {
			// The data directory plus "data/" gives the "/data/data/" root when the data directory
			// is "/data".
			return Environment.getDataDirectory().getAbsolutePath() + File.separator + "data" + File.separator;
		}
	}
}
