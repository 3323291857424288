/*
 * Logs a failed call at error level under one fixed tag: the class name in brackets, the method
 * name and the params map's toString, so a null map prints as null.
 */
package com.jalnoren.bbmodule.utils;

import android.util.Log;

import java.util.Map;

/**
 * 错误信息的记录
 */
public class MessageUtil {

    private static final String TAG = "bbmodule";

    /**
     * 记录一次调用失败：类名、方法名和调用参数
     */
    public static void error(String className, String method, Map<String, String> params) {
        Log.e(TAG, "[" + className + "]" + method + "(..) fail! params=" + params);
    }
}
