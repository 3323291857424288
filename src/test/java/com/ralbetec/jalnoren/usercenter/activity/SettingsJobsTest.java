/*
 * Covers the settings screen opened from home: the sound toggle, which is stored both in
 * Main.soundFlag and in the "jalnoren" preferences; cache clearing of the picture and voice
 * folders; the About screen's result; and the three update-check outcomes. Those outcomes are
 * chosen through the system properties backend.fail and backend.update.version, each set just
 * before a tap and cleared in a finally block so that later taps and tests get normal replies.
 * Every test logs in anew through settings().
 */
package com.ralbetec.jalnoren.usercenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ralbetec.jalnoren.usercenter.Jobs;
import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Settings (ConfigureActivity from the home screen): sound, clear cache, About, update check. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	/**
	 * Logs in and opens settings afresh, so each test starts from its own ConfigureActivity.
	 */
	private static ConfigureActivity settings() {
		MainActivity home = Jobs.login("13800000004", "654321");
		Jobs.tap(home, R.id.set);
		return Jobs.next(home, ConfigureActivity.class);
	}

	@Test
	public void soundIsKeptClearCacheEmptiesTheFoldersAboutOpens() throws Exception {
		ConfigureActivity settings = settings();
		// Starts from whatever value is current, so the test holds whether sound begins on or off.
		boolean sound = Main.soundFlag;
		Jobs.tap(settings, R.id.voicebtn);
		assertEquals(!sound, Main.soundFlag);
		// The fallback default is the old value, so the assertion passes only if the toggle
		// actually wrote the preference.
		assertEquals(!sound, settings.getSharedPreferences("jalnoren", 0).getBoolean("sound", sound));
		Jobs.tap(settings, R.id.voicebtn);
		// Here the default is the opposite, for the same reason: only a second write passes.
		assertEquals(sound, settings.getSharedPreferences("jalnoren", 0).getBoolean("sound", !sound));

		// One file in the picture cache folder and one in its voice subfolder, so that both
		// folders are covered by the clear.
		File picture = new File(Main.file, "cached.jpg"), voice = new File(Main.file + "voice/", "said.amr");
		// mkdirs returns false when the folder already exists, hence the directory check as the
		// alternative.
		assertTrue(voice.getParentFile().mkdirs() || voice.getParentFile().isDirectory());
		assertTrue(picture.createNewFile() && voice.createNewFile());
		Jobs.tap(settings, R.id.cleanCache);
		Jobs.waitForToast("缓存清理成功");
		assertFalse(picture.exists() || voice.exists());

		Jobs.tap(settings, R.id.ll_configure_item_linear);
		AboutActivity about = Jobs.next(settings, AboutActivity.class);
		Jobs.tap(about, R.id.back);
		assertTrue(about.isFinishing());
		// About returns RESULT_OK when closed with its back button.
		assertEquals(Activity.RESULT_OK, shadowOf(about).getResultCode());
	}

	@Test
	public void updateCheckSaysUpToDateFailedOrShowsTheNewVersion() {
		ConfigureActivity settings = settings();
		Jobs.tap(settings, R.id.checkNew);
		// With nothing set, the server reports no newer version.
		Jobs.waitForToast("亲，已然是最新版本了！");
		System.setProperty("backend.fail", "Ini/is_update");
		try {
			Jobs.tap(settings, R.id.checkNew);
			Jobs.waitForToast("网络请求出错，请稍后再试");
		} finally {
			System.clearProperty("backend.fail");
		}

		// Makes the update check offer version 1.1, whose text the dialog must show.
		System.setProperty("backend.update.version", "1.1");
		try {
			Jobs.tap(settings, R.id.checkNew);
			// Waits for a showing dialog that has checkContent, since the latest dialog could be a
			// different one.
			Jobs.waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog().isShowing()
					&& ShadowDialog.getLatestDialog().findViewById(R.id.checkContent) != null);
		} finally {
			System.clearProperty("backend.update.version");
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.checkContent)).getText().toString().startsWith("新版本1.1"));
		// The update button closes the dialog and starts a VIEW intent whose data names the app's
		// package.
		dialog.findViewById(R.id.update_btn).performClick();
		assertFalse(dialog.isShowing());
		Intent market = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertTrue(market.getDataString().contains("com.ralbetec.jalnoren.usercenter"));
	}
}
