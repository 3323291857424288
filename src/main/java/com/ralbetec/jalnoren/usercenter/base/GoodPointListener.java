/*
 * Callback contract with two methods, each passing a string index.
 */
package com.ralbetec.jalnoren.usercenter.base;

public interface GoodPointListener {
	void keyClickedIndex(String index);
	void keyClickedIndexTwo(String index);
}
