/*
 * Pairs a user-page row type with its data map; neither field can be reassigned after
 * construction, though the map itself stays shared.
 */
package com.ralbetec.jalnoren.usercenter.base;

import java.util.Map;

/**
 * 用户页列表的一行：类型(1、3 话题，2 三张一行的照片) + 这一行的数据
 * getmMap返回的就是传入的Map，调用者可以继续往里放数据。
 */
public class UserListItem {
	private int mType;
	private Map<String, Object> mMap;

	public UserListItem(int type, Map<String, Object> map) {
		this.mType = type;
		this.mMap = map;
	}

	public int getmType() {
		return mType;
	}

	public Map<String, Object> getmMap() {
		return mMap;
	}
}
