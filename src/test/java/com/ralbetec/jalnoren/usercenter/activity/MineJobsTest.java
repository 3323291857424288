/*
 * Drives the "my page" screen under Robolectric, starting from a logged-in or guest home screen
 * and reaching MineActivity through minePage. The tests share static helpers from Jobs and the
 * other job tests. They also share global state in Main (userData and the comment and notify
 * counts) and in MainActivity.UserMsgMap, so each test resets or reads that state itself. Dialog
 * checks always read the latest dialog shown, so each lookup of a dialog's views must follow the
 * tap that opened that dialog.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import static com.ralbetec.jalnoren.usercenter.Jobs.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralbetec.jalnoren.usercenter.Jobs;
import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.http.LoginHttpData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** My page: summary, log in / out, edit profile, bind an account, the empty lists behind it. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

	/**
	 * Taps the home banner and takes the started MineActivity. For a logged-in user (non-empty id)
	 * it waits until the score text carries its prefix, which shows the profile has been filled
	 * in. A guest, whose id is the empty string, gets the page back without any wait.
	 */
	static MineActivity minePage(MainActivity home) {
		Jobs.tap(home, R.id.top_banner);
		MineActivity mine = Jobs.next(home, MineActivity.class);
		if (!"".equals(Main.userData.getId())) {
			Jobs.waitUntil("my profile", () -> text(mine, R.id.score).startsWith("积分："));
		}
		return mine;
	}

	/**
	 * Returns the resource id Robolectric's shadow records for a drawable, so shown images can be
	 * compared with R.drawable ids.
	 */
	static int resId(android.graphics.drawable.Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	/**
	 * Latest dialog shown anywhere in the app, not tied to one activity, so it is only meaningful
	 * right after the tap that opened it.
	 */
	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Casts without checking: the id must name a TextView inside the latest dialog, or this
	 * throws.
	 */
	static String dialogText(int id) {
		return ((TextView) dialog().findViewById(id)).getText().toString();
	}

	@Test
	public void myPageShowsSummaryAndBadgesThenLogsOut() {
		// last looked at comments and notifications a day ago: the seed ones are unread
		String dayAgo = String.valueOf(System.currentTimeMillis() / 1000 - 86400);
		// The stored times are in seconds since the epoch, 86400 s back. commit writes them before
		// the login below starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("jalnoren", Context.MODE_PRIVATE).edit()
				.putString("comment_time", dayAgo).putString("notify_time", dayAgo).commit();
		Main.comment = 0; // as at a new start of the app (earlier tests of this JVM leave their counts)
		Main.notify = 0;
		MainActivity home = Jobs.login("13800000001", "123456");
		// The badges checked below show whatever counts have arrived by then, so both counts must
		// be positive first.
		Jobs.waitUntil("unread counts", () -> Main.comment > 0 && Main.notify > 0);
		MineActivity mine = minePage(home);
		// The expected score comes from the value the login stored in UserMsgMap, not from a fixed
		// number.
		assertEquals("积分：" + MainActivity.UserMsgMap.get("score"), text(mine, R.id.score));
		assertEquals("小竹子", text(mine, R.id.user_name));
		assertEquals("http://cms.example/Public/avatar_1.png", Main.userData.getUser_logo_d());
		// A logged-in user's quit button shows the quit image; the guest test expects
		// login_more_new in the same place.
		assertEquals(R.drawable.quit, resId(((ImageView) mine.findViewById(R.id.quit)).getDrawable()));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.com_data_linearlayout).getVisibility());
		assertEquals(String.valueOf(Main.comment), text(mine, R.id.com_data_num));
		assertEquals(String.valueOf(Main.notify), text(mine, R.id.ni_data_num));

		// The first quit is cancelled with again_look_btn, which must only close the dialog and
		// keep my page open.
		Jobs.tap(mine, R.id.quit);
		Jobs.tap(dialog().findViewById(R.id.again_look_btn));
		assertFalse(dialog().isShowing());
		Jobs.tap(mine, R.id.quit);
		Jobs.tap(dialog().findViewById(R.id.ysermes_btn));
		// Confirming finishes my page with result extra 1. handBack hands that result to home,
		// which must then open the login screen and finish.
		assertTrue(mine.isFinishing());
		assertEquals(1, shadowOf(mine).getResultIntent().getIntExtra("result", 0));
		Jobs.handBack(home, mine);
		Jobs.next(home, LoginActivity.class);
		assertTrue(home.isFinishing());
	}

	@Test
	public void guestLogsInFromMyPage() {
		MineActivity mine = minePage(ContestJobsTest.guestHome());
		assertEquals(R.drawable.login_more_new, resId(((ImageView) mine.findViewById(R.id.quit)).getDrawable()));
		// For a guest the score is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, mine.findViewById(R.id.score).getVisibility());
		// The card entry refuses a guest with a toast instead of opening a list.
		Jobs.tap(mine, R.id.ll_my_card);
		assertEquals("请先登入您的账号", Jobs.toast());

		// For a guest the same quit button opens login directly, with no dialog, and still
		// finishes my page with result 1.
		Jobs.tap(mine, R.id.quit);
		Jobs.next(mine, LoginActivity.class);
		assertTrue(mine.isFinishing());
		assertEquals(1, shadowOf(mine).getResultIntent().getIntExtra("result", 0));
	}

	@Test
	public void editProfileAndShippingShowOnMyPage() {
		MineActivity mine = minePage(Jobs.qqLogin());
		Jobs.tap(mine, R.id.txt_edit);
		EditActivity edit = Jobs.next(mine, EditActivity.class);
		Jobs.waitUntil("the profile in the form", () -> text(edit, R.id.txt_username).length() > 0);
		// The user id in the nickname keeps each run's name distinct.
		String nick = "阿宝" + Main.userData.getId();
		((EditText) edit.findViewById(R.id.txt_username)).setText(nick);
		((RadioButton) edit.findViewById(R.id.girl)).setChecked(true);
		((EditText) edit.findViewById(R.id.addressee)).setText("李阿宝");
		((EditText) edit.findViewById(R.id.telephone)).setText("13912345678");
		((EditText) edit.findViewById(R.id.address)).setText("杭州市西湖区1号");
		Jobs.tap(edit, R.id.save);
		// The save is only treated as done after the success toast; the screen must also finish on
		// its own.
		Jobs.waitForToast("保存成功");
		assertTrue(edit.isFinishing());
		Jobs.handBack(mine, edit);
		// Back on my page, the name refreshes asynchronously, hence the wait.
		Jobs.waitUntil("the new name on my page", () -> nick.equals(text(mine, R.id.user_name)));

		Jobs.tap(mine, R.id.user_msg);
		EditActivity again = Jobs.next(mine, EditActivity.class);
		// The edit form fills in asynchronously, so the wait on addressee comes before the other
		// field checks.
		Jobs.waitUntil("the shipping details", () -> "李阿宝".equals(text(again, R.id.addressee)));
		assertEquals("13912345678", text(again, R.id.telephone));
		assertEquals("杭州市西湖区1号", text(again, R.id.address));
		assertTrue(((RadioButton) again.findViewById(R.id.girl)).isChecked());
	}

	@Test
	public void bindThirdPartyAccountToPhone() throws Exception {
		MineActivity mine = minePage(Jobs.qqLogin());
		// A third-party account starts unbound, so the upgrade row shows.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_upgrade).getVisibility());
		Jobs.tap(mine, R.id.ll_upgrade);
		Dialog bind = dialog();
		EditText phone = bind.findViewById(R.id.telephone);
		Button send = bind.findViewById(R.id.send_code);
		// Seven digits keep the send button disabled, and the full number below enables it.
		phone.setText("1391234");
		assertFalse(send.isEnabled());
		// The sum has 9 digits starting with 1 when nanoTime is non-negative. Dropping that 1
		// leaves 8 digits. For example, a nanoTime ending in 12345678 gives "139" + "12345678" =
		// "13912345678".
		String number = "139" + String.valueOf(100000000L + System.nanoTime() % 100000000L).substring(1);
		phone.setText(number);
		assertTrue(send.isEnabled());
		// Entering a full number runs an availability check, which answers with a toast.
		Jobs.waitForToast("该账号可以使用");
		Jobs.tap(send);
		Jobs.waitForToast("发送成功");
		Jobs.waitUntil("the countdown", () -> send.getText().toString().matches("\\(\\d+秒\\)重新验证"));
		// Advancing the main looper 61 seconds runs the countdown out, so the label returns to its
		// resting text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新验证", send.getText().toString());

		EditText code = bind.findViewById(R.id.code);
		EditText pass = bind.findViewById(R.id.password);
		EditText again = bind.findViewById(R.id.password_again);
		View submit = bind.findViewById(R.id.submit);
		pass.setText("abc123");
		again.setText("abc123");
		// Password and confirmation are filled but the code is empty, so the empty-input check
		// speaks first.
		Jobs.tap(submit);
		assertEquals("输入不能为空", Jobs.toast());
		// The code is read from a system property keyed by the phone number.
		code.setText(System.getProperty("stub.backend.code." + number));
		// A mismatch is reported before length. "abc12" then has 5 characters, outside 6 to 10.
		again.setText("abc124");
		Jobs.tap(submit);
		assertEquals("两次输入密码不相同", Jobs.toast());
		pass.setText("abc12");
		again.setText("abc12");
		Jobs.tap(submit);
		assertEquals("密码长度应为6~10之间", Jobs.toast());
		pass.setText("abc123");
		again.setText("abc123");
		// The property is set only around this submit, and the finally clears it so later tests
		// are unaffected even if the wait fails.
		System.setProperty("backend.https", "User/bind_user"); // the password and the code go over https only
		try {
			Jobs.tap(submit);
			Jobs.waitForToast("绑定成功");
		} finally {
			System.clearProperty("backend.https");
		}
		// Binding hides the upgrade row and sets is_bind to "1". A fresh login with the number and
		// the new password must then return status "1".
		assertEquals(View.GONE, mine.findViewById(R.id.ll_upgrade).getVisibility());
		assertEquals("1", MainActivity.UserMsgMap.get("is_bind"));
		assertEquals("1", LoginHttpData.login(number, "abc123", "1.0").get("status"));
	}

	/** A new account: each list behind my page shows its empty prompt, and the prompts lead on. */
	@Test
	public void emptyListsShowTheirPrompts() {
		MineActivity mine = minePage(Jobs.qqLogin());

		Jobs.tap(mine, R.id.ll_my_card);
		UserTopicCollectActivity topics = Jobs.next(mine, UserTopicCollectActivity.class);
		// Topics and favourites share one activity class, and the header text tells them apart.
		assertEquals(mine.getString(R.string.mine_topic), text(topics, R.id.user_receive));
		waitForPrompt(topics, R.id.prompt_receive, R.drawable.prompt_topic_we);
		Jobs.tap(topics, R.id.prompt_receive);
		PostingContentActivity posting = Jobs.next(topics, PostingContentActivity.class);
		// The prompt opens posting with type_title 0.
		assertEquals(0, posting.getIntent().getIntExtra("type_title", -1));
		((EditText) posting.findViewById(R.id.posting_content_title_edittext)).setText("从提示发的话题");
		((EditText) posting.findViewById(R.id.posting_content_content_edittext)).setText("你好");
		Jobs.tap(posting, R.id.send_linear);
		Jobs.waitUntil("the topic published", posting::isFinishing);
		Jobs.handBack(topics, posting);
		// After publishing, the list must become visible and hold exactly one row.
		Jobs.waitUntil("my new topic on return", () -> topics.findViewById(R.id.user_receive_pull).getVisibility() == View.VISIBLE
				&& UserPagesJobsTest.rows(TopicJobsTest.list(topics, R.id.user_receive_pull)) == 1);

		// My page is still alive under the lists, so its entries can be tapped again without
		// navigating back.
		Jobs.tap(mine, R.id.ll_my_collect);
		UserTopicCollectActivity favs = Jobs.next(mine, UserTopicCollectActivity.class);
		assertEquals(mine.getString(R.string.mine_collect), text(favs, R.id.user_receive));
		waitForPrompt(favs, R.id.prompt_receive, R.drawable.prompt_topic_fav);
		Jobs.tap(favs, R.id.prompt_receive);
		Jobs.next(favs, TitleActivity.class);

		Jobs.tap(mine, R.id.ll_my_comment);
		waitForPrompt(Jobs.next(mine, UserReceiveActivity.class), R.id.prompt_reply, R.drawable.prompt_topic_me);
		Jobs.tap(mine, R.id.ll_my_notification);
		waitForPrompt(Jobs.next(mine, MyNotificationActivity.class), R.id.prompt_notification, R.drawable.prompt_notification);
		Jobs.tap(mine, R.id.ll_my_exchange);
		MyExChangeActivity exchanges = Jobs.next(mine, MyExChangeActivity.class);
		waitForPrompt(exchanges, R.id.prompt_exchange, R.drawable.prompt_exchange);
		Jobs.tap(exchanges, R.id.prompt_exchange);
		Jobs.next(exchanges, ExChangeActivity.class);
	}

	/**
	 * Every empty screen uses prompt_imageview. This waits until its background is the expected
	 * drawable, then checks that the screen's own prompt view is visible. Both views are looked up
	 * once, so they must already be in the layout when this is called.
	 */
	static void waitForPrompt(Activity screen, int prompt, int picture) {
		View image = screen.findViewById(R.id.prompt_imageview);
		Jobs.waitUntil("the empty prompt", () -> resId(image.getBackground()) == picture);
		assertEquals(View.VISIBLE, screen.findViewById(prompt).getVisibility());
	}
}
