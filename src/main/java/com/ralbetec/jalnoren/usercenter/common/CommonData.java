/*
 * Central store of app-wide constants: string keys, two external package names, the default locale
 * language and many integer codes grouped loosely by purpose. Integer values are not unique across
 * groups, so any handler that switches on these codes has to draw them from one group only.
 */
package com.ralbetec.jalnoren.usercenter.common;

import java.util.Locale;

/**
 * 常用数据定义
 * 
 */
public class CommonData {

    /** 常量定义 */

    public static final String OPEN_TYPE = "open_type";

    /**
     * Android application package names of two external apps.
     */
    public static final String QQ_PACKAGE = "com.tencent.mqq";
    public static final String SINA_PACKAGE = "com.sina.weibo";

    public static final String START = "start";
    public static final String END = "end";
    /**
     * 底部按钮间的间隔
     */
    public static final int SUBSCRIPT_GAP = 10;
    /**
     * These four codes are spaced by ten from 130 to 160 and match no other integer in this class.
     */
    public final static int CHANGE_PASS = 130;
    public final static int REG_PASS = 140;
    public final static int PHOTO = 150;
    public final static int PHOTO_DATA_USER = 160;
    public final static int USER_DATA = 7;
    public final static int USER_TOPIC = 8;
    public final static int IS_BIND = 13;
    public final static int DATA_CHANGE = 15;// 重新请求数据
    /**
     * The camera, photo, sound and crop codes run from 1 to 5 but reuse values found elsewhere: 3
     * matches TITLE_DATA, 4 CONTENT_DATA and 5 CONTENT_MORE.
     */
    public final static int PHOTO_SELECT = 4;
    public final static int SOUND_SELECT = 3;
    public final static int CAMERA_TAKE = 1;
    public final static int CAMERA_SELECT = 2;
    public final static int CUT_TAKE = 5;
    /**
     * Same value 8 as USER_TOPIC, so one switch cannot use both as case labels.
     */
    public final static int EXCHANEG_DATA = 8;
    public final static int DELETE_IMAGE = 70;
    public final static int YES_REG = 71;
    public final static int EDIT_SUCCESS = 14;
    public final static int PHOTO_DATA = 9;
    /**
     * Far above the other codes here, so it matches none of them.
     */
    public final static int UPDATE_USER_DATA = 100000;
    public final static int SCROll = 20;
    public final static int MY_EXCHANGE_DATA = 10;
    public final static int YES = 11;
    /**
     * NO equals MY_EXCHANGE_DATA (10), so a handler cannot tell them apart by value alone.
     */
    public final static int NO = 10;
    public final static int WIFI_NO = 12;
    public final static int NUM_ANIM = 501;// 刷新计算条数
    public final static int NOW_DATA = 3000;// 请求到数据
    public final static int WAIT = 2000;// 等待数据
    public final static int NO_DATA = 4000;// 无数据
    public final static int START_ANIM = 500;// 改变爱心状态
    public final static int TITLE_DATA = 3;
    public final static int CONTENT_DATA = 4;
    public final static int CONTENT_MORE = 5;
    public final static int CONTENT_COLLAPSE = 6;
    public final static int DATA_GAME = 16;
    public final static int LOGIN_FORGET = 46050;// 忘记密码
    public final static int IS_SEND_CODE = 224;// 是否已经发送过验证码
    public final static int IS_UPGRADE = 223;// 是否有升级
    public final static String TYPE = "type";
    public final static int USER_REG = 1000;// 注册
    public final static int UPDATE_NEW_DATA = 255;// 重新请求最新数据
    public final static int LOGOSTICS_DATA =  87;// 物流数据
    public final static int RECOMMEND = 290;

    /** WHAT_DID_RUNNABLE */
    /**
     * 加载数据
     */
    public static final int WHAT_DID_LOAD_DATA = 0;
    /**
     * 刷新
     */
    public static final int WHAT_DID_REFRESH = 1;
    /**
     * 二次刷新
     */
    public static final int TWO_WHAT_DID_REFRESH = 240;
    /**
     * 加载更多
     */
    public static final int WHAT_DID_MORE = 2;// 有更多数据
    /**
     * 无数据
     */
    public static final int WHAT_DID_NONE = 9;// 无数据
    /**
     * 活动软件启动次数,跳板
     */
    public static final int ACTIVITIES_CONTINUE = 12307;

    /** END_OF_THE_EVENT */
    // 结束活动界面
    public static final int END_OF_THE_EVENT = 12308;

    /*** 是否有未读数据 **/
    public static final int NOT_READ_DATA = 12306;

    /**
     * 控制title字体大小比例
     */
    public static final float TITLE_CONTENT_MESSAGE_MULTIPLE = 1.5f;

    /**
     * 主页签到检查天数
     **/
    public static final int MAIN_CHECK = 4050;

    /** 消息验证 */
    public static final int MSG_LOGIN = 2;

    /**
     * The MSG_ codes 1 to 5 overlap WHAT_DID_REFRESH (1) and WHAT_DID_MORE (2), so a single switch
     * cannot hold both groups.
     */
    public static final int MSG_AUTH_COMPLETE = 5;

    public static final int MSG_USERID_FOUND = 1;

    public static final int MSG_AUTH_ERROR = 4;

    public static final int MSG_AUTH_CANCEL = 3;

    /** common */
    public static String language = Locale.getDefault().getLanguage();
    /**
     * Not final, so unlike the keys above it can change at runtime and is not a compile-time
     * constant.
     */
    public static String TITLE_ID = "title_id";

}
