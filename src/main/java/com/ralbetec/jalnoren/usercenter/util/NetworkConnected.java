/*
 * Asks ConnectivityManager for the active network and reports true only when one exists and is
 * connected; with no active network the info is null, which gives false.
 */
package com.ralbetec.jalnoren.usercenter.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接状态
 */
public class NetworkConnected {

	/**
	 * 当前是否有可用的网络连接
	 * @param context
	 * @return
	 */
	public static boolean isConn(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
