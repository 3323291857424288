/*
 * Typed read and write helpers over one private SharedPreferences file named by CONFIG_DATA,
 * covering String, long, float, int and boolean values. CONFIG_DATA is not final, so reassigning
 * it changes the file that every later call uses. Each call looks the file up again through the
 * given Activity, so nothing is cached between calls. Setters commit synchronously, so a value is
 * stored when they return and the next getter sees it. Getters without a default fall back to null
 * for String, 0 for numbers and true for boolean; the overloads that take a default return the
 * caller's value instead.
 */
package com.ralbetec.jalnoren.usercenter.util;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * SharePreference工具类，主要用来管理配置
 */
public class SharedPreUtil {
    /**
     * 配置文件名
     */
    public static String CONFIG_DATA = "jalnoren";

    // ------------------------------------------------------------------//
    // ------------------------String类型-----------------------------------//
    // ------------------------------------------------------------------//
    /**
     * 用户保存String类型值
     *
     * @param act
     * @param key
     * @param value
     */
    public static void setValue(Activity act, String key, String value) {
        // MODE_PRIVATE makes the file readable only by this app.
        SharedPreferences settings = act.getSharedPreferences(CONFIG_DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit() blocks until the write finishes, so calling it on the main thread waits on
        // storage.
        editor.commit();
    }

    /**
     * 用来取得String类型的值
     *
     * @param act
     * @param key
     * @return String 没有对应关系时返回null
     */
    public static String getValue(Activity act, String key) {
        SharedPreferences settings = act.getSharedPreferences(CONFIG_DATA, Activity.MODE_PRIVATE);
        // A missing key gives null; a key stored under another type makes getString throw
        // ClassCastException.
        return settings.getString(key, null);
    }

    /**
     * 用来取得String类型的值
     *
     * @param act
     * @param key
     * @return String 没有对应关系时返回defaultValue
     */
    public static String getValue(Activity act, String key, String defaultValue) {
        SharedPreferences settings = act.getSharedPreferences(CONFIG_DATA, Activity.MODE_PRIVATE);
        // defaultValue is returned only when the key is absent, not when it holds an empty string.
        return settings.getString(key, defaultValue);
    }

    // ------------------------------------------------------------------//
    // ------------------------Long类型-----------------------------------//
    // ------------------------------------------------------------------//
    /**
     * 用于设置Long类型的值
     *
     * @param act
     * @param key
     * @param value
     */
    public static void setValue(Activity act, String key, long value) {
        SharedPreferences settings = act.getSharedPreferences(CONFIG_DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // SharedPreferences keeps the stored type, so a key written here as long cannot be read
        // back with getValueInt or getValueFloat.
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * 用于取得Long类型的值
     *
     * @param act
     * @param key
     * @return
     */
    public static long getValueLong(Activity act, String key) {
        SharedPreferences settings = act.getSharedPreferences(CONFIG_DATA, Activity.MODE_PRIVATE);
        // An absent key reads as 0, the same as a stored 0; the overload below takes a default
        // that can tell the two apart.
        return settings.getLong(key, 0);

    }

    public static long getValueLong(Activity act, String key, long defaultValue) {
        SharedPreferences settings = act.getSharedPreferences(CONFIG_DATA, Activity.MODE_PRIVATE);
        return settings.getLong(key, defaultValue);

    }

    // ------------------------------------------------------------------//
    // ------------------------float类型-----------------------------------//
    // ------------------------------------------------------------------//
    /**
     * 用于设置float类型的值
     *
     * @param act
     * @param key
     * @param value
     */
    public static void setValue(Activity act, String key, float value) {
        SharedPreferences setting = act.getSharedPreferences(CONFIG_DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * 用于取得float类型的值
     *
     * @param act
     * @param key
     * @return
     */
    public static float getValueFloat(Activity act, String key) {
        SharedPreferences setting = act.getSharedPreferences(CONFIG_DATA, Activity.MODE_PRIVATE);
        // An absent key reads as 0.
        return setting.getFloat(key, 0);

    }

    public static float getValueFloat(Activity act, String key, float defaultValue) {
        SharedPreferences settings = act.getSharedPreferences(CONFIG_DATA, Activity.MODE_PRIVATE);
        return settings.getFloat(key, defaultValue);

    }

    // ------------------------------------------------------------------//
    // ------------------------int类型-----------------------------------//
    // ------------------------------------------------------------------//
    /**
     * 用于设置int 类型的值
     *
     * @param act
     * @param key
     * @param value
     */
    public static void setValue(Activity act, String key, int value) {
        SharedPreferences settings = act.getSharedPreferences(CONFIG_DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 用于取得int 类型的值
     *
     * @param act
     * @param key
     * @return
     */
    public static int getValueInt(Activity act, String key) {
        SharedPreferences settings = act.getSharedPreferences(CONFIG_DATA, Activity.MODE_PRIVATE);
        // An absent key reads as 0.
        return settings.getInt(key, 0);
    }

    public static int getValueInt(Activity act, String key, int defaultValue) {
        SharedPreferences settings = act.getSharedPreferences(CONFIG_DATA, Activity.MODE_PRIVATE);
        return settings.getInt(key, defaultValue);

    }

    // ------------------------------------------------------------------//
    // ------------------------boolean类型--------------------------------//
    // ------------------------------------------------------------------//
    /**
     * 用于设置boolean的值
     *
     * @param act
     * @param key
     * @param value
     */
    public static void setValue(Activity act, String key, boolean value) {
        SharedPreferences settings = act.getSharedPreferences(CONFIG_DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 用于取得boolean的值
     *
     * @param act
     * @param key
     * @return
     */
    public static boolean getValueBoolean(Activity act, String key) {

        SharedPreferences settings = act.getSharedPreferences(CONFIG_DATA, Activity.MODE_PRIVATE);
        // An absent key reads as true, unlike the other getters without a default, which give 0 or
        // null; a flag that was never set is treated as on.
        return settings.getBoolean(key, true);
    }

    public static boolean getValueBoolean(Activity act, String key, boolean defaultvalue) {
        SharedPreferences settings = act.getSharedPreferences(CONFIG_DATA, Activity.MODE_PRIVATE);
        // The explicit default replaces the true fallback of the overload above.
        return settings.getBoolean(key, defaultvalue);
    }

}
