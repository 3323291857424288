/*
 * Text-measuring helpers that build a fresh TextPaint at the given size on each call: one finds
 * the baseline that centres a line vertically within a height, the other the drawn width of a
 * string.
 */
package com.ralbetec.jalnoren.usercenter.util;

import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.text.TextPaint;

/**
 * 用来处理文字相关的操作
 */
public class TextUtil {
    /**
     * 计算文字垂直居中时基线的坐标
     */
    public final static float calculateBaselineForVCenter(int textSize, int height) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextAlign(Align.LEFT);
        textPaint.setTextSize(textSize);
        FontMetrics fm = textPaint.getFontMetrics();
        float fontHeight = fm.bottom - fm.top;
        // fm.top is negative, so subtracting it moves from the box top down to the baseline;
        // height 100, top -30 and bottom 10 give (100-40)/2+30 = 60.
        return (height - fontHeight) / 2 - fm.top;

    }

    /**
     * 计算文字宽度
     *
     * @param string
     * @return
     */
    public final static float calculateTextWidth(int textSize, String string) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextAlign(Align.LEFT);
        textPaint.setTextSize(textSize);
        return textPaint.measureText(string);

    }
}
