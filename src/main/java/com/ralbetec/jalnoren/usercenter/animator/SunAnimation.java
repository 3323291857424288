/*
 * Renders a sun with two swinging ray images. play loads the sun and ray assets, sizes a canvas
 * wide enough for rays turned by MAXROATE, and scales the images in one of two ways depending on
 * whether the screen is wider than that canvas. A loader thread then raises the angle by ROATEADD
 * per frame up to MAXROATE and lowers it again below zero, drawing each pose into a new bitmap and
 * pushing it into the pool. The caller pulls frames until isEnd, that is the angle is below zero
 * and the pool is drained.
 */
package com.ralbetec.jalnoren.usercenter.animator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.ralbetec.jalnoren.usercenter.common.RegGameSurfaceUtil;
import com.ralbetec.jalnoren.usercenter.util.ImgUtil;

import java.io.IOException;

/**
 * 摇摆太阳动画
 *
 */
public class SunAnimation implements IPListAnimation {
	
	private Context context;
	private BitmapCachePool pool;
	private RegGameSurfaceUtil util;
	int frameNum;
	private int width,height;
	
	private boolean isStop;
	/**
	 * True when the canvas is narrower than the screen, so getFrame scales each frame up.
	 */
	private boolean isExpand;
	private boolean direction;
	/**
	 * Current ray angle in degrees; the loop stops once it goes below zero.
	 */
	private float roateOff;
	private float MAXROATE = 20;
	private float ROATEADD = 2;
	private Bitmap guang1,guang2,sun;
	private int fitwidth,fitheight;
	
	private Paint paint = new Paint();
	private Thread loadThread;
	
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			// From 0 the angle runs 2, 4 … 20, then 18 … 0, then -2, giving 21 pooled bitmaps; the
			// last one, at -2, has nothing drawn on it.
			while(!isStop && roateOff >= 0) {
				Bitmap bitmap = Bitmap.createBitmap(fitwidth,
						fitheight, Bitmap.Config.ARGB_8888);
				if (direction) {
					roateOff -= ROATEADD;
				} else {
					roateOff += ROATEADD;
				}
				if (roateOff >= 0) {
					Canvas canvas = new Canvas(bitmap);
					float offpro = roateOff / 90f;
					// Ray 1 turns by the angle and moves left and up as it grows: at 20 degrees
					// offpro is about 0.222, so its x is fitwidth/2 − width × 0.783 instead of ×
					// 0.45.
					canvas.drawBitmap(createBitmap(guang1, roateOff), (float)(fitwidth / 2 - guang1.getWidth() * (0.45 + offpro * 1.5)), (float)(sun.getHeight() * (0.1 - offpro)), paint);
					// Ray 2 turns the other way and rises twice as fast as ray 1.
					canvas.drawBitmap(createBitmap(guang2, -roateOff), (float)(fitwidth / 2 - guang2.getWidth() * 0.45), (float)(sun.getHeight() * (0.1 - 2 * offpro)), paint);
					canvas.drawBitmap(sun, fitwidth/2-sun.getWidth()/2, 0, paint);
				}
				if (roateOff >= MAXROATE) {
					direction = true;
				}
				pool.addFrame(bitmap);
			}
			// The images are released after the loop, and play reloads them when it finds sun
			// recycled.
			if (sun != null) {
				sun.recycle();
				sun = null;
				guang1.recycle();
				guang2.recycle();
			}
		}
	};
	
	public SunAnimation(Context context, RegGameSurfaceUtil util) {
		this.util = util;
		this.context = context;
		int memory = (int) Runtime.getRuntime().maxMemory();
		// The pool is capped at a sixth of the maximum heap.
		pool = new BitmapCachePool(memory / 6);
	}
	
	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public int getFrameNum() {
		return frameNum;
	}

	@Override
	public void play() {
		if (sun == null || sun.isRecycled()) {
			try {
				sun = ImgUtil.fitBitmap(BitmapFactory.decodeStream(context.getAssets().open("game_sun.png")), 1.f);
				guang1 = ImgUtil.fitBitmap(BitmapFactory.decodeStream(context.getAssets().open("sunshine_1.png")), 1.f);
				guang2 = ImgUtil.fitBitmap(BitmapFactory.decodeStream(context.getAssets().open("sunshine_2.png")), 1.f);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		width = util.getScreenWidth();
		fitwidth = Math.max(guang1.getWidth(), guang2.getWidth());
		fitheight = Math.max(guang1.getHeight(), guang2.getHeight());
		// 光线旋转到最大角度时所需的宽度
		double w1 = Math.cos(Math.toRadians(MAXROATE)) * fitwidth;
		double w2 = Math.sin(Math.toRadians(MAXROATE)) * fitheight;
		fitwidth = (int) ((float) (w1 + w2) / 0.8);

		if (width > fitwidth) {
			isExpand = true;
			// Screen wider: images are scaled relative to the canvas (sun 37.5%, rays 80%) and the
			// height keeps the canvas aspect at screen width.
			float sunPro = (fitwidth * 0.375f) / sun.getWidth();
			sun = ImgUtil.fitBitmap(sun, sunPro); 
			float pwidth = (fitwidth * 0.80f) / guang1.getWidth();
			guang1 = ImgUtil.fitBitmap(guang1, pwidth);
			float pwidth2 = (fitwidth * 0.80f) / guang2.getWidth();
			guang2 = ImgUtil.fitBitmap(guang2, pwidth2);
			fitheight += (int)(sun.getHeight()*0.9);
			// Integer arithmetic: width 1080, fitheight 300, fitwidth 400 gives 810.
			height = (int)(width * fitheight/fitwidth+0.5f);
		} else {
			// Screen narrower: util scales the images and the canvas takes the screen width.
			isExpand = false;
			sun = util.fitBitmap(sun, 0.375f);
			guang1 = util.fitBitmap(guang1, 0.80f);
			guang2 = util.fitBitmap(guang2, 0.80f);
			height = Math.max(guang1.getHeight(), guang2.getHeight()) + (int)(sun.getHeight()*0.1);
			fitwidth = width;
			fitheight = height;
		}
		frameNum = 0;
		roateOff = 0;
		direction = false;
		isStop = false;
		loadThread = new Thread(runnable);
		loadThread.start();
	}

	@Override
	public boolean isEnd() {
		return roateOff < 0 && pool.isEmpty();
	}

	@Override
	public Bitmap getFrame() {
		Bitmap frame = pool.getFrame();
		if (frame != null) {
			frameNum++;
			if (isExpand) {
				// Frames built on the smaller canvas are scaled again as they are handed out.
				frame = util.fitBitmap(frame, 1.f);
			}
		}
		return frame;
	}
	
	private Bitmap createBitmap(Bitmap src, float roate) {
		Matrix matrix = new Matrix();
		// Pivot at the top centre, so the rays swing from their top edge.
		matrix.postRotate(roate, src.getWidth()/2f, 0);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}

	@Override
	public void removeFrame() {
		pool.removeFrame();
	}

	@Override
	public void stop() {
		isStop = true;
        pool.close();
	}

}
