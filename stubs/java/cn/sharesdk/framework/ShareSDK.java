/*
 * Stand-in for ShareSDK's ShareSDK entry class (cn.sharesdk.framework), an outside sign-in and
 * share SDK that no reachable registry serves. Written from its callers in this project.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Entry of the stand-in: no service is contacted, every platform works on this device only.
 */
public class ShareSDK {

	/**
	 * Empty in this stub; ShareSDK's initSDK loads the app key and platform settings.
	 */
	public static void initSDK(Context context) {
	}

	/**
	 * Empty too; ShareSDK's stopSDK releases what initSDK set up.
	 */
	public static void stopSDK(Context context) {
	}

	/** Returns the platform of that NAME (e.g. "SinaWeibo"); null for an unknown name. */
	public static Platform getPlatform(Context context, String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		} else if (QZone.NAME.equals(name)) {
			return new QZone(context);
		} else if (Email.NAME.equals(name)) {
			return new Email(context);
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(context);
		} else if (TencentWeibo.NAME.equals(name)) {
			return new TencentWeibo(context);
		} else if (QQ.NAME.equals(name)) {
			return new QQ(context);
		} else if (Facebook.NAME.equals(name)) {
			return new Facebook(context);
		} else if (Twitter.NAME.equals(name)) {
			return new Twitter(context);
		}
		return null;
	}
}
