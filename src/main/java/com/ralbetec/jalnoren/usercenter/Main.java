/*
 * Launcher activity that fills process-wide static fields, such as userData, which Applications
 * reads, then forwards to a wait or login screen and finishes itself. onCreate starts the
 * analytics agent, records the SDK level, then runs setStaticMap before openActivity. The order
 * matters because openActivity reads openID, which only setStaticMap assigns. setStaticMap
 * restores stored timestamps and flags through SharedPreUtil, builds resource lookup tables
 * through CommonMethod, sets up the shared ImageLoader and its display options, and builds two
 * external-storage paths.
 */
package com.ralbetec.jalnoren.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.ralbetec.jalnoren.usercenter.activity.LoginActivity;
import com.ralbetec.jalnoren.usercenter.activity.WaitActivity;
import com.ralbetec.jalnoren.usercenter.bean.UserData;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.util.SharedPreUtil;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Main extends Activity {
	/* 键值对 */
	public static Map<String, Integer> colorMap; /* 常用颜色 */
	public static Map<String, Integer> map; /* 表情 */
	public static Map<String, Integer> badgeMap; /* 徽章 */
	public static Map<String, Integer> badgegetMap; /* 得到的徽章 */
	public static Map<String, Integer> badgenogetMap; /* 还没得到的徽章 */

	/* 实体对象 */
	public static UserData userData;

	/* 字符串 */
	public static String[] expressionString;
	public static String[] badgeString;
	public static String[] birthFile;
	public static String file;
	public static String cameraFile;
	public static String openID; /* 第三方登录ID */
	public static String time;
	public static String sayTime;
	public static String showTime;

	/* Boolean值 */
	public static boolean soundFlag;

	/* 图片加载器 */
	public static ImageLoader imageLoader;

	public static int notify;
	public static int comment;
	public static String notifyTime;
	public static String commentTime;
	public static int showPhotos;
	public static int topic;
	public static int currentapiVersion;
	public static DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* TalkingData统计初始化 */
		TCAgent.init(this);

		/* 获取系统版本 */
		currentapiVersion = Build.VERSION.SDK_INT;

		/* 设置静态变量 */
		setStaticMap();
		openActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		/* TalkingData统计 */
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		/* TalkingData统计 */
		TCAgent.onPause(this);
	}

	/**
	 * Uses the stored "open_type" counter to tell a first launch from later ones. On a first
	 * launch it starts WaitActivity with type 1 and stores the counter as 1. On later launches it
	 * starts LoginActivity when no third-party openId is saved, and otherwise WaitActivity with
	 * type 0.
	 */
	private void openActivity() {
		int type = SharedPreUtil.getValueInt(this, "open_type");
		if (type == 0) {
			Intent intent = new Intent(this, WaitActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("type", 1);
			startActivity(intent);
			finish();
			type++;
			SharedPreUtil.setValue(this, "open_type", type);
		} else {
			// openID defaults to "" in setStaticMap, so this check is false only when a saved
			// openId exists.
			if (openID.equals("")) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(this, WaitActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("type", 0);
				startActivity(intent);
				finish();
			}
		}
	}

	private void setStaticMap() {

		Resources resources = getResources();

		// Holds the names "birth_1" through "birth_14", with i+1 shifting the zero-based index.
		birthFile = new String[14];
		for (int i = 0; i < 14; i++) {
			birthFile[i] = "birth_" + String.valueOf(i + 1);
		}

		// Keeps the first ten digits of the millisecond clock, which gives whole seconds, so
		// 1234567890123 becomes "1234567890".
		String temp = String.valueOf(System.currentTimeMillis()).substring(0,
				10);

		// Each timestamp is read with the current seconds as the default and then written back. On
		// the first run this persists that default, so later launches read the same stored value.
		commentTime = SharedPreUtil
				.getValue(Main.this, "comment_time", temp);
		SharedPreUtil.setValue(Main.this, "comment_time", commentTime);
		notifyTime = SharedPreUtil.getValue(Main.this, "notify_time", temp);
		SharedPreUtil.setValue(Main.this, "notify_time", notifyTime);
		time = SharedPreUtil.getValue(Main.this, "time", temp);
		SharedPreUtil.setValue(Main.this, "time", time);
		sayTime = SharedPreUtil.getValue(Main.this, "say_time", temp);
		SharedPreUtil.setValue(Main.this, "say_time", sayTime);
		showTime = SharedPreUtil.getValue(Main.this, "show_time", temp);
		SharedPreUtil.setValue(Main.this, "show_time", showTime);

		comment = 0;
		notify = 0;
		// Writing the sound flag back stores the false default on a first run.
		soundFlag = SharedPreUtil.getValueBoolean(Main.this, "sound", false);
		SharedPreUtil.setValue(Main.this, "sound", Main.soundFlag);
		openID = SharedPreUtil.getValue(Main.this, "openId", "");

		// A fresh UserData marked as having no data replaces any earlier one on each launch.
		userData = new UserData();
		userData.setHasData(false);

		expressionString = CommonMethod.getExpressionString(resources);

		badgeString = CommonMethod.getBadgeString(resources);

        /* 初始化资源对象 */

		try {
			map = CommonMethod.getFaceKey(resources);
			badgeMap = CommonMethod.getBadgeKey(resources);
			badgegetMap = CommonMethod.getBadgeMedal(resources);
			badgenogetMap = CommonMethod.getBadgeMedal_noget(resources);
		} catch (Exception e) {
			map = new HashMap<String, Integer>();
			badgeMap = new HashMap<String, Integer>();
			badgegetMap = new HashMap<String, Integer>();
			badgenogetMap = new HashMap<String, Integer>();
		}
		colorMap = CommonMethod.setColorMap(resources);

		// The singleton loader is configured here, and the options use one placeholder drawable
		// for loading, empty-URI and failed images, with memory and disc caching turned on.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(new ImageLoaderConfiguration.Builder(Main.this).build());
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_img_ip)
				.showImageForEmptyUri(R.drawable.no_img_ip)
				.showImageOnFail(R.drawable.no_img_ip).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new SimpleBitmapDisplayer())
				.build();

		Main.file = Environment.getExternalStorageDirectory().getPath();
		// Adds a trailing separator only when it is missing. This assumes a non-empty path, e.g.
		// "/storage/x" becomes "/storage/x/ralbetec/usercenter/".
		if (!(Main.file.charAt(Main.file.length() - 1) == '/')) {
			Main.file += File.separator;
		}
		Main.file += "ralbetec" + File.separator + "usercenter" + File.separator;

		// Builds the path of the camera folder on external storage, adding the trailing separator
		// the same way as for Main.file.
		cameraFile = Environment.getExternalStorageDirectory().getPath();
		if (!(cameraFile.charAt(cameraFile.length() - 1) == '/')) {
			cameraFile += File.separator;
		}
		cameraFile += "DCIM" + File.separator + "Camera" + File.separator;

	}
}
