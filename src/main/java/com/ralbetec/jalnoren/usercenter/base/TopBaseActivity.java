package com.ralbetec.jalnoren.usercenter.base;

import android.content.Intent;
import android.os.Bundle;

/**
 * Abstract top-bar contract: every subclass must implement all of the button, background and
 * animation setters.
 */
public abstract class TopBaseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Adds nothing to the base onCreate, so the four hooks still run in their fixed order.
		super.onCreate(savedInstanceState);
	}

	/**
	 * 设置Content
	 * 
	 * @param id
	 *            ContentView id
	 */
	protected abstract void setContentLayout(int id);

	/**
	 * 设置顶部左边按钮
	 * 
	 * @param id
	 *            Button id
	 */
	public abstract void setLeftButton(int id);

	/**
	 * 设置顶部左边按钮背景
	 * 
	 * @param id
	 *            Button Background id
	 */
	public abstract void setLeftBackground(int id);

	/**
	 * 设置顶部右边按钮
	 * 
	 * @param id
	 *            Button id
	 */
	public abstract void setRightButton(int id);

	/**
	 * 设置顶部右边按钮背景
	 * 
	 * @param id
	 *            Button Background id
	 */
	public abstract void setRightBackground(int id);

	/**
	 * 设置顶部中间左边按钮
	 * 
	 * @param id
	 *            Button id
	 */
	public abstract void setCenterLeftButton(int id);

	/**
	 * 设置顶部中间左边按钮背景
	 * 
	 * @param id
	 *            Button Background id
	 */
	public abstract void setCenterLeftBackground(int id);

	/**
	 * 设置顶部中间右边按钮
	 * 
	 * @param id
	 *            Button id
	 */
	public abstract void setCenterRightButton(int id);

	/**
	 * 设置顶部中间右边按钮背景
	 * 
	 * @param id
	 *            Button Background id
	 */
	public abstract void setCenterRightBackground(int id);

	/**
	 * 设置加载动画背景
	 * 
	 * @param id
	 *            动画资源ID
	 */
	public abstract void initAnim(int id);

	/**
	 * 开始加载动画
	 */
	public abstract void startAnim();

	/**
	 * 停止加载动画
	 */
	public abstract void stopAnim();

	/**
	 * Overload of stopAnim that also takes an int id.
	 */
	public abstract void stopAnim(int id);

	public abstract Intent getOldIntent();

}
