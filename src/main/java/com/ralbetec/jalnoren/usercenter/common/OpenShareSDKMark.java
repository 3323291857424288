package com.ralbetec.jalnoren.usercenter.common;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

/**
 * 主要用于获取OpenShareSDK获取用户的信息的标记
 *
 */
public class OpenShareSDKMark {
    /**
     * 获取平台的名字
     */
    public static final int PLAT_FORM_NAME = 1;
    /**
     * 获取平台的版本号
     */
    public static final int PLAT_FORM_VERSION = 2;
    /**
     * 获取用户的性别
     */
    public static final int USER_GENDER = 3;
    /**
     * 获取用户的头像地址
     */
    public static final int USER_ICON = 4;
    /**
     * 获取用户的名字
     */
    public static final int USER_NAME = 5;
    /**
     * 获取用户的ID
     */
    public static final int USER_ID = 6;

    /**
     * 新浪微博平台的名字
     */
    public static final String SINA_NAME = SinaWeibo.NAME;
    /**
     * QQ空间平台的名字
     */
    public static final String QQ_NAME = QZone.NAME;
}
