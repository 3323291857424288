/*
 * Stand-in for ShareSDK's TencentWeibo platform (cn.sharesdk.tencent.weibo), an outside sign-in and share SDK that no
 * reachable registry serves. Written from its callers in this project.
 */
package cn.sharesdk.tencent.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/** The Tencent Weibo platform (see Platform for what the stand-in does). */
public class TencentWeibo extends Platform {

	public static final String NAME = "TencentWeibo";

	public TencentWeibo(Context context) {
		super(context, NAME);
	}
}
