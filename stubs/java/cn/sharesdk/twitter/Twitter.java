/*
 * Stand-in for ShareSDK's Twitter platform (cn.sharesdk.twitter), an outside sign-in and share SDK that no
 * reachable registry serves. Written from its callers in this project.
 */
package cn.sharesdk.twitter;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/** The Twitter platform (see Platform for what the stand-in does). */
public class Twitter extends Platform {

	public static final String NAME = "Twitter";

	public Twitter(Context context) {
		super(context, NAME);
	}
}
