/*
 * Sizes a dialog's window as a fraction of the default display's width, and optionally its height.
 * It then shows the dialog unless the activity is finishing.
 */
package com.ralbetec.jalnoren.usercenter.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.WindowManager;

public class DialogUtil {

	/**
	 * 设置 Dialog 宽度尺寸
	 * 
	 * @param wid
	 *            设置对话框 占屏的比例 0 - 1.
	 *            
	 */
	public static void DialogSet(double wid, Dialog dialog, Activity activity) {
		WindowManager wm = activity.getWindowManager();
		Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
		// The fraction is multiplied by the display width in pixels and truncated; for example 0.8
		// on a 1080-pixel-wide screen gives 864.
		int width = (int) ((double) d.getWidth() * wid);
		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		params.width = width;
		dialog.getWindow().setAttributes(params);
		// Showing is skipped for a finishing activity, but the size attributes have already been
		// applied to the window.
		if(!activity.isFinishing()){
			dialog.show();
		}
		
	}

	/**
	 * 设置 Dialog 宽,高度尺寸，
	 * 
	 * @param wid
	 *            设置对话框 占屏的比例 0 - 1.
	 * @param hei
	 *            设置对话框 占屏的比例 0 - 1
	 */
	public static void DialogSet(double wid, double hei, Dialog dialog,
			Activity activity) {
		WindowManager wm = activity.getWindowManager();
		Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
		int width = (int) ((double) d.getWidth() * wid);
		int height = (int) ((double) d.getHeight() * hei);
		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		params.width = width;
		params.height = height;
		dialog.getWindow().setAttributes(params);
		if(!activity.isFinishing()){
			dialog.show();
		}
	}
	/**
	 * 设置 Dialog 窗口的尺寸，宽度 = 屏幕的 90% ，高度 = 屏幕的 60%。
	 */	
	public static void DialogSet(Dialog dialog,
			Activity activity) {
		//dialog宽度占屏幕宽度比例
		double wid=0.9;
		//dialog高度占屏幕高度比例
		double hei=0.6;
		// Delegates with fixed fractions, so on a 1080×1920 display the dialog becomes 972 by 1152
		// pixels.
		DialogSet(wid,hei,dialog,activity);
	
	}
}
