/*
 * Drives topic posting, its pictures, the photo wall and the two picture viewers. Most tests log
 * in a fresh user, open the topic list and start PostingContentActivity. They fill title and
 * content, add pictures, send, and wait for the screen to finish before returning to the list.
 * Gallery and camera apps are never launched: the started intent is read from the activity's
 * shadow, and the result is fed back with receiveResult. Picture files are copies of one PNG under
 * external storage's DCIM folder. Other test classes also use these static helpers.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import static com.ralbetec.jalnoren.usercenter.activity.HomeJobsTest.freshUser;
import static com.ralbetec.jalnoren.usercenter.activity.HomeJobsTest.home;
import static com.ralbetec.jalnoren.usercenter.activity.TopicJobsTest.list;
import static com.ralbetec.jalnoren.usercenter.activity.TopicJobsTest.tab;
import static com.ralbetec.jalnoren.usercenter.activity.TopicJobsTest.topicList;
import static com.ralbetec.jalnoren.usercenter.activity.TopicJobsTest.topicRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import android.support.v4.view.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.ralbetec.jalnoren.usercenter.Jobs;
import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.util.SharedPreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

/** Writing a topic, its pictures, the photo wall and the picture viewers. */
@RunWith(RobolectricTestRunner.class)
public class PostingJobsTest {

	/** A real picture file (a seed PNG of the backend stand-in) in external storage, as a gallery would hold it. */
	static File picture(String name) throws Exception {
		// The mkdirs result is ignored, because the folder may already exist from an earlier call.
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dir.mkdirs();
		File f = new File(dir, name);
		// The source path is relative to the working directory. REPLACE_EXISTING lets the same
		// name be reused within and across tests.
		Files.copy(Paths.get("stubs/backend/topic_2.png"), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return f;
	}

	/**
	 * The generic findViewById infers EditText, so a view of another type throws
	 * ClassCastException here.
	 */
	static EditText edit(Activity a, int id) {
		return a.findViewById(id);
	}

	/**
	 * Only taps; callers must wait for a toast or for finishing themselves.
	 */
	static void send(PostingContentActivity posting) throws Exception {
		Jobs.tap(posting, R.id.send_linear);
	}

	@Test
	public void aTalkTopicWithAnEmoticonAndVoiceInputIsPublished() throws Exception {
		// The first element of freshUser is used as the login name, with password 123456.
		TitleActivity topics = topicList(home(freshUser()[0], "123456"));
		tab(topics, R.id.title_new_baby_btn);
		Jobs.tap(topics, R.id.title_add_m_btn);
		PostingContentActivity posting = Jobs.next(topics, PostingContentActivity.class);
		String title = "新话题" + System.nanoTime();
		edit(posting, R.id.posting_content_title_edittext).setText(title);

		Jobs.click(posting, R.id.fa_face_ip_btn);
		PopupWindow faces = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(faces.isShowing());
		GridView grid = faces.getContentView().findViewById(R.id.emoticons_grid);
		// The view for the first grid cell is built directly, and clicking its image inserts that
		// face's text token into the content.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.expression_imageView).performClick();
		assertEquals("[微笑]", edit(posting, R.id.posting_content_content_edittext).getText().toString());

		Jobs.click(posting, R.id.fa_sound_ip_btn);
		RecognizerDialog voice = (RecognizerDialog) ShadowDialog.getLatestDialog();
		// Text typed in the voice dialog is appended after the emoticon once OK is clicked.
		voice.getEditText().setText("今天天气真好");
		voice.getOkButton().performClick();
		assertEquals("[微笑]今天天气真好", edit(posting, R.id.posting_content_content_edittext).getText().toString());

		send(posting);
		Jobs.waitUntil("the topic published", posting::isFinishing);
		Jobs.handBack(topics, posting);
		// A new topic is expected at row 0 of the talk tab.
		Jobs.waitUntil("the new topic on the talk tab", () -> title.equals(topicRow(topics, 0).get("title")));
		assertEquals("[微笑]今天天气真好", topicRow(topics, 0).get("content"));
	}

	@Test
	public void aPhotoTopicTakesAGalleryPictureThatCanBeLookedAtAndRemoved() throws Exception {
		TitleActivity topics = topicList(home(freshUser()[0], "123456"));
		tab(topics, R.id.title_new_baby_btn);
		Jobs.tap(topics, R.id.add_linear);
		PostingContentActivity posting = Jobs.next(topics, PostingContentActivity.class);
		// talk -> photo
		Jobs.click(posting, R.id.posting_content_title_spinner);
		// The second image of the kind popup switches the topic from talk to photo.
		ContestJobsTest.popup(R.id.posting_title_spinner_imageview_2).performClick();
		String title = "晒图" + System.nanoTime();
		edit(posting, R.id.posting_content_title_edittext).setText(title);
		edit(posting, R.id.posting_content_content_edittext).setText("看看这张");
		send(posting);
		// A photo topic with no picture is refused before anything is sent.
		Jobs.waitForToast("亲，晒一晒怎么能没有照片呢？");

		View preview = posting.findViewById(R.id.posting_content_content_imageview_linearlayout);
		pickFromGallery(posting, picture("gallery.png"));
		assertEquals(View.VISIBLE, preview.getVisibility());
		// Deleting in the viewer finishes it, and returning to posting hides the preview.
		Jobs.tap(posting, R.id.posting_content_content_imageview);
		LookPhotoActivity look = Jobs.next(posting, LookPhotoActivity.class);
		Jobs.click(look, R.id.posting_content_imageview_imageview_delete);
		assertTrue(look.isFinishing());
		Jobs.handBack(posting, look);
		assertEquals(View.GONE, preview.getVisibility());

		pickFromGallery(posting, picture("gallery.png"));
		send(posting);
		Jobs.waitUntil("the topic published", posting::isFinishing);
		Jobs.handBack(topics, posting);
		// Waiting on more than two rows together with the title ensures the list has reloaded with
		// the new topic on top.
		Jobs.waitUntil("the photo tab with the new topic", () -> list(topics, R.id.pull_down_view).getCount() > 2
				&& title.equals(topicRow(topics, 0).get("title")));
	}

	/** The gallery (ACTION_GET_CONTENT) hands back the picture's file Uri. */
	static void pickFromGallery(PostingContentActivity posting, File picture) {
		// Wraps the file in a file Uri, so the activity reads the path directly.
		pickFromGallery(posting, Uri.fromFile(picture));
	}

	static void pickFromGallery(PostingContentActivity posting, Uri picture) {
		Jobs.click(posting, R.id.fa_image_ip_btn);
		// The gallery is only asked for, never started; its intent must be ACTION_GET_CONTENT.
		Intent gallery = shadowOf(posting).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(posting).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
	}

	@Test
	public void aCameraPictureAndTheTextAreKeptAsADraftOnLeaving() throws Exception {
		TitleActivity topics = topicList(home(freshUser()[0], "123456"));
		Jobs.tap(topics, R.id.title_add_m_btn);
		PostingContentActivity posting = Jobs.next(topics, PostingContentActivity.class);
		edit(posting, R.id.posting_content_title_edittext).setText("草稿标题");
		edit(posting, R.id.posting_content_content_edittext).setText("草稿内容");
		Jobs.click(posting, R.id.fa_photo_ip_btn);
		Intent camera = shadowOf(posting).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The activity chooses the output Uri itself. The test writes the picture there, because
		// no camera app runs.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		new File(output.getPath()).getParentFile().mkdirs();
		Files.copy(picture("camera.png").toPath(), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
		// Null result data means the activity must read the picture from its own output path.
		shadowOf(posting).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, posting.findViewById(R.id.posting_content_content_imageview_linearlayout).getVisibility());
		// then a gallery app that answers with its own content Uri: no row first, then a row whose path is its data column
		Uri media = Uri.parse("content://gallery.example/images/1");
		// An empty cursor gives no row, so this first pick must leave the camera picture in place.
		shadowOf(posting.getContentResolver()).setCursor(media, new RoboCursor());
		pickFromGallery(posting, media);
		// The second cursor holds one row whose _data column is the gallery file's path.
		RoboCursor row = new RoboCursor();
		row.setColumnNames(Arrays.asList("_id", "_display_name", "_data"));
		File gallery = picture("gallery.png");
		row.setResults(new Object[][] {{1, "gallery.png", gallery.getPath()}});
		shadowOf(posting.getContentResolver()).setCursor(media, row);
		pickFromGallery(posting, media);

		Jobs.tap(posting, R.id.back_linear);
		assertTrue(posting.isFinishing());
		// Leaving by back keeps a draft and finishes with result -1. The stored draft path is the
		// gallery file, so the second pick replaced the camera picture.
		assertEquals(-1, shadowOf(posting).getResultIntent().getIntExtra("result", 0));
		assertEquals(gallery.getPath(), SharedPreUtil.getValue(posting, "posting_file", ""));
		Jobs.tap(topics, R.id.title_add_m_btn);
		PostingContentActivity again = Jobs.next(topics, PostingContentActivity.class);
		// Reopening posting restores the draft title, content and picture.
		assertEquals("草稿标题", edit(again, R.id.posting_content_title_edittext).getText().toString());
		assertEquals("草稿内容", edit(again, R.id.posting_content_content_edittext).getText().toString());
		assertEquals(View.VISIBLE, again.findViewById(R.id.posting_content_content_imageview_linearlayout).getVisibility());
	}

	@Test
	public void myPhotoWallLoadsMoreAndOpensTheTappedPhotoInTheViewer() throws Exception {
		String[] user = freshUser();
		String picture = picture("wall.png").getPath();
		// Thirteen photo topics (kind "2") are posted before login, using the second element of
		// freshUser.
		for (int i = 0; i < 13; i++) {
			HomeJobsTest.postTopic(user[1], "2", "照片" + i + "-" + System.nanoTime(), picture);
		}
		MainActivity home = home(user[0], "123456");
		MineActivity mine = MineJobsTest.minePage(home);
		Jobs.tap(mine, R.id.ll_my_photo);
		PhotoWallActivity wall = Jobs.next(mine, PhotoWallActivity.class);
		// The first page shows four rows.
		Jobs.waitUntil("the first page", () -> TopicJobsTest.rows(wall, R.id.content_activity_view) == 4);
		// A failed pull from the end must leave the four rows unchanged; the next successful pull
		// adds one.
		UserPagesJobsTest.failedPull(wall, R.id.content_activity_view, Mode.PULL_FROM_END, "User/get_user_photo");
		assertEquals(4, TopicJobsTest.rows(wall, R.id.content_activity_view));
		TopicJobsTest.pull(wall, R.id.content_activity_view, Mode.PULL_FROM_END);
		assertEquals(5, TopicJobsTest.rows(wall, R.id.content_activity_view));

		ListView photos = list(wall, R.id.content_activity_view);
		photos.getAdapter().getView(5, null, photos).findViewById(R.id.imageview_one).performClick();
		// Peek leaves the intent queued, so Jobs.next can still start the viewer.
		Intent open = shadowOf(wall).peekNextStartedActivity();
		ViewPagerActivity viewer = Jobs.next(wall, ViewPagerActivity.class);
		// The viewer gets all 13 pictures and opens on the last one, index 12.
		assertEquals(13, open.getStringArrayListExtra("pic").size());
		assertEquals(12, ((ViewPager) viewer.findViewById(R.id.view_pager)).getCurrentItem());
		Jobs.tap(wall, R.id.back);
		assertTrue(wall.isFinishing());
	}

	@Test
	public void theImagePagerShowsItsPicturesFromTheGivenOne() throws Exception {
		String[] urls = {"http://cms.example/Public/topic_1.png", "http://cms.example/Public/topic_2.png"};
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
				.putExtra("com.nostra13.example.universalimageloader.IMAGES", urls)
				.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", 1);
		// Index 1 of two pictures is the last page.
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
		ViewPager view = pager.findViewById(R.id.pager);
		assertEquals(2, view.getAdapter().getCount());
		assertEquals(1, view.getCurrentItem());
	}

	@Test
	public void postingChecksTitleContentAndEmoticonSpamAndTheEmoticonPagesHoldEveryFace() throws Exception {
		TitleActivity topics = topicList(home(freshUser()[0], "123456"));
		Jobs.tap(topics, R.id.title_add_m_btn);
		PostingContentActivity posting = Jobs.next(topics, PostingContentActivity.class);
		EditText title = edit(posting, R.id.posting_content_title_edittext);
		EditText content = edit(posting, R.id.posting_content_content_edittext);
		// A title of only whitespace counts as empty.
		title.setText(" \n ");
		content.setText("内容");
		send(posting);
		Jobs.waitForToast("标题不能为空哦");
		title.setText("标题");
		// Whitespace-only content counts as too short.
		content.setText(" \t\n");
		send(posting);
		Jobs.waitForToast("亲~您输入的字数不够哦！");
		// Six faces in a row are refused as emoticon spam.
		content.setText("[微笑][大笑][害羞][调皮][可爱][惊讶]");
		send(posting);
		Jobs.waitForToast("亲~请不要刷表情哦！");
		// four "][" pass: on the photo kind the next check (no photo) speaks
		Jobs.click(posting, R.id.posting_content_title_spinner);
		ContestJobsTest.popup(R.id.posting_title_spinner_imageview_2).performClick();
		// Five faces pass the spam check. On the photo kind the missing-photo check then speaks.
		content.setText("[微笑][大笑][害羞][调皮][可爱]");
		send(posting);
		Jobs.waitForToast("亲，晒一晒怎么能没有照片呢？");

		// the emoticon pages split all faces: every page but the last full, the last one ends with the last face
		content.setText("");
		Jobs.click(posting, R.id.fa_face_ip_btn);
		ViewPager pager = (ViewPager) ContestJobsTest.popup(R.id.emoticons_pager);
		int pages = pager.getAdapter().getCount();
		int total = 0;
		GridView grid = null;
		for (int p = 0; p < pages; p++) {
			// Each page is instantiated directly, and grid keeps the last page's grid after the
			// loop.
			grid = (GridView) ((View) pager.getAdapter().instantiateItem((View) pager, p)).findViewById(R.id.emoticons_grid);
			total += grid.getAdapter().getCount();
		}
		// The page counts must add up to every face, with none dropped or repeated.
		assertEquals(Main.expressionString.length, total);
		// The last cell of the last page must insert the last face.
		grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.expression_imageView).performClick();
		assertEquals(Main.expressionString[total - 1], content.getText().toString());
	}
}
