package com.ralbetec.jalnoren.usercenter.animator;

/**
 * 签到游戏向Activity回调的事件
 *
 */
public interface GameCallBlack {

	/** 浇水 */
	void onWater();

	/** 晒太阳 */
	void onSun();

	/** 收获成熟的竹子 */
	void onMature();

	/** 退出游戏 */
	void onFinish();

}
