/*
 * Stand-in for ShareSDK's WechatMoments platform (cn.sharesdk.wechat.moments), an outside sign-in and share SDK that no
 * reachable registry serves. Written from its callers in this project.
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/** The WeChat moments platform (see Platform for what the stand-in does). */
public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public WechatMoments(Context context) {
		super(context, NAME);
	}
}
