/*
 * Stand-in for ShareSDK's UIHandler (cn.sharesdk.framework.utils), an outside sign-in and share
 * SDK that no reachable registry serves. Written from its callers in this project.
 */
package cn.sharesdk.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands a message to a Handler.Callback on the main looper. The Message itself never enters a
 * message queue, so it is not recycled: a callback may keep it and read obj later on another
 * thread.
 */
public class UIHandler {

	public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
		Message msg = new Message();
		msg.what = what;
		return sendMessage(msg, callback);
	}

	public static boolean sendMessage(final Message msg, final Handler.Callback callback) {
		return new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.handleMessage(msg);
				}
			}
		});
	}
}
