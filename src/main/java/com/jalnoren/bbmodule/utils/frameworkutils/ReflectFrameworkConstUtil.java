/*
 * Reads one static boolean flag from a framework class by reflection through ReflectUtil,
 * returning false whenever the lookup fails.
 */
package com.jalnoren.bbmodule.utils.frameworkutils;

import com.jalnoren.bbmodule.utils.ReflectUtil;

/**
 * 描述：反射BBFramework:Const
 * <br>
 */

public class ReflectFrameworkConstUtil {

    private static final String CLASSNAME = "com.ralbetec.framework.constant.Const";
    public static final String FILEDNAME_ENABLE_UMENG = "ENABLE_UMENG";
    public static final String FILEDNAME_ENABLE_TALKINGDATA = "ENABLE_TALKINGDATA";

    public static boolean getStaticProperty(String fieldName) {
        boolean result = false;
        try {
            // The cast unboxes the returned object, so a missing class or field, a null value or a
            // non-Boolean value ends in the catch block and leaves result false.
            result = (boolean) ReflectUtil.getStaticProperty(CLASSNAME, fieldName);
        } catch (Exception e) {
            System.err.println("[Const] " + fieldName + " reflect fail!");
            e.printStackTrace();
        }
        return result;
    }
}
