/*
 * Plays the daily sign-in bamboo game under Robolectric. Each test logs in, opens the game from
 * the home screen and taps touch regions until the game's drawn pictures, its fields or the
 * server's sign data show the expected result. Two shadows make the SurfaceView usable in tests.
 * ShadowGameSurface gives each view a Screen holder whose canvases record the drawable names of
 * every posted frame, and ShadowWholeBitmapCopy makes whole-bitmap copies into independent
 * bitmaps. Game finds a region's centre by scanning RegGameSurfaceUtil.clickWhere over every
 * pixel, and play taps only when ready() reports the view is idle, so no tap is wasted while the
 * game ignores input.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbetec.jalnoren.usercenter.Jobs;
import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.common.RegGameSurfaceUtil;
import com.ralbetec.jalnoren.usercenter.util.NetUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmap;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J10 the daily sign-in game, from the home screen's entry, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = { RegGameJobsTest.ShadowGameSurface.class, RegGameJobsTest.ShadowWholeBitmapCopy.class })
public class RegGameJobsTest {

	/** Touch regions, in the order createBackGroundBitmap adds their rects. */
	private static final int WATER = 0, SUN = 1, HAND = 2, PANDA = 3, RULES = 4, SOIL = 5, BACK = 6;

	// Set by each test so that stopGame can call onDestroyed on the view even when an assertion
	// fails partway through.
	private Game game;

	@After
	public void stopGame() {
		// Still null when a test threw before its Game constructor finished, for example during
		// login.
		if (game != null) {
			game.view.onDestroyed();
		}
	}

	@Test
	public void growAndHarvestTheBambooFromHome() throws Exception {
		MainActivity home = Jobs.login("13800000005", "123456");
		// Read before the game opens, so the harvest's gain can be checked as a difference.
		int score = score("5");
		game = new Game(home);
		// This account starts one level below 7, the ripe level that harvestScore starts from.
		assertEquals(6, game.view.getSeedLevel());

		// After the rules picture has been drawn, the soil tap on the next line is expected to
		// close the rules; the wait then confirms every busy flag has cleared.
		game.play(RULES, "the rules", () -> game.screen.seen.contains("game_explain_2"));
		game.tap(SOIL);
		Jobs.waitUntil("the rules closed", game::ready);

		game.play(PANDA, "the panda", () -> game.playing("pandaAnimation1", "pandaAnimation2", "pandaAnimation3",
				"pandaAnimation4"));
		// Watering sets is_water on the server but leaves the level at 6. The sun, the day's
		// second task, is what raises it to 7.
		game.play(WATER, "watering", () -> sign("5").getString("is_water").equals("1"));
		Jobs.waitUntil("the water", game::ready);
		assertEquals(6, game.view.getSeedLevel());
		game.play(SUN, "the sun", () -> game.view.getSeedLevel() == 7);
		assertEquals("7", sign("5").getString("flower_level"));

		// The harvest counts as done as soon as any point_1 to point_3 picture has been posted to
		// the screen.
		game.play(HAND, "the harvest", () -> game.screen.pointShown() > 0);
		int points = game.screen.pointShown();
		assertTrue(points >= 1 && points <= 3);
		// The score grows by exactly the points shown: with 40 before and point_2 drawn,
		// score("5") must be 42.
		assertEquals(score + points, score("5"));
		assertEquals("0", sign("5").getString("flower_level"));

		// BACK finishes the game activity; handBack delivers its result to home, which then shows
		// 1 in num_textview.
		game.play(BACK, "back home", () -> game.activity.isFinishing());
		Jobs.handBack(home, game.activity);
		assertEquals("1", ((TextView) home.findViewById(R.id.num_textview)).getText().toString());
	}

	/** Water and sun once a day each; the second of them raises the level; already done, network error. */
	@Test
	public void waterAndSunOnceADayRaiseTheLevel() throws Exception {
		// A fresh login whose id is not known in advance, hence the lookup through Main.userData
		// on the next line.
		game = new Game(Jobs.qqLogin());
		String user = Main.userData.getId();
		game.play(WATER, "watering", () -> sign(user).getString("is_water").equals("1"));
		assertEquals("0", sign(user).getString("flower_level"));
		// A second watering on the same day only shows the already-watered message.
		game.play(WATER, "watered already", () -> game.screen.seen.contains("gametitle_water_ip"));

		// offline covers the whole play, so only the sign requests fail. The game shows the
		// network message, and neither is_sun nor the view's login day changes.
		offline(() -> game.play(SUN, "no network", () -> game.screen.seen.contains("gametitle_net")));
		assertEquals("0", sign(user).getString("is_sun"));
		assertEquals(0, game.view.getLoginDay());

		// Once the network is back, the sun succeeds and the server reports level 1 and one signed
		// day.
		game.play(SUN, "the sun", () -> sign(user).getString("is_sun").equals("1"));
		assertEquals("1", sign(user).getString("flower_level"));
		assertEquals("1", sign(user).getString("sign_day"));
		// The view's login day updates after the request returns, so it is awaited rather than
		// asserted at once.
		Jobs.waitUntil("a day signed in", () -> game.view.getLoginDay() == 1);
		game.play(SUN, "sunned already", () -> game.screen.seen.contains("gametitle_sun_ip"));
	}

	/** A guest plays the animations and gets only messages; an unripe bamboo can't be harvested. */
	@Test
	public void guestAndUnripeBambooGetMessages() throws Exception {
		// A guest taps the same regions but the server is never reached; MainActivity.SIGN keeps
		// is_water false.
		game = new Game(ContestJobsTest.guestHome());
		game.play(WATER, "not logged in", () -> game.screen.seen.contains("gametitle_no_login_ip"));
		assertFalse(MainActivity.SIGN.getIs_water());
		game.play(HAND, "not ripe", () -> game.screen.seen.contains("gametitle_ip"));
		// At level 0 a soil tap shows the progress picture rather than harvesting.
		game.play(SOIL, "the progress", () -> game.screen.seen.contains("progress_0"));
		game.play(BACK, "back home", () -> game.activity.isFinishing());
		// Leaving as a guest sets no result for the home screen.
		assertNull(shadowOf(game.activity).getResultIntent());
	}

	/** A ripe (gold) bamboo gives 1 to 3 points once; after that it is not ripe. */
	@Test
	public void harvestScore() throws Exception {
		// This account starts at level 7, the ripe level, so its first soil tap harvests.
		MainActivity home = Jobs.login("13800000006", "123456");
		int score = score("6");
		game = new Game(home);
		assertEquals(7, game.view.getSeedLevel());
		game.play(SOIL, "the harvest", () -> game.screen.pointShown() > 0);
		assertEquals(score + game.screen.pointShown(), score("6"));
		assertEquals("0", sign("6").getString("is_harvest"));
		assertEquals("", NetUtil.sendGetRequest("http://cms.sample-studio.example/api.php?s=User/userSign/user_id/6/type/is_harvest"));
		Jobs.waitUntil("the harvest", game::ready);
		// When the harvest animation ends, the view shows seed level 1, so the hand tap that
		// follows meets an unripe bamboo.
		assertEquals(1, game.view.getSeedLevel());
		game.play(HAND, "not ripe", () -> game.screen.seen.contains("gametitle_ip"));
	}

	// ------------------------------------------------------------------------------------------

	/** Robolectric's surface holder gives a null canvas, which the game draws on unchecked: its views get a Screen instead. */
	@Implements(SurfaceView.class)
	public static class ShadowGameSurface extends ShadowSurfaceView {
		/**
		 * The SurfaceView instance that this shadow stands behind.
		 */
		@RealObject
		SurfaceView real;
		/**
		 * Created on the first getHolder call and reused afterwards, so the callbacks the view
		 * registers and the frames it posts all go to one object that Game can cast and read.
		 */
		Screen screen;

		@Implementation
		protected SurfaceHolder getHolder() {
			if (screen == null) {
				screen = new Screen(real);
			}
			return screen;
		}
	}

	/** Android gives a new mutable bitmap for the whole of a mutable one; Robolectric's legacy bitmap gives the same one back. */
	@Implements(Bitmap.class)
	public static class ShadowWholeBitmapCopy extends ShadowLegacyBitmap {
		@Implementation
		protected static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix m, boolean filter) {
			// Only a mutable, untransformed whole-bitmap copy is changed. For example, a 360×640
			// mutable source with x=y=0, full size and a null matrix gets a fresh mutable copy, so
			// drawing on the result leaves the source as it was.
			if (source.isMutable() && x == 0 && y == 0 && width == source.getWidth() && height == source.getHeight()
					&& (m == null || m.isIdentity())) {
				return source.copy(source.getConfig(), true);
			}
			// Every other case keeps the legacy shadow's behaviour.
			return ShadowLegacyBitmap.createBitmap(source, x, y, width, height, m, filter);
		}
	}

	/** The surface: each lock gives a canvas over a new screen-sized bitmap; records the pictures (drawable names) of every frame posted. */
	static class Screen extends ShadowSurfaceView.FakeSurfaceHolder {
		/**
		 * Captures the word after "drawable/", e.g. point_2.
		 */
		private static final Pattern PICTURE = Pattern.compile("drawable/(\\w+)");
		final SurfaceView view;
		/**
		 * Synchronized because unlockCanvasAndPost may run on the game's drawing thread while the
		 * test thread reads the set. It is never cleared, so it answers "was this picture ever
		 * shown".
		 */
		final Set<String> seen = Collections.synchronizedSet(new HashSet<String>());
		/**
		 * Keyed by identity so that each locked canvas finds its own bitmap. An entry is removed
		 * when its canvas is posted, and a canvas locked but never posted keeps its entry.
		 */
		private final Map<Canvas, Bitmap> locked = Collections.synchronizedMap(new IdentityHashMap<Canvas, Bitmap>());

		Screen(SurfaceView view) {
			this.view = view;
		}

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			// A new bitmap for every lock, so a frame's description holds only that frame's
			// drawing. The view must already have a nonzero size, because createBitmap rejects
			// zero width or height.
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			locked.put(canvas, bitmap);
			return canvas;
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			// Robolectric's legacy bitmap describes what was drawn on it, e.g. "...drawable/point_2 ..."
			Bitmap frame = locked.remove(canvas);
			// The legacy shadow bitmap's description lists what was drawn on it, including
			// resource names.
			Matcher m = PICTURE.matcher(((ShadowBitmap) Shadow.extract(frame)).getDescription());
			while (m.find()) {
				seen.add(m.group(1));
			}
		}

		/** The score picture shown (point_1 to point_3), or 0. */
		int pointShown() {
			// Checks the lowest value first. Because seen is never cleared, a second harvest in
			// the same game would still report the first picture recorded.
			for (int i = 1; i <= 3; i++) {
				if (seen.contains("point_" + i)) {
					return i;
				}
			}
			return 0;
		}
	}

	/** The game screen opened from the home screen's entry, its surface created once the sign data is in. */
	static final class Game {
		final RegGameActivity activity;
		final RegGameSurfaceView view;
		final Screen screen;
		private final RegGameSurfaceUtil regions;

		Game(MainActivity home) {
			Jobs.click(home, R.id.activity_main_reggame);
			activity = Jobs.next(home, RegGameActivity.class);
			// The game view is the first child of the content frame.
			view = (RegGameSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
			// The cast holds only because ShadowGameSurface returns a Screen from getHolder.
			screen = (Screen) view.getHolder();
			// isCanClick turns true once the sign data has loaded. Only after that is the surface
			// created by hand, so the first frames draw the loaded level.
			Jobs.waitUntil("the sign data", () -> ReflectionHelpers.<Boolean>getField(view, "isCanClick"));
			// Robolectric never creates a surface on its own, so every registered callback gets
			// surfaceCreated directly; this starts the game drawing onto Screen.
			for (SurfaceHolder.Callback callback : screen.getCallbacks()) {
				callback.surfaceCreated(screen);
			}
			// A separate RegGameSurfaceUtil of the same size rebuilds the touch layout.
			// createBackGroundBitmap must run before clickWhere, because it adds the region rects.
			regions = new RegGameSurfaceUtil(activity, view.getWidth(), view.getHeight());
			regions.createBackGroundBitmap();
		}

		/** True when the game takes a new tap: no animation, panda slide, message or rules showing. */
		boolean ready() throws Exception {
			// All three busy flags must be false and pandaState must be 3; any other state means a
			// tap now would be ignored or would interrupt.
			return !ReflectionHelpers.<Boolean>getField(view, "isPlayAnim")
					&& !ReflectionHelpers.<Boolean>getField(view, "isShowMsg")
					&& !ReflectionHelpers.<Boolean>getField(view, "isShowExplain")
					&& ReflectionHelpers.<Integer>getField(view, "pandaState") == 3;
		}

		/** True when the animation playing is one of these. */
		boolean playing(String... animations) throws Exception {
			// Compared by identity with each named animation field of the view; a null current
			// animation never matches.
			Object playing = ReflectionHelpers.getField(view, "animation");
			for (String name : animations) {
				if (playing != null && playing == ReflectionHelpers.getField(view, name)) {
					return true;
				}
			}
			return false;
		}

		/** Taps the region whenever the game takes taps, until done holds. */
		void play(int region, String what, Callable<Boolean> done) {
			// On each poll it taps only if the goal isn't met and the view is idle, then
			// re-checks. A slow step such as a network reply therefore gets no extra taps while
			// the view is busy.
			Jobs.waitUntil(what, () -> {
				if (!done.call() && ready()) {
					tap(region);
				}
				return done.call();
			});
		}

		/** A finger down and up at the centre of the region's rect. */
		void tap(int region) {
			// Bounding box of every pixel that clickWhere maps to the region; a region that
			// matches no pixel leaves the sentinels, and the centre assertion then fails.
			int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = -1, maxY = -1;
			for (int x = 0; x < view.getWidth(); x++) {
				for (int y = 0; y < view.getHeight(); y++) {
					if (regions.clickWhere(x, y) == region) {
						minX = Math.min(minX, x);
						maxX = Math.max(maxX, x);
						minY = Math.min(minY, y);
						maxY = Math.max(maxY, y);
					}
				}
			}
			float x = (minX + maxX) / 2f, y = (minY + maxY) / 2f;
			// The box's centre can fall outside a non-rectangular or overlapping region, so it is
			// checked before tapping.
			assertEquals("centre of region " + region, region, regions.clickWhere(x, y));
			int[] origin = new int[2];
			// Events are sent to the activity, so the view-relative centre is shifted into window
			// coordinates.
			view.getLocationInWindow(origin);
			long now = SystemClock.uptimeMillis();
			for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
				// Down and up share one timestamp and no meta state, so they form a single tap.
				MotionEvent event = MotionEvent.obtain(now, now, action, origin[0] + x, origin[1] + y, 0);
				activity.dispatchTouchEvent(event);
				event.recycle();
			}
			// Runs whatever the touch posted to the main looper before play re-checks its
			// condition.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the step with the game's sign requests failing as with no network (a proxy that refuses them). */
	private static void offline(Runnable step) {
		// Saved so that the finally block restores it and later steps and tests connect normally.
		final ProxySelector normal = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Only the sign endpoints are matched, by a fragment of their path; every other
				// request goes through the normal selector.
				if (uri.toString().contains("User/userSign")) {
					// An HTTP proxy on a local port with nothing listening, so each matched
					// connection is refused.
					return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
				}
				return normal.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			step.run();
		} finally {
			// Restored even when the step throws.
			ProxySelector.setDefault(normal);
		}
	}

	/** The user's sign-in state as the backend stand-in gives it. */
	private static JSONObject sign(String userId) throws Exception {
		// Fetched again on every call, so each assertion sees the server's current state rather
		// than a cached one.
		return new JSONObject(NetUtil.sendGetRequest("http://cms.sample-studio.example/api.php?s=User/get_user_sign/user_id/" + userId));
	}

	/** The user's points as the backend stand-in gives them. */
	private static int score(String userId) throws Exception {
		// The reply is a JSON array; the score is read from its first element.
		return new JSONArray(NetUtil.sendGetRequest("http://cms.example/api.php?s=User/get_user_info_new/user_id/" + userId))
				.getJSONObject(0).getInt("score");
	}
}
