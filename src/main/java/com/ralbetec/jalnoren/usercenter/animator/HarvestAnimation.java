/*
 * Extends PListAnimation with a frame list built from the two harvest images repeated TIMES times.
 * It adds early ending: end sets isOver, isEnd reports it at once, and the next removeFrame stops
 * the animation.
 */
package com.ralbetec.jalnoren.usercenter.animator;

import android.content.Context;

import com.ralbetec.jalnoren.usercenter.common.RegGameSurfaceUtil;

/**
 * 收获动画：熊猫收竹子，黄金竹子用金色的一组图。
 * 两张PList图循环播放TIMES遍，点击屏幕调用end可提前结束
 *
 */
public class HarvestAnimation extends PListAnimation {

	private static final int TIMES = 3;

	/** 是否被要求提前结束 */
	private boolean isOver;

	public HarvestAnimation(Context context, int isGold, RegGameSurfaceUtil util) {
		super(context, createFiles(isGold, util), 0.5f, util);
	}

	/** harvest/panda_h_0_2, harvest/panda_h_1_2重复TIMES遍；黄金竹子为harvest/panda_hg_* */
	private static String[] createFiles(int isGold, RegGameSurfaceUtil util) {
		// isGold 0 selects the normal set; any other value selects the gold set.
		String[] names = util.createStringArray(isGold == 0 ? "harvest/panda_h"
				: "harvest/panda_hg", 2);
		String[] files = new String[names.length * TIMES];
		// With two names and TIMES 3, the list has 6 entries that alternate between name 0 and
		// name 1.
		for (int i = 0; i < files.length; i++) {
			files[i] = names[i % names.length];
		}
		return files;
	}

	/** 提前结束：当前这一帧画完后丢掉其余的帧 */
	public void end() {
		isOver = true;
	}

	@Override
	public void play() {
		isOver = false;
		super.play();
	}

	@Override
	public boolean isEnd() {
		return isOver || super.isEnd();
	}

	@Override
	public void removeFrame() {
		super.removeFrame();
		if (isOver) {
			stop();
		}
	}

}
