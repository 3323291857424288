/*
 * Reads a public static field by class and field name through reflection; get(null) needs no
 * instance because the field is static, and lookup failures reach the caller as checked
 * exceptions.
 */
package com.jalnoren.bbmodule.utils;

/**
 * 反射工具
 */
public class ReflectUtil {

    /**
     * 读取类的public静态属性
     *
     * @param className 类的全名
     * @param fieldName 属性名
     * @return 属性的值
     * @throws Exception 类或属性不存在等
     */
    public static Object getStaticProperty(String className, String fieldName) throws Exception {
        return Class.forName(className).getField(fieldName).get(null);
    }
}
