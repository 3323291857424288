/*
 * Drives the activity hub, the contest entry list, single entries, voting, sharing, searching and
 * posting an entry by tapping the real activities under Robolectric. Static helpers build the path
 * from the home screen to the hub and the entry list, and they read rows straight from the
 * XListView's wrapped adapter so every test reuses them. Backend behaviour is steered with the
 * system properties backend.fail and backend.activity.open, always cleared in finally blocks so a
 * failure setup never leaks into later tests. Network loss is simulated by swapping the shadow
 * ConnectivityManager's active network, and slow screens are awaited by polling with
 * Jobs.waitUntil.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import static com.ralbetec.jalnoren.usercenter.Jobs.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ralbetec.jalnoren.usercenter.Jobs;
import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.maxwin.view.XListView;

/** The activities hub, event pictures and the contest entries: browse, view, vote, share, search. */
@RunWith(RobolectricTestRunner.class)
public class ContestJobsTest {

	/** The hub, opened from the home screen's activity entry once it knows the activity is open. */
	static ExerciseMainActivity hub(MainActivity home) {
		Jobs.tap(home, R.id.activity_main_exercise);
		ExerciseMainActivity hub = Jobs.next(home, ExerciseMainActivity.class);
		// The static flag is treated as unknown while it is 12306; the tests below then read 12307
		// for an open activity and 12308 for one the backend reports ended.
		Jobs.waitUntil("the activity's state", () -> ExerciseMainActivity.exerciseFlag != 12306);
		return hub;
	}

	/**
	 * Enters through the login screen's casual button, so no user is logged in; used where a
	 * screen must ask the user to log in.
	 */
	static MainActivity guestHome() {
		LoginActivity login = Jobs.loginScreen();
		Jobs.tap(login, R.id.casualbutton);
		return Jobs.next(login, MainActivity.class);
	}

	/** The contest entries, opened from the hub, once the first page is shown. */
	static ExerciseShowPhotosActivtity photos(ExerciseMainActivity hub) {
		Jobs.tap(hub, R.id.show_photos);
		ExerciseShowPhotosActivtity photos = Jobs.next(hub, ExerciseShowPhotosActivtity.class);
		// The list starts empty and fills from the backend; returning earlier would make row(...)
		// index past the end.
		Jobs.waitUntil("the entries", () -> rows(photos).getCount() > 0);
		return photos;
	}

	/**
	 * The XListView wraps the data adapter in a HeaderViewListAdapter for its refresh header and
	 * load-more footer; unwrapping makes position 0 the first entry rather than the header.
	 */
	static ListAdapter rows(Activity photos) {
		return ((HeaderViewListAdapter) ((XListView) photos.findViewById(R.id.exercise_waterfall)).getAdapter())
				.getWrappedAdapter();
	}

	/**
	 * Builds a new row view with no recycled view and no parent, so what it shows reflects the
	 * adapter's current data at that position.
	 */
	static View row(Activity photos, int position) {
		return rows(photos).getView(position, null, null);
	}

	/**
	 * Static and shared by every test in the class: network(false) stores the live network here so
	 * network(true) can put the same object back.
	 */
	private static android.net.NetworkInfo connected;

	/** Takes the device off the network, or back on. */
	static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only switching off saves the current network, so calls must pair off then on; an on with
		// no earlier off sets null, which leaves the device offline.
		if (!on) {
			connected = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(on ? connected : null);
	}

	@Test
	public void hubShowsTheOpenActivityAndOpensItsScreens() {
		MainActivity home = Jobs.login("13800000001", "123456");
		// isGoGame holds the user's entry id, with "-1" while it is unknown or absent; waiting
		// makes the hub's join-or-look button settle before it is checked.
		Jobs.waitUntil("the user's entry", () -> !"-1".equals(MainActivity.isGoGame));
		ExerciseMainActivity hub = hub(home);
		assertEquals(12307, ExerciseMainActivity.exerciseFlag);
		// this user has an entry: the contest button says "look"
		assertEquals(R.drawable.look, shadowOf(hub.findViewById(R.id.show_photos).getBackground()).getCreatedFromResId());
		// Each pair is a view id to tap and the activity class it must start; the prizes button
		// and event details both lead to the same detail screen.
		Object[][] entries = { { R.id.show_photos_linear, ExerciseShowPhotosActivtity.class },
				{ R.id.send_blessings, ExerciseSendWishesActivity.class }, { R.id.lottery_linear, ChouJiangActivity.class },
				{ R.id.prizes_button, ExerciseDetailActivity.class }, { R.id.event_details, ExerciseDetailActivity.class } };
		for (Object[] e : entries) {
			Jobs.tap(hub, (Integer) e[0]);
			// HomeJobsTest.started returns the Intent the hub started and checks it against the
			// expected class, so the hub stays the current screen for the next tap.
			HomeJobsTest.started(hub, (Class<?>) e[1]);
		}
		// the birthday record entry opens the member screen
		Jobs.tap(hub, R.id.birth_record_linear);
		Jobs.next(hub, BirthMemberActivity.class);

		Jobs.tap(hub, R.id.button_one);
		// button_one works as back on the hub: the tap finishes it.
		assertTrue(hub.isFinishing());
	}

	@Test
	public void endedActivityRefusesVotes() {
		// The backend reads this property; "0" makes it report the activity as ended, which the
		// hub shows as flag 12308.
		System.setProperty("backend.activity.open", "0");
		try {
			ExerciseMainActivity ended = hub(Jobs.login("13800000001", "123456"));
			assertEquals(12308, ExerciseMainActivity.exerciseFlag);
			ExerciseShowPhotosActivtity photos = photos(ended);
			Jobs.tap(row(photos, 0).findViewById(R.id.good_point_linear));
			// The prompt is a custom dialog whose text sits in textview_prompt; the condition also
			// holds off until the dialog exists and shows.
			Jobs.waitUntil("the ended answer", () -> ShadowDialog.getLatestDialog() != null
					&& ShadowDialog.getLatestDialog().isShowing()
					&& "亲，活动结束了哦！".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textview_prompt)));
		} finally {
			// Cleared in finally so a failed assertion cannot leave later tests with an ended
			// activity.
			System.clearProperty("backend.activity.open");
		}
	}

	@Test
	public void eventDetailsSwitchToPrizesAndRetryAfterAFailure() {
		ExerciseMainActivity hub = hub(Jobs.login("13800000001", "123456"));
		// The network goes off before the detail screen opens, so its first load fails and shows
		// the little_devil face.
		network(false);
		Jobs.tap(hub, R.id.event_details_button);
		ExerciseDetailActivity detail = Jobs.next(hub, ExerciseDetailActivity.class);
		View face = detail.findViewById(R.id.anim_imageview);
		Jobs.waitUntil("the failure face", () -> shadowOf(face.getBackground()).getCreatedFromResId() == R.drawable.little_devil);

		network(true);
		// Tapping the failure face retries the load, now with the network back.
		Jobs.tap(face);
		TextView title = detail.findViewById(R.id.txt_edit);
		android.widget.ImageView picture = detail.findViewById(R.id.exercise_imageview);
		Jobs.waitUntil("the event picture", () -> picture.getDrawable() != null
				&& detail.findViewById(R.id.base_center).getVisibility() == View.VISIBLE);
		assertEquals("奖项设置", title.getText().toString());
		// The bitmap's creation path tells which downloaded picture is showing; with the first
		// title the rule_active_info picture must be shown.
		String first = shadowOf(((android.graphics.drawable.BitmapDrawable) picture.getDrawable()).getBitmap()).getCreatedFromPath();
		assertTrue(first, first.endsWith("rule_active_info.png"));

		// The title toggles between the two views; only the new label is asserted at once, since
		// the second picture may still be loading.
		Jobs.tap(title);
		assertEquals("活动详情", title.getText().toString());
		// the two pictures download side by side: the second may come after the switch
		Jobs.waitUntil("the prize picture", () -> shadowOf(((android.graphics.drawable.BitmapDrawable) picture.getDrawable())
				.getBitmap()).getCreatedFromPath().endsWith("rule_win_setting.png"));
	}

	@Test
	public void viewAnEntryVoteOnceADayAndShareIt() {
		ExerciseShowPhotosActivtity photos = photos(hub(Jobs.login("13800000004", "654321")));
		// Each row item is a Map of the entry's backend fields; the entry page's texts are checked
		// against it.
		java.util.Map<?, ?> first = (java.util.Map<?, ?>) rows(photos).getItem(0);
		Jobs.tap(row(photos, 0).findViewById(R.id.show_photos_linear));
		GoodPointActivity entry = Jobs.next(photos, GoodPointActivity.class);
		View page = entry.getWindow().getDecorView();
		assertEquals("参赛ID:" + first.get("id") + "号", text(page, R.id.work_id));
		// A baby_sex of "1" selects the boy label, and any other value selects the girl label.
		assertTrue(text(page, R.id.work_sex).startsWith("1".equals(first.get("baby_sex")) ? "男宝宝(" : "女宝宝("));
		assertTrue(text(page, R.id.work_birth).startsWith("宝宝生日:20"));

		int likes = Integer.parseInt(text(page, R.id.good_point));
		Jobs.tap(entry, R.id.good_point_linear);
		// Either outcome passes: the count rose by one, or the already-voted toast shows because
		// the backend already holds this user's vote for the day.
		Jobs.waitUntil("the vote", () -> Integer.parseInt(text(page, R.id.good_point)) == likes + 1
				|| "亲，您今天已经为这个作品投票了哦".equals(Jobs.toast()));
		// Read after the wait, so the repeated vote is compared with the count as it stands after
		// the first tap, whichever branch passed.
		int voted = Integer.parseInt(text(page, R.id.good_point));
		// Clearing toasts makes the next wait see only the toast from the second tap.
		ShadowToast.reset();
		Jobs.tap(entry, R.id.good_point_linear); // once a day
		Jobs.waitForToast("亲，您今天已经为这个作品投票了哦");
		assertEquals(voted, Integer.parseInt(text(page, R.id.good_point)));

		Jobs.tap(entry, R.id.good_share_linear);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Sina Weibo
		// waitForDelayedToast advances the looper's clock, since the share result toast is posted
		// with a delay.
		waitForDelayedToast("分享成功");
		// The network goes off for the failing share and comes back in finally, so the later steps
		// and tests have a network.
		network(false);
		try {
			Jobs.tap(entry, R.id.good_share_linear);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			waitForDelayedToast("分享失败");
		} finally {
			network(true);
		}

		// back on the list the row shows the entry's count
		Jobs.tap(entry, R.id.user_data_back);
		// handBack delivers the entry screen's result to the list, which then shows the voted
		// count on the row.
		Jobs.handBack(photos, entry);
		assertEquals(String.valueOf(voted), text(row(photos, 0), R.id.good_point));
	}

	/** The share result comes one second after the share ends. */
	static void waitForDelayedToast(String text) {
		Jobs.waitUntil("toast " + text, () -> {
			// Each poll moves the main looper's clock 1.1 s, just past the one-second delay, so
			// the posted toast runs before the check.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
			return text.equals(Jobs.toast());
		});
	}

	@Test
	public void guestIsAskedToLogIn() {
		ExerciseMainActivity hub = hub(guestHome());
		ExerciseShowPhotosActivtity photos = photos(hub);
		// A guest tapping vote on a row gets a login prompt instead of a vote.
		Jobs.tap(row(photos, 0).findViewById(R.id.good_point_linear)); // vote
		Dialog ask = ShadowDialog.getLatestDialog();
		assertNotNull(ask.findViewById(R.id.login));
		// again_look closes the prompt without logging in.
		Jobs.tap(ask.findViewById(R.id.again_look));
		assertTrue(!ask.isShowing());

		// The last row is used because the other tests vote on row 0, so its count on the backend
		// can be compared unchanged.
		Jobs.tap(row(photos, rows(photos).getCount() - 1).findViewById(R.id.show_photos_linear)); // an entry no test votes for
		GoodPointActivity entry = Jobs.next(photos, GoodPointActivity.class);
		String likes = text(entry, R.id.good_point);
		Jobs.tap(entry, R.id.good_point_linear); // vote: asked to log in, and no vote is sent
		Jobs.waitUntil("the login prompt", () -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
		Jobs.tap(ShadowDialog.getLatestDialog().findViewById(R.id.again_look));
		// The count is read straight from the backend through ExerciseDataHttp.getMyWorks, which
		// proves no vote reached the server and not just that the screen kept its number.
		assertEquals(likes, com.ralbetec.jalnoren.usercenter.http.ExerciseDataHttp.getMyWorks(
				entry.getIntent().getStringExtra("work_id")).get("good_num"));
		Jobs.tap(entry, R.id.good_share_linear);
		// Choosing login from the share prompt finishes the entry screen with result -2.
		Jobs.tap(ShadowDialog.getLatestDialog().findViewById(R.id.login));
		assertEquals(-2, shadowOf(entry).getResultIntent().getIntExtra("result", 0));
		// The -2 is handed up the chain: the list finishes, then the hub finishes with result 1.
		Jobs.handBack(photos, entry);
		assertTrue(photos.isFinishing());
		Jobs.handBack(hub, photos);
		assertTrue(hub.isFinishing());
		assertEquals(1, shadowOf(hub).getResultIntent().getIntExtra("result", 0));
	}

	@Test
	public void searchAnEntryByIdAndSeeMyOwn() {
		ExerciseShowPhotosActivtity photos = photos(hub(Jobs.login("13800000001", "123456")));
		android.widget.EditText id = photos.findViewById(R.id.work_id_edittext);
		Jobs.tap(photos, R.id.search_button);
		// Empty input is refused with a toast and no entry screen opens.
		Jobs.waitForToast("输入的参赛ID不能为空");
		// An id with no entry gives the wrong-id toast instead of opening a screen.
		id.setText("99999");
		Jobs.tap(photos, R.id.search_button);
		Jobs.waitForToast("请输入正确的参赛ID");

		// A real id is taken from the last row so that the search finds an entry.
		String other = ((java.util.Map<?, ?>) rows(photos).getItem(rows(photos).getCount() - 1)).get("id").toString();
		id.setText(other);
		Jobs.tap(photos, R.id.my_search_button);
		GoodPointActivity found = Jobs.next(photos, GoodPointActivity.class);
		// The found entry screen is started with the searched id as work_id.
		assertEquals(other, found.getIntent().getStringExtra("work_id"));

		Jobs.tap(photos, R.id.my_data_button);
		GoodPointActivity mine = Jobs.next(photos, GoodPointActivity.class);
		// My entry opens with the id held in MainActivity.isGoGame, which must not be the "-1"
		// value.
		assertEquals(MainActivity.isGoGame, mine.getIntent().getStringExtra("work_id"));
		assertTrue(!"-1".equals(MainActivity.isGoGame));
	}

	/** A photo on the device, in the app's picture folder (one of the backend's seed pictures). */
	static String devicePhoto(String name, String seed) throws java.io.IOException {
		// Main.file is the app's picture folder, so the copied file appears in the album under
		// this name.
		java.io.File f = new java.io.File(Main.file, name);
		// Files.copy does not create parent folders, so the folder is made first.
		f.getParentFile().mkdirs();
		// REPLACE_EXISTING lets repeated runs overwrite the file, so every run starts from the
		// same seed picture.
		java.nio.file.Files.copy(new java.io.File("stubs/backend/" + seed + ".png").toPath(), f.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		return f.getPath();
	}

	static View popup(int id) {
		// The picture-source choices are shown in a popup window, not a dialog, so they are found
		// through the application's latest popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Taps an empty picture slot, picks "album" and ticks the pictures in the album. */
	static void fromAlbum(ExerciseShowsReleaseActivity post, int slot, String... paths) {
		Jobs.tap(post, slot);
		Jobs.tap(popup(R.id.textview_dialog_album));
		com.example.multiimagechooser.AlbumActivity album = Jobs.next(post, com.example.multiimagechooser.AlbumActivity.class);
		android.widget.GridView grid = album.findViewById(R.id.myGrid);
		for (String path : paths) {
			// Every grid item equal to the path is ticked; a path that is not in the album ticks
			// nothing, and that shows only in later slot checks.
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				if (path.equals(grid.getAdapter().getItem(i))) {
					Jobs.tapItem(grid, i);
				}
			}
		}
		Jobs.tap(album, R.id.ok_button);
		// handBack gives the album's result to the release screen, which fills the tapped slot.
		Jobs.handBack(post, album);
	}

	/** Taps a filled slot: the review screen, on the picture it shows. */
	static DeleteMultiActivity review(ExerciseShowsReleaseActivity post, int slot) {
		Jobs.tap(post, slot);
		return Jobs.next(post, DeleteMultiActivity.class);
	}

	static String shown(DeleteMultiActivity review) {
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) review.findViewById(R.id.hacky_imageview);
		java.util.List<String> pics = review.getIntent().getStringArrayListExtra("pic");
		// The shown picture is the pager's current page looked up in the "pic" list the review
		// screen was started with.
		return pics.get(pager.getCurrentItem());
	}

	/**
	 * The device's media provider, which Robolectric lacks: starting the camera with a file
	 * address has it scan that file (MediaStore.scanFile); the address stays the file.
	 */
	public static class MediaScanner extends android.content.ContentProvider {
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			// Every method name is answered the same way: arg is taken as a file path and returned
			// as a file Uri.
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(arg)));
			return out;
		}

		public boolean onCreate() {
			// Returning true marks the provider as loaded once it is registered.
			return true;
		}

		public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(android.net.Uri u) {
			return null;
		}

		public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) {
			return null;
		}

		public int delete(android.net.Uri u, String s, String[] a) {
			return 0;
		}

		public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void postAnEntryWithItsChecksThenSeeIt() throws Exception {
		ExerciseShowPhotosActivtity photos;
		System.setProperty("backend.fail", "ActiveWork/is_show"); // a failed entry check still lets her enter
		try {
			photos = photos(hub(Jobs.login("13800000006", "123456"))); // her baby is a girl
		} finally {
			System.clearProperty("backend.fail");
		}
		// The join button here only starts the entry form; the test checks the start and does not
		// open the form.
		Jobs.tap(photos, R.id.button_two);
		assertNotNull("the entry form", shadowOf(photos).getNextStartedActivity());
		// With no entry yet, my_data_button shows a dialog whose go_game button opens the release
		// screen for a result.
		Jobs.tap(photos, R.id.my_data_button); // no entry yet
		Jobs.tap(ShadowDialog.getLatestDialog().findViewById(R.id.go_game));
		ExerciseShowsReleaseActivity post = Jobs.next(photos, ExerciseShowsReleaseActivity.class);
		// The request code is kept because the release screen later restarts itself, and the
		// result must still reach the list under this code.
		int goGame = shadowOf(photos).getNextStartedActivityForResult().requestCode;
		View page = post.getWindow().getDecorView();
		// Sex and birthday come filled in from this user's profile.
		assertEquals(post.getString(R.string.girl), text(page, R.id.txt_babysex));
		assertEquals("2011-03-15", text(page, R.id.txt_babybirmsg));
		// The rules picture loads in the background, so the rule button is tapped on each poll
		// until the dialog holds its picture layout.
		Jobs.waitUntil("the rules picture", () -> {
			Jobs.tap(post, R.id.rule);
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.exercise_linear) != null;
		});
		ShadowDialog.getLatestDialog().dismiss();

		// Sends are tried at each stage to check the order of the form's checks: text first, then
		// a cover, then at least two pictures.
		Jobs.tap(post, R.id.button_two);
		Jobs.waitForToast("亲，不能够没有文字内容哦!");
		Jobs.tap(post, R.id.fa_sound_ip_btn); // voice input
		// The voice dialog's text box is filled by hand in place of speech; OK copies its text
		// into the content field.
		com.iflytek.cloud.ui.RecognizerDialog voice = (com.iflytek.cloud.ui.RecognizerDialog) ShadowDialog.getLatestDialog();
		voice.getEditText().setText("宝宝第一次走路");
		Jobs.tap(voice.getOkButton());
		assertEquals("宝宝第一次走路", text(page, R.id.exercise_content));
		Jobs.tap(post, R.id.button_two);
		Jobs.waitForToast("亲，至少要上传封面哦!");

		String a = devicePhoto("a.png", "work_1"), c = devicePhoto("c.png", "work_3");
		fromAlbum(post, R.id.imageview_one, a);
		Jobs.tap(post, R.id.button_two);
		Jobs.waitForToast("亲，至少上传2张图片哦！");
		// MediaScanner is registered under the "media" authority before the camera is used,
		// because starting the camera makes the app scan the output file.
		org.robolectric.Robolectric.setupContentProvider(MediaScanner.class, "media");
		Jobs.tap(post, R.id.imageview_two); // the camera
		Jobs.tap(popup(R.id.textview_dialog_take_picture));
		// The camera Intent's EXTRA_OUTPUT says where the app expects the photo; the test writes a
		// seed picture there, then reports RESULT_OK with no data.
		Intent camera = shadowOf(post).getNextStartedActivity();
		android.net.Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		String b = out.getPath();
		devicePhoto(new java.io.File(b).getName(), "work_2");
		shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);
		fromAlbum(post, R.id.imageview_three, c);

		// remove the cover, then the camera picture: the review opens on the picture tapped
		DeleteMultiActivity review = review(post, R.id.imageview_one);
		assertEquals(a, shown(review));
		Jobs.tap(review, R.id.delete);
		// After delete, canle leaves the review, and handBack returns the changed picture list to
		// the form.
		Jobs.tap(review, R.id.canle);
		Jobs.handBack(post, review);
		review = review(post, R.id.imageview_two);
		assertEquals(b, shown(review));
		Jobs.tap(review, R.id.delete);
		Jobs.tap(review, R.id.canle);
		Jobs.handBack(post, review);
		// the slots now: no cover, the album picture
		assertEquals(java.util.Arrays.asList("", c, "", "", ""),
				java.util.Arrays.asList((String[]) shadowOf(review).getResultIntent().getExtras().get("pic")));
		// Refilling the cover gives the form the two pictures a send needs.
		fromAlbum(post, R.id.imageview_one, a);

		Jobs.tap(post, R.id.txt_babysex); // the sex picker, left as shown
		Jobs.tap(popup(R.id.textview_dialog_cancel));
		Jobs.tap(post, R.id.txt_babybirmsg);
		android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 2 is March; the form shows 2013-3-5 without
		// padding, while the entry page later shows 2013-03-05.
		date.updateDate(2013, 2, 5);
		Jobs.tap(date.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
		assertEquals("2013-3-5", text(page, R.id.txt_babybirmsg));

		// a failed photo upload closes the loading dialog; after a failed post the next send carries the shown photos once
		System.setProperty("backend.fail", "ActiveWork/send_upload");
		try {
			Jobs.tap(post, R.id.button_two);
			Jobs.waitForToast("亲，您的网络不给力哦，再传一次吧");
			// The failed upload must also close the loading dialog, or it would stay over the
			// form.
			assertTrue(!ShadowDialog.getLatestDialog().isShowing());
			// Failing the add step instead lets the upload pass, so the post itself fails after
			// the photos are sent.
			System.setProperty("backend.fail", "ActiveWork/add");
			Jobs.tap(post, R.id.button_two);
			Jobs.waitForToast("亲，您的网络不给哦");
		} finally {
			System.clearProperty("backend.fail");
		}
		// With no failure set the post succeeds, and the form finishes and restarts itself with
		// the same Intent.
		Jobs.tap(post, R.id.button_two);
		Jobs.waitForToast("亲，您终于已经参赛了");
		assertTrue(post.isFinishing());
		assertEquals(post.getIntent().getComponent(), shadowOf(post).getNextStartedActivity().getComponent()); // it reopens, empty
		// the release screen restarts itself with the same Intent, so Robolectric's request code for
		// that Intent is gone: hand the result back under the code the list used
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(photos, "onActivityResult",
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, goGame),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, shadowOf(post).getResultCode()),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(post).getResultIntent()));
		// The list reloads from the returned result, and the new entry, whose content is the voice
		// text, comes first.
		Jobs.waitUntil("my entry on top", () -> "宝宝第一次走路".equals(((java.util.Map<?, ?>) rows(photos).getItem(0)).get("content")));

		Jobs.tap(photos, R.id.my_data_button);
		GoodPointActivity mine = Jobs.next(photos, GoodPointActivity.class);
		View mineView = mine.getWindow().getDecorView();
		assertTrue(text(mineView, R.id.work_sex).startsWith("女宝宝("));
		assertEquals("宝宝生日:2013-03-05", text(mineView, R.id.work_birth));
		// Only the two remaining pictures are posted, each once, despite the two failed sends.
		assertEquals(2, mine.getIntent().getStringArrayListExtra("pic").size());
	}

	@Test
	public void entriesSortRefreshAndLoadMore() {
		// Entered through Jobs.qqLogin, so this test runs with a third-party login.
		ExerciseShowPhotosActivtity photos = photos(hub(Jobs.qqLogin()));
		XListView list = photos.findViewById(R.id.exercise_waterfall);
		// The size of the first page, compared again after load-more and the reload.
		int count = rows(photos).getCount();

		Jobs.tap(photos, R.id.button_four); // most liked first
		// sorted checks good_point descending for the liked order and createtime descending
		// otherwise.
		Jobs.waitUntil("the most liked order", () -> sorted(photos, true));
		Jobs.tap(photos, R.id.button_three); // newest first again
		Jobs.waitUntil("the newest order", () -> sorted(photos, false));

		Object top = rows(photos).getItem(0);
		// startRefresh reloads page 1; it is done once the header has collapsed to height 0.
		list.startRefresh();
		Jobs.waitUntil("the refreshed page", () -> header(list).getLayoutParams().height == 0);
		// An identity check: the refresh must replace the item object even if it holds the same
		// entry.
		assertTrue(top != rows(photos).getItem(0));
		list.startLoadMore();
		// The footer's label returns to its idle text once the load-more ends.
		Jobs.waitUntil("the next page", () -> "查看更多".equals(((TextView) footer(list)).getText().toString()));
		assertEquals(count, rows(photos).getCount()); // one page holds all entries
		assertEquals(1, (int) org.robolectric.util.ReflectionHelpers.getField(photos, "page")); // the next load-more asks page 2 again

		// after sorting by likes and a load-more, the reload that follows a new entry starts again from page 1, newest first
		Jobs.tap(photos, R.id.button_four);
		Jobs.waitUntil("the most liked order", () -> sorted(photos, true));
		list.startLoadMore();
		Jobs.waitUntil("the next page", () -> "查看更多".equals(((TextView) footer(list)).getText().toString()));
		Object before = rows(photos).getItem(0);
		Jobs.tap(photos, R.id.button_two); // enter the contest
		Intent post = HomeJobsTest.started(photos, ExerciseShowsReleaseActivity.class);
		// Fakes the release screen returning result 1, as after a posted entry, without opening
		// it.
		shadowOf(photos).receiveResult(post, Activity.RESULT_OK, new Intent().putExtra("result", 1));
		// Waits for any change to the list, either a new top object or a new size.
		Jobs.waitUntil("the reloaded list", () -> rows(photos).getItem(0) != before || rows(photos).getCount() != count);
		assertEquals(count, rows(photos).getCount());
		// The reload goes back to newest first, and the newest tab shows its selected background.
		assertTrue(sorted(photos, false));
		assertEquals(R.drawable.title_nav_new_on, shadowOf(photos.findViewById(R.id.button_three).getBackground()).getCreatedFromResId());
	}

	/** Whether the rows are most liked first, or newest first. */
	static boolean sorted(Activity photos, boolean liked) {
		for (int i = 1; i < rows(photos).getCount(); i++) {
			// Each row is compared with the one before it, and any increase breaks the order;
			// equal neighbours pass, and a list of zero or one row counts as sorted.
			if (liked ? Integer.parseInt(text(row(photos, i - 1), R.id.good_point)) < Integer.parseInt(text(row(photos, i), R.id.good_point))
					: time(photos, i - 1) < time(photos, i)) {
				return false;
			}
		}
		return true;
	}

	static long time(Activity photos, int position) {
		// createtime is read from the row's Map and parsed as a number; a missing or non-numeric
		// value throws and fails the test.
		return Long.parseLong(((java.util.Map<?, ?>) rows(photos).getItem(position)).get("createtime").toString());
	}

	static View header(XListView list) {
		// Position 0 of the outer adapter is the refresh header; its first child's height drops to
		// 0 when it has collapsed.
		return ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
	}

	static View footer(XListView list) {
		// The last position of the outer adapter is the load-more footer, whose first child is the
		// label TextView.
		return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
	}
}
