/*
 * Stand-in for ShareSDK's PlatformActionListener (cn.sharesdk.framework), an outside sign-in and
 * share SDK that no reachable registry serves. Written from its callers in this project.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Told how an action of a Platform (showUser, share) ended. The stand-in calls it on a
 * background thread, as the callers expect (they hop to the UI thread themselves).
 */
public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	/**
	 * Never called in this stub; ShareSDK calls it on cancel.
	 */
	void onCancel(Platform platform, int action);
}
