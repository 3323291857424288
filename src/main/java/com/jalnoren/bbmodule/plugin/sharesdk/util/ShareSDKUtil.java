/*
 * Static helper around ShareSDK that shares a title, text and image either to one platform picked
 * by code or to one the user chooses from a language-dependent list. All state is static: init
 * must run first to set activity, which share, shareAll and the string lookups rely on, and
 * setHandler supplies the handler that results are sent to. Both entry points end in share, which
 * builds the share parameters, attaches a listener, shows a progress dialog held in progressDialog
 * and starts the share.
 */
package com.jalnoren.bbmodule.plugin.sharesdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.jalnoren.bbmodule.plugin.sharesdk.R;
import com.jalnoren.bbmodule.plugin.sharesdk.constant.ConstShareSDK;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import java.io.File;
import java.util.Locale;

/**
 * ShareSDK分享工具
 * init后可分享到指定平台(shareOne)或让用户从当前语言的平台列表中选一个(shareAll)。
 * 分享时显示等待框，结果由RalbetecSharePlatformActionListener以"result"(17成功/18失败/19取消)
 * 延时发给handler。
 */
public class ShareSDKUtil {

    /** 宿主Activity(init时设置) */
    public static Activity activity;
    /** 分享中的等待框 */
    public static ProgressDialog progressDialog;
    /** 接收分享结果 */
    public static Handler handler;

    /**
     * Used for the QQ code; as with the other names, only the part after the last dot reaches
     * ShareSDK.getPlatform.
     */
    private static final String NAME_QQ = "cn.sharesdk.tencent.qq.QQ";

    /**
     * 初始化ShareSDK
     */
    public static void init(Activity act) {
        activity = act;
        ShareSDK.initSDK(act);
    }

    public static void setHandler(Handler h) {
        handler = h;
    }

    /**
     * 结束ShareSDK
     */
    public static void destory(Activity act) {
        ShareSDK.stopSDK(act);
    }

    /**
     * 分享到一个平台
     *
     * @param platform  平台，ConstShareSDK.ShareType中的值
     * @param title     标题
     * @param text      文字
     * @param imagePath 图片本地路径(文件不存在时不分享本地图片)
     * @param imageUrl  图片远程路径
     */
    public static void shareOne(int platform, String title, String text,
            String imagePath, String imageUrl) {
        String name;
        // A code outside the listed cases throws before any dialog is shown.
        switch (platform) {
            case ConstShareSDK.ShareType.SinaWeibo:
                name = ConstShareSDK.NAME_SINAWEIBO;
                break;
            case ConstShareSDK.ShareType.TencentWeibo:
                name = ConstShareSDK.NAME_TENCENTWEIBO;
                break;
            case ConstShareSDK.ShareType.QQSpace:
                name = ConstShareSDK.NAME_QZONE;
                break;
            case ConstShareSDK.ShareType.Facebook:
                name = ConstShareSDK.NAME_FACEBOOK;
                break;
            case ConstShareSDK.ShareType.Twitter:
                name = ConstShareSDK.NAME_TWITTER;
                break;
            case ConstShareSDK.ShareType.Mail:
                name = ConstShareSDK.NAME_EMAIL;
                break;
            case ConstShareSDK.ShareType.WeixiSession:
                name = ConstShareSDK.NAME_WECHAT;
                break;
            case ConstShareSDK.ShareType.WeixiTimeline:
                name = ConstShareSDK.NAME_WECHATMOMENTS;
                break;
            case ConstShareSDK.ShareType.QQ:
                name = NAME_QQ;
                break;
            default:
                throw new IllegalArgumentException("unsupported platform: " + platform);
        }
        share(name, title, text, imagePath, imageUrl);
    }

    /**
     * 弹出当前语言的平台列表，分享到用户选中的平台
     *
     * @param title     标题
     * @param text      文字
     * @param imagePath 图片本地路径
     * @param imageUrl  图片远程路径
     */
    public static void shareAll(final String title, final String text,
            final String imagePath, final String imageUrl) {
        final String[] names = getPlatforms();
        String[] labels = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            String simpleName = getPlatformName(names[i]);
            // Labels are looked up by the lower-cased simple name, e.g. SinaWeibo gives string
            // sinaweibo, and the simple name itself is shown when no such string exists.
            int id = activity.getResources().getIdentifier(
                    simpleName.toLowerCase(Locale.ENGLISH), "string", activity.getPackageName());
            labels[i] = id != 0 ? activity.getString(id) : simpleName;
        }

        new AlertDialog.Builder(activity)
                .setTitle(R.string.share_to)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // names can be indexed by the clicked position because labels was built in
                        // the same order.
                        share(names[which], title, text, imagePath, imageUrl);
                    }
                })
                .show();
    }

    /** 当前语言对应的平台(ConstShareSDK.SHARE_PLATFORMS_SET中的一行，去掉语言)，没有对应行时用第一行 */
    private static String[] getPlatforms() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // Chinese locales in TW, HK or MO, or with script Hant, use the row key zht; other Chinese
        // stays zh.
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)
                    || "Hant".equals(locale.getScript())) {
                language = "zht";
            }
        }
        // The first row is the fallback when no row's first entry matches the language.
        String[] row = ConstShareSDK.SHARE_PLATFORMS_SET[0];
        for (String[] set : ConstShareSDK.SHARE_PLATFORMS_SET) {
            if (set[0].equals(language)) {
                row = set;
                break;
            }
        }
        // Column 0 holds the language key and is dropped, so a row holding only the key gives an
        // empty list.
        String[] names = new String[row.length - 1];
        System.arraycopy(row, 1, names, 0, names.length);
        return names;
    }

    /** "cn.sharesdk.sina.weibo.SinaWeibo" -> "SinaWeibo" */
    private static String getPlatformName(String className) {
        // With no dot, lastIndexOf gives -1 and the whole string is returned.
        return className.substring(className.lastIndexOf('.') + 1);
    }

    /**
     * 分享到平台：设置分享内容和监听，显示等待框，开始分享
     */
    private static void share(String platformClassName, String title, String text,
            String imagePath, String imageUrl) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(text);
        // The local path is set only when the file exists, while the URL is set either way.
        if (imagePath != null && new File(imagePath).exists()) {
            sp.setImagePath(imagePath);
        }
        sp.setImageUrl(imageUrl);
        sp.setSite(activity.getString(R.string.jalnoren_share_site));
        sp.setSiteUrl(activity.getString(R.string.jalnoren_share_site_url));

        Platform platform = ShareSDK.getPlatform(activity, getPlatformName(platformClassName));
        platform.setPlatformActionListener(new RalbetecSharePlatformActionListener());

        // Kept in the static field rather than a local, so code outside share can reach the
        // dialog.
        progressDialog = ProgressDialog.show(activity,
                activity.getString(R.string.jalnoren_share_loading_title),
                activity.getString(R.string.jalnoren_share_loading_content));

        platform.share(sp);
    }
}
