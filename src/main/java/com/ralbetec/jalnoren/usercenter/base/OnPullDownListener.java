package com.ralbetec.jalnoren.usercenter.base;

/**
 * 下拉刷新接口
 * 
 */
public interface OnPullDownListener {

	/**
	 * 下拉刷新
	 */
	void onRefresh();

	/**
	 * 加载更多
	 */
	void onMore();
}
