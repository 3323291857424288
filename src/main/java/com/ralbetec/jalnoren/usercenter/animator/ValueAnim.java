/*
 * Animates a float from start to end over duration on a worker thread. Every 20 ms step maps
 * time/duration through the interpolator, accelerate-decelerate by default, and sends the value to
 * a Handler. The Handler is built with no Looper argument, so it calls the listeners on the thread
 * that created this object. A START message comes first, then the updates, then a final value of
 * exactly end and END.
 */
package com.ralbetec.jalnoren.usercenter.animator;

import android.os.Handler;
import android.os.Message;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * 一个非view属性的线程执行Runnable，可在指定的时间间隔内从start值达到end值
 *
 */
public class ValueAnim {
	
	private final int POSTTIME = 20;
	
	private final int START = 0;
	private final int END = 1;
	private final int UPDATE = 2;
	
	public interface AnimatorUpdateListener {
		void onAnimationUpdate(float value);
	}
	
	public interface AnimationListener {
		void onAnimationEnd(ValueAnim valueAnim);
		void onAnimationStart(ValueAnim valueAnim);
	}
	
	private long duration;
	private float start,end;
	
	private float currentValue;
	private Interpolator interpolator;
	private AnimationListener listener;
	private AnimatorUpdateListener updateListener;
	
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			handler.sendMessage(handler.obtainMessage(START));
			long time;
			float padd = end - start;
			// Duration 100 sends updates at 0, 20, 40, 60 and 80 ms, then the end value; duration
			// 0 skips the loop and sends only end.
			for(time = 0; time < duration; time += POSTTIME) {
				float base = (float)time/duration;
				float out = interpolator.getInterpolation(base);
				// Halfway through, accelerate-decelerate returns 0.5, so start 0 and end 10 give
				// 5.
				currentValue = start + padd * out;
				// The value is boxed as Float, which the handler casts back.
				handler.sendMessage(handler.obtainMessage(UPDATE, currentValue));
				try {
					Thread.sleep(POSTTIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			currentValue = end;
			handler.sendMessage(handler.obtainMessage(UPDATE, currentValue));
			handler.sendMessage(handler.obtainMessage(END));
		}
	};
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case START:
				if (listener != null) {
					listener.onAnimationStart(ValueAnim.this);
				}
				break;
			case UPDATE:
				if (updateListener != null) {
					updateListener.onAnimationUpdate((Float)msg.obj);
				}
				break;
			case END:
				if (listener != null) {
					listener.onAnimationEnd(ValueAnim.this);
				}
				break;
			default: break;
			}
		};
	};
	
	public ValueAnim() {
		this(0, 0);
	}
	
	public ValueAnim(float start, float end) {
		this.start = start;
		this.end = end;
		interpolator = new AccelerateDecelerateInterpolator();
	}
	
	public void setDuration(long duration) {
	    this.duration = duration;	
	}
	
	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public void setAnimListener(AnimationListener listener){
		this.listener = listener;
	}
	
	public void setStart(float start) {
		this.start = start;
	}
	
	public void setEnd(float end) {
		this.end = end;
	}
	
	public void setAnimatorUpdateListener(AnimatorUpdateListener updateListener) {
		this.updateListener = updateListener;
	}

	public void start(){
		// Each call starts a new thread; earlier runs are not cancelled.
		currentValue = 0;
		new Thread(runnable).start();
	}
	
}
