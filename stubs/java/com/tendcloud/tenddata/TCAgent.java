/*
 * Stand-in for TalkingData's TCAgent (com.tendcloud.tenddata), an outside analytics SDK that no
 * reachable registry serves. Written from its callers in this project; it records nothing.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

/** Analytics calls: all do nothing. */
public class TCAgent {

	public static void init(Context context) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}
}
