/*
 * Draws a fixed bitmap through a Calpolator. Each getFrame advances the calculator one step,
 * reports the new step number to the listener, and returns a fresh copy painted at the
 * calculator's alpha; position and end also come from that calculator.
 */
package com.ralbetec.jalnoren.usercenter.animator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 运动帧
 *
 */
public class TweenFrame {

	private Bitmap frame;
	private Calpolator calpolator;
	private Paint paint;
	private AnimListener listener;
	
	public TweenFrame(Bitmap frame, Calpolator calpolator) {
		this.frame = frame;
	    this.calpolator = calpolator;
		paint = new Paint();
	}
	
	public void setListener(AnimListener listener) {
		this.listener = listener;
	}
	
	public void setFrame(Bitmap frame) {
		this.frame = frame;
	}
	
	public Bitmap getFrame() {
		calpolator.addFrame();
		if (listener != null) {
			listener.play(calpolator.frameNum);
		}
		// A new bitmap on each call, so the source frame is never changed.
		Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), frame.getConfig());
        Canvas canvas = new Canvas(bitmap);
        paint.setAlpha(calpolator.getAlpha());
        canvas.drawBitmap(frame, 0, 0, paint);
        return bitmap;
	}
	
	public boolean isEnd() {
		return calpolator.end();
	}

	public int getX() {
		return calpolator.getX();
	}

	public int getY() {
		return calpolator.getY();
	}
	
	public interface AnimListener{
		void play(int frameNum);
	}
	
}
