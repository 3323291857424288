/*
 * Splash screen that waits two seconds on a background thread, then opens the main screen for type
 * 0 or the navigation screen for any other type, and closes itself unless it was finished or
 * destroyed meanwhile.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralbetec.jalnoren.usercenter.R;

public class WaitActivity extends Activity {
	/**
	 * 0：等待后进入主页
	 * 其他：等待后进入导航页
	 */
	private int type;
	// 页面已销毁（旋转重建或退出）；isDestroyed()要到API 17才有
	private volatile boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wait_activity);
		Intent intent = this.getIntent();
		type = intent.getIntExtra("type", 0);
		//启动线程
		MyWaitThread mWaitThread = new MyWaitThread();
		mWaitThread.start();

	}

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so the waiting thread, which reads this volatile flag, sees
		// it once it wakes.
		destroyed = true;
		super.onDestroy();
	}

	// 线程，等待后跳转并退出启动页
	class MyWaitThread extends Thread {
		public void run() {
			// 休眠
			try {
				// An interrupt only cuts the wait short; the checks below still run.
				Thread.sleep(2000);
			} catch (InterruptedException ex) {
			}
			// 等待中按了返回键或页面已重建（旋转）时不再跳转
			if (isFinishing() || destroyed) {
				return;
			}
			Intent intent;
			if (type == 0) {
				intent = new Intent(WaitActivity.this, MainActivity.class);
				intent.putExtra("yes_no", 1);
				intent.putExtra("result", 0);
			} else {
				intent = new Intent(WaitActivity.this, NavigationAcitivity.class);
			}
			startActivity(intent);
			// Closing the wait screen keeps Back on the next screen from returning here.
			WaitActivity.this.finish();
		}
	}
}
