/*
 * Robolectric tests that follow the path from launch to the home screen. Main leads to
 * WaitActivity, then to the NavigationAcitivity tour, then to LoginActivity, and from there to
 * RegActivity, ParentsCentreActivity or LoginForgetPwdActivity. Jobs.next checks each hop. Success
 * is judged by the static Main.openID and Main.userData that a login fills in, and refusals are
 * judged by the toast shown and by the absence of a started screen. The helpers type, leaveName
 * and touch drive the forms and the tour's circle. The backend.https property marks the login or
 * registration call that must go over https, and it is cleared in finally.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import static com.ralbetec.jalnoren.usercenter.Jobs.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralbetec.jalnoren.usercenter.Jobs;
import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.http.LoginHttpData;
import com.ralbetec.jalnoren.usercenter.wiget.CircleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Tour, logins (account, Sina/QQ, guest), registration, terms of service and password reset. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	@Test
	public void tourChangesImagesShowsThePickedItemAndOpensLogin() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Each Jobs.next checks that the given screen started the next one, then returns it.
		NavigationAcitivity tour = Jobs.next(Jobs.next(main, WaitActivity.class), NavigationAcitivity.class);
		ImageView[] images = { tour.findViewById(R.id.top_imageview_one), tour.findViewById(R.id.top_imageview_two),
				tour.findViewById(R.id.top_imageview_three), tour.findViewById(R.id.top_imageview_four) };
		// The tour advances on its own. Once the second image shows, the third must still be
		// invisible.
		Jobs.waitUntil("the second image", () -> images[1].getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, images[2].getVisibility());

		CircleLayout circle = tour.findViewById(R.id.main_circle_layout);
		// A down and up at the centre of child 3 picks that item. It then becomes the position,
		// its image shows, and the other images are hidden.
		View item = circle.getChildAt(3);
		touch(circle, MotionEvent.ACTION_DOWN, item);
		touch(circle, MotionEvent.ACTION_UP, item);
		assertEquals(3, circle.getPostition());
		assertEquals(View.VISIBLE, images[3].getVisibility());
		assertEquals(View.INVISIBLE, images[0].getVisibility());
		assertEquals(View.INVISIBLE, images[2].getVisibility());

		// once the fade is over, the item shown before can be picked again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Two seconds of looper time let the fade of the earlier image finish, so it is invisible
		// before it is picked again.
		assertEquals(View.INVISIBLE, images[1].getVisibility());
		Thread.sleep(510); // the double-tap guard
		item = circle.getChildAt(1);
		touch(circle, MotionEvent.ACTION_DOWN, item);
		touch(circle, MotionEvent.ACTION_UP, item);
		assertEquals(View.VISIBLE, images[1].getVisibility());

		// bottom_imageview leaves the tour for the login screen.
		Jobs.tap(tour, R.id.bottom_imageview);
		Jobs.next(tour, LoginActivity.class);
	}

	@Test
	public void splashAndTourLetGoOfTheOldScreenWhenRotatedOrLeft() {
		// the splash turned during its wait opens the tour once; left with the back key, it opens nothing
		Intent first = new Intent(RuntimeEnvironment.getApplication(), WaitActivity.class).putExtra("type", 1);
		// Recreating the splash during its wait must still lead to exactly one tour start.
		ActivityController<WaitActivity> splash = Robolectric.buildActivity(WaitActivity.class, first).setup();
		splash.recreate();
		Jobs.next(splash.get(), NavigationAcitivity.class);
		WaitActivity left = Robolectric.buildActivity(WaitActivity.class, first).setup().get();
		// All MyWaitThread instances must end before the check; otherwise a late thread could
		// still start the tour after the assertion.
		left.onBackPressed();
		Jobs.waitUntil("the waits to end", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t instanceof WaitActivity.MyWaitThread));
		assertNull(shadowOf(left).getNextStartedActivity());

		// the tour turned: the old screen's rotation thread ends
		ActivityController<NavigationAcitivity> tour = Robolectric.buildActivity(NavigationAcitivity.class).setup();
		NavigationAcitivity old = tour.get();
		// The recreated tour's old instance is kept so that only its own moveThread, matched
		// through the outer reference this$0, is awaited.
		tour.recreate();
		Jobs.waitUntil("the old tour's thread to end", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t instanceof NavigationAcitivity.moveThread && ReflectionHelpers.getField(t, "this$0") == old));
	}

	@Test
	public void accountLoginOpensHomeAndTheNameIsFilledInNextTime() {
		LoginActivity login = Jobs.loginScreen();
		type(login, R.id.user_name, "mama@example.com");
		type(login, R.id.pwd, "123456");
		System.setProperty("backend.https", "User/user_login"); // the password goes over https only
		try {
			Jobs.tap(login, R.id.login);
			Jobs.next(login, MainActivity.class);
		} finally {
			System.clearProperty("backend.https");
		}
		// The user's data arrives asynchronously after the home screen opens. This account's id is
		// "2".
		Jobs.waitUntil("the user's data", () -> "2".equals(Main.userData.getId()));
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(login); // the home screen covers the login screen

		// the name is kept, the password is not stored
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("mama@example.com", text(again, R.id.user_name));
		assertEquals("", text(again, R.id.pwd));
		// The "configure" preferences must not contain a pwd key.
		assertFalse(again.getSharedPreferences("configure", 0).contains("pwd"));

		// entering as a guest keeps the name for the next time
		Jobs.tap(again, R.id.casualbutton);
		Jobs.next(again, MainActivity.class);
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(again);
		// The name is still filled in after entering as a guest.
		assertEquals("mama@example.com", text(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.user_name));
	}

	@Test
	public void loginChecksNameAndPasswordLengthThenAsksTheServer() {
		LoginActivity login = Jobs.loginScreen();
		// The name and length checks run on the device, in this order. An empty name or password
		// is refused, as are 5 and 17 characters. 16 characters passes, so that case reaches the
		// server.
		assertLoginRefused(login, "", "123456", login.getString(R.string.user_name_none));
		assertLoginRefused(login, "13800000001", "", login.getString(R.string.password_none));
		assertLoginRefused(login, "13800000001", "12345", login.getString(R.string.password_length));
		assertLoginRefused(login, "13800000001", "12345678901234567", login.getString(R.string.password_length));
		// 16 characters pass the check; the server refuses the wrong password
		assertLoginRefused(login, "13800000001", "1234567890123456", "用户名或密码错误");
		// No refusal sets an openID; it stays "".
		assertEquals("", Main.openID);
	}

	@Test
	public void qqAndSinaLoginLandOnHomeAsThePlatformUser() {
		// The device's QQ account keys are written to shared preferences before the login screen
		// opens, so the QQ button finds them.
		Jobs.backend();
		// the QQ account on this device is the seed user 3
		SharedPreferences device = RuntimeEnvironment.getApplication().getSharedPreferences("sharesdk_stand_in", 0);
		device.edit().putString("QZone.userId", "qq-openid-3").putString("QZone.userName", "小熊猫")
				.putString("QZone.userIcon", "").commit();
		LoginActivity login = Jobs.loginScreen();
		Jobs.tap(login, R.id.qlandedbutton);
		Jobs.next(login, MainActivity.class);
		assertEquals("qq-openid-3", Main.openID);
		Jobs.waitUntil("user 3", () -> "3".equals(Main.userData.getId()));

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Jobs.tap(again, R.id.weibolandedbutton);
		Jobs.next(again, MainActivity.class);
		// The Sina openID is whatever the same preferences hold. The user must be a new one:
		// neither empty nor user 3.
		assertEquals(device.getString("SinaWeibo.userId", null), Main.openID);
		Jobs.waitUntil("the new Sina user", () -> Main.userData.getId() != null && !"".equals(Main.userData.getId())
				&& !"3".equals(Main.userData.getId()));
	}

	@Test
	public void guestEntersTheHomeScreenWithoutAnAccount() {
		ContestJobsTest.guestHome();
		// A guest has both openID and user id as "".
		assertEquals("", Main.openID);
		assertEquals("", Main.userData.getId());
	}

	@Test
	public void registerAfterAgreeingToTheTermsThenLandOnHome() throws Exception {
		LoginActivity login = Jobs.loginScreen();
		Jobs.tap(login, R.id.reg_baby);
		RegActivity reg = Jobs.next(login, RegActivity.class);
		String name = "reg" + System.nanoTime() + "@example.com";
		leaveName(reg, name);
		type(reg, R.id.acc_pass, "abc12345");

		// The first tap on read_btn leaves the terms unagreed, so the register tap is refused with
		// a toast. The second tap agrees to them.
		Jobs.tap(reg, R.id.read_btn);
		Jobs.tap(reg, R.id.login_btn);
		Jobs.waitForToast("请阅读并同意服务条款");
		assertFalse(reg.isFinishing());
		Jobs.tap(reg, R.id.read_btn);
		System.setProperty("backend.https", "User/register"); // the password goes over https only
		try {
			Jobs.tap(reg, R.id.login_btn);
			Jobs.waitUntil("registered", reg::isFinishing);
		} finally {
			System.clearProperty("backend.https");
		}
		// RESULT_OK is what Jobs.handBack gives the login screen, and the login screen then opens
		// home.
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());

		Jobs.handBack(login, reg);
		Jobs.next(login, MainActivity.class);
		Jobs.waitUntil("the new user's data", () -> Main.userData.getId() != null && !"".equals(Main.userData.getId()));
	}

	@Test
	public void termsOfServiceAreReadFromTheServer() {
		LoginActivity login = Jobs.loginScreen();
		Jobs.tap(login, R.id.reg_baby);
		RegActivity reg = Jobs.next(login, RegActivity.class);
		Jobs.tap(reg, R.id.read_content);
		ParentsCentreActivity terms = Jobs.next(reg, ParentsCentreActivity.class);
		// The terms text is loaded from the server, so it is awaited.
		Jobs.waitUntil("the terms", () -> text(terms, R.id.parents_centre).startsWith("用户中心服务条款"));
		Jobs.tap(terms, R.id.button_one);
		assertTrue(terms.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
	}

	@Test
	public void resetAForgottenPasswordThenLogInWithIt() throws Exception {
		Jobs.backend();
		String name = "reset" + System.nanoTime() + "@example.com";
		// The account is created directly with the old password, so the reset has something to
		// replace.
		assertEquals("1", LoginHttpData.registration("open-" + name, name, "old123", "1.0").get("status"));
		LoginActivity login = Jobs.loginScreen();
		Jobs.tap(login, R.id.miss_pass);
		LoginForgetPwdActivity reset = Jobs.next(login, LoginForgetPwdActivity.class);
		type(reset, R.id.telephone, name);
		Jobs.tap(reset, R.id.send_code);
		Jobs.waitForToast("发送成功");
		// The verification code is read from a system property keyed by the account name.
		type(reset, R.id.code, System.getProperty("stub.backend.code." + name));
		type(reset, R.id.password, "new1234");
		Jobs.tap(reset, R.id.submit);
		Jobs.waitUntil("password changed", reset::isFinishing);
		// The success toast is read once the screen has finished.
		assertEquals("修改成功", Jobs.toast());

		Jobs.handBack(login, reset);
		Jobs.next(login, MainActivity.class);
		Jobs.waitUntil("the user's data", () -> Main.userData.getId() != null && !"".equals(Main.userData.getId()));
	}

	@Test
	public void phoneAndEmailChecksOnRegistrationAndReset() {
		LoginActivity login = Jobs.loginScreen();
		Jobs.tap(login, R.id.reg_baby);
		RegActivity reg = Jobs.next(login, RegActivity.class);
		// The account field takes either a phone number or an e-mail. "12345" and "mama@example"
		// are refused on the device, which is why there is an immediate toast. The two registered
		// accounts are refused by the server, so those toasts are awaited.
		leaveName(reg, "12345");
		assertEquals("您输入的手机号或者邮箱有误哦", Jobs.toast());
		leaveName(reg, "13800000001");
		Jobs.waitForToast("该账号已被注册");
		leaveName(reg, "mama@example");
		assertEquals("您输入的手机号或者邮箱有误哦", Jobs.toast());
		leaveName(reg, "mama@example.com");
		Jobs.waitForToast("该账号已被注册");

		Jobs.tap(login, R.id.miss_pass);
		LoginForgetPwdActivity reset = Jobs.next(login, LoginForgetPwdActivity.class);
		View send = reset.findViewById(R.id.send_code);
		// send_code follows the field as it is typed. 10 digits disables it, while an e-mail or 11
		// digits enables it. After the server says the account does not exist, it is disabled
		// again.
		type(reset, R.id.telephone, "1380000000");
		assertFalse(send.isEnabled());
		type(reset, R.id.telephone, "mama@example.com");
		assertTrue(send.isEnabled());
		type(reset, R.id.telephone, "13900000000");
		assertTrue(send.isEnabled());
		Jobs.tap(reset, R.id.send_code);
		Jobs.waitForToast("该账号不存在");
		assertFalse(send.isEnabled());
	}

	@Test
	public void passwordChecksOnRegistrationAndReset() {
		LoginActivity login = Jobs.loginScreen();
		Jobs.tap(login, R.id.reg_baby);
		RegActivity reg = Jobs.next(login, RegActivity.class);
		// Registration applies the same order of checks as login. The 17-character password fails
		// the length check, and only a valid pair reaches the server's "already registered" reply.
		assertRegistrationRefused(reg, "", "abc123", reg.getString(R.string.user_name_none));
		assertRegistrationRefused(reg, "13912345678", "", reg.getString(R.string.password_none));
		assertRegistrationRefused(reg, "13912345678", "abc12", reg.getString(R.string.password_length));
		assertRegistrationRefused(reg, "13912345678", "abcdefgh123456789", reg.getString(R.string.password_length));
		assertRegistrationRefused(reg, "13800000001", "abc123", "该账号已被注册");

		Jobs.tap(login, R.id.miss_pass);
		LoginForgetPwdActivity reset = Jobs.next(login, LoginForgetPwdActivity.class);
		// Reset checks run in order. A missing code gives the empty-input toast, a 5-character
		// password gives the length toast, and a valid length with a wrong code leaves the screen
		// open.
		type(reset, R.id.telephone, "13800000001");
		type(reset, R.id.password, "abc123");
		Jobs.tap(reset, R.id.submit);
		Jobs.waitForToast("输入不能为空");
		type(reset, R.id.code, "000000");
		type(reset, R.id.password, "abc12");
		Jobs.tap(reset, R.id.submit);
		Jobs.waitForToast("密码长度应为6~24之间");
		type(reset, R.id.password, "abc123");
		Jobs.tap(reset, R.id.submit);
		Jobs.waitForToast("验证码错误");
		assertFalse(reset.isFinishing());
	}

	private static void assertLoginRefused(LoginActivity login, String name, String pass, String message) {
		type(login, R.id.user_name, name);
		type(login, R.id.pwd, pass);
		Jobs.tap(login, R.id.login);
		Jobs.waitForToast(message);
		// A refusal must start no screen, which also shows that home was not opened.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	private static void assertRegistrationRefused(RegActivity reg, String name, String pass, String message) {
		type(reg, R.id.acc_text, name);
		type(reg, R.id.acc_pass, pass);
		Jobs.tap(reg, R.id.login_btn);
		Jobs.waitForToast(message);
		assertFalse(reg.isFinishing());
	}

	/** Types the account into the registration form and moves on to the password, which checks the name. */
	private static void leaveName(RegActivity reg, String name) {
		EditText account = reg.findViewById(R.id.acc_text);
		// Focus goes to the account field first so that moving it to the password field makes the
		// focus change that runs the name check. focusFlag turns true once that check has run.
		account.requestFocus();
		account.setText(name);
		reg.findViewById(R.id.acc_pass).requestFocus();
		Jobs.waitUntil("the name check", () -> ReflectionHelpers.<Boolean>getField(reg, "focusFlag"));
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void touch(View parent, int action, View child) {
		// The event is placed at the child's centre in the parent's coordinates. For example, left
		// 0 and right 100 give x = 50. It is recycled once it has been dispatched.
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, (child.getLeft() + child.getRight()) / 2f,
				(child.getTop() + child.getBottom()) / 2f, 0);
		parent.dispatchTouchEvent(event);
		event.recycle();
	}
}
