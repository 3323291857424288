/*
 * Builds or opens an app store page for a package name, choosing the store by device brand and by
 * which store packages are installed. getLaunchAndroidMarketPath only builds the URL string.
 * launchAndroidMarket starts a VIEW intent directly and, if that throws, falls back to the
 * supplied path. The Lenovo route only opens the store when that store is already running;
 * otherwise it shows a localized toast.
 */
package com.ralbetec.jalnoren.usercenter.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.ralbetec.jalnoren.usercenter.common.CommonData;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CheckNewUtil {

	/**
	 * Checks in order: Lenovo brand, Amazon store installed, Play store package installed, and the
	 * first match wins. If none match, androidMarketPath is returned unchanged. For example, a
	 * non-Lenovo device with both the Amazon and Play stores gets the Amazon URL.
	 */
	public static String getLaunchAndroidMarketPath(final String androidMarketPath,
			final String appKey, final Activity activity) {
		 String tempUrl=androidMarketPath;
		if ("LENOVO".equalsIgnoreCase(Build.BRAND)) {
			tempUrl="leapp://ptn/appinfo.do?service=ptn&packagename=" + appKey.trim();
 		} 
		else if (hasInstalledAmazonMarket(activity)) {//判断有没有安装亚马逊商店
			 tempUrl="http://www.amazon.com/gp/mas/dl/android?p="+ appKey.trim();
		} else if (hasInstalledMarket(activity)) {
			tempUrl="market://details?id=" + appKey.trim();
		}
		 return tempUrl;
	}

	public static boolean isSamsung() {
		return "samsung".equalsIgnoreCase(Build.BRAND);
	}

	public static void launchAndroidMarket(final String androidMarketPath,
			final String appKey, final Activity activity) {

		try {
			if ("LENOVO".equalsIgnoreCase(Build.BRAND)) {
				launchLenovoMarket(appKey, activity);
			} 
			else if (hasInstalledAmazonMarket(activity)) {
				 Uri mUri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p="+ appKey.trim());
				 Intent mIntent = new Intent("android.intent.action.VIEW", mUri);
				 activity.startActivity(mIntent);
			}else {
				Uri mUri = Uri.parse("market://details?id=" + appKey.trim());
				Intent mIntent = new Intent("android.intent.action.VIEW", mUri);
				activity.startActivity(mIntent);
			}
		} catch (Exception e) {
			// The fallback opens androidMarketPath only when it is non-empty; otherwise nothing is
			// shown.
			if (StringUtils.isNotEmpty(androidMarketPath)) {
				Intent it = new Intent("android.intent.action.VIEW", Uri
						.parse(androidMarketPath));
				activity.startActivity(it);
			}
		}
	}

	/**
	 * Scans each installed package name for the Play store package; a null list counts as not
	 * found.
	 */
	private static boolean hasInstalledMarket(Activity activity) {
		boolean findIt = false;
		PackageManager packageManager = activity.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if ("com.android.vending".equals(pn)) {
					findIt = true;
					 break;
				}
			}
		}
			return findIt;
	}

	private static boolean hasInstalledAmazonMarket(Activity activity) {
		boolean findIt = false;
		PackageManager packageManager = activity.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if ("com.amazon.venezia".equals(pn)) {
					findIt = true;
					break;
				}
			}
		}
		return findIt;
	}

	/**
	 * Opens the Lenovo store link only if a task among up to 500 running tasks has one of the two
	 * store packages as its base activity. Otherwise it posts a toast through runOnUiThread, so
	 * the message works from any calling thread.
	 */
	private static void launchLenovoMarket(String appKey, final Activity activity) {
		ActivityManager manager = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		String className = null;
		boolean isRunning = false;
		List<ActivityManager.RunningTaskInfo> mRunningTasks = manager.getRunningTasks(500);
		for (ActivityManager.RunningTaskInfo amTask : mRunningTasks) {
			className=amTask.baseActivity.getPackageName();
			if ("com.lenovo.leos.appstore.pad".equals(className)||"com.lenovo.leos.appstore".equals(className)) {
				isRunning = true;
				break;
			} else {
				isRunning = false;
			}
		}
		if (isRunning) {
			Uri mUri = Uri
					.parse("leapp://ptn/appinfo.do?service=ptn&packagename="
							+ appKey.trim());
			Intent mIntent = new Intent("android.intent.action.VIEW", mUri);
			activity.startActivity(mIntent);
		} else {
			 activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity, getInfoByLanguage(),
							Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * Picks the message by CommonData.language: Chinese for "zh", Japanese for "ja", English
	 * otherwise.
	 */
	private static String getInfoByLanguage() {
		return CommonData.language.equals("zh") ? "请先打开乐商店。" : (CommonData.language
				.equals("ja") ? "レノボショップを開いてください。" : "Please open Lenovo Market.");
	}
}
