/*
 * Covers the gift exchange screen and the list of the user's exchanges, reusing the dialog and
 * list helpers of MineJobsTest, TopicJobsTest and UserPagesJobsTest. Gift rows are found by name
 * on a freshly built view, and each row's list position is kept in its tag so the tests can tap
 * either the row's button or the list item for the same gift. Exchanges for seed user 4 are made
 * with a direct POST, so the my-exchanges tests have rows without going through the gift screen.
 * Backend failures are forced with backend.fail and cleared in finally.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import static com.ralbetec.jalnoren.usercenter.activity.MineJobsTest.dialog;
import static com.ralbetec.jalnoren.usercenter.activity.MineJobsTest.dialogText;
import static com.ralbetec.jalnoren.usercenter.activity.MineJobsTest.minePage;
import static com.ralbetec.jalnoren.usercenter.activity.MineJobsTest.resId;
import static com.ralbetec.jalnoren.usercenter.Jobs.text;
import static com.ralbetec.jalnoren.usercenter.activity.TopicJobsTest.list;
import static com.ralbetec.jalnoren.usercenter.activity.UserPagesJobsTest.row;
import static com.ralbetec.jalnoren.usercenter.activity.UserPagesJobsTest.rowView;
import static com.ralbetec.jalnoren.usercenter.activity.UserPagesJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.ralbetec.jalnoren.usercenter.Jobs;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.util.NetUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The gift exchange and my exchanges (seed account 4 has the score for them). */
@RunWith(RobolectricTestRunner.class)
public class ExchangeJobsTest {

	static ListView giftList(MainActivity home) {
		Jobs.tap(home, R.id.exchange);
		ExChangeActivity screen = Jobs.next(home, ExChangeActivity.class);
		ListView list = screen.findViewById(R.id.list_content);
		// The list must be visible and hold exactly the three seed gifts, since it appears only
		// after loading ends.
		Jobs.waitUntil("the gifts", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 3);
		return list;
	}

	static View gift(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(text(row, R.id.txt_gift_name))) {
				// The list's own id is reused as the tag key; the stored position lets the caller
				// tap the list item for this gift.
				row.setTag(R.id.list_content, i);
				return row;
			}
		}
		// Throwing here names the missing gift instead of failing later on a null row.
		throw new AssertionError("no gift " + name);
	}

	@Test
	public void giftExchangeWithGuestCheckChangesScoreAndCount() {
		ListView guestList = giftList(ContestJobsTest.guestHome());
		// A guest tapping exchange gets the login prompt, which again_look closes.
		Jobs.tap(gift(guestList, "熊猫抱枕").findViewById(R.id.btn_exchange));
		assertNotNull(dialog().findViewById(R.id.login));
		Jobs.tap(dialog().findViewById(R.id.again_look));
		assertFalse(dialog().isShowing());

		MainActivity home = Jobs.login("13800000004", "654321");
		// The score is read before the exchange so the later check can expect it 50 lower.
		int score = Integer.parseInt(MainActivity.UserMsgMap.get("score").toString());
		ListView list = giftList(home);
		ExChangeActivity screen = (ExChangeActivity) list.getContext();
		View app = gift(list, "故事书App兑换码");
		int count = Integer.parseInt(text(app, R.id.txt_count));
		// Tapping the row itself, not its button, opens the gift's details dialog.
		Jobs.tapItem(list, (Integer) app.getTag(R.id.list_content));
		assertEquals("故事书App兑换码", dialogText(R.id.dia_giftname));
		assertEquals("iOS兑换码", dialogText(R.id.dia_attr));
		assertEquals("适用于iPhone和iPad的儿童故事书应用。", dialogText(R.id.dia_introduction));

		Jobs.tap(app.findViewById(R.id.btn_exchange));
		Jobs.tap(dialog().findViewById(R.id.yes_Mes));
		Jobs.waitForToast("兑换成功");
		// Waits until no MyExThread is alive, so its work on the exchange is done before the
		// screen is left.
		Jobs.waitUntil("the exchange's thread to end", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t instanceof ExChangeActivity.MyExThread));
		Jobs.tap(screen, R.id.back);
		assertTrue(screen.isFinishing());
		// Going back hands the result to the home screen, which reloads the user's score.
		Jobs.handBack(home, screen);
		Jobs.waitUntil("the new score", () -> String.valueOf(score - 50).equals(String.valueOf(MainActivity.UserMsgMap.get("score"))));
		// The reopened list must show the gift's stock count one lower.
		assertEquals(String.valueOf(count - 1), text(gift(giftList(home), "故事书App兑换码"), R.id.txt_count));
	}

	/** The confirm text says an exchange code is for iPhone and iPad only for type 1 gifts; a sold-out gift can't be exchanged. */
	@Test
	public void exchangeConfirmTextFollowsGiftType() {
		ListView list = giftList(Jobs.login("13800000004", "654321"));
		Jobs.tap(gift(list, "故事书App兑换码").findViewById(R.id.btn_exchange)); // type 1
		assertEquals("兑换码只适用于iphone和ipad设备,确定要兑换吗？", dialogText(R.id.exchange_txt));
		Jobs.tap(dialog().findViewById(R.id.again_look));
		assertFalse(dialog().isShowing());
		Jobs.tap(gift(list, "熊猫抱枕").findViewById(R.id.btn_exchange)); // type 2
		assertEquals("确认要兑换该物品吗？", dialogText(R.id.exchange_txt));
		// A sold-out gift's button is disabled and shows the buyover_ip drawable.
		ImageView soldOut = gift(list, "竹子彩笔套装").findViewById(R.id.btn_exchange);
		assertFalse(soldOut.isEnabled());
		assertEquals(R.drawable.buyover_ip, resId(soldOut.getDrawable()));
	}

	/** A gift list whose load failed part way is whole, once, after the refresh. */
	@Test
	public void refreshAfterAFailedLoadShowsEachGiftOnce() {
		MainActivity home = ContestJobsTest.guestHome();
		ExChangeActivity screen;
		// A failing image fetch stops the first load part way and shows the refresh button.
		System.setProperty("backend.fail", "Gift/get_image");
		try {
			Jobs.tap(home, R.id.exchange);
			screen = Jobs.next(home, ExChangeActivity.class);
			Jobs.waitUntil("the refresh button", () -> screen.findViewById(R.id.iv_refresh).getVisibility() == View.VISIBLE);
		} finally {
			System.clearProperty("backend.fail");
		}
		// The refresh runs with the backend working again; three rows shows each gift once, not a
		// partial load plus a full reload.
		Jobs.tap(screen, R.id.iv_refresh);
		ListView list = screen.findViewById(R.id.list_content);
		Jobs.waitUntil("the gifts", () -> list.getVisibility() == View.VISIBLE);
		assertEquals(3, list.getAdapter().getCount());
	}

	/** Seed user 4 exchanges a gift through the server, as the gift screen would. */
	static void exchangeForUser4(String giftId, String giftType) throws Exception {
		Jobs.backend();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", "4"));
		params.add(new BasicNameValuePair("gift_id", giftId));
		params.add(new BasicNameValuePair("gift_type", giftType));
		// The exchange counts only when the reply contains the success text.
		assertTrue(NetUtil.sendPostRequest("http://cms.kidsapp.example/api.php?s=Gift/exchange", params).contains("兑换成功"));
	}

	/** My exchanges whose first load failed come with a pull; a row tapped before its details came opens nothing. */
	@Test
	public void myExchangesComeWithAPullAfterAFailedLoad() throws Exception {
		// Gives user 4 at least one exchange, so the list has rows.
		exchangeForUser4("1", "2");

		MineActivity mine = minePage(Jobs.login("13800000004", "654321"));
		MyExChangeActivity screen;
		// The list's first load fails, which leaves the pull view visible.
		System.setProperty("backend.fail", "Gift/user_cart");
		try {
			Jobs.tap(mine, R.id.ll_my_exchange);
			screen = Jobs.next(mine, MyExChangeActivity.class);
			Jobs.waitUntil("the failed load", () -> screen.findViewById(R.id.user_exchange_pull).getVisibility() == View.VISIBLE);
			// Now the list loads but each row's details fail, so a tapped row has nothing to show.
			System.setProperty("backend.fail", "Gift/get_image");
			TopicJobsTest.pull(screen, R.id.user_exchange_pull, Mode.PULL_FROM_START);
			ListView list = list(screen, R.id.user_exchange_pull);
			assertTrue(rows(list) > 0);
			int dialogs = ShadowDialog.getShownDialogs().size();
			// Position 1 is the first data row: rowView(list, 0) and tapItem(list, 1) both mean
			// the newest exchange.
			Jobs.tapItem(list, 1);
			// No new dialog appears, since that row's details never came.
			assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
			UserPagesJobsTest.failedPull(screen, R.id.user_exchange_pull, Mode.PULL_FROM_END, "Gift/user_cart");
			assertEquals(1, (int) ReflectionHelpers.getField(screen, "page")); // the next pull up asks page 2 again
		} finally {
			System.clearProperty("backend.fail");
		}
	}

	@Test
	public void myExchangesShowDetailAndCopyCode() throws Exception {
		exchangeForUser4("1", "2");

		MineActivity mine = minePage(Jobs.login("13800000004", "654321"));
		Jobs.tap(mine, R.id.ll_my_exchange);
		MyExChangeActivity screen = Jobs.next(mine, MyExChangeActivity.class);
		ListView list = list(screen, R.id.user_exchange_pull);
		Jobs.waitUntil("my exchanges", () -> rows(list) > 0);
		View newest = rowView(list, 0);
		assertEquals("熊猫抱枕", text(newest, R.id.txt_gift_name));
		assertEquals("验证码：", text(newest, R.id.code));
		String code = text(newest, R.id.txt_score);
		// The code shown in the row is the exchange's gift_info field.
		assertEquals(row(list, 0).get("gift_info"), code);

		// the details of each row come on a thread of their own: tap again until they are there
		Jobs.waitUntil("the gift's details", () -> {
			Jobs.tapItem(list, 1);
			return dialog() != null && dialog().isShowing();
		});
		assertEquals("熊猫抱枕", dialogText(R.id.dia_giftname));
		assertEquals("尺寸：30cm", dialogText(R.id.dia_attr));

		// The copy button shows the code in a dialog, and ok puts it on the clipboard with a
		// toast.
		Jobs.tap(newest.findViewById(R.id.btn_copy));
		assertEquals(code, dialogText(R.id.ex_code));
		assertEquals("您的验证码是：", dialogText(R.id.score));
		Jobs.tap(dialog().findViewById(R.id.ok));
		assertEquals("复制成功", Jobs.toast());
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// a newer exchange and a refresh: the top row's dialog shows that gift's own details
		exchangeForUser4("2", "1");
		TopicJobsTest.pull(screen, R.id.user_exchange_pull, Mode.PULL_FROM_START);
		assertEquals("故事书App兑换码", row(list, 0).get("gift_name"));
		Jobs.waitUntil("the new gift's details", () -> {
			Jobs.tapItem(list, 1);
			return "iOS兑换码".equals(dialogText(R.id.dia_attr));
		});
	}
}
