/*
 * Bundles the third-party platform object with the user info map that came back from login, so
 * both can travel as one message object.
 */
package com.ralbetec.jalnoren.usercenter.common;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**
 * 第三方登录的结果：平台对象和平台返回的用户信息(已授权时为null)
 * 由OpenShareSDK放在Message.obj中传给LoginActivity。
 */
public class OpenShareSDKData {
	private Platform platform;
	private HashMap<String, Object> res;

	public OpenShareSDKData(Platform platform, HashMap<String, Object> res) {
		this.platform = platform;
		this.res = res;
	}

	public Platform getPlatform() {
		return platform;
	}
}
