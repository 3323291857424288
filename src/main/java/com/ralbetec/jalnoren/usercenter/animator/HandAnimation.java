/*
 * Plays the two hand button frames through a BitmapCachePool. play starts a thread that decodes,
 * scales and queues the frames alternately until stop, and the drawing side uses getFrame and
 * removeFrame. The one-byte pool limit keeps the loader one frame ahead. stop sets isStop and
 * closes the pool, which wakes a waiting loader.
 */
package com.ralbetec.jalnoren.usercenter.animator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralbetec.jalnoren.usercenter.common.RegGameSurfaceUtil;

/**
 * 竹子成熟后手按钮闪动的动画：hand_btn_1_1和hand_btn_1_2交替，循环到stop为止
 *
 */
public class HandAnimation implements IPListAnimation {

	/** 与背景上的手按钮相同的缩放比例 */
	private final float SCALEPRO = 0.17f;
	private final int FRAMECOUNT = 2;

	private Context context;
	private RegGameSurfaceUtil util;
	private BitmapCachePool pool;
	private int width, height;
	private int frameNum;
	private boolean isStop;
	private Thread loadThread;

	public HandAnimation(Context context, RegGameSurfaceUtil util) {
		this.context = context;
		this.util = util;
		// 上限只有1字节：队列里最多一帧，取走一帧后加载线程才补下一帧
		pool = new BitmapCachePool(1);
	}

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			int index = 0;
			while (!isStop) {
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
						util.getResId("hand_btn_1_" + (index % FRAMECOUNT + 1)));
				bitmap = util.fitBitmap(bitmap, SCALEPRO);
				// Width and height are taken from the most recently scaled frame.
				width = bitmap.getWidth();
				height = bitmap.getHeight();
				pool.addFrame(bitmap);
				index++;
			}
		}
	};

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
		frameNum = 0;
		isStop = false;
		loadThread = new Thread(runnable);
		loadThread.start();
	}

	@Override
	public boolean isEnd() {
		// After close, the loader may still queue the frame it was working on, so the animation
		// ends only once that frame has also been removed.
		return isStop && pool.isEmpty();
	}

	@Override
	public Bitmap getFrame() {
		Bitmap frame = pool.getFrame();
		if (frame != null) {
			frameNum++;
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
