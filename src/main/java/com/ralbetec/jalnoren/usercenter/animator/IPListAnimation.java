/*
 * The contract between frame producers and the game's drawing loop: play starts producing frames,
 * getFrame peeks at the next one, and removeFrame discards it once it has been drawn.
 */
package com.ralbetec.jalnoren.usercenter.animator;

import android.graphics.Bitmap;

/**
 * 签到游戏动画接口：play后由加载线程生产帧，绘制线程取帧、画完后移除
 *
 */
public interface IPListAnimation {

	int getWidth();

	int getHeight();

	/** play之后已经取到的帧数 */
	int getFrameNum();

	/** 开始播放，在子线程中生成帧 */
	void play();

	boolean isEnd();

	/** 查看队首的帧，没有准备好的帧时返回null */
	Bitmap getFrame();

	/** 移除队首的帧 */
	void removeFrame();

	void stop();

}
