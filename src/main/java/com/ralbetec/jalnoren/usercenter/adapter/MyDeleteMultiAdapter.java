/*
 * Maps each list item, a local file path, to a file URI for MyPhotoBrowserAdapter.
 */
package com.ralbetec.jalnoren.usercenter.adapter;

import android.app.Activity;

import java.util.List;

/**
 * 本地图片浏览（发帖、参赛选图后的查看/删除）：每页显示list中一个本地文件路径的图片。
 * 点击图片等同点击ViewPager本身（LookPhotoActivity点图片即返回）。
 */
public class MyDeleteMultiAdapter extends MyPhotoBrowserAdapter {

	public MyDeleteMultiAdapter(List<String> list, Activity activity) {
		super(list, activity);
	}

	@Override
	protected String uri(String item) {
		return "file://" + item;
	}
}
