/*
 * Composes, crops and scales bitmaps by drawing through a Canvas; the copy-and-overlay helpers
 * build on the in-place draw, and scaling is left to BitmapUtil.postScale.
 */
package com.ralbetec.jalnoren.usercenter.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.jalnoren.bbmodule.utils.BitmapUtil;

/**
 * 图片的绘制、裁剪、缩放工具
 *
 */
public class ImgUtil {

	/**
	 * 把src画到dst的(x,y)处，dst必须是可修改的Bitmap
	 */
	public static void drawBit2Bit(Bitmap dst, Bitmap src, int x, int y) {
		Canvas canvas = new Canvas(dst);
		canvas.drawBitmap(src, x, y, null);
	}

	/**
	 * 把src画到dst的左上角
	 */
	public static void drawBit2Bit(Bitmap dst, Bitmap src) {
		drawBit2Bit(dst, src, 0, 0);
	}

	/**
	 * 复制一份bg，把fg画在左上角，fg为null时只复制bg
	 */
	public static Bitmap drawBit2NewBit(Bitmap bg, Bitmap fg) {
		return drawBit2NewBit(bg, fg, 0, 0);
	}

	/**
	 * 复制一份bg，把fg画在(x,y)处，fg为null时只复制bg
	 */
	public static Bitmap drawBit2NewBit(Bitmap bg, Bitmap fg, int x, int y) {
		// Copying to a mutable ARGB_8888 bitmap gives one a Canvas can draw on, whatever bg's
		// config is, and leaves bg itself unchanged.
		Bitmap bitmap = bg.copy(Bitmap.Config.ARGB_8888, true);
		if (fg != null) {
			drawBit2Bit(bitmap, fg, x, y);
		}
		return bitmap;
	}

	/**
	 * 从src中裁出以(x,y)为左上角、宽width高height的可修改的Bitmap，超出src的部分是透明的
	 * @param paint 绘制用的画笔，可为null
	 */
	public static Bitmap getClipBitmap(Bitmap src, int x, int y, int width,
			int height, Paint paint) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Drawing at (-x,-y) shifts src so that its point (x,y) lands on the new bitmap's origin;
		// e.g. with x=50, src column 50 becomes column 0.
		canvas.drawBitmap(src, -x, -y, paint);
		return bitmap;
	}

	/**
	 * 按比例缩放Bitmap，宽高都乘以pro
	 */
	public static Bitmap fitBitmap(Bitmap bitmap, float pro) {
		return BitmapUtil.postScale(bitmap, pro, pro);
	}

}
