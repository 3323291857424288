/*
 * Wraps the ShareSDK login flow and reports each stage to a Handler.Callback through UIHandler
 * messages. createPlatfrom looks up a platform by name and authorizes it: if the platform already
 * holds a valid account with a user id, it reports MSG_USERID_FOUND and MSG_LOGIN at once;
 * otherwise it registers this object as listener and requests the user's info. The listener
 * methods act only on user-info actions, sending an auth cancel, error or complete message, and on
 * completion also a MSG_LOGIN message whose obj is an OpenShareSDKData built from the platform and
 * result map. getOpenShareSDKData reads profile fields from the stored OpenShareSDKData, which
 * setOpenShareSDKData or the existing-account path must set first.
 */
package com.ralbetec.jalnoren.usercenter.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import java.util.HashMap;

/**
 * 处理关于使用的Open ShareSDK开放平台的类
 * 通过Handler的回调机制传递登录结果，同时能获取当前平台对象的参数
 */
public class OpenShareSDK implements PlatformActionListener {
	
	private Handler.Callback callback;
	private Platform platform;
	/**
	 * Source for getOpenShareSDKData; it stays null until setOpenShareSDKData runs or authorize
	 * finds an existing account, and onComplete does not set it.
	 */
	private OpenShareSDKData openShareSDKData; //登录成功或者取得成功时候调用

	public OpenShareSDK(Handler.Callback callback) {
		this.callback = callback;
	}

	/**
	 * 设置OpenShareSDK的对象
	 * @param openShareSDKData
	 */
	public void setOpenShareSDKData(OpenShareSDKData openShareSDKData) {
		this.openShareSDKData = openShareSDKData;
	}

	/**
	 * 返回OpenShareSDK的参数
	 * @param keys 需要获取的参数标记，见OpenShareSDKMark；未指定的参数为null，版本为-1
	 * @return
	 */
	public OpenShareSDKReturn getOpenShareSDKData(int... keys){
		int length = keys.length;
		// Dereferenced before the loop, so even an empty keys array needs openShareSDKData set.
		// Each key fills one field; unknown marks are ignored, a repeated mark reads the same
		// value again, and unrequested fields keep null or -1.
		PlatformDb db = openShareSDKData.getPlatform().getDb();
		String platFormName = null; int platFormVersion = -1;
		//以下几个参数存取性别，头像，昵称等
		String userGender = null;
		String userIcon = null;
		String userName = null;
		String userID = null;
		for(int i = 0; i < length; i++){
			if(keys[i] == OpenShareSDKMark.PLAT_FORM_NAME){
				platFormName = db.getPlatformNname();
			}else if(keys[i] == OpenShareSDKMark.PLAT_FORM_VERSION){
				platFormVersion = db.getPlatformVersion();
			}else if(keys[i] == OpenShareSDKMark.USER_GENDER){
				userGender = db.getUserGender();
			}else if(keys[i] == OpenShareSDKMark.USER_ICON){
				userIcon = db.getUserIcon();
			}else if(keys[i] == OpenShareSDKMark.USER_NAME){
				userName = db.getUserName();
			}else if(keys[i] == OpenShareSDKMark.USER_ID){
				userID = db.getUserId();
			}
		}
		return new OpenShareSDKReturn(platFormName, platFormVersion, 
				userGender, userIcon, userName, userID);
	}
	
	/**
	 * 根据平台的名字，创建一个平台对象并进行授权
	 * @param context
	 * @param platFormName 平台的名字
	 * @param packetName 平台客户端的包名
	 */
	public void createPlatfrom(Context context, String platFormName, String packetName){
		// Replaces any previous platform; authorize works on this field.
		platform = ShareSDK.getPlatform(context, platFormName);
		boolean isInstalled = CommonMethod.isSoftwareInstalled(context, packetName);
		authorize(isInstalled);
	}
	
	/**
	 * 释放ShareSDK
	 * @param context
	 */
	public void stopSDK(Context context){
		ShareSDK.stopSDK(context);
	}
	
	/**
	 * 初始化ShareSDK
	 * @param context
	 */
	public void initSDK(Context context){
		ShareSDK.initSDK(context);
	}
	
	@Override
	public void onCancel(Platform platform, int action) {
		// Only cancellations of the user-info request are reported; other actions send nothing.
		if (action == Platform.ACTION_USER_INFOR) {
			 UIHandler.sendEmptyMessage(CommonData.MSG_AUTH_CANCEL, callback);
		 }
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			// The complete message is posted before the MSG_LOGIN message, so the callback sees
			// them in that order.
			UIHandler.sendEmptyMessage(CommonData.MSG_AUTH_COMPLETE, callback);
			login(platform, res);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(CommonData.MSG_AUTH_ERROR, callback);
		}
		// Printed for every action, including ones that sent no message.
		t.printStackTrace();
	}

	/**
	 * 登陆成功后的操作
	 * 使用UIHandler将自动登录或者登录成功后的信息传递给handler处理
	 */
	private void login(Platform platform, HashMap<String, Object> res) {
		// The result map is passed as given, so on the existing-account path obj carries a null
		// map.
		Message msg = new Message();
		msg.what = CommonData.MSG_LOGIN;
		msg.obj = new OpenShareSDKData(platform, res);
		UIHandler.sendMessage(msg, callback);
	}
	
	/**
	 * 清除sdk中的用户信息 免得sdk和本地，出现返回值不一致
	 */
	public void removeAccount(Context context){
		// Both platforms are cleared independently; one without a valid account is skipped.
		Platform sina = new SinaWeibo(context);
		removeAccountIfValid(sina);
		Platform qzone = new QZone(context);
		removeAccountIfValid(qzone);
	}
	
	/**
	 * 如果第三方中已经存在了相关账号，则移除
	 *
	 * @param platform
	 */
	private void removeAccountIfValid(Platform platform) {
		if (platform.isValid()) {
			platform.removeAccount();
		}
	}
	
	private void authorize(boolean isInstalled) {
		if (platform == null) {
			popupOthers();
			return;
		}
		// A valid platform with a stored user id skips the request: the callback gets
		// MSG_USERID_FOUND, then MSG_LOGIN, and the field is set so getOpenShareSDKData works
		// right away. A valid platform with a null user id falls through to a fresh request.
		if (platform.isValid()) {
			String userId = platform.getDb().getUserId();
			if (userId != null) {
				UIHandler.sendEmptyMessage(CommonData.MSG_USERID_FOUND,callback);
				login(platform, null);
				openShareSDKData = new OpenShareSDKData(platform, null);
				return;
			}
		}
		platform.SSOSetting(false);
		// The listener must be attached before showUser so the user-info result reaches
		// onComplete, onError or onCancel.
		platform.setPlatformActionListener(this);
		platform.showUser(null); //获取用户信息，结果回调到本类的监听方法
	}
	
	private void popupOthers(){
		
	}
}
