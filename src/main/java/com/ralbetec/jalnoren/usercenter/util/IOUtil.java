/*
 * Wraps commons-io so that a stream can be read fully into a UTF-8 string or copied into a file.
 */
package com.ralbetec.jalnoren.usercenter.util;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流的读写工具
 * 两个方法都不关闭传入的InputStream，由调用者关闭。
 */
public class IOUtil {

	/**
	 * 把流读完，按UTF-8转成字符串；空流返回""
	 * @param in
	 * @return
	 * @throws IOException
	 */
	public static String in2String(InputStream in) throws IOException {
		return IOUtils.toString(in, "UTF-8");
	}

	/**
	 * 把流写入文件(覆盖原文件)，写完后文件已关闭
	 * @param in
	 * @param file
	 * @throws IOException
	 */
	public static void in2File(InputStream in, File file) throws IOException {
		// FileOutputStream truncates an existing file, so its old contents are replaced rather
		// than appended to.
		OutputStream out = new FileOutputStream(file);
		try {
			IOUtils.copy(in, out);
			out.flush();
		} finally {
			// Closing in finally releases the file handle even when the copy throws; the input
			// stream stays open for the caller.
			out.close();
		}
	}
}
