/*
 * Removes the plain files directly inside one directory and leaves subdirectories and everything
 * under them untouched.
 */
package com.ralbetec.jalnoren.usercenter.common;

import java.io.File;

/**
 * 清除缓存
 */
public class DataCleanManager {

	/**
	 * 删除目录下的文件(只删文件，不删子目录)；目录不存在时什么也不做
	 * @param directory
	 */
	public static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				if (item.isFile()) {
					item.delete();
				}
			}
		}
	}
}
