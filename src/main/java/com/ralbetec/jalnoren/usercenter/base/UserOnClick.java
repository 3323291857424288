/*
 * Callback contract overloading keyClickedIndex for a string selection and an int click.
 */
package com.ralbetec.jalnoren.usercenter.base;

public interface UserOnClick {

	/**
	 * RadioButton某个被选中时触发
	 * 
	 */
	void keyClickedIndex(String string);
	/**
	 * 点击事件
	 * 
	 */
	void keyClickedIndex(int i);
}
