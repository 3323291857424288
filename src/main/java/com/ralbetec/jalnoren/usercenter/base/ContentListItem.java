/*
 * Holds one row of the topic detail list: a type code and that row's data map, where the map can
 * later be swapped with setmMap.
 */
package com.ralbetec.jalnoren.usercenter.base;

import java.util.Map;

/**
 * 话题详情的一行：类型(1 话题头部，2 评论) + 这一行的数据
 */
public class ContentListItem {
	private int mType;
	private Map<String, Object> mMap;

	public ContentListItem(int type, Map<String, Object> map) {
		this.mType = type;
		this.mMap = map;
	}

	public int getmType() {
		return mType;
	}

	public Map<String, Object> getmMap() {
		return mMap;
	}

	public void setmMap(Map<String, Object> map) {
		this.mMap = map;
	}
}
