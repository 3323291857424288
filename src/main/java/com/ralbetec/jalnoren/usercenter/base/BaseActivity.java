/*
 * Template activity whose onCreate runs four abstract hooks in a fixed order: build views, load
 * data, apply view state, then attach listeners.
 */
package com.ralbetec.jalnoren.usercenter.base;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViews();
		initData();
		setViewsStatus();
		setListeners();
	}

	protected abstract void setViews();

	protected abstract void setViewsStatus();

	protected abstract void setListeners();

	protected abstract void initData();

}
