/*
 * Stand-in for iflytek's SpeechUser (com.iflytek.cloud.speech), an outside speech service SDK that no reachable registry serves.
 * Written from its callers in this project.
 */
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Login to the speech service: the stand-in contacts nothing and always succeeds. */
public class SpeechUser {

	private static final SpeechUser USER = new SpeechUser();

	public static SpeechUser getUser() {
		return USER;
	}

	/** Completes on the main looper with onCompleted(null). */
	public boolean login(Context context, String user, String password, String params,
			final SpeechListener listener) {
		return new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onCompleted(null);
				}
			}
		});
	}
}
