package com.ralbetec.jalnoren.usercenter.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharePreference工具类，主要用来管理配置
 */
public class SharePreUtil {
	/**
	 * key
	 */

	public static final String FIRST_USE = "first_use";
	/**
	 * These strings are the stored key names. Changing one, e.g. "wife_peroid", loses values
	 * already saved under the old spelling.
	 */
	public static final String SET_FLAG = "set_flag";
	public static final String LAST_MENSTRUAL_PERIOD = "last_menstrual_period";
	public static final String WIFE_PERIOD = "wife_peroid";
	public static final String EVERYDAY_NOTIFICATION_CONTENT = "everyday_notification_content";
	public static final String PROVINCE_NAME = "province_name";
	public static final String CITY_NAME = "city_name";
	public static final String WILL_PREGNANCY_PEROID = "will_pregnancy_peroid";
	public static final String ED_PREGNANCY_PEROID = "ed_pregnancy_peroid";
	public static final String PREPARATION_OF_PREGNANCY = "preparation_of_pregnancy";
	public static final String ISNOT_FIRST_USE_PAPA_FLAG = "isnot_first_use_papa_flag";
	/**
	 * 配置文件名
	 */
	public static  final String CONFIG_DATA = "SUPERPACIFIER";

	/**
	 * 用户保存String类型值
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void setValue(Context context, String key, String value) {
		// Everything lives in the "SUPERPACIFIER" file, separate from SharedPreUtil's "jalnoren"
		// file. The same key in the two classes names different values.
		SharedPreferences settings = context.getSharedPreferences(CONFIG_DATA,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		// commit() writes synchronously and blocks the caller until the value is stored.
		editor.commit();
	}

	/**
	 * 用来取得String类型的值
	 * @param context
	 * @param key
	 * @return String 没有对应关系时返回null
	 */
	public static String getValue(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(CONFIG_DATA,
				Activity.MODE_PRIVATE);
		return settings.getString(key, null);
	}
	/**
	 * long
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void setValue(Context context, String key, long value) {
		SharedPreferences settings = context.getSharedPreferences(CONFIG_DATA,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	/**
	 * long
	 * @param context
	 * @param key
	 * @return
	 */
	public static long getValueLong(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(CONFIG_DATA,
				Activity.MODE_PRIVATE);
		// A missing key and a stored 0 both read as 0. Reading a key that was stored with another
		// type throws ClassCastException.
		return settings.getLong(key, 0);

	}
	/**
	 * int
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void setValue(Context context, String key, int value) {
		SharedPreferences settings = context.getSharedPreferences(CONFIG_DATA,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static int getValueInt(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(CONFIG_DATA,
				Activity.MODE_PRIVATE);
		return settings.getInt(key, 0);

	}

}
