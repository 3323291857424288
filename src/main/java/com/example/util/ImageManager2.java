/*
 * Process-wide decoder and memory cache for local image files. displayImage and putBitmap both go
 * through load, which looks up a key made of the path and the requested size. On a miss it decodes
 * the file downsampled toward that size and caches the result. The cache is bounded by bytes, not
 * by entry count.
 */
package com.example.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * 本地图片的加载和缓存
 * 按要求的宽高采样解码本地图片文件，解码结果放在内存缓存中(按路径和宽高)。
 */
public class ImageManager2 {

	/** putBitmap预先加载时使用的宽高 */
	private static final int DEFAULT_SIZE = 100;

	private static ImageManager2 instance;

	private LruCache<String, Bitmap> cache;

	private ImageManager2() {
		// One eighth of the VM heap limit in bytes; sizeOf reports bitmap bytes, so the two units
		// agree.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	/**
	 * The context is not kept; the single instance is created lazily under the class lock.
	 */
	public static synchronized ImageManager2 from(Context context) {
		if (instance == null) {
			instance = new ImageManager2();
		}
		return instance;
	}

	/**
	 * 显示本地图片
	 * @param imageView
	 * @param path 图片文件的绝对路径；为null、""或无法解码时显示默认图片
	 * @param defaultResId 默认图片
	 * @param width 要求的宽(像素)
	 * @param height 要求的高(像素)
	 */
	public void displayImage(ImageView imageView, String path, int defaultResId,
			int width, int height) {
		Bitmap bitmap = null;
		if (path != null && path.length() != 0) {
			bitmap = load(path, width, height);
		}
		if (bitmap == null) {
			imageView.setImageResource(defaultResId);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * 把路径上的(新)图片放入缓存；该路径以前缓存的图片都丢掉(相机每次用同一个文件名)
	 * @param path
	 */
	public void putBitmap(String path) {
		// Keys are path#WxH, so every size cached for this path shares this prefix, e.g.
		// /a.jpg#100x100 and /a.jpg#200x200. Iterating a snapshot lets entries be removed from the
		// live cache during the loop.
		String prefix = path + "#";
		for (String key : cache.snapshot().keySet()) {
			if (key.startsWith(prefix)) {
				cache.remove(key);
			}
		}
		load(path, DEFAULT_SIZE, DEFAULT_SIZE);
	}

	/** 从缓存取，没有则解码并放入缓存 */
	private Bitmap load(String path, int width, int height) {
		String key = path + "#" + width + "x" + height;
		Bitmap bitmap = cache.get(key);
		if (bitmap == null) {
			bitmap = decode(path, width, height);
			// Failed decodes are not cached, so they are retried on the next call.
			if (bitmap != null) {
				cache.put(key, bitmap);
			}
		}
		return bitmap;
	}

	/** 按2的幂采样解码，采样后宽高不小于要求的宽高 */
	private Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// The sample size doubles while the next step would still keep both sides at least the
		// requested size. A 1000x800 file asked for 100x100 goes to 2 (500x400), 4 (250x200), then
		// 8 (125x100), and stops there because 16 would give 62x50.
		while (options.outWidth / (inSampleSize * 2) >= width
				&& options.outHeight / (inSampleSize * 2) >= height) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
