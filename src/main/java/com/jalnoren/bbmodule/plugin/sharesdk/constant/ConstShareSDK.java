/*
 * Holds constants for sharing through ShareSDK: the library's fully qualified platform class
 * names, a table that picks which platforms to show for a language, and numeric share-type codes.
 * In SHARE_PLATFORMS_SET each row begins with a language code followed by platform names. All four
 * rows (en, ja, zh, zht) list the same four platforms in the same order: Sina Weibo, QZone, WeChat
 * friends and WeChat Moments.
 */
package com.jalnoren.bbmodule.plugin.sharesdk.constant;

/**
 * ShareSDK需要的常量
 */
public class ConstShareSDK {
    /**
     * Each NAME_ value is a full class name string. Only the QZone, Wechat, WechatMoments and
     * SinaWeibo names are referenced by the language table in this file.
     */
    public static final String NAME_QZONE = "cn.sharesdk.tencent.qzone.QZone";// QQ空间
    public static final String NAME_WECHAT = "cn.sharesdk.wechat.friends.Wechat";// 微信好友
    public static final String NAME_WECHATMOMENTS = "cn.sharesdk.wechat.moments.WechatMoments";// 微信朋友圈
    public static final String NAME_SINAWEIBO = "cn.sharesdk.sina.weibo.SinaWeibo";// 新浪微博
    public static final String NAME_EMAIL = "cn.sharesdk.system.email.Email";// 邮件
    public static final String NAME_TENCENTWEIBO = "cn.sharesdk.tencent.weibo.TencentWeibo";// 腾讯微博
    public static final String NAME_FACEBOOK = "cn.sharesdk.facebook.Facebook";// facebook
    public static final String NAME_TWITTER = "cn.sharesdk.twitter.Twitter";// twitter

    /**
     * 通过语言确定显示的分享平台
     */
    public static final String[][] SHARE_PLATFORMS_SET = new String[][]{
            {"en", NAME_SINAWEIBO, NAME_QZONE, NAME_WECHAT, NAME_WECHATMOMENTS},// 当前语言是英文，新浪微博、QQ空间、微信好友、微信朋友圈
            {"ja", NAME_SINAWEIBO, NAME_QZONE, NAME_WECHAT, NAME_WECHATMOMENTS},// 当前语言是日文，新浪微博、QQ空间、微信好友、微信朋友圈
            {"zh", NAME_SINAWEIBO, NAME_QZONE, NAME_WECHAT, NAME_WECHATMOMENTS},// 当前语言是简体，新浪微博、QQ空间、微信好友、微信朋友圈
            {"zht", NAME_SINAWEIBO, NAME_QZONE, NAME_WECHAT, NAME_WECHATMOMENTS},// 当前语言是繁体，新浪微博、QQ空间、微信好友、微信朋友圈
    };

    /**
     * 分享类型
     */
    public static class ShareType {
        /**
         * These codes are plain short values with no enum behind them, so nothing checks that they
         * are unique; keep each new code distinct from all the others in this class.
         */
        public static final short QQSpace = 6; // 空间
        public static final short Renren = 7; // 人人
        public static final short Kaixin = 8; // 开心
        public static final short Pengyou = 9; // 朋友
        public static final short Facebook = 10; // Facebook
        public static final short Twitter = 11; // Twitter
        public static final short Evernote = 12; // Evernote
        public static final short Foursquare = 13; // Foursquare
        public static final short GooglePlus = 14; // GooglePlus
        public static final short Instagram = 15; // Instagram
        public static final short LinkedIn = 16; // LinkedIn
        public static final short Tumblr = 17; // Tumblr
        public static final short Mail = 18; // Mail
        public static final short SMS = 19; // SMS
        public static final short AirPrint = 20; // AirPrint
        public static final short Copy = 21; // Copy
        public static final short WeixiSession = 22; // WeixiSession
        public static final short WeixiTimeline = 23; // WeixiTimeline
        public static final short QQ = 24; // QQ
        public static final short Instapaper = 25; // Instapaper
        public static final short Pocket = 26; // Pocket
        public static final short YouDaoNote = 27; // YouDaoNote
        public static final short SohuKan = 28; // SohuKan
        /**
         * The numbering is not contiguous: 29 and 31 to 33 are not used here.
         */
        public static final short Pinterest = 30; // Pinterest
        public static final short Flickr = 34; // Flickr
        public static final short Dropbox = 35; // Dropbox
        public static final short VKontakte = 36; // VKontakte
        public static final short WeixiFav = 37; // WeixiFav

        /**
         * Codes 1 to 5 are declared after the others, but they are ordinary constants, so
         * declaration order has no effect.
         */
        public static final short SinaWeibo = 1;
        public static final short TencentWeibo = 2;
        public static final short SohuWeibo = 3;
        public static final short WyWeibo = 4;
        public static final short DouBan = 5;
        public static final short Any = 99;

        /**
         * Declared int rather than short because 512714 exceeds the short maximum of 32767;
         * changing its type to short would not compile.
         */
        public static final int AnyKakaoTalk = 512714;
    }
}
