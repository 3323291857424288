/*
 * Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq), an outside sign-in and share SDK that no
 * reachable registry serves. Written from its callers in this project.
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/** The QQ platform (see Platform for what the stand-in does). */
public class QQ extends Platform {

	public static final String NAME = "QQ";

	public QQ(Context context) {
		super(context, NAME);
	}
}
