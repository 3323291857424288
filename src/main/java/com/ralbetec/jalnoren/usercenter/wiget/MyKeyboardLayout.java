/*
 * Turns height changes of this layout into keyboard show and hide events, filtering out the first
 * sizing and any change of width before it compares the old and new heights.
 */
package com.ralbetec.jalnoren.usercenter.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 监听软键盘弹出/收起的根布局（窗口需为adjustResize）：宽度不变而高度变小视为键盘弹出，
 * 高度恢复视为键盘收起，通过onKybdsChangeListener通知。
 */
public class MyKeyboardLayout extends LinearLayout {

	/** 软键盘收起 */
	public static final int KEYBOARD_STATE_HIDE = -2;
	/** 软键盘弹出 */
	public static final int KEYBOARD_STATE_SHOW = -3;

	/**
	 * Only one listener is kept; setting another replaces it, and null stops the callbacks.
	 */
	private onKybdsChangeListener mListener;

	public MyKeyboardLayout(Context context) {
		super(context);
	}

	public MyKeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout (oldh 0) and rotations (width changes) are not keyboard changes
		if (mListener == null || oldh == 0 || w != oldw) {
			return;
		}
		// Every height change at a constant width is reported, whatever caused it; e.g. going from
		// 1800 to 1100 reports KEYBOARD_STATE_SHOW, and equal heights report nothing.
		if (h < oldh) {
			mListener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
		} else if (h > oldh) {
			mListener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
		}
	}

	/**
	 * 软键盘状态变化监听
	 */
	public interface onKybdsChangeListener {
		void onKeyBoardStateChange(int state);
	}
}
