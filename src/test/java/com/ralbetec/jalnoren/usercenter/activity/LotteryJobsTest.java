/*
 * Robolectric tests for the lucky-draw screen, ChouJiangActivity, which is opened from the contest
 * hub through lottery(). draw() fixes the backend's roll with a system property and pumps the main
 * looper by hand until the reel stops. The tests then read the screen's private fields (files,
 * jpMap, isShowPhoto, freeNum, the bitmaps) with ReflectionHelpers to check what was loaded. The
 * tests cover chances counting down, prize mapping, failures of the rule picture and the prize
 * folder, point shortage, guests, accounts with no entry, and the reel's own drawing of adapter
 * pictures.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import static com.ralbetec.jalnoren.usercenter.Jobs.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbetec.jalnoren.usercenter.Jobs;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.util.NetUtil;
import com.ralbetec.jalnoren.usercenter.wiget.ScrollImageView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** The lucky draw. */
@RunWith(RobolectricTestRunner.class)
public class LotteryJobsTest {

	/** The draw screen, opened from the hub, once its prize reel has loaded. */
	static ChouJiangActivity lottery(ExerciseMainActivity hub) {
		Jobs.tap(hub, R.id.lottery);
		ChouJiangActivity lottery = Jobs.next(hub, ChouJiangActivity.class);
		// The sv view becomes visible only after the prize reel has loaded, so callers can draw
		// straight away.
		Jobs.waitUntil("the prize reel", () -> lottery.findViewById(R.id.sv).getVisibility() == View.VISIBLE);
		return lottery;
	}

	static PopupWindow popup() {
		// This returns the newest popup of the whole application, not just of one screen.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Taps start with the backend's roll fixed, and runs the reels frame by frame (they repost
	 * themselves at once, so the looper is never idle while they spin) until they stop.
	 */
	static void draw(ChouJiangActivity lottery, int roll) throws InterruptedException {
		System.setProperty("backend.lottery.roll", String.valueOf(roll));
		try {
			Thread.sleep(510); // the double-tap guard
			lottery.findViewById(R.id.iv_start).performClick();
			ScrollImageView reel = lottery.findViewById(R.id.sc_jp);
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			// A 20-second wall-clock limit bounds the loop. Each round advances the clock 100 ms
			// and runs at most 50 queued tasks, so a reel that reposts itself cannot keep one
			// round going forever.
			long end = System.currentTimeMillis() + 20000;
			boolean started = false;
			while (System.currentTimeMillis() < end) {
				ShadowSystemClock.advanceBy(Duration.ofMillis(100));
				for (int i = 0; i < 50 && !looper.isIdle(); i++) {
					looper.runOneTask();
				}
				boolean spinning = ReflectionHelpers.getField(reel, "isScroll");
				// The started flag latches once isScroll has been true. This keeps a reel that has
				// not begun yet from counting as stopped.
				started |= spinning;
				// Once the reel has stopped, pumping goes on until the looper is idle, so the
				// result toast or popup is shown before draw returns.
				if (started && !spinning && !looper.isIdle()) {
					continue;
				}
				if (started && !spinning) {
					return;
				}
				// The short sleep lets background request threads make progress between rounds.
				Thread.sleep(10);
			}
			throw new AssertionError("the reel did not stop");
		} finally {
			System.clearProperty("backend.lottery.roll");
		}
	}

	@Test
	public void drawsWithTheirResultsUntilNoChancesLeft() throws Exception {
		ExerciseMainActivity hub = ContestJobsTest.hub(Jobs.login("13800000004", "654321"));
		ChouJiangActivity lottery = lottery(hub);
		View page = lottery.getWindow().getDecorView();
		// A new day starts with 3 free chances.
		Jobs.waitUntil("the chances", () -> "今天可免费抽奖3次".equals(text(page, R.id.tv_free)));

		// zip prize keys: every picture in the downloaded zip, keyed by its name
		File[] files = ReflectionHelpers.getField(lottery, "files");
		Map<String, Integer> keys = ReflectionHelpers.getField(lottery, "jpMap");
		// Exactly three prizes are expected, and each key's index points at the file named after
		// that key.
		assertEquals(new HashSet<String>(Arrays.asList("prize_1", "prize_2", "prize_3")), keys.keySet());
		for (Map.Entry<String, Integer> k : keys.entrySet()) {
			assertEquals(k.getKey() + ".png", files[k.getValue()].getName());
		}
		ScrollImageView reel = lottery.findViewById(R.id.sc_jp);
		assertEquals(3, reel.getItemCount());

		// rules and prize pictures, once they came
		Jobs.waitUntil("the pictures", () -> ReflectionHelpers.getField(lottery, "winRulebBitmap") != null
				&& ReflectionHelpers.getField(lottery, "awardBitmap") != null);
		// iv_gz shows the rules in a dialog that contains exercise_imageview, and iv_jp shows the
		// prize dialog.
		Jobs.tap(lottery, R.id.iv_gz);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.exercise_imageview) != null);
		ShadowDialog.getLatestDialog().dismiss();
		Jobs.tap(lottery, R.id.iv_jp);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		// draw result mapping: a prize that is not shipped is a toast; the reel stops on its picture
		// (start draws only once the entry check, a request of its own, has come back)
		Jobs.waitUntil("the entry check", () -> ReflectionHelpers.<Boolean>getField(lottery, "isShowPhoto"));
		// Roll 0 gives the sticker toast and leaves the reel on prize_1's index, and the chances
		// go from 3 to 2.
		draw(lottery, 0);
		assertEquals("恭喜：获得熊猫贴纸。", Jobs.toast());
		assertEquals(keys.get("prize_1"), ReflectionHelpers.getField(reel, "currentItem"));
		Jobs.waitUntil("one chance less", () -> "今天可免费抽奖2次".equals(text(page, R.id.tv_free)));
		// a shipped prize asks to confirm the address
		draw(lottery, 52);
		assertEquals("恭喜：获得小熊猫玩偶。\r\n请确认物流信息", text(popup().getContentView(), R.id.tv_msg));
		popup().getContentView().findViewById(R.id.bt_ok).performClick();
		Jobs.waitUntil("one chance left", () -> "今天可免费抽奖1次".equals(text(page, R.id.tv_free)));
		// nothing won
		draw(lottery, 99);
		assertEquals("未中奖哦,谢谢参与", Jobs.toast());
		Jobs.waitUntil("no chances", () -> "今天可免费抽奖0次".equals(text(page, R.id.tv_free)));

		// With 0 chances left, start is refused with a toast and no draw is made.
		Jobs.tap(lottery, R.id.iv_start);
		Jobs.waitForToast("免费次数已用完");

		// the winners, newest first, when the screen is opened again
		ChouJiangActivity again = lottery(hub);
		ListView winners = again.findViewById(R.id.lv);
		// At least two rows are expected, for the two prizes won. The first row holding the doll
		// shows the list is newest first.
		Jobs.waitUntil("the winners", () -> winners.getAdapter() != null && winners.getAdapter().getCount() >= 2);
		View top = winners.getAdapter().getView(0, null, winners);
		assertTrue(viewText(top).contains("小熊猫玩偶"));
	}

	/** All the text a row shows. */
	static String viewText(View v) {
		// A TextView gives its text, and a ViewGroup joins its children's text, each followed by a
		// space. Any other view adds nothing.
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				b.append(viewText(((android.view.ViewGroup) v).getChildAt(i))).append(' ');
			}
		}
		return b.toString();
	}

	/**
	 * Rules tapped before their picture came, a prize folder cleared from the cache (whole, or one
	 * prize's picture), and a draw refused for too few points: each leaves the screen working.
	 */
	@Test
	public void drawsGoOnAfterMissingPicturesAndTooFewPoints() throws Exception {
		ExerciseMainActivity hub = ContestJobsTest.hub(Jobs.login("13800000001", "123456"));
		ChouJiangActivity lottery;
		System.setProperty("backend.fail", "ActiveSetting/get_rule");
		try {
			lottery = lottery(hub);
			// The failed rule request shows the no-server toast.
			Jobs.waitForToast("未连接到服务器");
		} finally {
			System.clearProperty("backend.fail");
		}
		int dialogs = ShadowDialog.getShownDialogs().size();
		Jobs.tap(lottery, R.id.iv_gz);
		// With no rule picture, tapping iv_gz must show no new dialog.
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		// The whole prize folder is removed, and a newly opened screen must still build a reel of
		// 3 items.
		File dir = ReflectionHelpers.<File[]>getField(lottery, "files")[0].getParentFile();
		for (File f : dir.listFiles()) {
			f.delete();
		}
		dir.delete();
		assertEquals(3, ((ScrollImageView) lottery(hub).findViewById(R.id.sc_jp)).getItemCount());

		// Only prize_1's picture is removed this time, and drawing roll 0 must still end with the
		// sticker toast.
		new File(dir, "prize_1.png").delete();
		ChouJiangActivity again = lottery(hub);
		Jobs.waitUntil("the entry check", () -> ReflectionHelpers.<Boolean>getField(again, "isShowPhoto")
				&& ReflectionHelpers.getField(again, "freeNum").equals(3));
		draw(again, 0);
		assertEquals("恭喜：获得熊猫贴纸。", Jobs.toast());
		Jobs.waitUntil("one chance less", () -> "今天可免费抽奖2次".equals(text(again, R.id.tv_free)));

		// the chances this screen counts are used up elsewhere, and so are the points
		String reply = "";
		System.setProperty("backend.lottery.roll", "99");
		try {
			// The backend is called directly for user 1 with roll 99, up to 30 times, until it
			// replies "1". This uses up the points outside the screen.
			List<NameValuePair> params = Arrays.<NameValuePair>asList(new BasicNameValuePair("user_id", "1"));
			for (int i = 0; i < 30 && !"1".equals(reply); i++) {
				reply = NetUtil.sendPostRequest("http://lottery.example/api.php?s=ActiveLottery/chance_run", params);
			}
		} finally {
			System.clearProperty("backend.lottery.roll");
		}
		assertEquals("1", reply);
		for (int i = 0; i < 2; i++) {
			// Each round notes the toast count first, so a toast left from an earlier round is not
			// taken as the point-shortage toast.
			int shown = ShadowToast.shownToastCount();
			Jobs.tap(again, R.id.iv_start);
			Jobs.waitUntil("too few points", () -> ShadowToast.shownToastCount() > shown && "当前积分不足".equals(Jobs.toast()));
		}
	}

	/** A reel drawn before it has pictures draws nothing; pictures given after a draw are drawn, and so are the next ones. */
	@Test
	public void reelDrawsThePicturesOfItsLatestAdapter() {
		ScrollImageView reel = new ScrollImageView(RuntimeEnvironment.getApplication());
		// The reel is laid out at 100 by 200 and drawn twice with no adapter; it must not fail.
		reel.layout(0, 0, 100, 200);
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888));
		reel.draw(canvas);
		reel.draw(canvas);
		// Adapters of 2 and then 3 pictures are set in turn. After two draws, the cached array has
		// the new size and its last slot is filled, so the latest adapter replaces the old cache.
		for (int count = 2; count <= 3; count++) {
			final int n = count;
			reel.setAdapter(new ScrollImageView.ScrollViewAdapter() {
				public Bitmap getBitmap(int position, BitmapFactory.Options options) {
					return Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
				}

				public int getCount() {
					return n;
				}
			});
			reel.draw(canvas);
			reel.draw(canvas);
			Bitmap[] cached = ReflectionHelpers.getField(reel, "bitmaps");
			assertEquals(n, cached.length);
			assertTrue(cached[n - 1] != null);
		}
	}

	@Test
	public void guestIsAskedToLogIn() {
		ChouJiangActivity lottery = lottery(ContestJobsTest.hub(ContestJobsTest.guestHome()));
		Jobs.tap(lottery, R.id.iv_start);
		// A guest's start tap shows the log-in popup. Its bt_cancle button then opens
		// LoginActivity.
		assertEquals("艾玛，你竟然还没登录?", text(popup().getContentView(), R.id.tv_msg));
		popup().getContentView().findViewById(R.id.bt_cancle).performClick();
		HomeJobsTest.started(lottery, LoginActivity.class);
	}

	@Test
	public void withoutAnEntryTheDrawSendsToTheContest() {
		ExerciseMainActivity hub = ContestJobsTest.hub(Jobs.qqLogin());
		ChouJiangActivity lottery = lottery(hub);
		// The QQ account has no contest entry. freeNum reaching 3 shows the entry check has come
		// back.
		Jobs.waitUntil("the entry check", () -> ReflectionHelpers.getField(lottery, "freeNum").equals(3));
		Jobs.tap(lottery, R.id.iv_start);
		// The dialog's go_game button finishes the draw screen. Once the result is handed back,
		// the hub opens the photo contest.
		Jobs.tap(ShadowDialog.getLatestDialog().findViewById(R.id.go_game));
		assertTrue(lottery.isFinishing());
		Jobs.handBack(hub, lottery);
		Jobs.next(hub, ExerciseShowPhotosActivtity.class);
	}
}
