/*
 * Shrinks a photo before upload in two decode passes. The first reads only the image size, which
 * picks a power-of-two sample factor. The second decodes the reduced bitmap, which is then written
 * as JPEG at quality 80 to a new temp file. The original path comes back whenever decoding or
 * writing fails.
 */
package com.ralbetec.jalnoren.usercenter.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片
 */
public class ImageUtil {

	/** 压缩后的最大宽高 */
	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;
	private static final int QUALITY = 80;

	/**
	 * 把图片缩小(按2的幂采样，缩到接近但不小于480x800)并以JPEG写入临时目录的新文件
	 * 在子线程中调用。
	 * @param path 原图的绝对路径
	 * @return 缩小后图片的路径；原图无法解码或写文件失败时返回原路径
	 */
	public static String getSmallBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return path;
		}
		FileOutputStream out = null;
		try {
			File file = File.createTempFile("small_", ".jpg");
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return path;
		} finally {
			// Recycling in finally frees the pixel memory on both success and failure, because
			// only the file path is handed back.
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 计算采样率：2的幂，采样后宽高仍不小于要求的宽高 */
	static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int width = options.outWidth;
		int height = options.outHeight;
		int inSampleSize = 1;
		// Doubling stops once another halving would take either side below the target; e.g.
		// 2000x3000 against 480x800 gives 2 (1000x1500), because 4 would give 500x750, which is
		// under 800 tall.
		while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
