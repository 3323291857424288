/*
 * Stand-in for ShareSDK's QZone platform (cn.sharesdk.tencent.qzone), an outside sign-in and share SDK that no
 * reachable registry serves. Written from its callers in this project.
 */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/** The QZone platform (see Platform for what the stand-in does). */
public class QZone extends Platform {

	public static final String NAME = "QZone";

	public QZone(Context context) {
		super(context, NAME);
	}
}
