/*
 * Touch callbacks that each return a boolean; the edge-pull methods get a drag delta, and the
 * down, move and up methods get the MotionEvent.
 */
package com.ralbetec.jalnoren.usercenter.base;

import android.view.MotionEvent;

/**
 * 触摸事件监听
 *
 */
public interface OnScrollOverListener {
	boolean onListViewBottomAndPullUp(int delta);

	boolean onMotionDown(MotionEvent ev);

	boolean onMotionMove(MotionEvent ev, int delta);

	boolean onMotionUp(MotionEvent ev);

	boolean onListViewTopAndPullDown(int delta);
}
