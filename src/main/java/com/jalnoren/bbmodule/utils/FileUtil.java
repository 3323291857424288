/*
 * Deletes a file only if it exists; with &&, delete is never tried on a missing path, and both
 * that case and a failed delete give false.
 */
package com.jalnoren.bbmodule.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 文件存在则删除
     *
     * @param fileName 文件路径
     * @return 删除了文件时为true，文件不存在或删除失败时为false
     */
    public static boolean removeFile(String fileName) {
        File file = new File(fileName);
        return file.exists() && file.delete();
    }
}
