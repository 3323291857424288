/*
 * Base for plugins hosted by an Activity: subclasses must implement load and unload, while resume
 * and pause do nothing by default. activity stays null when the no-argument constructor is used.
 */
package com.jalnoren.bbmodule.plugin.base;

import android.app.Activity;

/**
 * 插件的基类
 * 宿主Activity创建插件后调用load；在onResume/onPause中调用resume/pause；结束时调用unload。
 */
public abstract class Plugin {

    /** 宿主Activity */
    protected Activity activity;

    public Plugin() {
    }

    public Plugin(Activity activity) {
        this.activity = activity;
    }

    /** 加载插件 */
    public abstract void load();

    /** 卸载插件 */
    public abstract void unload();

    /** 宿主恢复时调用 */
    public void resume() {
    }

    /** 宿主暂停时调用 */
    public void pause() {
    }
}
