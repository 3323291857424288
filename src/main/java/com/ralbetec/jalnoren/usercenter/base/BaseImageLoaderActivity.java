package com.ralbetec.jalnoren.usercenter.base;

import android.app.Activity;

/**
 * 图片加载Activity继承此类
 * 
 */
public abstract class BaseImageLoaderActivity extends Activity {
}
