/*
 * Drives the app under Robolectric for tests. The launch and login helpers follow each Intent an
 * activity starts and build the next screen from it. waitUntil pumps the main looper while
 * background work finishes. The tap helpers space clicks out so that the app's double-click guard
 * never drops one. Shared state is lastClick, used by every tap, and Main.userData, which the
 * login helpers poll until the user id is filled in.
 */
package com.ralbetec.jalnoren.usercenter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetec.jalnoren.usercenter.activity.LoginActivity;
import com.ralbetec.jalnoren.usercenter.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Test helper: starts the backend stand-in and runs the app's screens as a user would. */
public final class Jobs {

	private Jobs() {
	}

	/** Starts the backend stand-in once per test JVM. */
	public static void backend() {
		try {
			stub.backend.Backend.start();
		} catch (Exception e) {
			// Wrapping the failure in AssertionError fails the calling test at once with the cause
			// attached.
			throw new AssertionError("backend stand-in did not start", e);
		}
	}

	/** Launches the app twice (the first launch only stores that the tour was shown) and returns the login screen. */
	public static LoginActivity loginScreen() {
		backend();
		Main first = Robolectric.buildActivity(Main.class).setup().get();
		// The Intent the first launch started is taken and dropped; only the second launch's next
		// activity is followed.
		shadowOf(first).getNextStartedActivity(); // the tour, not followed here
		return next(Robolectric.buildActivity(Main.class).setup().get(), LoginActivity.class);
	}

	/** Logs in with account and password from the login screen and returns the home screen once it knows the user. */
	public static MainActivity login(String userName, String password) {
		LoginActivity login = loginScreen();
		((EditText) login.findViewById(R.id.user_name)).setText(userName);
		((EditText) login.findViewById(R.id.pwd)).setText(password);
		// tap rather than click, so this press keeps the gap after any earlier tap.
		tap(login, R.id.login);
		MainActivity home = next(login, MainActivity.class);
		// The home screen is returned only once the user id is non-empty, which shows that the
		// login data has been stored.
		waitUntil("the user's data", () -> !"".equals(Main.userData.getId()));
		return home;
	}

	/** Runs the main looper until the condition holds, for at most 20 seconds. */
	public static void waitUntil(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// Idling runs every task posted to the main thread, which is how replies handed over
			// from worker threads get processed between checks.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// Boolean.TRUE.equals treats a null result as not done yet.
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				// The 30 ms pause gives background threads time to work; any exception from the
				// condition also counts as not yet, and the loop tries again.
				Thread.sleep(30);
			} catch (Exception e) {
				// not yet
			}
		}
		// Reached only after 20 s without success; fail throws, so the caller never goes on.
		fail("timed out waiting for " + what);
	}

	/** Waits for the screen that the activity starts next, and starts it with its Intent. */
	public static <T extends Activity> T next(final Activity from, Class<T> type) {
		// A one-element array lets the anonymous Callable pass the Intent it found back out.
		final Intent[] started = new Intent[1];
		waitUntil("a started activity", new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		// Comparing class names catches a screen flow that went somewhere other than expected.
		if (!type.getName().equals(started[0].getComponent().getClassName())) {
			fail("expected " + type.getName() + " but got " + started[0].getComponent().getClassName());
		}
		// Building from the captured Intent gives the new activity the extras the app put into it.
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	/** Clicks the view with this id. */
	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + id, view);
		view.performClick();
		// click also updates lastClick, so a later tap waits after it too, although click itself
		// never waits.
		lastClick = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the TextView with this id. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with this id under that view. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of the latest toast, plain or drawn with the app's toast layout. */
	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// A toast built from a custom layout has no plain text, so the app's tv_toast view is read
		// first.
		if (toast != null && toast.getView() != null) {
			TextView text = toast.getView().findViewById(R.id.tv_toast);
			if (text != null) {
				return text.getText().toString();
			}
		}
		// Otherwise falls back to the text Robolectric recorded for a plain toast.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the latest toast shows this text. */
	public static void waitForToast(final String text) {
		waitUntil("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				// equals is called on the expected text, so a toast that has not appeared yet does
				// not throw.
				return text.equals(toast());
			}
		});
	}

	/** Logs in with QQ from the login screen: a new account on the backend (each test has its own device data), is_bind 0, score 0. */
	public static MainActivity qqLogin() {
		LoginActivity login = loginScreen();
		tap(login, R.id.qlandedbutton);
		MainActivity home = next(login, MainActivity.class);
		waitUntil("the user's data", () -> !"".equals(Main.userData.getId()));
		return home;
	}

	/** Hands the result the child screen set back to the screen that started it for a result, which pauses and resumes as on a device. */
	public static void handBack(Activity parent, Activity child) {
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		// Pause, result, resume is the order a device uses, so the parent's onActivityResult and
		// onResume run as they would there.
		instrumentation.callActivityOnPause(parent);
		// The child's own starting Intent is what matches this result to the parent's pending
		// request and its request code.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		instrumentation.callActivityOnResume(parent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Time of the latest click or tap in milliseconds; it is 0 before any, so the first tap never
	 * waits.
	 */
	private static long lastClick;

	/** Clicks like a user: no sooner than 0.5 s after the last click, which the app's double-tap guard (CommonMethod.isFastDoubleClick) would drop. */
	public static void tap(Activity activity, int id) {
		afterLastTap();
		click(activity, id);
	}

	/** tap(activity, id) for a view found elsewhere: in a dialog, or a row's button built by list.getAdapter().getView. */
	public static void tap(View view) {
		afterLastTap();
		view.performClick();
		lastClick = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps item position of the list or grid (as it counts them, header rows included), like tap(view). */
	public static void tapItem(AdapterView<?> list, int position) {
		afterLastTap();
		// getView builds a fresh row for the click, so no laid-out row is needed; the item id
		// comes from the adapter.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		lastClick = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void afterLastTap() {
		// 510 ms leaves a margin over the 0.5 s guard; e.g. a tap 200 ms after the last one sleeps
		// 310 ms first.
		long wait = lastClick + 510 - System.currentTimeMillis();
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				// tap now
			}
		}
	}
}
