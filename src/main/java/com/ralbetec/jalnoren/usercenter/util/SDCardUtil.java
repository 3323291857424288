/*
 * Static helpers for files on external storage: they create, delete, check and list files and
 * folders, read and write text, bytes and URL downloads, append lines, and open a file in another
 * app by its extension. Most methods join path and fileName by plain concatenation, so path must
 * end in a separator; only deleteFile4SDCard inserts "/" itself. The write methods first call
 * createFile2SDCard, which makes the folders and replaces any old file with an empty one, and then
 * commons-io fills it. Where exceptions are caught they are not rethrown, so callers see a null,
 * empty or unchanged result instead.
 */
package com.ralbetec.jalnoren.usercenter.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class SDCardUtil {

    private static String SDPATH;
    static {
        // SDPATH is computed once at class load, with a trailing "/", so it does not follow later
        // changes to the storage root.
        SDPATH = Environment.getExternalStorageDirectory() + "/";
    }

    /** * 取得文件根目录 * * @return String */ 
    public static String getSDPATH() {
        return SDPATH;
    }

    /** * 判断SDCARD是否存在 * * @return boolean */ 
    public static boolean checkSDCARD() {
        String flag = ""; 
        flag = Environment.getExternalStorageState(); 
        // Only the fully mounted, writable state counts; MEDIA_MOUNTED_READ_ONLY and every other
        // state give false.
        if (Environment.MEDIA_MOUNTED.equals(flag)) {
            return true; 
        } else {
            return false; 
        }
    }

    /**     * 获取输出图片    
     * @param path  图片路径     
     * @param photoName 图片名字 */ 
    public static FileOutputStream createPhoto(String path, String photoName) {
        FileOutputStream fos = null; 
        File file = new File(path); 
        if (!file.exists()) {
            file.mkdirs(); 
        }
        try {
            // path and photoName are joined with no separator, so "/sdcard/pics/" + "a.jpg" works
            // but "/sdcard/pics" gives "/sdcard/picsa.jpg"; a FileNotFoundException is ignored and
            // fos stays null.
            fos = new FileOutputStream(path + photoName); 
        } catch (FileNotFoundException localFileNotFoundException) {}
        // The caller owns the open stream and must close it; null means the file could not be
        // opened.
        return fos; 
    }

    /**     * 在SDCard上创建文件     
     */ 
    public static File createFile2SDCard(String path, String fileName) {
        File file = new File(path); 
        // 如果path对应的文件夹不存在，则新建一个文件夹
        if (!file.exists()) {
            file.mkdirs(); 
        }
        // An old file of that name is deleted so that a new empty file is created in its place.
        file = new File(path + fileName); 
        if (file.exists()) {
            file.delete(); 
        }
        try {
            // A creation failure is only printed and the File is still returned, so the returned
            // object alone does not show whether the file exists.
            file.createNewFile(); 
        } catch (IOException e) {
            e.printStackTrace(); 
        } 
        return file; 
    }

    /**     * 在SDCard上创建目录     
     *     
     */ 
    public static boolean createDir2SDCard(String path) {
        File dir = new File(path); 
        boolean b = false; 
        // An existing entry counts as success even when it is a regular file, because exists()
        // does not check for a directory.
        if (!dir.exists()) {
            b = dir.mkdirs(); 
        } else {
            b     = true; 
        }
        return b; 
    }

    public static boolean deleteDir4SDCard(String path) {
        boolean result = true; 
        File dir = new File(path); 
        if (dir.exists()) {
            // Only direct children are deleted; File.delete fails on a non-empty subdirectory, and
            // then the folder itself also stays, since delete removes only empty directories.
            File[] f = dir.listFiles(); 
            for (File file : f) {
                file.delete(); 
            }
            dir.delete(); 
        }
        // result is never changed, so the method reports true whether or not anything was removed.
        return result; 
    }

    /**     * 删除文件     
     *     
     */ 
    public static boolean deleteFile4SDCard(String path, String fileName) {
        boolean result = true; 
        // A missing file counts as success; otherwise the result is that of File.delete.
        File file = new File(path + "/" + fileName); 
        if (file.exists()) {
            result = file.delete(); 
        }
        return result; 
    }

    /**     * 写入url到SD卡     
     *     
     */ 
    public static String writeUrl2SDCard(String url, String path, String fileName) {
        // Makes the folders and clears any old file before the download; copyURLToFile then
        // overwrites it with the URL's content.
        createFile2SDCard(path, fileName); 
        try {
            URL playUrl = new URL(url); 
            // 直接读取url流复制入文件。
            FileUtils.copyURLToFile(playUrl, new File(path + fileName)); 
        } catch (MalformedURLException e) {
            e.printStackTrace(); 
        } catch (IOException e) {
            e.printStackTrace(); 
        }
        // The joined path is returned even when the URL was malformed or the copy failed, and in
        // that case the empty file made above stays behind.
        return path + fileName; 
    }

    /**     * 写入String到SD卡     
     *     
     */ 
    public static String writeContent2SDCard(String content, String path, String fileName) {
        createFile2SDCard(path, fileName); 
        try {
            // Text is written as GBK; readContent4SDCard and readLineContent4SDCard decode with
            // the same charset, so the three must stay in step.
            FileUtils.writeStringToFile(new File(path + fileName), content, "GBK"); 
        } catch (IOException e) {
            e.printStackTrace(); 
        }
        return path + fileName; 
    }

    /**     * 读取文件     
     *     
     */ 
    public static String readContent4SDCard(String path, String fileName) {
        String str = ""; 
        if (SDCardUtil.checkFileExist(path, fileName)) {
            try {
                // The method returns "" both when the file is missing and when reading fails.
                str = FileUtils.readFileToString(new File(path + fileName), "GBK"); 
            } catch (IOException e) {
                e.printStackTrace(); 
            }
        }
        return str; 
    }

    public static List<String> readLineContent4SDCard(String path, String fileName) {
        List<String> lines = null; 
        if (SDCardUtil.checkFileExist(path, fileName)) {
            // A missing file gives null; if the file exists but readLines fails, this empty list
            // is returned instead.
            lines = new ArrayList<String>(); 
            try {
                lines = FileUtils.readLines(new File(path + fileName), "GBK"); 
            } catch (IOException e) {
                e.printStackTrace(); 
            }
        }
        return lines; 
    }

    /**     * 写入byte数组到SD卡     
     *     
     */ 
    public static String writeContent2SDCard(byte[] content, String path, String fileName) {
        createFile2SDCard(path, fileName); 
        try {
            // Raw bytes are written with no charset, and the file is replaced rather than appended
            // to.
            FileUtils.writeByteArrayToFile(new File(path + fileName), content); 
        } catch (IOException e) {
            e.printStackTrace(); 
        }
        return path + fileName; 
    }

    public static boolean checkFileExist(String path, String fileName) {
        File file = new File(path + fileName); 
        if (file.exists()) {
            return true; 
        } else {
            return false; 
        }
    }

    public static boolean checkFileExistAndNotEmpty(String path, String fileName) {
        File file = new File(path + fileName); 
        // A zero-length file counts as absent, for example one just made by createFile2SDCard.
        if (file.exists() && (file.length() != 0)) {
            return true; 
        } else {
            return false; 
        }
    }

    public static boolean checkDirExist(String folder) {
        File f = new File(folder); 
        if (f.isDirectory() && f.exists()) {
            return true; 
        }
        return false; 
    }

    public static File[] findSDCardFile(String strPath, final String fileType) {
        File fileDir = new File(strPath); 
        File[] fileArray = null; 
        if (fileDir.isDirectory())
        {
            // Matching is a case-sensitive suffix test, so fileType ".txt" accepts "log.txt" but
            // not "log.TXT"; any suffix works, not only an extension.
            fileArray = fileDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // 只接受最后的文件类型是fileType类型的文件
                    return name.endsWith(fileType); 
                }
            }); 
            // 按文件名倒序排列
            Arrays.sort(fileArray, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // The reversed comparison sorts names in descending order: "a.txt", "c.txt",
                    // "b.txt" become "c.txt", "b.txt", "a.txt".
                    return (b.getName().compareTo(a.getName())); 
                }
            }); 
        }
        // The result is null when strPath is not a directory.
        return fileArray; 

    }

    /**     *      * 打开文件.
     *      * @param file     */ 
    public static void openFile(File file, Activity activity) {
        Intent intent = new Intent(); 
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
        intent.setAction(Intent.ACTION_VIEW); 
        String type = getMIMEType(file); 
        intent.setDataAndType( /* uri */Uri.fromFile(file), type); 
        // If no installed app handles the type, startActivity throws ActivityNotFoundException,
        // which is not caught here.
        activity.startActivity(intent); 
    }

    /**     *      *获取文件媒体类型.
     *      *@param file     */ 
    private static String getMIMEType(File file) {
        String type = ""; 
        String fName = file.getName(); 
        /* 取得扩展名 */
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase(); 
        if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg")
                || end.equals("wav")) {
            type = "audio"; 
        } else if (end.equals("3gp") || end.equals("mp4")) {
            type = "video"; 
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg")
                || end.equals("bmp")) {
            type = "image"; 
        } else if (end.equals("apk")) {
            return "application/vnd.android.package-archive"; 
        } else {
            type = "*"; 
        }
        type += "/*"; 
        return type; 
    }

    /** * Function :在txt文本中，追加内容 * * @param tContent * @param tPath * @param fileName */ 
    public static void appendContent2SDCard(String tContent, String tPath, String fileName) {
        FileWriter fw = null; 
        BufferedWriter bw = null; 
        PrintWriter pw = null; 
        try {
            // true opens the file in append mode; FileWriter uses the platform default charset,
            // not the GBK of the other text methods, and the folder must already exist.
            fw = new FileWriter(tPath + fileName, true); 
            bw = new BufferedWriter(fw); 
            pw = new PrintWriter(bw); 
            // println ends each appended entry with the line separator.
            pw.println(tContent); 
        } catch (IOException e) {
            e.printStackTrace(); 
        } finally {
            try {
                // Closing the outermost writer also closes the ones it wraps, so only the last one
                // created is closed.
                if (pw != null) {
                    pw.close(); 
                } else if (bw != null) {
                    bw.close(); 
                } else if (fw != null) {
                    fw.close(); 
                }
            } catch (IOException e) {
                e.printStackTrace(); 
            }
        }
    }
}
