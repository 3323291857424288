/*
 * Drives the user-center screens under Robolectric against the backend at API. Each test seeds
 * data by posting to routes or calling the http classes, then opens a screen and checks its lists,
 * dialogs and started intents. The list helpers treat a pull-to-refresh adapter as header, rows,
 * footer: row i sits at adapter position i+1, and the count leaves out two positions. A request is
 * made to fail by setting the system property backend.fail to its route for one step only, then
 * clearing it in a finally block so later requests in the same test succeed. The tests rely on
 * seeded users 1, 2 and 4 and topic 1.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import static com.ralbetec.jalnoren.usercenter.activity.HomeJobsTest.comment;
import static com.ralbetec.jalnoren.usercenter.activity.MineJobsTest.dialog;
import static com.ralbetec.jalnoren.usercenter.activity.MineJobsTest.dialogText;
import static com.ralbetec.jalnoren.usercenter.activity.MineJobsTest.minePage;
import static com.ralbetec.jalnoren.usercenter.activity.MineJobsTest.resId;
import static com.ralbetec.jalnoren.usercenter.activity.TopicJobsTest.list;
import static com.ralbetec.jalnoren.usercenter.activity.TopicJobsTest.pull;
import static com.ralbetec.jalnoren.usercenter.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralbetec.jalnoren.usercenter.Jobs;
import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.base.UserListItem;
import com.ralbetec.jalnoren.usercenter.common.CommonData;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.http.NotificaitionData;
import com.ralbetec.jalnoren.usercenter.http.UserDataHttp;
import com.ralbetec.jalnoren.usercenter.util.NetUtil;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** Other users' pages, my received comments, topics and favourites, notifications, the birthday book. */
@RunWith(RobolectricTestRunner.class)
public class UserPagesJobsTest {

	/**
	 * Every route is appended to this base, both by post and by the photo upload.
	 */
	static final String API = "http://cms.example/api.php?s=";

	/** Rows of a pull-to-refresh list (its header and footer rows left out). */
	static int rows(ListView list) {
		// Takes 2 off for the header and footer positions, so an adapter holding 12 items gives 10
		// rows. A list with no adapter yet counts as 0 rows, so waitUntil conditions can poll
		// before the first load arrives.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
	}

	/**
	 * Reads the item at row+1 to skip the header. Lists built from UserListItem give the map
	 * inside it, and other lists hold the map directly, so the cast is unchecked.
	 */
	@SuppressWarnings("unchecked")
	static Map<String, Object> row(ListView list, int row) {
		Object item = list.getAdapter().getItem(row + 1);
		return item instanceof UserListItem ? ((UserListItem) item).getmMap() : (Map<String, Object>) item;
	}

	/**
	 * Asks the adapter for a view at row+1 with no view to reuse, so taps on it reach the
	 * listeners the adapter sets on that view.
	 */
	static View rowView(ListView list, int row) {
		return list.getAdapter().getView(row + 1, null, list);
	}

	/**
	 * Linear search that compares String.valueOf of each value, so numeric ids and the text of the
	 * expected value still match. A missing row throws AssertionError naming the key and value,
	 * which fails the test instead of yielding -1.
	 */
	static int find(ListView list, String key, String value) {
		for (int i = 0; i < rows(list); i++) {
			if (value.equals(String.valueOf(row(list, i).get(key)))) {
				return i;
			}
		}
		throw new AssertionError("no row with " + key + "=" + value);
	}

	/**
	 * kv holds alternating names and values. An odd count throws on the last name. The status must
	 * be "1", and the whole reply is the failure message.
	 */
	static Map<String, String> post(String route, String... kv) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < kv.length; i += 2) {
			params.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		}
		Map<String, String> reply = NetUtil.getResult(API + route, params);
		assertEquals(reply.toString(), "1", reply.get("status"));
		return reply;
	}

	/**
	 * Takes the first entry of page "1" of the user's topics, which holds only if that list comes
	 * newest first.
	 */
	static String newestTopicId(String userId) throws Exception {
		return UserDataHttp.getUserAllTopicTwo(RuntimeEnvironment.getApplication().getResources(), userId, "1", null)
				.get(0).get("id").toString();
	}

	@Test
	public void anotherUsersPage() throws Exception {
		MainActivity home = Jobs.login("13800000001", "123456");
		AdapterView<?> hot = (AdapterView<?>) home.findViewById(R.id.active_user);
		Jobs.waitUntil("hot users", () -> hot.getAdapter() != null);
		// Scans the hot users adapter for the entry whose user_id is "4", comparing as text.
		int user4 = 0;
		while (!"4".equals(String.valueOf(((Map<?, ?>) hot.getAdapter().getItem(user4)).get("user_id")))) {
			user4++;
		}
		Jobs.tapItem(hot, user4);
		UserDataActivity page = Jobs.next(home, UserDataActivity.class);
		ListView list = list(page, R.id.user_data_listview);
		Jobs.waitUntil("the profile and topics", () -> rows(list) > 0);
		assertEquals("豆豆爸爸", text(page, R.id.user_name));
		assertEquals("5", text(page, R.id.user_level));
		// The expected text joins the female-baby string with getYearAge of the same birthday, so
		// the check doesn't change with today's date.
		assertEquals(page.getString(R.string.baby_female) + " (" + CommonMethod.getYearAge("2010-11-30") + ")",
				text(page, R.id.user_sex));

		// Tapping the medal row opens a dialog; the first and seventh slots must show medal1 and
		// medal7.
		Jobs.tap(page, R.id.user_data_tablerow);
		assertEquals(R.drawable.medal1, resId(((ImageView) dialog().findViewById(R.id.medal_1)).getDrawable()));
		assertEquals(R.drawable.medal7, resId(((ImageView) dialog().findViewById(R.id.medal_7)).getDrawable()));
		// The level dialog repeats the grade shown on the page and the level "5". Tapping its
		// linear view closes it.
		Jobs.tap(page, R.id.user_level);
		assertEquals(text(page, R.id.user_grade), dialogText(R.id.score));
		assertEquals("5", dialogText(R.id.level));
		Jobs.tap(dialog().findViewById(R.id.linear));
		assertFalse(dialog().isShowing());

		// topics: load more (no second page), open one
		int topics = rows(list);
		assertEquals("宝宝几点睡觉合适？", row(list, topics - 1).get("title"));
		// This user has a single page of topics, so a pull from the end leaves the row count
		// unchanged.
		pull(page, R.id.user_data_listview, Mode.PULL_FROM_END);
		assertEquals(topics, rows(list));
		// Tapping the last topic row opens ContentActivity with TITLE_ID "1".
		Jobs.tap(rowView(list, topics - 1).findViewById(R.id.user_topic_linearlayout));
		assertEquals("1", Jobs.next(page, ContentActivity.class).getIntent().getStringExtra(CommonData.TITLE_ID));

		Jobs.tap(page, R.id.photo_linear);
		// The wait needs the photo_one key, because until the photos arrive the list still holds
		// topic rows.
		Jobs.waitUntil("photos", () -> rows(list) > 0 && row(list, 0).containsKey("photo_one"));
		// The photo tab is marked by the picture_on background.
		assertEquals(R.drawable.picture_on, resId(page.findViewById(R.id.user_photo).getBackground()));
		Jobs.tap(rowView(list, 0).findViewById(R.id.imageview_one));
		ViewPagerActivity viewer = Jobs.next(page, ViewPagerActivity.class);
		// The viewer gets the picture list "pic" and position 0 for the first image of the first
		// row.
		assertEquals(row(list, 0).get("photo_one"), viewer.getIntent().getStringArrayListExtra("pic").get(0));
		assertEquals(0, viewer.getIntent().getIntExtra("position", -1));

		Jobs.tap(page, R.id.psertitle_linear);
		// Rows of topics taken part in carry look_num, which tells them apart from the photo rows
		// they replace.
		Jobs.waitUntil("topics taken part in", () -> rows(list) > 0 && row(list, 0).containsKey("look_num"));
		find(list, "title", "晒晒我家糖糖的新裙子");

		// Going back finishes the page with RESULT_OK.
		Jobs.tap(page, R.id.user_data_back);
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
	}

	/** After a load-more fills the last, partly filled row of photos, each photo opens its own picture. */
	@Test
	public void photosFillingTheLastRowOpenTheirOwnPictures() throws Exception {
		Jobs.qqLogin();
		String id = Main.userData.getId();
		// Eleven photos are uploaded. The assertions below expect the first page to show four rows
		// with one photo in the last, and the next page's single photo to join that row. So the
		// second image of row 3 is picture index 10 of all eleven.
		for (int i = 1; i <= 11; i++) {
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("user_id", new StringBody(id));
			entity.addPart("type", new StringBody("2"));
			entity.addPart("title", new StringBody("photo " + i));
			entity.addPart("img_file", new ByteArrayBody(new byte[] { (byte) i, 1, 2, 3 }, "p" + i + ".jpg"));
			// A reply counts as accepted when it contains the quoted "1".
			assertTrue(NetUtil.sendPostImageContent(API + "Topic/addTopic", entity).contains("\"1\""));
		}
		// Builds the page directly for the logged-in user's id instead of reaching it through the
		// hot users list.
		UserDataActivity page = Robolectric.buildActivity(UserDataActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserDataActivity.class).putExtra("user_id", id)).setup().get();
		ListView list = list(page, R.id.user_data_listview);
		Jobs.waitUntil("topics", () -> rows(list) > 0);
		// a failed switch to the photos shows the reload picture, and tapping it loads them
		System.setProperty("backend.fail", "User/get_user_photo");
		try {
			Jobs.tap(page, R.id.photo_linear);
			// A failed switch to the photos leaves the little_devil_two picture as its background,
			// and the test waits for it.
			Jobs.waitUntil("the reload picture", () -> resId(page.findViewById(R.id.user_imageview).getBackground()) == R.drawable.little_devil_two);
		} finally {
			System.clearProperty("backend.fail");
		}
		// Tapping the prompt loads the photos again, this time with no failure set.
		Jobs.tap(page, R.id.prompt_user);
		Jobs.waitUntil("a page of photos", () -> rows(list) == 4 && row(list, 0).containsKey("photo_one"));
		// The last row's map holds a single entry, meaning only one photo.
		assertEquals(1, row(list, 3).size());
		// The failed pull must not move the page counter on, so the next pull still loads page 2
		// and fills row 3 to two entries.
		failedPull(page, R.id.user_data_listview, Mode.PULL_FROM_END, "User/get_user_photo");
		pull(page, R.id.user_data_listview, Mode.PULL_FROM_END);
		Jobs.waitUntil("the next page", () -> row(list, 3).size() == 2);

		Jobs.tap(rowView(list, 3).findViewById(R.id.imageview_two));
		Intent viewer = shadowOf(page).getNextStartedActivity();
		List<String> pictures = new ArrayList<String>();
		// The expected list joins the 2m_img of pages "1" and "2" in order. Its size of 11 and
		// position 10 show the viewer gets every photo, not just those of one page.
		for (String p : new String[] { "1", "2" }) {
			for (Map<String, Object> photo : UserDataHttp.getUserAllPhoto(id, p)) {
				pictures.add(photo.get("2m_img").toString());
			}
		}
		assertEquals(11, pictures.size());
		assertEquals(pictures, viewer.getStringArrayListExtra("pic"));
		assertEquals(10, viewer.getIntExtra("position", -1));
	}

	@Test
	public void receivedCommentsOpenTheTopicAndReply() throws Exception {
		// Stores a draft for a new topic in preferences; the reply editor opened below must still
		// start empty.
		RuntimeEnvironment.getApplication().getSharedPreferences("jalnoren", Context.MODE_PRIVATE).edit()
				.putString("posting_content", "新话题的草稿").commit();
		MineActivity mine = minePage(Jobs.qqLogin());
		String id = Main.userData.getId();
		post("Topic/addTopic", "user_id", id, "type", "1", "title", "推荐绘本", "content", "大家推荐一下");
		String topic = newestTopicId(id);
		// Adds a comment to the new topic through HomeJobsTest.comment, so it shows up as
		// received.
		comment("2", topic, "推荐《猜猜我有多爱你》");

		Jobs.tap(mine, R.id.ll_my_comment);
		UserReceiveActivity received = Jobs.next(mine, UserReceiveActivity.class);
		ListView list = list(received, R.id.user_receive_pull);
		Jobs.waitUntil("received comments", () -> rows(list) == 1);
		Map<String, Object> comment = row(list, 0);
		assertEquals("推荐《猜猜我有多爱你》", comment.get("content"));
		assertEquals("糖糖妈妈", comment.get("nick_name"));

		// Position 1 is the first row, because position 0 is the header.
		Jobs.tapItem(list, 1);
		Intent open = Jobs.next(received, ContentActivity.class).getIntent();
		assertEquals(topic, open.getStringExtra(CommonData.TITLE_ID));
		// The opened topic also gets the comment's comment_id.
		assertEquals(comment.get("comment_id"), open.getStringExtra("comment_id"));

		// The reply button opens the editor with type 2 and reply_id "2", and the text field is
		// empty.
		Jobs.tap(rowView(list, 0).findViewById(R.id.user_comment_reply));
		PostingContentActivity reply = Jobs.next(received, PostingContentActivity.class);
		assertEquals(2, reply.getIntent().getIntExtra("type", 0));
		assertEquals("2", reply.getIntent().getStringExtra("reply_id"));
		assertEquals("", text(reply, R.id.posting_content_content_edittext));
	}

	@Test
	public void myTopicsAndFavourites() throws Exception {
		MineActivity mine = minePage(Jobs.qqLogin());
		String id = Main.userData.getId();
		post("Topic/addTopic", "user_id", id, "type", "1", "title", "我的第一个话题", "content", "你好");
		// Marks seeded topic 1 as a favourite, so the favourites screen has exactly one row.
		post("Topic/add_favorite", "user_id", id, "topic_id", "1");

		Jobs.tap(mine, R.id.ll_my_card);
		UserTopicCollectActivity topics = Jobs.next(mine, UserTopicCollectActivity.class);
		ListView list = list(topics, R.id.user_receive_pull);
		Jobs.waitUntil("my topics", () -> rows(list) == 1);
		assertEquals("我的第一个话题", row(list, 0).get("title"));
		assertEquals(Main.userData.getNick_name(), row(list, 0).get("nick_name"));
		Jobs.tapItem(list, 1);
		assertEquals(newestTopicId(id), Jobs.next(topics, ContentActivity.class).getIntent().getStringExtra(CommonData.TITLE_ID));

		// The same activity class serves both entries. The second Jobs.next from the mine page
		// picks up the favourites screen.
		Jobs.tap(mine, R.id.ll_my_collect);
		UserTopicCollectActivity favs = Jobs.next(mine, UserTopicCollectActivity.class);
		ListView favList = list(favs, R.id.user_receive_pull);
		Jobs.waitUntil("my favourites", () -> rows(favList) == 1);
		// A pull from the start reloads page 1 and replaces the rows, so the count stays 1.
		pull(favs, R.id.user_receive_pull, Mode.PULL_FROM_START);
		assertEquals(1, rows(favList));
		assertEquals("宝宝几点睡觉合适？", row(favList, 0).get("title"));
		Jobs.tapItem(favList, 1);
		assertEquals("1", Jobs.next(favs, ContentActivity.class).getIntent().getStringExtra(CommonData.TITLE_ID));
	}

	/** A pull whose request fails on that route, as on a failed network: it still ends. */
	static void failedPull(Activity a, int id, Mode end, String route) {
		// The route stays failing only for this one pull. The finally block clears it even if the
		// pull throws.
		System.setProperty("backend.fail", route);
		try {
			pull(a, id, end);
		} finally {
			System.clearProperty("backend.fail");
		}
	}

	/** My topics, received comments and notifications after failed loads: a failed first load ends so that a pull down
	 * loads page 1, the rows stay until the main thread takes the next result, and after a failed pull up the next one
	 * loads page 2. */
	@Test
	public void myListsLoadAgainAfterAFailedLoad() throws Exception {
		MineActivity mine = minePage(Jobs.qqLogin());
		String id = Main.userData.getId();
		// Eleven items in each list: page 1 shows 10, and a second page adds the 11th.
		for (int i = 0; i < 11; i++) {
			post("Topic/addTopic", "user_id", id, "type", "1", "title", "话题" + i, "content", "你好");
		}
		String topic = newestTopicId(id);
		for (int i = 0; i < 11; i++) {
			comment("2", topic, "早" + i);
		}
		loadsAgain(mine, R.id.ll_my_card, UserTopicCollectActivity.class, R.id.user_receive_pull, R.id.prompt_receive, "User/get_user_topic");
		loadsAgain(mine, R.id.ll_my_comment, UserReceiveActivity.class, R.id.user_receive_pull, R.id.prompt_reply, "User/get_receive_comment");
		loadsAgain(mine, R.id.ll_my_notification, MyNotificationActivity.class, R.id.pull_down_view, R.id.prompt_notification, "Notify/index");
	}

	static void loadsAgain(MineActivity mine, int entry, Class<? extends Activity> type, int id, int prompt, String route) throws Exception {
		Activity screen;
		System.setProperty("backend.fail", route);
		try {
			Jobs.tap(mine, entry);
			screen = Jobs.next(mine, type);
			// The prompt goes to GONE once the failed first load has ended, which must happen
			// before a pull can start.
			Jobs.waitUntil("the failed first load to end", () -> screen.findViewById(prompt).getVisibility() == View.GONE);
		} finally {
			System.clearProperty("backend.fail");
		}
		ListView list = list(screen, id);
		// After the failure, a pull down loads page 1: 10 rows.
		pull(screen, id, Mode.PULL_FROM_START);
		assertEquals(10, rows(list));
		PullToRefreshListView view = screen.findViewById(id);
		// The refresh is started without running the main looper. During the sleep the request can
		// finish, but its rows are handed over on the main thread, so the count is still 10 until
		// waitUntil runs the looper.
		assertTrue(view.startRefresh(Mode.PULL_FROM_START));
		Thread.sleep(300); // the request runs; the main looper is not run
		assertEquals(10, rows(list));
		Jobs.waitUntil("the refresh", () -> !view.isRefreshing());
		// A failed pull up keeps the 10 rows. The next successful pull must then ask for page 2
		// again and add the 11th.
		failedPull(screen, id, Mode.PULL_FROM_END, route);
		assertEquals(10, rows(list));
		pull(screen, id, Mode.PULL_FROM_END);
		assertEquals(11, rows(list));
	}

	@Test
	public void notificationsEditModeAndDelete() throws Exception {
		MineActivity mine = minePage(Jobs.qqLogin());
		String id = Main.userData.getId();
		post("Topic/addTopic", "user_id", id, "type", "1", "title", "早安[微笑]", "content", "你好");
		String topic = newestTopicId(id);
		// Two comments by another user give two notifications.
		comment("2", topic, "早");
		comment("2", topic, "早上好");

		Jobs.tap(mine, R.id.ll_my_notification);
		MyNotificationActivity notes = Jobs.next(mine, MyNotificationActivity.class);
		ListView list = list(notes, R.id.pull_down_view);
		Jobs.waitUntil("notifications", () -> rows(list) == 2);
		View first = rowView(list, 0);
		assertEquals("糖糖妈妈评论了你的话题《早安[微笑]》", text(first, R.id.notification));
		// The creation time is shown to the minute as yyyy-MM-dd HH:mm.
		assertTrue(text(first, R.id.creattime).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
		// Tapping the content shows txt_click in place of the notification text.
		Jobs.tap(first.findViewById(R.id.ll_content));
		assertEquals(View.VISIBLE, first.findViewById(R.id.txt_click).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.notification).getVisibility());

		// Edit mode shows a delete control on each row. Tapping ll_noti hides that part of the
		// row.
		Jobs.tap(notes, R.id.edit_button);
		View editing = rowView(list, 0);
		assertEquals(View.VISIBLE, editing.findViewById(R.id.delete).getVisibility());
		Jobs.tap(editing.findViewById(R.id.ll_noti));
		assertEquals(View.GONE, editing.findViewById(R.id.ll_noti).getVisibility());
		// The row goes from the list at once. The toast and the single notification still on the
		// backend show that the delete also reached the server.
		Jobs.tap(editing.findViewById(R.id.delete));
		assertEquals(1, rows(list));
		Jobs.waitForToast("删除成功");
		assertEquals(1, NotificaitionData.getNotification(1, id).size());
	}

	@Test
	public void birthdayPictureBook() {
		MainActivity home = Jobs.login("13800000001", "123456");
		Jobs.tap(home, R.id.activity_main_exercise);
		ExerciseMainActivity exercise = Jobs.next(home, ExerciseMainActivity.class);
		Jobs.tap(exercise, R.id.birth_record);
		BirthMemberActivity book = Jobs.next(exercise, BirthMemberActivity.class);
		// the book keeps the page shown and its neighbours; Robolectric's ViewAnimator shadow keeps its
		// own shown index, so the pages held and the next button tell where the book is
		ViewFlipper flipper = book.findViewById(R.id.viewflipper);
		// Nine pages. The book starts with pages 1 and 2 held, and eight taps on next reach the
		// last page, whose next control is hidden.
		assertEquals("[1, 2]", pages(flipper));
		for (int i = 0; i < 8; i++) {
			Jobs.tap(book, R.id.next);
		}
		assertEquals("[8, 9]", pages(flipper));
		assertEquals(View.GONE, book.findViewById(R.id.next_linear).getVisibility());

		// A fling that moves 100 px to the right is refused. One that moves 200 px is taken and
		// turns back a page, so pages 7, 8 and 9 are held and next shows again.
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0);
		assertFalse(book.onFling(down, MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 200, 300, 0), 0, 0));
		assertTrue(book.onFling(down, MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 300, 300, 0), 0, 0));
		assertEquals("[7, 8, 9]", pages(flipper));
		assertEquals(View.VISIBLE, book.findViewById(R.id.next_linear).getVisibility());
		Jobs.tap(book, R.id.back);
		assertTrue(book.isFinishing());
	}

	static String pages(ViewFlipper flipper) {
		List<Integer> pages = new ArrayList<Integer>();
		for (int i = 0; i < flipper.getChildCount(); i++) {
			// Turns each child's drawable id into a page number by its offset from birthday_1.
			// This relies on the birthday drawables having consecutive ids in page order.
			pages.add(resId(((ImageView) flipper.getChildAt(i)).getDrawable()) - R.drawable.birthday_1 + 1);
		}
		return pages.toString();
	}

	/** Header medals (small pictures) and the medal dialog: earned ones first, then the others in badge order. */
	@Test
	public void medalsMapToTheirPictures() {
		Jobs.backend();
		UserDataActivity one = userPage("1"); // 创新达人, 活力之星, 先驱者
		int[] header = { R.id.user_medal_one, R.id.user_medal_two, R.id.user_medal_three, R.id.user_medal_four };
		// User 1's three medals fill the first three header slots with the small pictures, and the
		// fourth slot has no background.
		int[] small = { R.drawable.medal_s_1, R.drawable.medal_s_2, R.drawable.medal_s_7 };
		for (int i = 0; i < 3; i++) {
			assertEquals(small[i], resId(one.findViewById(header[i]).getBackground()));
		}
		assertNull(one.findViewById(header[3]).getBackground());
		Jobs.tap(one, R.id.user_data_tablerow);
		int[] slots = { R.id.medal_1, R.id.medal_2, R.id.medal_3, R.id.medal_4, R.id.medal_5, R.id.medal_6, R.id.medal_7 };
		// Dialog order: the earned medals 1, 2 and 7 first, then the other pictures in the order
		// of slots 4 to 7.
		int[] shown = { R.drawable.medal1, R.drawable.medal2, R.drawable.medal7, R.drawable.medal1_3, R.drawable.medal1_4,
				R.drawable.medal1_5, R.drawable.medal1_6 };
		for (int i = 0; i < 7; i++) {
			assertEquals("slot " + (i + 1), shown[i], resId(((ImageView) dialog().findViewById(slots[i])).getDrawable()));
		}
		// User 2's page hides the medal row altogether.
		assertEquals(View.GONE, userPage("2").findViewById(R.id.user_data_tablerow).getVisibility());
	}

	static UserDataActivity userPage(String id) {
		UserDataActivity page = Robolectric.buildActivity(UserDataActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserDataActivity.class).putExtra("user_id", id)).setup().get();
		// The page counts as loaded once the user name is non-empty.
		Jobs.waitUntil("the profile", () -> text(page, R.id.user_name).length() > 0);
		return page;
	}

	/** The baby's age: months under a year (at least 1), years and months under 3, whole years after. */
	@Test
	public void babyAgeFromBirthday() {
		// Each case is a number of days before now and the expected text. For example, 10 days
		// still gives "1月", because the month count is at least 1, while 400 days gives "1周岁1".
		// Text that is not a date gives "".
		String[][] cases = { { "10", "1月" }, { "100", "3月" }, { "400", "1周岁1" }, { "730", "2周岁" }, { "1900", "5岁" } };
		for (String[] c : cases) {
			String birthday = new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date(System.currentTimeMillis() - Long.parseLong(c[0]) * 86400000L));
			assertEquals(c[0] + " days", c[1], CommonMethod.getYearAge(birthday));
		}
		assertEquals("", CommonMethod.getYearAge("not a date"));
	}

	/** Unix seconds shown as yyyy-MM-dd HH:mm in the device's time zone (seconds past 2^31/1000 too). */
	@Test
	public void timesShownAsDateAndMinute() {
		TimeZone zone = TimeZone.getDefault();
		try {
			// The default time zone is set for the whole JVM, which is why the finally block
			// restores it.
			TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
			assertEquals("2014-04-01 04:02", CommonMethod.changeTimestamp(1396324930));
			// 2000000000 seconds is past 2^31 once multiplied by 1000, so the conversion must not
			// multiply in int.
			assertEquals("2033-05-18 03:33", CommonMethod.changeTimestamp(2000000000));
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
			// The same instant in Shanghai is 8 hours ahead: 04:02 in UTC becomes 12:02.
			assertEquals("2014-04-01 12:02", CommonMethod.changeTimestamp(1396324930));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
