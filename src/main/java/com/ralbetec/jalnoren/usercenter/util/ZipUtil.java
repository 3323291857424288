/*
 * Extracts a zip archive entry by entry, rebuilding its directories and writing each file through
 * IOUtil.in2File.
 */
package com.ralbetec.jalnoren.usercenter.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压工具
 */
public class ZipUtil {

	/**
	 * 把zip文件解压到目录destDir(不存在则创建)，保持压缩包内的相对路径，同名文件覆盖。
	 * 抽奖的奖品包里是一层平放的图片文件，解压后destDir.listFiles()就是这些图片。
	 * @param zip
	 * @param destDir
	 * @throws IOException
	 */
	public static void unzip(File zip, File destDir) throws IOException {
		destDir.mkdirs();
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		try {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File file = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					// Parent directories are created even when the archive has no directory entry
					// for them.
					file.getParentFile().mkdirs();
					// in2File leaves the zip stream open, so reading goes on with the next entry,
					// and closeEntry then skips any bytes left unread.
					IOUtil.in2File(in, file);
				}
				in.closeEntry();
			}
		} finally {
			in.close();
		}
	}
}
