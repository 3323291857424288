/*
 * Extends the top-bar activity contract with abstract hooks for a bottom content layout and a
 * bottom status value, adding no logic of its own.
 */
package com.ralbetec.jalnoren.usercenter.base;

import android.os.Bundle;

public abstract class TopBottomBaseActivity extends TopBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Delegating upward keeps BaseActivity's fixed setup-hook order running for every
		// subclass.
		super.onCreate(savedInstanceState);
	}

	/**
	 * 设置底部Content
	 * 
	 * @param id
	 *            ContentView id
	 */
	public abstract void setBottomContentLayout(int id);

	/**
	 * 设置底部显示状态
	 * 
	 * @param status
	 *            状态
	 */
	public abstract void setBottomStatus(int status);

}
