/*
 * Robolectric tests that run the real sprite-sheet parser, seed animation and tween classes on
 * inputs built in memory and check the numbers they give. PList fields are read back from an XML
 * string; SeedAnimation is driven through play, its load thread and removeFrame; the tweens are
 * stepped frame by frame for position, alpha, end and listener calls. The tests share no state.
 */
package com.ralbetec.jalnoren.usercenter.animator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralbetec.jalnoren.usercenter.common.RegGameSurfaceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The rules the sign-in game's animations rest on: plist frames and message tweens. */
@RunWith(RobolectricTestRunner.class)
public class AnimatorRulesTest {

	/**
	 * Two frames and a metadata dict: the first writes its rectangles with spaces inside the
	 * braces, the second has no offset key, is rotated and gives sourceSize as decimals, so one
	 * string covers all those spellings.
	 */
	private static final String PLIST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<plist version=\"1.0\"><dict>\n"
			+ "<key>frames</key><dict>\n"
			+ " <key>a_00.png</key><dict>\n"
			+ "  <key>frame</key><string>{{ 2, 4 },{ 40, 30 }}</string>\n"
			+ "  <key>offset</key><string>{0,0}</string>\n"
			+ "  <key>rotated</key><false/>\n"
			+ "  <key>sourceColorRect</key><string>{{5,10},{40,30}}</string>\n"
			+ "  <key>sourceSize</key><string>{60,60}</string>\n"
			+ " </dict>\n"
			+ " <key>a_01.png</key><dict>\n"
			+ "  <key>frame</key><string>{{44,4},{20,50}}</string>\n"
			+ "  <key>rotated</key><true/>\n"
			+ "  <key>sourceColorRect</key><string>{{0,0},{20,50}}</string>\n"
			+ "  <key>sourceSize</key><string>{20.0,50.0}</string>\n"
			+ " </dict>\n"
			+ "</dict>\n"
			+ "<key>metadata</key><dict><key>format</key><integer>2</integer>"
			+ "<key>size</key><string>{128,64}</string></dict>\n"
			+ "</dict></plist>";

	@Test
	public void plistFramesAreReadInOrderAndMetadataIsSkipped() {
		// Frames come back in document order; the metadata's size {128,64} must not turn into a
		// third frame, which the size of 2 checks.
		List<PList> frames = new PListParser(new ByteArrayInputStream(PLIST.getBytes(StandardCharsets.UTF_8))).parse();
		assertEquals(2, frames.size());
		PList a = frames.get(0);
		assertEquals(2, a.getX());
		assertEquals(4, a.getY());
		assertEquals(40, a.getWidth());
		assertEquals(30, a.getHeight());
		assertEquals(5, a.getReX());
		assertEquals(10, a.getReY());
		assertEquals(60, a.getSourceWidth());
		assertEquals(60, a.getSourceHeight());
		assertFalse(a.isRotate());
		PList b = frames.get(1);
		assertEquals(44, b.getX());
		// A rotated frame keeps width and height as written: {20,50} still gives height 50, and
		// the decimal {20.0,50.0} gives source width 20.
		assertEquals(50, b.getHeight());
		assertEquals(0, b.getReX());
		assertEquals(20, b.getSourceWidth());
		assertTrue(b.isRotate());
	}

	@Test
	public void goldSeedGrowsToItsStillPicture() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// the top level of a gold seed: its one frame (30 shifted to 31), then the still picture
		SeedAnimation top = new SeedAnimation(context, 1, new RegGameSurfaceUtil(context, 400, 600), 30, 30, 30);
		// Joining loadThread means the frame is read only after loading has finished.
		top.play(0);
		top.loadThread.join();
		assertTrue(top.getFrame() != null);
		top.removeFrame();
		assertTrue(top.getFrame() != null);
	}

	@Test
	public void tweensHoldThenFadeAndEndAfterTheirFrames() {
		// a message: opaque for the first half, then fading twice as fast
		Calpolator message = new Calpolator(10.4, 20.6, 10);
		// The start point is rounded: 10.4 gives 10 and 20.6 gives 21.
		assertEquals(10, message.getX());
		assertEquals(21, message.getY());
		int[] alphas = new int[10];
		for (int i = 0; i < 10; i++) {
			assertFalse(message.end());
			message.addFrame();
			alphas[i] = message.getAlpha();
		}
		// Alpha stays 255 through the fifth frame, is 205 at the sixth and 5 at the tenth, 200
		// down over four frames.
		assertEquals(255, alphas[4]);
		assertEquals(205, alphas[5]);
		assertEquals(5, alphas[9]);
		// end() turns true only after the tenth addFrame, and y is still 21, so a message does not
		// move.
		assertTrue(message.end());
		assertEquals(21, message.getY());

		// a score: rises toward the top and fades from the first frame
		ScorePolator score = new ScorePolator(0, 200, 20);
		score.addFrame();
		assertEquals(197, score.getY());
		assertEquals(243, score.getAlpha());

		// the frame: one step per drawn picture, the listener told each step (the day number starts at 7)
		final List<Integer> steps = new ArrayList<Integer>();
		Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		TweenFrame frame = new TweenFrame(picture, new Calpolator(5, 6, 30));
		frame.setListener(new TweenFrame.AnimListener() {
			@Override
			public void play(int frameNum) {
				steps.add(frameNum);
			}
		});
		// drawn stays null if the frame ended before its first step, and the size checks below
		// would then throw.
		Bitmap drawn = null;
		while (!frame.isEnd()) {
			drawn = frame.getFrame();
		}
		assertEquals(30, steps.size());
		assertEquals(Integer.valueOf(7), steps.get(6));
		assertEquals(40, drawn.getWidth());
		assertEquals(20, drawn.getHeight());
		assertEquals(5, frame.getX());
		assertEquals(6, frame.getY());
	}
}
