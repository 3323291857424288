/*
 * Drives the birthday-wishes screen: wishes() logs in, mounts storage, opens the screen and waits
 * for its first rows. The helpers read the adapter wrapped by the list's header adapter, where
 * position 0 is the newest wish. A sent wish is checked by waiting for the answer dialog, whose
 * text depends on whether the new floor is in WIN, and then for that floor at the top of the list.
 * Voice wishes are made with synthetic touches on the talk button, and length() sets the duration
 * every shadowed player reports. Failures are forced by listing routes, comma separated, in
 * backend.fail.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralbetec.jalnoren.usercenter.Jobs;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.util.Recorder;
import com.ralbetec.jalnoren.usercenter.util.SoundMeter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Birthday wishes. Under Robolectric MediaRecorder and MediaPlayer are shadows: the app's own
 * code runs (touch handling, SoundMeter, its timer, the upload, the download, the player calls),
 * but no sound is recorded (the file stays empty) and a file's length comes from the test
 * (ShadowMediaPlayer's media info).
 */
@RunWith(RobolectricTestRunner.class)
public class WishesJobsTest {

	/** Floors that win, as the backend stand-in is seeded (greet.win_floors). */
	static final List<String> WIN = Arrays.asList("5", "10", "18", "28", "38", "58", "88");

	static ExerciseSendWishesActivity wishes() {
		// Storage is mounted before the screen opens, so voice recording has a place to write;
		// noVoiceWithoutStorage covers the unmounted case.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ExerciseMainActivity hub = ContestJobsTest.hub(Jobs.login("13800000001", "123456"));
		Jobs.tap(hub, R.id.send_blessings);
		ExerciseSendWishesActivity wishes = Jobs.next(hub, ExerciseSendWishesActivity.class);
		Jobs.waitUntil("the wishes", () -> rows(wishes).getCount() > 0);
		return wishes;
	}

	static ListAdapter rows(ExerciseSendWishesActivity wishes) {
		// Unwraps the HeaderViewListAdapter, so positions here start at the first wish with no
		// header offset.
		return ((HeaderViewListAdapter) list(wishes).getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	static PullToRefreshListView list(ExerciseSendWishesActivity wishes) {
		return wishes.findViewById(R.id.pull_down_view);
	}

	@SuppressWarnings("unchecked")
	static Map<String, String> wish(ExerciseSendWishesActivity wishes, int position) {
		// Unchecked cast: each wish is a map of text values.
		return (Map<String, String>) rows(wishes).getItem(position);
	}

	/** The floor the next wish gets: one above the newest. */
	static String nextFloor(ExerciseSendWishesActivity wishes) {
		// Worked example: a newest floor of "27" gives "28", which is in WIN, so answer then
		// expects the prize dialog.
		return String.valueOf(Integer.parseInt(wish(wishes, 0).get("floor")) + 1);
	}

	/** Waits for the answer to a wish on that floor: the winning-floor dialog or the thank-you dialog. */
	static Dialog answer(String floor) {
		// A winning floor is checked on award_content with its floor number in the text; any other
		// floor is checked on dialog_content.
		String text = WIN.contains(floor) ? "恭喜！[" + floor + "#]为中奖楼层，活动结束后您将获得一份神秘的礼品" : "感谢亲的祝福，记得参与活动拿奖品哦";
		return shows(WIN.contains(floor) ? R.id.award_content : R.id.dialog_content, text);
	}

	/** Waits for a dialog whose view id shows the text. */
	static Dialog shows(int id, String text) {
		// Polls until the latest dialog is showing and holds the view with exactly that text. A
		// missing view fails the condition instead of throwing.
		Jobs.waitUntil("the answer " + text, () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(id) != null
					&& text.equals(((TextView) d.findViewById(id)).getText().toString());
		});
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void wishesListMoreAndTextWishesWithTheirAnswers() {
		ExerciseSendWishesActivity wishes = wishes();
		int count = rows(wishes).getCount();
		// A pull from the start reloads page 1 and keeps the count. The pull from the end appends
		// the next page, and the set of floors must stay free of repeats.
		TopicJobsTest.pull(wishes, R.id.pull_down_view, PullToRefreshBase.Mode.PULL_FROM_START); // page 1 again
		assertEquals(count, rows(wishes).getCount());
		TopicJobsTest.pull(wishes, R.id.pull_down_view, PullToRefreshBase.Mode.PULL_FROM_END); // the next page, added below
		Set<String> floors = new HashSet<String>();
		for (int i = 0; i < rows(wishes).getCount(); i++) {
			assertTrue(floors.add(wish(wishes, i).get("floor")));
		}

		// the prize picture, once it has come
		Jobs.waitUntil("the prize picture", () -> ReflectionHelpers.getField(wishes, "awardBitmap") != null);
		Jobs.tap(wishes, R.id.txt_edit);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.exercise_imageview) != null);
		ShadowDialog.getLatestDialog().dismiss();

		Jobs.tap(wishes, R.id.sendwishes_text_img);
		// Sending with an empty text gives the empty-input toast.
		Jobs.tap(wishes, R.id.sendwishes_text_send);
		Jobs.waitForToast("输入不能为空");

		// wish until both answers came: thanks, and a winning floor (its "perfect" button ends here)
		boolean thanked = false, won = false;
		// Each pass sends a wish on the next floor, up to 40 times. A winning floor before any
		// thanks is closed with again_look, and wishing goes on. The first thank-you opens the
		// photos, and later ones are closed. The first winning floor after a thank-you opens the
		// profile editor and finishes the screen, which ends the loop.
		for (int i = 0; i < 40 && !(thanked && won); i++) {
			String floor = nextFloor(wishes);
			((EditText) wishes.findViewById(R.id.sendwishes_text_edittext)).setText("生日快乐" + floor);
			Jobs.tap(wishes, R.id.sendwishes_text_send);
			Dialog d = answer(floor);
			Jobs.waitUntil("the list with the wish", () -> floor.equals(wish(wishes, 0).get("floor")));
			assertEquals("生日快乐" + floor, wish(wishes, 0).get("content"));
			if (WIN.contains(floor) && thanked) {
				won = true;
				Jobs.tap(d.findViewById(R.id.perfect)); // fill in the profile for the prize
				Jobs.next(wishes, EditActivity.class);
				assertTrue(wishes.isFinishing());
			} else if (WIN.contains(floor)) {
				Jobs.tap(d.findViewById(R.id.again_look));
			} else if (!thanked) {
				thanked = true;
				Jobs.tap(d.findViewById(R.id.right_button)); // show photos
				Jobs.next(wishes, ExerciseShowPhotosActivtity.class);
			} else {
				Jobs.tap(d.findViewById(R.id.left_button));
			}
		}
		assertTrue(thanked && won);
	}

	@Test
	public void guestIsAskedToLogInFirst() {
		ExerciseMainActivity hub = ContestJobsTest.hub(ContestJobsTest.guestHome());
		Jobs.tap(hub, R.id.send_blessings);
		ExerciseSendWishesActivity wishes = Jobs.next(hub, ExerciseSendWishesActivity.class);
		Jobs.tap(wishes, R.id.sendwishes_text_img);
		// A guest's tap leaves the text bar invisible and shows a dialog, which again_look closes.
		assertEquals(View.INVISIBLE, wishes.findViewById(R.id.sendwishes_text).getVisibility()); // no text bar
		Dialog ask = ShadowDialog.getLatestDialog();
		Jobs.tap(ask.findViewById(R.id.again_look));
		assertTrue(!ask.isShowing());
		Jobs.tap(wishes, R.id.sendwishes_text_send);
		// The dialog's login button finishes the screen with a result extra of 1.
		Jobs.tap(ShadowDialog.getLatestDialog().findViewById(R.id.login));
		assertTrue(wishes.isFinishing());
		assertEquals(1, shadowOf(wishes).getResultIntent().getIntExtra("result", 0));
	}

	/** Without the network: the prize picture, a pull at either end, then a text and a voice wish. */
	@Test
	public void networkFailuresEndThePullAndSayTheWishFailed() throws Exception {
		// A length of 2500 ms makes the voice wish below long enough to be sent.
		length(2500);
		// Only the rule route fails at first, so the prize picture never arrives and tapping
		// txt_edit has no picture to show.
		System.setProperty("backend.fail", "ActiveSetting/get_rule");
		try {
			ExerciseSendWishesActivity wishes = wishes();
			Jobs.tap(wishes, R.id.txt_edit); // no picture to show yet
			int count = rows(wishes).getCount();
			System.setProperty("backend.fail", "ActiveSetting/get_rule,ActiveTopic/showGreet,ActiveTopic/addGreet");
			TopicJobsTest.pull(wishes, R.id.pull_down_view, PullToRefreshBase.Mode.PULL_FROM_END);
			// The failed pull from the end leaves page at 1, so the next pull asks for page 2
			// again.
			assertEquals(1, (int) ReflectionHelpers.getField(wishes, "page")); // the next pull asks for page 2 again
			TopicJobsTest.pull(wishes, R.id.pull_down_view, PullToRefreshBase.Mode.PULL_FROM_START);
			assertEquals(count, rows(wishes).getCount());

			Jobs.tap(wishes, R.id.sendwishes_text_img);
			((EditText) wishes.findViewById(R.id.sendwishes_text_edittext)).setText("生日快乐");
			Jobs.tap(wishes, R.id.sendwishes_text_send);
			// A failed text wish shows the failure dialog, and its left button closes it.
			Jobs.tap(shows(R.id.dialog_content, "发送失败，请再发一次吧").findViewById(R.id.left_button));
			Jobs.tap(wishes, R.id.sendwishes_voice_img);
			// Releasing where the press started is not a slide up, so the voice wish is sent; its
			// failure shows the same dialog, and the list keeps its count.
			record(wishes, 500);
			shows(R.id.dialog_content, "发送失败，请再发一次吧");
			assertEquals(count, rows(wishes).getCount());
		} finally {
			System.clearProperty("backend.fail");
		}
	}

	/** Without a mounted storage there is no file to record to: pressing to talk records nothing. */
	@Test
	public void noVoiceWithoutStorage() throws Exception {
		ExerciseMainActivity hub = ContestJobsTest.hub(Jobs.login("13800000001", "123456"));
		// Storage is unmounted after login but before the screen opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Jobs.tap(hub, R.id.send_blessings);
		ExerciseSendWishesActivity wishes = Jobs.next(hub, ExerciseSendWishesActivity.class);
		Jobs.tap(wishes, R.id.sendwishes_voice_img);
		View talk = wishes.findViewById(R.id.sendwishes_voice_click_img);
		// Down, a pause and a move are the steps record uses to start recording. Here SoundMeter
		// must stay stopped.
		touch(talk, MotionEvent.ACTION_DOWN, 500);
		Thread.sleep(150);
		touch(talk, MotionEvent.ACTION_MOVE, 500);
		assertTrue(!((SoundMeter) ReflectionHelpers.getField(wishes, "mSensor")).isStart());
		touch(talk, MotionEvent.ACTION_UP, 500);
	}

	/** SoundMeter records a new file after a pause; Recorder stops when stopped right after its start. */
	@Test
	public void recordersStartAgainAndStop() throws Exception {
		File dir = Files.createTempDirectory("voice").toFile();
		SoundMeter meter = new SoundMeter();
		// After a pause, start on a new file must switch the recorder's output to 2.aac and leave
		// it started.
		meter.start(new File(dir, "1.aac"));
		meter.pause();
		meter.start(new File(dir, "2.aac"));
		MediaRecorder r = ReflectionHelpers.getField(meter, "mRecorder");
		assertEquals(new File(dir, "2.aac").getAbsolutePath(), shadowOf(r).getOutputPath());
		assertTrue(meter.isStart());

		Recorder recorder = new Recorder();
		// Stopping right after Start must leave the recorder not recording half a second later.
		recorder.Start(false, "wish", dir);
		recorder.stop();
		Thread.sleep(500);
		assertTrue(!recorder.isRecording());
	}

	static void touch(View view, int action, float y) {
		// Down time and event time are both now, and x is fixed at 10, so only the action and y
		// change.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
	}

	/** Presses the talk button, holds it until the recording has run a second, slides to y and lets go. */
	static void record(ExerciseSendWishesActivity wishes, float upY) throws InterruptedException {
		View talk = wishes.findViewById(R.id.sendwishes_voice_click_img);
		ImageView level = wishes.findViewById(R.id.mic_img);
		// Clears the level image so the wait below sees it set again by this recording.
		level.setImageDrawable(null);
		touch(talk, MotionEvent.ACTION_DOWN, 500);
		Thread.sleep(150);
		touch(talk, MotionEvent.ACTION_MOVE, 500); // the recording starts
		// The test takes a2 on the level image as the sign that a second of recording has passed.
		Jobs.waitUntil("a second of recording", () -> level.getDrawable() != null
				&& shadowOf(level.getDrawable()).getCreatedFromResId() == R.drawable.a2);
		// Letting go at upY compares with the press at 500: 250 is a slide of 250 px up and
		// cancels, while 450 is only 50 px and sends.
		touch(talk, MotionEvent.ACTION_UP, upY);
	}

	static void length(int ms) {
		// Every data source the shadowed player is given reports ms as its duration.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(ms, 0));
	}

	/** Taps the voice row at that position; returns what the player plays. */
	static MediaPlayer play(ExerciseSendWishesActivity wishes, int position) {
		// Builds a fresh row view, taps its voice area, then waits for the adapter's mediaPlayer
		// field to be set.
		View row = rows(wishes).getView(position, null, null);
		Jobs.tap(row.findViewById(R.id.layout_voice_content));
		Object adapter = rows(wishes);
		Jobs.waitUntil("the player", () -> ReflectionHelpers.getField(adapter, "mediaPlayer") != null);
		return ReflectionHelpers.getField(adapter, "mediaPlayer");
	}

	@Test
	public void voiceWishRecordedSentAndPlayed() throws Exception {
		length(2500);
		ExerciseSendWishesActivity wishes = wishes();
		String voiceDir = ReflectionHelpers.getField(wishes, "path");
		// Both the seeded wish and this user's own wish are expected to play from download.aac in
		// the screen's voice folder.
		DataSource downloaded = DataSource.toDataSource(voiceDir + "/download.aac");

		// someone's voice wish, played from the download, before anything was recorded here
		int seeded = -1;
		// Keeps the last row whose type is "2", meaning a voice wish.
		for (int i = 0; i < rows(wishes).getCount(); i++) {
			if ("2".equals(wish(wishes, i).get("type"))) {
				seeded = i;
			}
		}
		assertTrue(seeded >= 0);
		MediaPlayer player = play(wishes, seeded);
		assertEquals(downloaded, shadowOf(player).getDataSource());
		Jobs.waitUntil("playing", () -> player.isPlaying());

		// recording length rules: a tap is too short, so is a recording under half a second,
		// sliding up 200 px or more cancels, else the wish is sent
		Jobs.tap(wishes, R.id.sendwishes_voice_img);
		View talk = wishes.findViewById(R.id.sendwishes_voice_click_img);
		touch(talk, MotionEvent.ACTION_DOWN, 500);
		// Down then up with no hold gives the too-short toast.
		touch(talk, MotionEvent.ACTION_UP, 500);
		Jobs.waitForToast("按键点击时间过短");
		org.robolectric.shadows.ShadowToast.reset();
		// A recording reported at 300 ms is under half a second and gives the same toast.
		length(300);
		record(wishes, 500);
		Jobs.waitForToast("按键点击时间过短");
		org.robolectric.shadows.ShadowToast.reset();
		length(2500);
		String floor = nextFloor(wishes);
		record(wishes, 250); // slid up 250 px: not sent
		assertEquals(null, Jobs.toast());
		record(wishes, 450);
		Dialog d = answer(floor);
		Jobs.tap(d.findViewById(WIN.contains(floor) ? R.id.again_look : R.id.left_button));
		Jobs.waitUntil("my voice wish", () -> floor.equals(wish(wishes, 0).get("floor")));
		assertEquals("2", wish(wishes, 0).get("type"));
		// 2500 ms is sent as voice_time "3" because it is rounded up to whole seconds.
		assertEquals("3", wish(wishes, 0).get("voice_time")); // 2.5 s, rounded up

		MediaPlayer mine = play(wishes, 0);
		assertEquals(downloaded, shadowOf(mine).getDataSource());
		Jobs.waitUntil("playing my wish", () -> mine.isPlaying());
	}
}
