/*
 * Connects the plugin lifecycle to ShareSDKUtil: load initialises it with the activity and
 * registers a Handler, and unload tears it down. Sharing to one platform or to all goes through
 * ShareSDKUtil, and results come back as messages to that Handler, which shows a success or error
 * toast. Exceptions thrown while starting a share are reported through MessageUtil with the call's
 * arguments as strings. On resume, any progress dialog ShareSDKUtil left showing is dismissed.
 */
package com.jalnoren.bbmodule.plugin.sharesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalnoren.bbmodule.plugin.base.Plugin;
import com.jalnoren.bbmodule.plugin.sharesdk.util.ShareSDKUtil;
import com.jalnoren.bbmodule.utils.MessageUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享接口<br/>
 * 
 * <br/>
 * 
 * <br/>插件名称【PluginShareSDK】
 * <br/>配置参数【addPlugin】无
 * <br/>配置参数【unloadPlugin】无
 * 
 */
public class PluginShareSDK extends Plugin {

    /**成功回调标示*/
    int handlerSuccess = 0;
    /**失败回调标示*/
    int handlerFail = 0;

    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the plugin, so
     * the toasts run on that thread.
     */
    Handler handler = new Handler() {

	@Override
	public void handleMessage(Message msg) {

	    // A message without a "result" entry reads as 0 and reaches the default branch, which
	    // shows nothing.
	    int result = msg.getData().getInt("result", 0);

	    switch (result) {

	    // 分享成功
	    case 17:

		Toast.makeText(
			activity,
			activity.getString(R.string.jalnoren_share_complete),
			Toast.LENGTH_LONG).show();

		break;
	    // 分享失败
	    case 18:

		Toast.makeText(
			activity,
			activity.getString(R.string.jalnoren_share_error),
			Toast.LENGTH_LONG).show();

		break;
	    default:
		break;
	    }
	};
    };

    public PluginShareSDK() {
    }

    public PluginShareSDK(Activity context) {
	super(context);
    }

    @Override
    public void load() {

	try {

	    // Init runs before setHandler, so if init throws, no handler is registered and no result
	    // toasts will appear.
	    ShareSDKUtil.init(activity);

	    ShareSDKUtil.setHandler(handler);

	} catch (Exception e) {
	    System.err.println("[" + PluginShareSDK.class.getSimpleName()
		    + "]load(..) fail!");

	    e.printStackTrace();
	}
    }

    @Override
    public void unload() {

	ShareSDKUtil.destory(activity);
    }

    @Override
    public void resume() {
	System.out.println("*******" + PluginShareSDK.class.getSimpleName()
		+ ".java resume!");

	// This checks for null first because the dialog may never have been created.
	if (ShareSDKUtil.progressDialog != null
		&& ShareSDKUtil.progressDialog.isShowing()) {
	    System.out.println("******progressDialog "
		    + PluginShareSDK.class.getSimpleName()
		    + ".java resume!");
	    ShareSDKUtil.progressDialog.dismiss();
	}

	super.resume();
    }

    @Override
    public void pause() {

	super.pause();
    }

    /**
     * 单个平台分享
     * 
     * @param platform
     *            平台ID
     * @param title
     *            标题
     * @param text
     *            文字
     * @param imagePath
     *            图片本地路径
     * @param imageUrl
     *            图片远程路径
     * @param fnSuccess
     *            成功 回掉
     * @param fnFail
     *            失败 回掉
     */
    public void shareOne(Integer platform, String title, String text,
	    String imagePath, String imageUrl, Integer fnSuccess,
	    Integer fnFail) {

	// Both values are unboxed before the try, so a null fnSuccess or fnFail throws
	// NullPointerException to the caller instead of being reported.
	handlerSuccess = fnSuccess;
	handlerFail = fnFail;

	try {

	    ShareSDKUtil.shareOne(platform, title, text, imagePath,
		    imageUrl);
	} catch (Exception e) {

	    e.printStackTrace();

	    Map<String, String> params = new HashMap<String, String>();
	    // String.valueOf turns a null platform into the text "null", so the report still has an
	    // entry for every argument.
	    params.put("platform", String.valueOf(platform));
	    params.put("title", title);
	    params.put("text", text);
	    params.put("imagePath", imagePath);
	    params.put("imageUrl", imageUrl);
	    params.put("fnSuccess", String.valueOf(fnSuccess));
	    params.put("fnFail", String.valueOf(fnFail));

	    MessageUtil.error(this.getClass().getSimpleName(), "shareOne",
		    params);
	}
    }

    /**
     * 群体分享
     * 
     * @param title
     *            标题
     * @param text
     *            文字
     * @param imagePath
     *            图片本地路径
     * @param imageUrl
     *            图片远程路径
     * @param fnSuccess
     *            成功 回掉
     * @param fnFail
     *            失败 回掉
     */
    public void shareAll(String title,
	    String text, String imagePath, String imageUrl, Integer fnSuccess,
	    Integer fnFail) {

	handlerSuccess = fnSuccess;
	handlerFail = fnFail;

	try {

	    // Unlike shareOne, this catch does not print a stack trace; the failure is only sent
	    // through MessageUtil.
	    ShareSDKUtil.shareAll(title, text, imagePath, imageUrl);
	} catch (Exception e) {

	    Map<String, String> params = new HashMap<String, String>();
	    params.put("title", title);
	    params.put("text", text);
	    params.put("imagePath", imagePath);
	    params.put("imageUrl", imageUrl);
	    params.put("fnSuccess", String.valueOf(fnSuccess));
	    params.put("fnFail", String.valueOf(fnFail));

	    MessageUtil.error(this.getClass().getSimpleName(), "shareAll",
		    params);
	}
    }

}
