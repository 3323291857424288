/*
 * Tests the topic screens: the topic list's two tabs, with paging, new-post markers and the photo
 * grid; topic detail with comment paging, hot order, reply expansion, favourites, and posting
 * comments and replies; picture viewing and saving; the tag parsing and trimming of the custom
 * text views; and relative time text. The helpers wrap PullToRefreshListView: row counts leave out
 * header and footer, and data index i is read at adapter position i + 1, past the header row. Data
 * is created first through the HomeJobsTest helpers and the HTTP data classes, so that the counts
 * and orders the tests assert are known before any screen opens.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import static com.ralbetec.jalnoren.usercenter.activity.HomeJobsTest.comment;
import static com.ralbetec.jalnoren.usercenter.activity.HomeJobsTest.freshUser;
import static com.ralbetec.jalnoren.usercenter.activity.HomeJobsTest.home;
import static com.ralbetec.jalnoren.usercenter.activity.HomeJobsTest.lastSeen;
import static com.ralbetec.jalnoren.usercenter.activity.HomeJobsTest.postTopic;
import static com.ralbetec.jalnoren.usercenter.activity.HomeJobsTest.started;
import static com.ralbetec.jalnoren.usercenter.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralbetec.jalnoren.usercenter.Jobs;
import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.base.ContentListItem;
import com.ralbetec.jalnoren.usercenter.base.TitleListItem;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.http.ContentHttpData;
import com.ralbetec.jalnoren.usercenter.http.PostingHttpData;
import com.ralbetec.jalnoren.usercenter.http.TitleHttpData;
import com.ralbetec.jalnoren.usercenter.wiget.ContentTextView;
import com.ralbetec.jalnoren.usercenter.wiget.TitleContentTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Topic list, topic detail, comments and replies, pictures of a topic. */
@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest {

	static ListView list(Activity a, int id) {
		// The ListView inside the pull-to-refresh wrapper, which holds the adapter and the header
		// and footer rows.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Rows of the list (header and footer rows left out). */
	static int rows(Activity a, int id) {
		ListView l = list(a, id);
		// For example, 12 items with one header and one footer give 10 rows.
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** The topic list data behind row i (0-based, header left out). */
	static Map<String, Object> topicRow(TitleActivity a, int i) {
		ListAdapter ad = list(a, R.id.pull_down_view).getAdapter();
		// Each TitleListItem carries a list of maps; the first map is used, which on the photo tab
		// is the row's left photo.
		return ((TitleListItem) ad.getItem(i + 1)).getmList().get(0);
	}

	/** Opens the topic list from home and waits for its first page. */
	static TitleActivity topicList(MainActivity home) {
		Jobs.click(home, R.id.activity_main_title);
		TitleActivity topics = Jobs.next(home, TitleActivity.class);
		Jobs.waitUntil("the topic list", () -> rows(topics, R.id.pull_down_view) > 0);
		return topics;
	}

	/** Switches tab and waits for the new list. */
	static void tab(TitleActivity topics, int button) throws Exception {
		// Tab switching installs a new adapter, so the wait compares identity with the old one and
		// also needs rows, as an empty new list is not yet loaded.
		Object old = list(topics, R.id.pull_down_view).getAdapter();
		Jobs.tap(topics, button);
		Jobs.waitUntil("the tab's list", () -> list(topics, R.id.pull_down_view).getAdapter() != old
				&& rows(topics, R.id.pull_down_view) > 0);
	}

	/** Opens the topic from the talk tab (newest first). */
	static ContentActivity openTalkTopic(MainActivity home, String topicId) throws Exception {
		TitleActivity topics = topicList(home);
		tab(topics, R.id.title_new_baby_btn);
		// Only the first loaded page is searched, so the topic must be new enough to appear there.
		for (int i = 0; i < rows(topics, R.id.pull_down_view); i++) {
			if (topicId.equals(topicRow(topics, i).get("id"))) {
				Jobs.tapItem(list(topics, R.id.pull_down_view), i + 1);
				ContentActivity content = Jobs.next(topics, ContentActivity.class);
				Jobs.waitUntil("the topic", () -> rows(content, R.id.content_reply_view) > 0);
				return content;
			}
		}
		throw new AssertionError("topic " + topicId + " not on the talk tab");
	}

	/** The row view the list would show at data index i (0 = the topic itself). */
	static View row(ContentActivity content, int i) {
		ListView l = list(content, R.id.content_reply_view);
		// A null convertView makes the adapter build a fresh row, which reflects the current data.
		return l.getAdapter().getView(i + 1, null, l);
	}

	static Map<String, Object> contentRow(ContentActivity content, int i) {
		return ((ContentListItem) list(content, R.id.content_reply_view).getAdapter().getItem(i + 1)).getmMap();
	}

	/** Pulls the list at that end and waits until the refresh has ended. */
	static void pull(Activity a, int id, Mode end) {
		PullToRefreshListView p = a.findViewById(id);
		// startRefresh returns false when no refresh began; the test fails there instead of
		// waiting.
		assertTrue("the pull did not start", p.startRefresh(end));
		Jobs.waitUntil("the refresh", () -> !p.isRefreshing());
	}

	/** A reply by that user to a first-floor comment. */
	static void reply(String userId, String topicId, String commentId, String toUser, String content) throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		m.put("user_id", userId);
		m.put("topic_id", topicId);
		m.put("comment_id", commentId);
		m.put("reply_user", toUser);
		m.put("reply_comment", "");
		m.put("content", content);
		// The server reports success as status "1".
		assertEquals("1", PostingHttpData.setTwoComment(m).get("status"));
	}

	@Test
	public void topicListTabsPullToRefreshLoadMoreMarkersAndOpenATopic() throws Exception {
		String[] poster = freshUser();
		// Posts talk topics until the talk tab has a second page, which the load-more checks below
		// need.
		while (TitleHttpData.getTitleBrowseData(2, 1, 0, true).isEmpty()) {
			postTopic(poster[1], "1", "话题" + System.nanoTime(), "");
		}
		int photoTopics = 0;
		// Counts photo topics page by page until an empty page is returned.
		for (int p = 1, n; (n = TitleHttpData.getTitleBrowseData(p).size()) > 0; p++) {
			photoTopics += n;
		}
		if (photoTopics % 2 == 0) { // an odd number, so the last row holds one
			postTopic(poster[1], "2", "照片" + System.nanoTime(), PostingJobsTest.picture("topic.png").getPath());
			photoTopics++;
		}
		// Makes every topic count as unseen, so both tab markers must appear.
		lastSeen("0");
		TitleActivity topics = topicList(home("13800000001", "123456"));
		Jobs.waitUntil("the new-post markers", () -> topics.findViewById(R.id.update_one).getVisibility() == View.VISIBLE
				&& topics.findViewById(R.id.update_two).getVisibility() == View.VISIBLE);

		tab(topics, R.id.title_new_baby_btn);
		assertEquals(View.INVISIBLE, topics.findViewById(R.id.update_one).getVisibility());
		// Opening the talk tab stores its view time, which clears its marker.
		assertTrue(Long.parseLong(RuntimeEnvironment.getApplication().getSharedPreferences("jalnoren", 0)
				.getString("say_time", "0")) > 0);
		// A page holds 10 topics.
		assertEquals(10, rows(topics, R.id.pull_down_view));
		// a failed load-more leaves the page to load next
		UserPagesJobsTest.failedPull(topics, R.id.pull_down_view, Mode.PULL_FROM_END, "Topic/show");
		assertEquals(10, rows(topics, R.id.pull_down_view));
		pull(topics, R.id.pull_down_view, Mode.PULL_FROM_END);
		assertTrue(rows(topics, R.id.pull_down_view) > 10);
		// Row 10, the first row after the first page, must be the first topic of page 2.
		assertEquals(TitleHttpData.getTitleBrowseData(2, 1, 0, true).get(0).get("id"), topicRow(topics, 10).get("id"));
		String newest = topicRow(topics, 0).get("id").toString();
		// Pulling from the start reloads the first page only, dropping the rows loaded by
		// load-more.
		pull(topics, R.id.pull_down_view, Mode.PULL_FROM_START);
		assertEquals(10, rows(topics, R.id.pull_down_view));

		// Adapter position 1 is the first data row, right after the header.
		Jobs.tapItem(list(topics, R.id.pull_down_view), 1);
		assertEquals(newest, started(topics, ContentActivity.class).getStringExtra("title_id"));

		tab(topics, R.id.title_new_hot_img_btn);
		assertEquals(View.INVISIBLE, topics.findViewById(R.id.update_two).getVisibility());
		// The first photo row, which holds two photo topics.
		View photos = list(topics, R.id.pull_down_view).getAdapter().getView(1, null, list(topics, R.id.pull_down_view));
		Jobs.tap(photos.findViewById(R.id.title_blueprint_one));
		assertEquals(topicRow(topics, 0).get("id"), started(topics, ContentActivity.class).getStringExtra("title_id"));
		// Pulls until every page is loaded: with 25 photo topics, p = 1 and 2 pull, 30 ≥ 25 ends
		// the loop, and three pages are in.
		for (int p = 1; p * 10 < photoTopics; p++) {
			pull(topics, R.id.pull_down_view, Mode.PULL_FROM_END);
		}
		// Two photos per row, rounded up: 25 photo topics give 13 rows.
		assertEquals((photoTopics + 1) / 2, rows(topics, R.id.pull_down_view));
		// the last row's lone photo, drawn into a recycled row of two, shows no second column
		ListView photoList = list(topics, R.id.pull_down_view);
		// The last data row's position equals the row count because of the header; the two-photo
		// row is passed as the convertView to test recycling.
		View lone = photoList.getAdapter().getView(rows(topics, R.id.pull_down_view), photos, photoList);
		assertTrue(lone.findViewById(R.id.title_blueprint_two).getVisibility() != View.VISIBLE);
	}

	/**
	 * A fresh talk topic: its oldest comment (by user 2) has 12 replies by user 4, then 10 newer
	 * comments by user 1 follow. Returns {topic id, oldest comment id, owner id}.
	 */
	static String[] discussion() throws Exception {
		String[] owner = freshUser();
		String topic = postTopic(owner[1], "1", "讨论" + System.nanoTime(), "");
		comment("2", topic, "第一条评论");
		// The id of the one comment by user 2, which every reply below answers.
		String first = ContentHttpData.getReplyData("1", topic, "2").get(0).get("id").toString();
		for (int i = 0; i < 12; i++) {
			reply("4", topic, first, "2", "回复" + i);
		}
		for (int i = 0; i < 10; i++) {
			comment("1", topic, "评论" + i);
		}
		return new String[] {topic, first, owner[1]};
	}

	@SuppressWarnings("unchecked")
	static int replies(ContentActivity content, int i) {
		// The replies currently shown under that comment's row.
		return ((List<Object>) contentRow(content, i).get("comments2")).size();
	}

	@Test
	public void topicDetailPagesSortsExpandsRepliesAndOpensTheAuthor() throws Exception {
		String[] d = discussion();
		ContentActivity content = openTalkTopic(home("13800000001", "123456"), d[0]);
		// The topic row plus the first page of 10 comments, newest first, so row 1 is the last
		// comment posted.
		assertEquals(11, rows(content, R.id.content_reply_view));
		assertEquals("评论9", contentRow(content, 1).get("content"));
		// a failed load-more leaves the page to load next
		UserPagesJobsTest.failedPull(content, R.id.content_reply_view, Mode.PULL_FROM_END, "Comment/showComment");
		assertEquals(11, rows(content, R.id.content_reply_view));
		pull(content, R.id.content_reply_view, Mode.PULL_FROM_END);
		// The second page holds only the oldest comment.
		assertEquals(12, rows(content, R.id.content_reply_view));
		assertEquals("第一条评论", contentRow(content, 11).get("content"));

		// hot order: the comment with the replies first, from the first page
		Jobs.tap(row(content, 0).findViewById(R.id.content_hot_btn));
		Jobs.waitUntil("the hot order", () -> "第一条评论".equals(contentRow(content, 1).get("content")));
		// Hot order reloads from the first page only, so the count drops back to 11 with the
		// replied comment on top.
		assertEquals(11, rows(content, R.id.content_reply_view));

		// Two of the 12 replies are shown and 10 are left; the first click loads 8 more and the
		// second loads the last 2.
		assertEquals("点击查看更多回复，还剩10条回复", text(row(content, 1), R.id.last_reply_message));
		row(content, 1).findViewById(R.id.last_reply_message).performClick();
		Jobs.waitUntil("8 more replies", () -> replies(content, 1) == 10);
		row(content, 1).findViewById(R.id.last_reply_message).performClick();
		Jobs.waitUntil("the last replies", () -> replies(content, 1) == 12);
		assertEquals("已然到最后了", text(row(content, 1), R.id.last_reply_message));
		row(content, 1).findViewById(R.id.last_reply_message_btn).performClick();
		// Collapsing goes back to the two replies shown at first.
		assertEquals(2, replies(content, 1));

		Jobs.tap(row(content, 0).findViewById(R.id.top_banner));
		assertEquals(d[2], started(content, UserDataActivity.class).getStringExtra("user_id"));
	}

	@Test
	public void openingFromACommentLoadsUpToItAndTheTopicIsFavouritedAndUnfavourited() throws Exception {
		String[] d = discussion();
		MainActivity home = home("13800000001", "123456");
		// the Intent the comment inbox (UserReceiveActivity) sends
		Intent intent = new Intent(home, ContentActivity.class).putExtra("title_id", d[0]).putExtra("comment_id", d[1]);
		ContentActivity content = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
		// With comment_id set, pages are loaded up to the one holding that comment: both pages, 12
		// rows, with the comment last.
		Jobs.waitUntil("the pages up to the comment", () -> rows(content, R.id.content_reply_view) == 12);
		assertEquals(d[1], contentRow(content, 11).get("id"));
		// the next page after the jump is page 3: nothing new, nothing twice
		pull(content, R.id.content_reply_view, Mode.PULL_FROM_END);
		assertEquals(12, rows(content, R.id.content_reply_view));
		// a comment on no page (deleted): the topic shows every page
		ContentActivity gone = Robolectric.buildActivity(ContentActivity.class,
				new Intent(intent).putExtra("comment_id", "0")).setup().get();
		Jobs.waitUntil("the pages without the comment", () -> rows(gone, R.id.content_reply_view) == 12);

		// a failed favourite request changes nothing and the next tap is taken
		System.setProperty("backend.fail", "Topic/add_favorite");
		try {
			row(content, 0).findViewById(R.id.content_title_linearlayout).performClick();
			// favFlag being true again shows the failed request has released the button for the
			// next tap.
			Jobs.waitUntil("the failed request", () -> ReflectionHelpers.getField(
					((HeaderViewListAdapter) list(content, R.id.content_reply_view).getAdapter()).getWrappedAdapter(), "favFlag"));
		} finally {
			System.clearProperty("backend.fail");
		}
		// The failed request left is_fav at "0".
		assertEquals("0", contentRow(content, 0).get("is_fav"));
		row(content, 0).findViewById(R.id.content_title_linearlayout).performClick();
		Jobs.waitForToast("收藏成功");
		assertEquals("1", contentRow(content, 0).get("is_fav"));
		row(content, 0).findViewById(R.id.content_title_linearlayout).performClick();
		Jobs.waitForToast("取消收藏成功");
		assertEquals("0", contentRow(content, 0).get("is_fav"));
	}

	@Test
	public void aCommentAndAReplyAreSeenInTheTopicAfterwards() throws Exception {
		String[] d = discussion();
		ContentActivity content = openTalkTopic(home("13800000001", "123456"), d[0]);
		Jobs.tap(content, R.id.send_linear);
		PostingContentActivity posting = Jobs.next(content, PostingContentActivity.class);
		((android.widget.EditText) posting.findViewById(R.id.posting_content_content_edittext)).setText("我的评论");
		Jobs.tap(posting, R.id.send_linear);
		Jobs.waitUntil("the comment sent", posting::isFinishing);
		Jobs.handBack(content, posting);
		Jobs.waitUntil("the new comment", () -> "我的评论".equals(contentRow(content, 1).get("content")));

		String comments = contentRow(content, 0).get("comment_num").toString();
		Jobs.tap(row(content, 1).findViewById(R.id.comment_user_publication_two));
		posting = Jobs.next(content, PostingContentActivity.class);
		// The reply button on a comment opens the posting screen with type 2.
		assertEquals(2, posting.getIntent().getIntExtra("type", 0));
		((android.widget.EditText) posting.findViewById(R.id.posting_content_content_edittext)).setText("我的回复");
		Jobs.tap(posting, R.id.send_linear);
		Jobs.waitUntil("the reply sent", posting::isFinishing);
		Jobs.handBack(content, posting);
		Jobs.waitUntil("the reply under the comment", () -> replies(content, 1) == 1);
		// A reply also raises the topic's comment count by one.
		assertEquals(String.valueOf(Integer.parseInt(comments) + 1), contentRow(content, 0).get("comment_num"));
		// replying to that reply marks the same row as replying to its comment did
		Jobs.tap(row(content, 1).findViewById(R.id.reply_message_five));
		Jobs.next(content, PostingContentActivity.class);
		assertEquals(0, (int) ReflectionHelpers.getField(content, "temp"));
	}

	@Test
	public void aTopicPictureIsViewedAndSaved() throws Exception {
		String[] owner = freshUser();
		String topic = postTopic(owner[1], "1", "有图" + System.nanoTime(), PostingJobsTest.picture("topic.png").getPath());
		ContentActivity content = openTalkTopic(home("13800000001", "123456"), topic);
		row(content, 0).findViewById(R.id.content_image_view).performClick();
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		ImageView picture = dialog.findViewById(R.id.my_imageview);
		// The wait ends only when the drawable is no longer the noimg_ip placeholder.
		Jobs.waitUntil("the picture", () -> picture.getDrawable() != null
				&& shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.noimg_ip);
		dialog.findViewById(R.id.save).performClick();
		Jobs.waitUntil("the saved toast", () -> Jobs.toast() != null && Jobs.toast().startsWith("保存成功，地址："));
		// The saved file's path is the toast text after its prefix.
		java.io.File saved = new java.io.File(Jobs.toast().substring("保存成功，地址：".length()));
		assertTrue(saved.length() > 0);
		assertTrue(!dialog.isShowing());
	}

	/** Lays the view out at that width and draws it, as the screen would. */
	static void draw(TextView view, int width) {
		// The height is fixed at 200 px; only the width matters, as it decides where
		// TitleContentTextView cuts its text.
		view.setLayoutParams(new ViewGroup.LayoutParams(width, 200));
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, 200);
		view.draw(new Canvas(Bitmap.createBitmap(width, 200, Bitmap.Config.ARGB_8888)));
	}

	static <T> T span(Spanned text, Class<T> type, int start, int end) {
		// Needs an exact start and end; the first span of that type that matches is returned.
		for (T span : text.getSpans(0, text.length(), type)) {
			if (text.getSpanStart(span) == start && text.getSpanEnd(span) == end) {
				return span;
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " over " + start + ".." + end + " in " + text);
	}

	@Test
	public void textViewsTurnEmoticonAndColourTagsIntoStylesAndTrimTitles() {
		Robolectric.buildActivity(Main.class).setup(); // the app's start fills its colour and emoticon maps
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ContentTextView body = new ContentTextView(screen);
		Map<String, Bitmap> faces = new HashMap<String, Bitmap>();
		faces.put("[微笑]", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		body.setMap(faces);
		body.setBitmap();
		// Offsets in the shown text: the mention 0..5, the space, 你好 6..8, [微笑] 8..12 kept as text
		// under an ImageSpan, 红字 12..14, 下划线 14..17, 粗 17..18.
		body.setText("@小熊乐园 你好[微笑][#c]红字[c:red][#ul]下划线[/#ul][#b]粗[/#b]");
		draw(body, 300);
		Spanned shown = (Spanned) body.getText();
		assertEquals("@小熊乐园 你好[微笑]红字下划线粗", shown.toString());
		assertEquals(Color.RED, span(shown, TextAppearanceSpan.class, 0, 5).getTextColor().getDefaultColor());
		span(shown, ImageSpan.class, 8, 12);
		assertEquals(Color.RED, span(shown, TextAppearanceSpan.class, 12, 14).getTextColor().getDefaultColor());
		span(shown, UnderlineSpan.class, 14, 17);
		// colour around an underline and an emoticon, underline around a colour
		body.setText("[#c]红[#ul]下划线[/#ul][微笑][c:red]");
		draw(body, 300);
		// The colour covers 红, 下划线 and the 4-character emoticon: 1 + 3 + 4 = 8.
		span((Spanned) body.getText(), TextAppearanceSpan.class, 0, 8);
		body.setText("[#ul]下[#c]红[c:red][/#ul]");
		draw(body, 300);
		// The underline covers 下 and 红, so it ends at 2.
		span((Spanned) body.getText(), UnderlineSpan.class, 0, 2);

		// topic list rows: tags and blanks dropped, cut at 1.5 lines (width / text size) with "...查看详情"
		TitleContentTextView row = new TitleContentTextView(screen);
		// At 20 px per character a 200 px row holds 10 characters. 1.5 lines is 15 characters, so
		// the 17 characters after tags and blanks are dropped are cut to 15, with the suffix
		// added.
		row.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
		row.setText("[#b]一二三四五[/#b] 六七八九十\n[c:red]甲乙丙丁戊己庚");
		draw(row, 200);
		shown = (Spanned) row.getText();
		assertEquals("一二三四五六七八九十甲乙丙丁戊...查看详情", shown.toString());
		// Only the last 4 characters of the suffix are coloured.
		span(shown, TextAppearanceSpan.class, shown.length() - 4, shown.length());
		draw(row, 400); // wider: the whole text again
		// At 400 px, 1.5 lines is 30 characters, so all 17 fit and nothing is cut.
		assertEquals("一二三四五六七八九十甲乙丙丁戊己庚", row.getText().toString());
		row.setText("短的[c:red]标题");
		draw(row, 200);
		assertEquals("短的标题", row.getText().toString());
	}

	@Test
	public void relativeTimeIsSecondsOrRoundedUpMinutesWithinTheHourThenTheDate() {
		long now = System.currentTimeMillis() / 1000;
		// 30 or 31 allows for a clock second passing between the two reads.
		assertTrue(CommonMethod.getTimePoor((int) now - 30).matches("3[01]秒前"));
		// A time in the future still shows 1秒前.
		assertEquals("1秒前", CommonMethod.getTimePoor((int) now + 60));
		// 125 s is about 2.08 minutes, rounded up to 3.
		assertEquals("3分钟前", CommonMethod.getTimePoor((int) now - 125));
		// 3590 s is about 59.8 minutes, rounded up to 60, still within the hour.
		assertEquals("60分钟前", CommonMethod.getTimePoor((int) now - 3590));
		// Two hours back falls past the hour, so the local date and time are shown.
		long old = now - 2 * 3600;
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(old * 1000)),
				CommonMethod.getTimePoor((int) old));
	}
}
