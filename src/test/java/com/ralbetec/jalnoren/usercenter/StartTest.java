/*
 * Launches the Main activity under Robolectric and follows each activity it starts through
 * Jobs.next, checking which screen a launch reaches. On a fresh install WaitActivity gets type 1
 * and leads to the tour, and the next two launches go straight to login. After a login
 * WaitActivity gets type 0 and leads to the home screen, with Main.openID unchanged.
 */
package com.ralbetec.jalnoren.usercenter;

import static org.junit.Assert.assertEquals;

import com.ralbetec.jalnoren.usercenter.activity.LoginActivity;
import com.ralbetec.jalnoren.usercenter.activity.MainActivity;
import com.ralbetec.jalnoren.usercenter.activity.NavigationAcitivity;
import com.ralbetec.jalnoren.usercenter.activity.WaitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Start: Main opens the tour on the first launch only, later the login screen or, once logged in, the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstLaunchOnlyShowsTheTourLaterLaunchesTheLoginScreen() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		WaitActivity wait = Jobs.next(main, WaitActivity.class);
		// The default of -1 makes a missing extra fail the assertion rather than match either
		// launch type.
		assertEquals(1, wait.getIntent().getIntExtra("type", -1));
		Jobs.next(wait, NavigationAcitivity.class);

		// the launch counter stays past the first launch: the tour is not shown again
		for (int launch = 2; launch <= 3; launch++) {
			Jobs.next(Robolectric.buildActivity(Main.class).setup().get(), LoginActivity.class);
		}
	}

	@Test
	public void launchAfterALoginOpensTheHomeScreenAsThatUser() {
		Jobs.login("13800000001", "123456");
		// Captured before the relaunch, so the later check shows the launch kept the logged-in
		// identity instead of replacing it.
		String openId = Main.openID;

		Main main = Robolectric.buildActivity(Main.class).setup().get();
		WaitActivity wait = Jobs.next(main, WaitActivity.class);
		assertEquals(0, wait.getIntent().getIntExtra("type", -1));
		Jobs.next(wait, MainActivity.class);
		assertEquals(openId, Main.openID);
		// Main.userData is filled after the home screen starts, so this polls instead of asserting
		// once.
		Jobs.waitUntil("the user's data", () -> "1".equals(Main.userData.getId()));
	}
}
