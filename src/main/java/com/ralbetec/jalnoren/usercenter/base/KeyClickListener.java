/*
 * Single-method callback passing a clicked tag's index as a string.
 */
package com.ralbetec.jalnoren.usercenter.base;

/**
 * 推荐标签点击事件listener
 * 
 */
public interface KeyClickListener {

	void keyClickedIndex(String index);
}
