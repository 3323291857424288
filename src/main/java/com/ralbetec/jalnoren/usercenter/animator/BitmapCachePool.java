/*
 * A bounded frame queue shared by a loading thread and a drawing thread, with every method
 * synchronized on the pool. addFrame blocks while the queued bytes plus the new frame would exceed
 * maxBytes, and removeFrame and close wake it.
 */
package com.ralbetec.jalnoren.usercenter.animator;

import android.graphics.Bitmap;

import java.util.LinkedList;

/**
 * 帧缓存队列：加载线程放入帧，绘制线程取帧。
 * 缓存的帧超过上限时加载线程等待，队列为空时总能放入一帧。
 *
 */
public class BitmapCachePool {

	private LinkedList<Bitmap> frames;
	/** 缓存上限（字节） */
	private long maxBytes;
	/** 当前缓存的字节数 */
	private long bytes;

	/** 上限为最大内存的八分之一 */
	public BitmapCachePool() {
		// Clamped to Integer.MAX_VALUE because the constructor it calls takes an int.
		this((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE));
	}

	public BitmapCachePool(int maxBytes) {
		this.maxBytes = maxBytes;
		frames = new LinkedList<Bitmap>();
	}

	public synchronized void addFrame(Bitmap bitmap) {
		long size = bitmap.getByteCount();
		// The isEmpty test admits a frame larger than maxBytes when nothing is queued, so the wait
		// cannot last forever; with maxBytes 1 the queue holds one frame at a time.
		while (!frames.isEmpty() && bytes + size > maxBytes) {
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
				// If the thread is interrupted, the frame is not queued.
				return;
			}
		}
		frames.add(bitmap);
		bytes += size;
	}

	/** 查看队首的帧，队列为空时返回null */
	public synchronized Bitmap getFrame() {
		return frames.peek();
	}

	/** 移除并回收队首的帧，调用前要先画完它 */
	public synchronized void removeFrame() {
		Bitmap bitmap = frames.poll();
		if (bitmap != null) {
			bytes -= bitmap.getByteCount();
			bitmap.recycle();
			notifyAll();
		}
	}

	public synchronized boolean isEmpty() {
		return frames.isEmpty();
	}

	/** 清空并回收所有帧，放开等待中的加载线程 */
	public synchronized void close() {
		for (Bitmap bitmap : frames) {
			bitmap.recycle();
		}
		frames.clear();
		bytes = 0;
		notifyAll();
	}

}
