/*
 * Plays a numbered range of bamboo resource frames. play loads frames start..middle (cishu 0) or
 * start..end on a loader thread into a BitmapCachePool, replacing frame 30 by 30 + isGold.
 * getFrame hands out pooled frames until the count passes the range, then keeps returning the
 * cached middle frame, which also gives the width and height.
 */
package com.ralbetec.jalnoren.usercenter.animator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralbetec.jalnoren.usercenter.common.RegGameSurfaceUtil;

/**
 * 种子幼芽动画
 *
 */
public class SeedAnimation implements IPListAnimation {
	
	Context context;
	RegGameSurfaceUtil util;
	int start;
	int middle;
	int end;
	int isGold;
	int width,height;
	/**
	 * cishu 0 selects the range up to middle; any other value runs up to end.
	 */
	int frameNum,cishu;
	private BitmapCachePool pool;
	/**
	 * isEnd starts true, so before play getFrame returns the middle frame.
	 */
	boolean isEnd = true,isStop;
	Bitmap middleBitmap;
	Thread loadThread;

	public SeedAnimation(Context context, int isGold,
			RegGameSurfaceUtil util, int start, int middle, int end) {
		this.util = util;
		this.context = context;
		// A middle of 30 points at the gold variant, e.g. isGold 2 gives 32.
		this.middle = (middle == 30) ? middle+isGold : middle;
	    pool = new BitmapCachePool();
	    isEnd = true;
	    this.start = start;
	    this.isGold = isGold;
		this.end = end;
	}
	
	public void setGold(int gold){
		this.isGold = gold;
		// The shift applies only while middle still equals 30; clearing middleBitmap forces it to
		// be reloaded.
		this.middle = (middle == 30) ? middle+isGold : middle;
		middleBitmap = null;
	}

	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			int frame = start;
			int toFrame = (cishu == 0) ? middle : end;
			while(!isStop && frame <= toFrame) {
				// With isGold 1 the loader goes 29, 31, 32…, so numbering continues from the
				// variant.
				if (frame == 30) {
					frame += isGold;
				}
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), util.getResId("bamboo_" + frame + "_2"));
                // Every loaded frame is scaled to half.
                bitmap = util.fitBitmap(bitmap, 0.5f);
				pool.addFrame(bitmap);
				frame++;
			}
		}
	};
	
	public Bitmap getMiddBitmap() {
		// Reloaded when missing or recycled elsewhere.
		if (middleBitmap == null || middleBitmap.isRecycled()) {
			middleBitmap = BitmapFactory.decodeResource(context.getResources(), util.getResId("bamboo_" + middle + "_2"));
            middleBitmap = util.fitBitmap(middleBitmap, 0.5f);
		}
		return middleBitmap;
	}

	@Override
	public int getWidth() {
		return getMiddBitmap().getWidth();
	}

	@Override
	public int getHeight() {
		return getMiddBitmap().getHeight();
	}

	@Override
	public int getFrameNum() {
		return frameNum;
	}
	
	public void play(int cishu) {
		this.cishu = cishu;
		play();
	}

	@Override
	public void play() {
		frameNum = 0;
		isEnd = false;
		isStop = false;
		loadThread = new Thread(runnable);
		loadThread.start();
	}

	@Override
	public boolean isEnd() {
		// An empty pool also reads as ended, including before the loader has pooled its first
		// frame.
		return isEnd || pool.isEmpty();
	}

	@Override
	public Bitmap getFrame() {
		// With start 0 and middle 10, isEnd is set once the 11th frame is taken. A middle shifted
		// past 30 by isGold counts as 30, since the loader jumps over the frames in between.
		int maxFrame = (cishu == 0) ? (Math.min(middle, 30)-start) : (end-start);
		Bitmap frame;
		if (isEnd) {
			// Once ended, the still middle frame is returned on every call.
			frame = getMiddBitmap();
		} else {
			frame = pool.getFrame();
	        if (frame != null) {
				frameNum++;
			}
	        if (frameNum > maxFrame) {
	        	isEnd = true;
			}
		}
		return frame;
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
