/*
 * Stand-in for Umeng's MobclickAgent (com.umeng.analytics), an outside analytics SDK that no
 * reachable registry serves. Written from its callers in this project; it records nothing.
 */
package com.umeng.analytics;

import android.content.Context;

/** Analytics calls: all do nothing. */
public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEventBegin(Context context, String eventId) {
	}

	public static void onEventEnd(Context context, String eventId) {
	}
}
