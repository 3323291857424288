/*
 * Small app-wide helpers: short toasts with or without a gravity, dp to pixel conversion, lookup
 * of an int constant by field name through reflection, and this app's version code and name read
 * from PackageManager. The lookups signal failure by printing the exception and returning -1 or
 * null.
 */
package com.ralbetec.jalnoren.usercenter.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * 通用工具类
 */
public class Util {
	/**
	 * 当Toast的内容是一个字符串时
	 * 
	 * @param activity
	 * @param string
	 */
	public static void Toast(Context activity, String string) {
		Toast.makeText(activity, string, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 当Toast的内容是一个字符串且指定出现的位置时
	 * 
	 * @param activity
	 * @param string
	 * @param gravity
	 */
	public static void Toast(Context activity, String string, int gravity) {
		Toast mToast = Toast.makeText(activity, string, Toast.LENGTH_SHORT);
		// The x and y offsets are 0, so the toast sits right at the given gravity.
		mToast.setGravity(gravity, 0, 0);
		mToast.show();
	}

	/**
	 * 对密度转换 版本兼容
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dipTopx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The cast truncates rather than rounds: 10.5 dp at density 1.5 gives 15.75, returned as
		// 15.
		return (int) (dpValue * scale);
	}

	/**
	 * 根据String字符串获取对应的值
	 * 
	 * @param name
	 * @param clazz
	 * @return
	 */
	public static int getResId(String name, Class<?> clazz) {
		int id = -1;
		try {
			// getField finds only public fields and get(null) works only on static ones; any
			// failure, including a field that is not an Integer, leaves -1.
			Field field = clazz.getField(name);
			id = (Integer) field.get(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 获取App版本号
	 * 
	 * @return
	 */
	public static int getVersionCode(Context context) {
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo;
		int code = -1;
		try {
			// Flag 0 asks for no extra package details; a NameNotFoundException leaves -1.
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			code = packInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * 获取APP版本名
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo;
		String versionName = null;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			versionName = packInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

}
