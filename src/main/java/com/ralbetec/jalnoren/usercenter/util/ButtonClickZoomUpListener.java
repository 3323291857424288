/*
 * Scales a view up by fixed factors while it is pressed, then restores the scale it had before the
 * press when the touch ends or is cancelled.
 */
package com.ralbetec.jalnoren.usercenter.util;

import android.view.MotionEvent;
import android.view.View;

public class ButtonClickZoomUpListener implements View.OnTouchListener {

	float x = 1.1f;
	float y = 1.1f;
	float ox = 1;
	float oy = 1;

	public ButtonClickZoomUpListener() {

	}

	/**
	 * 
	 * @param x
	 *            同时用于水平与垂直方向的放大倍数
	 */
	public ButtonClickZoomUpListener(float x) {
		this.x = x;
		this.y = x;
	}

	public ButtonClickZoomUpListener(float x, float y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			ox = v.getScaleX();
			oy = v.getScaleY();
			v.setScaleX(ox * x);
			v.setScaleY(oy * y);
		} else {
			if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				v.setScaleX(ox);
				v.setScaleY(oy);
			}
		}
		// Returning false leaves the event unconsumed, so the view's own click handling still
		// runs.
		return false;
	}
}
