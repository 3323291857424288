/*
 * Plays a chain of sprite-sheet animations. The constructor parses each named plist into frame
 * rectangles and records the largest source size, scaled by util.calProportion. play() starts a
 * loader thread that decodes each sheet PNG in turn, cuts out every frame, pads it back to its
 * source size, scales it and pushes it into a BitmapCachePool. The caller pulls frames with
 * getFrame/removeFrame until isEnd reports that every sheet has been loaded and the pool is
 * drained. stop() raises a flag that the loader checks and closes the pool.
 */
package com.ralbetec.jalnoren.usercenter.animator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.ralbetec.jalnoren.usercenter.common.RegGameSurfaceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * PList动画
 *
 */
public class PListAnimation implements IPListAnimation {

	private String[] files; //plist文件和图片前缀名
	private Context context;
	private RegGameSurfaceUtil util;
	/**
	 * Scale proportion used both for the overall size and for each frame through util.fitBitmap.
	 */
	private float pro;
	private int width,height;
	/**
	 * fileIndex counts sheets the loader has finished; frameNum counts frames handed out by
	 * getFrame.
	 */
	private int fileNum, fileIndex, frameNum;
	private List<List<PList>> pLists;
	private BitmapCachePool pool;
	private Paint paint;
	private boolean isStop;
	private Thread loadThread;

	public PListAnimation(Context context, String[] files, float pro, RegGameSurfaceUtil util) {
		this.files = files;
		this.context = context;
		this.util = util;
		this.pro = pro;
		pool = new BitmapCachePool();
		this.pLists = new ArrayList<List<PList>>();
		fileNum = files.length;
		for (String file : files) {
			PListParser parser = new PListParser(context, file + ".plist");
			List<PList> pl = parser.parse();
			pLists.add(pl);
			for (PList p : pl) {
				// Taken over every frame of every sheet, so getWidth/getHeight bound all frames.
				width = Math.max(width, p.getSourceWidth());
				height = Math.max(height, p.getSourceHeight());
			}
		}
        float prow = util.calProportion(width, pro);
        // Compound assignment truncates back to int, e.g. width 201 with prow 0.5 gives 100.
        width *= prow;
        height *= prow;
	}
	
	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public int getFrameNum() {
		return frameNum;
	}

	@Override
	public void play() {
		// Counters are reset so play can run again; each call starts a new loader thread.
		fileIndex = 0;
		frameNum = 0;
		isStop = false;
		loadThread = new Thread(runnable);
		loadThread.start();
	}

	@Override
	public boolean isEnd() {
		// fileIndex moves past a sheet only after all its frames are pooled, so isEnd stays false
		// while frames are still arriving.
		return fileIndex >= fileNum && pool.isEmpty();
	}

	@Override
	public Bitmap getFrame() {
		Bitmap frame = pool.getFrame();
		if (frame != null) {
			frameNum++;
		}
		return frame;
	}

	@Override
	public void removeFrame() {
		pool.removeFrame();
	}

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {

			while (!isStop && fileIndex < fileNum) {
				Bitmap mainBP = null;
				try {
					// On IOException the trace is printed and mainBP stays null.
					mainBP = BitmapFactory.decodeStream(context.getAssets()
							.open(files[fileIndex] + ".png"));
				} catch (IOException e) {
					e.printStackTrace();
				}

				List<PList> pList = pLists.get(fileIndex);
				int frameNum = pList.size();
				// isStop is checked per frame as well as per sheet, so stop takes effect in the
				// middle of a sheet.
				for (int i = 0; i < frameNum && !isStop; i++) {
					PList pl = pList.get(i);
					Bitmap bitmap = loadBitmap(mainBP, pl);
					pool.addFrame(bitmap);
				}
				if (mainBP != null) {
					// The sheet is released once its frames are cut, before the next sheet is
					// decoded.
					mainBP.recycle();
				}
				++fileIndex;
			}
		}
	};
	
	/**
	 * Rotated frames are stored turned in the sheet, so width and height are swapped and rotated
	 * by -90 back. The trimmed image is then drawn at (reX, reY) on a bitmap of the full source
	 * size, e.g. a 80x60 cut with offset (10,5) lands inside a 100x70 frame, restoring the trimmed
	 * margins.
	 */
	private Bitmap loadBitmap(Bitmap mainBP, PList pl) {
		Bitmap bitmap;
		if (pl.isRotate()) {
			Matrix matrix = new Matrix();
			matrix.setRotate(-90);
			bitmap = Bitmap.createBitmap(mainBP, pl.getX(), pl.getY(),
					pl.getHeight(), pl.getWidth(), matrix, true);
		} else {
			bitmap = Bitmap.createBitmap(mainBP, pl.getX(), pl.getY(),
					pl.getWidth(), pl.getHeight());
		}
		Bitmap returnBitmap = Bitmap
				.createBitmap(pl.getSourceWidth(), pl.getSourceHeight(),
						bitmap.getConfig());
		Canvas canvas = new Canvas(returnBitmap);
		canvas.drawBitmap(bitmap, pl.getReX(), pl.getReY(), paint);
        return util.fitBitmap(returnBitmap, pro);
	}

	@Override
	public void stop() {
		// The flag is set before the pool is closed.
		isStop = true;
        pool.close();
	}

}
