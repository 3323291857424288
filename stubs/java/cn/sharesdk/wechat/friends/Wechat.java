/*
 * Stand-in for ShareSDK's Wechat platform (cn.sharesdk.wechat.friends), an outside sign-in and share SDK that no
 * reachable registry serves. Written from its callers in this project.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/** The WeChat friends platform (see Platform for what the stand-in does). */
public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context, NAME);
	}
}
