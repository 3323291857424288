/*
 * Stand-in for ShareSDK's Email platform (cn.sharesdk.system.email), an outside sign-in and share SDK that no
 * reachable registry serves. Written from its callers in this project.
 */
package cn.sharesdk.system.email;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/** The e-mail platform (see Platform for what the stand-in does). */
public class Email extends Platform {

	public static final String NAME = "Email";

	public Email(Context context) {
		super(context, NAME);
	}
}
