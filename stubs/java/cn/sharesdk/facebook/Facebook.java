/*
 * Stand-in for ShareSDK's Facebook platform (cn.sharesdk.facebook), an outside sign-in and share SDK that no
 * reachable registry serves. Written from its callers in this project.
 */
package cn.sharesdk.facebook;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/** The Facebook platform (see Platform for what the stand-in does). */
public class Facebook extends Platform {

	public static final String NAME = "Facebook";

	public Facebook(Context context) {
		super(context, NAME);
	}
}
