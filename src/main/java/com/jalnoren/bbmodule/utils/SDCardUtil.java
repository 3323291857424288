/*
 * Static file helpers for external storage: creating and deleting directories and files, and
 * saving Bitmaps as PNG, optionally scaled to fit 960x640 and added to the gallery. They also
 * write and read GBK text and raw bytes through Commons IO, list files by suffix, and open a file
 * in a viewer chosen by its extension. Most methods join paths as path + fileName with no
 * separator, so path must end with one, as SDPATH does. I/O errors are mostly printed and
 * swallowed, so callers get a null File, an empty string or an unchanged path instead of an
 * exception.
 */
package com.jalnoren.bbmodule.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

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

    /**
     * Read once when the class loads, so a later change of the storage directory is not seen; the
     * trailing slash lets callers append file names directly.
     */
    private static String SDPATH = Environment.getExternalStorageDirectory() + "/";

    /**
     * 取得SD卡的路径
     */
    public static String getSDPATH() {
        return SDPATH;
    }

    /**
     * 检查SD卡是否存在
     */
    public static boolean checkSDCARD() {
        // Only MEDIA_MOUNTED counts, so storage that is mounted read-only reports false.
        return Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * 在SD卡上创建文件
     */
    public static File createFile2SDCard(String path, String fileName) {
        File newFile = null;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // An existing file is deleted first, so the result is always a new empty file; if
        // createNewFile fails, the error is only printed and the File is still returned.
        newFile = new File(path + fileName);
        if (newFile.exists()) {
            newFile.delete();
        }
        try {
            newFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return newFile;
    }

    /**
     * 将Bitmap写入sdcard
     */
    public static File savePicToSDcard(Activity act, Bitmap pBitmap, String dir, String pFileName,
                                       boolean saved2Gallery) {
        // The mkdirs result is ignored. If the directory is still missing, the FileOutputStream
        // constructor throws FileNotFoundException, which is caught, and null is returned.
        createDir2SDCard(dir);
        File file = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(dir + pFileName);
            if (null != fos) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                pBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                // file is set only after the stream has closed without error, so any failure above
                // leaves the return value null.
                file = new File(dir + pFileName);
                if (saved2Gallery) {
                    // With saved2Gallery set, the bitmap is also inserted into MediaStore with an
                    // empty title and description, and a media scan of the saved file is
                    // requested.
                    MediaStore.Images.Media.insertImage(act.getContentResolver(), pBitmap, "", "");
                    //通知相册更新.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    act.sendBroadcast(intent);
                }

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;

    }

    /**
     * 将Bitmap写入Data目录
     */
    public static File savePicToData(Activity activity, String pFileName, Bitmap bitmap) throws IOException {

        // pFileName is a full path here and is not joined with a directory. If the file already
        // exists, createNewFile just returns false and FileOutputStream truncates it, while an
        // IOException from createNewFile reaches the caller.
        File f = new File(pFileName);
        f.createNewFile();

        //write the bytes in file
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return f;
    }


    /**
     * 保存图片为960x640像素大小
     */
    public static File savePic_960X640(Activity act, Bitmap pBitmap, String dir, String pFileName,
                                       boolean saved2Gallery) {

        //compress bitmap to 960x640 first
        Bitmap temp_960X640_Bitmap;
        {
            // Picks the smaller of the two ratios so the image fits inside 960x640 with its aspect
            // ratio kept. For example, 1920x1080 gives 0.5 and 0.593, so 0.5 is used and the
            // result is 960x540, while 480x320 gives 2.0 for both and is enlarged to 960x640.
            float originalWidth = pBitmap.getWidth();        // 获得图片的宽高
            float originalHeight = pBitmap.getHeight();
            float scalePostWidth = 960 / originalWidth;    //希望压缩得到的宽高
            float scalePostHeight = 640 / originalHeight;
            float postScale;
            if (scalePostWidth < scalePostHeight) {
                postScale = scalePostWidth;
            } else {
                postScale = scalePostHeight;
            }
            // Only the scaled bitmap is written and inserted into the gallery; pBitmap itself is
            // not passed on.
            temp_960X640_Bitmap = BitmapUtil.postScale(pBitmap, postScale, postScale);//按照比例缩小图片
        }


        createDir2SDCard(dir);
        File file = null;
        FileOutputStream fos = null;
        try {
            // From here the steps match savePicToSDcard, including returning null on any I/O
            // failure.
            fos = new FileOutputStream(dir + pFileName);
            if (null != fos) {
                temp_960X640_Bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                file = new File(dir + pFileName);
                if (saved2Gallery) {
                    MediaStore.Images.Media.insertImage(act.getContentResolver(), temp_960X640_Bitmap, "", "");

                    //通知相册更新.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    act.sendBroadcast(intent);
                }

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 保存图片到手机目录下
     */
    public static void savePic2Data_960X640(Activity activity, String pFileName, Bitmap bitmap) throws IOException {

        //如果存在则删除
        System.out.println(FileUtil.removeFile(pFileName));


        // Same fit-inside-960x640 scaling as in savePic_960X640.
        Bitmap temp_960X640_Bitmap;
        {
            float originalWidth = bitmap.getWidth();        // 获得图片的宽高.
            float originalHeight = bitmap.getHeight();
            float scalePostWidth = 960 / originalWidth;    //希望压缩得到的宽高
            float scalePostHeight = 640 / originalHeight;
            float postScale;    //压缩比例
            if (scalePostWidth < scalePostHeight) {
                postScale = scalePostWidth;
            } else {
                postScale = scalePostHeight;
            }
            //按照比例缩小图片
            temp_960X640_Bitmap = BitmapUtil.postScale(bitmap, postScale, postScale);
        }

        // Writes the file as savePicToData does but returns nothing, so callers must rebuild the
        // File from pFileName.
        File f = new File(pFileName);
        f.createNewFile();

        //write the bytes in file
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        temp_960X640_Bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 在SD卡上创建目录
     */
    public static boolean createDir2SDCard(String dir) {
        // Starts as true so an existing path counts as success; exists() is also true for a plain
        // file of that name, which likewise returns true.
        boolean isSuccess = true;
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            isSuccess = dirFile.mkdirs();
        }
        return isSuccess;
    }

    /**
     * 删除SD卡上的文件夹
     */
    public static boolean deleteDir4SDCard(String dir) {
        File dirFile = new File(dir);
        if (dirFile.exists()) {
            // Only direct children are removed, each by a single File.delete whose result is not
            // checked, and the method returns true after these calls regardless of their results.
            File[] files = dirFile.listFiles();
            for (File file : files) {
                file.delete();
            }
            dirFile.delete();
            return true;
        } else {
            return true;
        }
    }

    /**
     * 删除SD卡上的文件
     */
    public static boolean deleteFile4SDCard(String dir, String filename) {
        // Unlike the other helpers, this one inserts a slash between dir and filename; a file that
        // does not exist counts as deleted.
        File file = new File(dir + "/" + filename);
        if (file.exists()) {
            return file.delete();
        } else {
            return true;
        }
    }

    /**
     * 写入URL的内容至SD卡
     */
    public static String writeUrl2SDCard(String urlString, String path, String fileName) {
        // The file is first recreated empty, so if the URL is malformed or the download fails, an
        // empty file remains and its path is still returned.
        createFile2SDCard(path, fileName);
        try {
            URL soundUrl = new URL(urlString);
            FileUtils.copyURLToFile(soundUrl, new File(path + fileName));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path + fileName;
    }

    /**
     * 写入内容至SD卡
     */
    public static String writeContent2SDCard(String data, String path, String fileName) {
        createFile2SDCard(path, fileName);
        try {
            // Text is written as GBK, and both readContent4SDCard and readLineContent4SDCard read
            // it as GBK, so these must change together.
            FileUtils.writeStringToFile(new File(path + fileName), data, "GBK");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path + fileName;
    }

    /**
     * 读取SD卡上文件内容
     */
    public static String readContent4SDCard(String path, String fileName) {
        String content = "";
        boolean isExist = checkFileExist(path, fileName);
        if (!isExist) {
            // A missing file gives an empty string, and so does a read error, so callers cannot
            // tell the two cases apart from the result.
            return content;
        }
        try {
            content = FileUtils.readFileToString(new File(path + fileName), "GBK");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 把byte写入sd卡
     *
     * @param data     数据
     * @param path     路径
     * @param fileName 文件名
     * @return 完整路径
     */
    public static String writeContent2SDCard(byte[] data, String path, String fileName) {
        createFile2SDCard(path, fileName);
        try {
            // Byte overload of writeContent2SDCard: the file is recreated empty first and then
            // overwritten with data, with no character encoding involved.
            FileUtils.writeByteArrayToFile(new File(path + fileName), data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path + fileName;
    }

    /**
     * 检查sd卡上的文件是否存在
     */
    public static boolean checkFileExist(String path, String fileName) {
        boolean isExists = false;
        File file = new File(path + fileName);
        if (file.exists()) {
            isExists = true;
        }
        return isExists;
    }

    /**
     * 检查sd卡上的文件是否存在且不为空
     */
    public static boolean checkFileExistAndNotEmpty(String path, String fileName) {
        boolean isExists = false;
        File file = new File(path + fileName);
        // A zero-length file counts as absent here, unlike in checkFileExist.
        if (file.exists() && file.length() != 0) {
            isExists = true;
        }
        return isExists;
    }

    /**
     * 检查sd卡指定路径有无目录
     */
    public static boolean checkDirExist(String path) {
        boolean isExist = false;
        File file = new File(path);
        // isDirectory already implies that the path exists, so a regular file at path gives false.
        if (file.isDirectory() && file.exists()) {
            isExist = true;
        }
        return isExist;
    }

    /**
     * 查找指定目录上的文件列表
     */
    public static File[] findSDCardFile(String dirPath, final String fileType) {
        File dir = new File(dirPath);
        File[] files = null;
        if (dir.isDirectory()) {
            files = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    // endsWith is case-sensitive: with fileType ".txt", a.txt matches but a.TXT
                    // does not.
                    if (filename.endsWith(fileType)) {
                        return true;
                    }
                    return false;
                }
            });
            // Files are sorted by name in reverse order, so b.txt comes before a.txt; when dirPath
            // is not a directory, no listing happens and null is returned.
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File f1, File f2) {
                    return (f2.getName().compareTo(f1.getName()));
                }
            });
        }
        return files;
    }

    /**
     * 打开相关文件
     */
    public static void openFile(File f, Activity act) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = getMIMEType(f);
        intent.setDataAndType(Uri.fromFile(f), type);
        act.startActivity(intent);
    }

    private static String getMIMEType(File f) {
        String type = "";
        String fName = f.getName();
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
                .toLowerCase();
        if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") ||
                end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
            type = "audio";
        } else if (end.equals("3gp") || end.equals("mp4")) {
            type = "video";
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png") ||
                end.equals("jpeg") || end.equals("bmp")) {
            type = "image";
        } else if (end.equals("apk")) {
            // apk直接返回完整的类型
            return "application/vnd.android.package-archive";
        } else {
            type = "*";
        }
        // Every category except apk gets the wildcard subtype here; apk returned its full type
        // above.
        type += "/*";
        return type;
    }

    /**
     * 读取SD卡上文件内容
     */
    public static List<String> readLineContent4SDCard(String path, String fileName) {
        List<String> list = null;
        boolean isExist = checkFileExist(path, fileName);
        if (!isExist) {
            return list;
        }
        // A missing file returns null, but a read error returns this empty list, because readLines
        // throws before its result can replace it.
        list = new ArrayList<String>();
        try {
            list = FileUtils.readLines(new File(path + fileName), "GBK");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 追加文件：使用FileWriter
     */
    public static void appendContent2SDCard(String content, String path, String fileName) {
        FileWriter fw = null;
        BufferedWriter bfw = null;
        PrintWriter pw = null;
        try {
            // 如果文件存在，则追加内容；如果文件不存在，则创建文件
            fw = new FileWriter(path + fileName, true);
            bfw = new BufferedWriter(fw);
            pw = new PrintWriter(bfw);
            // FileWriter in append mode creates the file if it is absent, but not its directory;
            // println adds the platform line separator after content.
            pw.println(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the outermost writer also closes the writers it wraps, so only one close
                // is needed.
                if (pw != null) {
                    pw.close();
                } else if (bfw != null) {
                    bfw.close();
                } else if (fw != null) {
                    fw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
