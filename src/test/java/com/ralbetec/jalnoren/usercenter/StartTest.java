package com.ralbetec.jalnoren.usercenter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ralbetec.jalnoren.usercenter.activity.LoginActivity;
import com.ralbetec.jalnoren.usercenter.activity.WaitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstLaunchOpensTheTourThenLoginNextTime() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		WaitActivity wait = Jobs.next(main, WaitActivity.class);
		assertEquals(1, wait.getIntent().getIntExtra("type", -1));

		Main again = Robolectric.buildActivity(Main.class).setup().get();
		Jobs.next(again, LoginActivity.class);
	}
}
