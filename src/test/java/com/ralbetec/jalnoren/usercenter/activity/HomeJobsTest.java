/*
 * Robolectric tests that drive the home screen (MainActivity) against the backend that
 * Jobs.backend() sets up. Static helpers first put state in place: freshUser registers an account,
 * postTopic and comment add server content, and lastSeen writes the unread-since times into
 * preferences. home() then logs in and blocks until the first load has shown its content. reload,
 * started and pauseAndResume stand in for leaving and returning to the screen, and started is also
 * used by other test classes. Properties such as backend.fail and backend.update.version are set
 * around a single test and always cleared in finally, so later tests never see them.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import static com.ralbetec.jalnoren.usercenter.Jobs.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralbetec.jalnoren.usercenter.Jobs;
import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.adapter.MyGridViewAdapter;
import com.ralbetec.jalnoren.usercenter.http.LoginHttpData;
import com.ralbetec.jalnoren.usercenter.http.PostingHttpData;
import com.ralbetec.jalnoren.usercenter.http.TitleHttpData;
import com.ralbetec.jalnoren.usercenter.util.NetUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Home screen jobs: dashboard, update check, retry, badges, and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/** Registers a fresh account (e-mail name, password 123456) through the app's registration call: {name, id}. */
	static String[] freshUser() throws Exception {
		// The backend is prepared before the first HTTP call. The nanoTime suffix gives each call
		// its own account name, so repeated runs don't clash with accounts that already exist.
		Jobs.backend();
		String name = "b" + System.nanoTime() + "@example.com";
		Map<String, String> r = LoginHttpData.registration("jobs-" + System.nanoTime(), name, "123456", "1.0");
		// A status of "1" is what every helper here treats as success, and the new id is read from
		// that same reply.
		assertEquals("1", r.get("status"));
		return new String[] {name, r.get("user_id")};
	}

	/** Posts a topic (type "1" talk, "2" photo, picture path or "") as that user; returns its id. */
	static String postTopic(String userId, String type, String title, String picture) throws Exception {
		// addNewTopic's reply carries no topic id, so the id is found afterwards by title. Callers
		// must pass a unique title, which is why they add nanoTime.
		Map<String, String> m = new HashMap<String, String>();
		m.put("user_id", userId);
		m.put("title", title);
		m.put("content", title + "的内容");
		m.put("type", type);
		m.put("img_file", picture);
		assertEquals("1", PostingHttpData.addNewTopic(m).get("status"));
		// Pages are scanned from 1 upward with no fixed limit. An empty page fails the assertion,
		// which ends the loop instead of letting it spin forever when the topic never shows up.
		for (int page = 1;; page++) {
			List<Map<String, Object>> list = TitleHttpData.getTitleBrowseData(page, 0, 0, false);
			assertFalse("topic " + title + " not listed", list.isEmpty());
			for (Map<String, Object> t : list) {
				if (title.equals(t.get("title"))) {
					return t.get("id").toString();
				}
			}
		}
	}

	/** A first-floor comment by that user on the topic. */
	static void comment(String userId, String topicId, String content) throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		m.put("user_id", userId);
		m.put("topic_id", topicId);
		m.put("content", content);
		m.put("img_file", "");
		assertEquals("1", PostingHttpData.setOneComment(m).get("status"));
	}

	/** Stores the "last seen" times the app keeps (unix seconds) before it starts. */
	static void lastSeen(String seconds) {
		// All five times get the same value and must be written before home() starts the app. A
		// value of "0" (the epoch) makes everything on the server count as unread.
		RuntimeEnvironment.getApplication().getSharedPreferences("jalnoren", 0).edit()
				.putString("comment_time", seconds).putString("notify_time", seconds).putString("time", seconds)
				.putString("say_time", seconds).putString("show_time", seconds).commit();
	}

	static MainActivity home(String user, String password) {
		// The wait returns only once main_content is visible, so callers may read views and fields
		// of the first load right away.
		MainActivity home = Jobs.login(user, password);
		Jobs.waitUntil("the home content", () -> home.findViewById(R.id.main_content).getVisibility() == View.VISIBLE);
		return home;
	}

	@Test
	public void homeShowsLevelRecommendationsHotUsersAndTheUpdateDialog() throws Exception {
		// The property is set before login because the update check runs during startup.
		System.setProperty("backend.update.version", "9.9");
		try {
			MainActivity home = home(freshUser()[0], "123456");
			// A newly registered account is expected to show 1 in num_textview.
			assertEquals("1", text(home, R.id.num_textview));
			assertFalse(text(home, R.id.title01).isEmpty());
			assertFalse(text(home, R.id.title02).isEmpty());
			assertEquals("宝宝秀照片大赛", text(home, R.id.title03));
			GridView hot = home.findViewById(R.id.active_user);
			assertTrue(hot.getAdapter().getCount() > 0);
			View cell = hot.getAdapter().getView(0, null, hot);
			assertFalse(text(cell, R.id.username).isEmpty());
			// a cell bound again to a user without medals shows none of the former user's
			List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
			// Two fake users are built: the first has one medal key taken from Main.badgeMap, and
			// the second has a null medal array. Binding the second one into the first one's view
			// must clear medal01 rather than keep the old drawable.
			for (String[] medal : new String[][] {{Main.badgeMap.keySet().iterator().next()}, null}) {
				Map<String, Object> user = new HashMap<String, Object>();
				user.put("level", "1");
				user.put("nick_name", "勋章" + users.size());
				user.put("medal", medal);
				users.add(user);
			}
			MyGridViewAdapter medals = new MyGridViewAdapter(home, users);
			View recycled = medals.getView(0, null, hot);
			assertNotNull(((ImageView) recycled.findViewById(R.id.medal01)).getDrawable());
			// The view from position 0 is passed as convertView, which is the recycling path.
			medals.getView(1, recycled, hot);
			assertNull(((ImageView) recycled.findViewById(R.id.medal01)).getDrawable());

			// The update dialog arrives asynchronously, after the content, so it is polled rather
			// than read at once.
			Jobs.waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != null
					&& ShadowDialog.getLatestDialog().isShowing());
			Dialog update = ShadowDialog.getLatestDialog();
			assertTrue(text(update.findViewById(android.R.id.content), R.id.checkContent).startsWith("新版本1.1"));
			// Tapping later_btn must close the dialog at once, without waiting.
			update.findViewById(R.id.later_btn).performClick();
			assertFalse(update.isShowing());
		} finally {
			System.clearProperty("backend.update.version");
		}
	}

	@Test
	public void aFailedLoadShowsTheRetryPictureAndATapLoadsAgain() throws Exception {
		// The first login supplies an Intent that a second MainActivity can be built from.
		MainActivity first = home("13800000001", "123456");
		// an account the server does not know yet: the profile load fails
		String openId = "jobs-late-" + System.nanoTime();
		Main.openID = openId;
		// Swapping Main.openID before the build means the new screen loads a profile the server
		// does not have, so its load fails.
		MainActivity home = Robolectric.buildActivity(MainActivity.class, first.getIntent()).setup().get();
		Jobs.waitUntil("the retry picture", () -> home.findViewById(R.id.no_net).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, home.findViewById(R.id.main_content).getVisibility());
		// The account is registered only after the failure, which lets the retry tap succeed.
		LoginHttpData.registration(openId, "b" + System.nanoTime() + "@example.com", "123456", "1.0");
		Jobs.click(home, R.id.no_net);
		Jobs.waitUntil("the home content", () -> home.findViewById(R.id.main_content).getVisibility() == View.VISIBLE);
		// message 7 (user data) hides it; 290 (content) comes from another thread and may arrive first
		Jobs.waitUntil("no retry picture", () -> home.findViewById(R.id.no_net).getVisibility() == View.GONE);
	}

	@Test
	public void aReloadWhoseSignAndRecommendationLoadsFailEndsAndTapsOnTheFormerContentDoNothing() {
		MainActivity home = home("13800000001", "123456");
		// backend.fail takes a comma-separated list of endpoints. Here both the sign load and the
		// recommendation load fail during the reload.
		System.setProperty("backend.fail", "User/get_user_sign,Index/today_recommed");
		try {
			reload(home);
			Jobs.tap(home, R.id.recommend01);
			Jobs.tapItem((GridView) home.findViewById(R.id.active_user), 0);
			// A null here means neither tap, on the recommendation or on the first hot user,
			// started any screen.
			assertNull(shadowOf(home).getNextStartedActivity());
		} finally {
			System.clearProperty("backend.fail");
		}
	}

	@Test
	public void withoutAnOpenIdTheHomeLoadsAsAGuestAndBackLeaves() {
		MainActivity guest = ContestJobsTest.guestHome();
		// Clearing openID before the rebuild makes the screen load with no account.
		Main.openID = null;
		MainActivity home = Robolectric.buildActivity(MainActivity.class, guest.getIntent()).setup().get();
		Jobs.waitUntil("the home content", () -> home.findViewById(R.id.main_content).getVisibility() == View.VISIBLE);
		// A single back-key down event is enough to finish the home screen.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void returnsFromSubScreensKeepOneBadgePoller() {
		MainActivity home = home("13800000001", "123456");
		// Two returns are made, so a second poller would appear if each resume started one.
		reload(home);
		reload(home);
		int pollers = 0;
		// this$0 is the outer-instance reference of an inner class. Matching it counts only the
		// pollers that belong to this home screen and skips those left by other tests.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getSimpleName().equals("notifyThread") && ReflectionHelpers.getField(t, "this$0") == home) {
				pollers++;
			}
		}
		assertEquals(1, pollers);
	}

	/** Returns from the settings screen (request 0), which reloads the home screen, and waits until the reload has ended. */
	static void reload(MainActivity home) {
		// The field's current object is kept so the wait can tell when the reload has put a new
		// list in place.
		Object shown = ReflectionHelpers.getField(home, "RecommendList");
		Jobs.tap(home, R.id.set);
		Intent settings = started(home, ConfigureActivity.class);
		// Pause comes before the result and resume comes after it, which matches the real
		// lifecycle order around onActivityResult.
		new Instrumentation().callActivityOnPause(home);
		shadowOf(home).receiveResult(settings, Activity.RESULT_OK, null);
		new Instrumentation().callActivityOnResume(home);
		Jobs.waitUntil("the reload", () -> ReflectionHelpers.getField(home, "RecommendList") != shown
				&& home.findViewById(R.id.loading).getVisibility() == View.GONE);
	}

	@Test
	public void unreadBadgesCountCommentsNoticesAndNewTopics() throws Exception {
		String[] user = freshUser();
		// User "2" comments on the fresh user's topic. This gives the user one comment plus one
		// notice, which is the "2" checked below.
		comment("2", postTopic(user[1], "1", "徽章" + System.nanoTime(), ""), "来评论一下");
		// The server count since time 0 is read before the app starts, so it includes the topic
		// just posted.
		JSONObject count = new JSONObject(NetUtil.sendGetRequest(
				"http://cms.service.example/api.php?s=Index/get_last_count/lastupdate/0"));
		lastSeen("0");
		MainActivity home = home(user[0], "123456");
		Jobs.waitUntil("the badges", () -> home.findViewById(R.id.update_me).getVisibility() == View.VISIBLE);
		// one comment on the user's topic and the notice about it
		assertEquals("2", text(home, R.id.countnum_me));
		int topics = count.getInt("comment") + count.getInt("topic");
		assertEquals(View.VISIBLE, home.findViewById(R.id.update).getVisibility());
		// The badge is capped: a total of 7 shows "7", while 120 shows "99+".
		assertEquals(topics > 99 ? "99+" : String.valueOf(topics), text(home, R.id.countnum));
	}

	@Test
	public void homeOpensRecommendationsAHotUserTheTopicListAndTheMorePanel() throws Exception {
		MainActivity home = home("13800000001", "123456");
		Jobs.tap(home, R.id.recommend01);
		// recommend01 opens ContentActivity and recommend03 opens ExerciseMainActivity. Each
		// started() call pops one Intent, in the order the screens were started.
		Intent topic = started(home, ContentActivity.class);
		assertNotNull(topic.getStringExtra("title_id"));
		Jobs.tap(home, R.id.recommend03);
		started(home, ExerciseMainActivity.class);

		GridView hot = home.findViewById(R.id.active_user);
		// A null view with position 0 is enough for the grid's click listener to open that user.
		hot.performItemClick(null, 0, 0);
		assertFalse(started(home, UserDataActivity.class).getStringExtra("user_id").isEmpty());
		// The screen is paused and resumed between starts, as it would be when coming back from
		// the started screen.
		pauseAndResume(home);

		Jobs.click(home, R.id.activity_main_title);
		// -1 is only the fallback value, so getting 0 shows the extra was set.
		assertEquals(0, started(home, TitleActivity.class).getIntExtra("titletype", -1));
		pauseAndResume(home);

		View more = home.findViewById(R.id.ll_more);
		ImageView icon = home.findViewById(R.id.iv_more);
		// Each click on moreItem toggles the panel and its icon. Both changes are awaited rather
		// than asserted immediately.
		Jobs.click(home, R.id.moreItem);
		Jobs.waitUntil("the open panel", () -> more.getVisibility() == View.VISIBLE
				&& shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.main_close_item);
		Jobs.click(home, R.id.moreItem);
		Jobs.waitUntil("the closed panel", () -> more.getVisibility() == View.GONE
				&& shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.main_more_item);
	}

	/** The Intent of the screen the activity started, checked for its class. */
	static Intent started(Activity from, Class<?> type) {
		// This consumes the next queued start, so a second call sees the start after this one, or
		// null if there is none.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The screen goes to the background and comes back (as when a started screen is left). */
	static void pauseAndResume(Activity activity) {
		// The same Instrumentation calls used in reload, without delivering any result.
		new Instrumentation().callActivityOnPause(activity);
		new Instrumentation().callActivityOnResume(activity);
	}
}
