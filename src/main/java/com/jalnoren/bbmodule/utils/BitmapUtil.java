/*
 * Scales a bitmap by separate width and height factors, using a Matrix passed to
 * Bitmap.createBitmap over the whole source with filtering on; 0.5 and 0.5 turn 200x100 into
 * 100x50.
 */
package com.jalnoren.bbmodule.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片工具
 */
public class BitmapUtil {

    /**
     * 按比例缩放图片，返回新的图片
     *
     * @param bitmap 原图
     * @param scaleX 宽的比例
     * @param scaleY 高的比例
     */
    public static Bitmap postScale(Bitmap bitmap, float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
