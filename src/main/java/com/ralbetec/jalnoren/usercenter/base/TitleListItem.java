/*
 * Pairs a row type with the list of topic maps shown in that row; the list is kept by reference,
 * so the caller and this object share it.
 */
package com.ralbetec.jalnoren.usercenter.base;

import java.util.List;
import java.util.Map;

/**
 * 话题列表的一行：类型 + 这一行的话题(图片行最多两个)
 */
public class TitleListItem {
	private int mType;
	private List<Map<String, Object>> mList;

	public TitleListItem(int type, List<Map<String, Object>> list) {
		this.mType = type;
		this.mList = list;
	}

	public int getmType() {
		return mType;
	}

	public List<Map<String, Object>> getmList() {
		return mList;
	}
}
