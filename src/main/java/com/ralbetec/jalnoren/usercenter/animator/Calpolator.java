/*
 * Holds a fixed position and an alpha that addFrame lowers during the second half of maxFrame
 * frames. calY is an empty hook a subclass can override to move the position.
 */
package com.ralbetec.jalnoren.usercenter.animator;

/**
 * 提示信息动画：位置不动，前一半帧不透明，后一半帧渐隐
 *
 */
public class Calpolator {

	protected int x, y;
	protected int alpha;
	/** 每帧透明度的减少量 */
	protected int alphaoff;
	/** 已经计算过的帧数 */
	protected int frameNum;
	protected int maxFrame;

	public Calpolator(int x, int y, int maxFrame) {
		this.x = x;
		this.y = y;
		this.maxFrame = maxFrame;
		alpha = 255;
		// Integer division: maxFrame 10 gives 25, and maxFrame 0 throws ArithmeticException.
		alphaoff = 255 / maxFrame;
	}

	public Calpolator(double x, double y, int maxFrame) {
		// Rounds by adding 0.5 before truncating; for example, 3.6 becomes 4.
		this((int) (x + 0.5), (int) (y + 0.5), maxFrame);
	}

	/** 前进一帧 */
	public void addFrame() {
		frameNum++;
		calY();
		calAlpha();
	}

	public void calY() {
	}

	public void calAlpha() {
		// 后一半帧以两倍速度渐隐：10帧时第6到第10帧每帧减50
		if (frameNum > maxFrame / 2) {
			alpha -= alphaoff * 2;
		}
	}

	public int getAlpha() {
		// Clamped because alpha can overshoot: with maxFrame 3, frames 2 and 3 each subtract 170,
		// leaving 255 - 340 = -85.
		return Math.max(0, Math.min(255, alpha));
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public boolean end() {
		return frameNum >= maxFrame || alpha <= 0;
	}

}
