/*
 * Shows one of two rule images and toggles between them. show holds 5 or 6, taken from the
 * intent's type extra, where 5 displays activeFile and 6 displays winRulebFile. Each download has
 * two steps: an HttpUtil request returns the image URL, then a second HttpUtil saves that URL into
 * the cache directory and records the path. Both images are fetched at create, and each inner
 * onSuccess calls showBitmap only when its value matches the current show. The edit button flips
 * show and the title, and a tap on the animation retries both downloads.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.multiple.ExerciseTopActivity;
import com.ralbetec.jalnoren.usercenter.util.HttpUtil;
import com.ralbetec.jalnoren.usercenter.util.IOUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class ExerciseDetailActivity extends ExerciseTopActivity {
	/**
	 * Holds the cache path written by downBitmap1's download; it is null until that download's
	 * onConnection runs.
	 */
	private String activeFile;// activeInfo界面的图片file

	/**
	 * Holds the cache path written by downBitmap2's download.
	 */
	private String winRulebFile;// winSetting界面的图片file
	private Bitmap bitmap;
	/**
	 * The two values show toggles between; 5 is also the default when the intent has no type
	 * extra.
	 */
	private int EXERCISE_PRIZES = 5, EXERCISE_EVENT_DETAILS = 6;
	int show;
	private String winSettingData;
	private String activeInfoData;
	int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		width = getWindowManager().getDefaultDisplay().getWidth();
		startAnim();

		Intent intent = getOldIntent();
		// Read before the downloads start, because their callbacks compare against show.
		show = intent.getIntExtra("type", EXERCISE_PRIZES);
		downBitmap1();
		downBitmap2();
		// The title is set only when the intent carries a type extra.
		if (intent != null && intent.hasExtra("type")) {
			if (show == EXERCISE_PRIZES)
				setShow(winSettingData);
			else
				setShow(activeInfoData);
		}
	}

	private void showBitmap() {
		if (show == EXERCISE_PRIZES) {
			// BitmapFactory.decodeFile returns null when the file can't be decoded, which leaves
			// the ImageView empty.
			bitmap = BitmapFactory.decodeFile(activeFile);
		} else {
			bitmap = BitmapFactory.decodeFile(winRulebFile);
		}
		ImageView img = findViewById(R.id.exercise_imageview);
		img.setImageBitmap(bitmap);
		stopAnim();
	}

	private void downBitmap1() {
		// 活动信息
		new HttpUtil(
				ExerciseDetailActivity.this,
				"http://cms.kidsapp.example/api.php?s=ActiveSetting/get_rule/type/active_info",
				new HttpUtil.HttpCallBack() {
					@Override
					public void onSuccess(String result) {
						new HttpUtil(ExerciseDetailActivity.this, result,
								new HttpUtil.HttpCallBack() {
									@Override
									public boolean onConnection(
											InputStream is,
											HttpURLConnection connection)
											throws IOException {

										// The name is the URL's tail from the last slash, slash
										// included. For a URL ending in "/x/rule.png" it is
										// "/rule.png", resolved under getCacheDir().
										String fileAllName = result
												.substring(result
														.lastIndexOf("/"));
										File f = new File(getCacheDir(),
												fileAllName);
										// The stream is rewritten when the file is missing or its
										// length differs from Content-Length. An unknown length
										// (-1) therefore always rewrites.
										if (!f.exists()
												|| f.length() != connection
														.getContentLength()) {
											IOUtil.in2File(
													is,
													new File(getCacheDir(),
															fileAllName));
										}
										// The path is recorded even when the cached copy was kept.
										activeFile = f.getPath();
										return true;
									}

									@Override
									public void onSuccess(String result) {
										if (show == EXERCISE_PRIZES)
											showBitmap();
									}

									@Override
									public void onFail(int code) {
										// A failure at either step calls stopAnim with the
										// little_devil drawable.
										stopAnim(R.drawable.little_devil);
									}

								}).connection();
					}

					@Override
					public void onFail(int code) {
						stopAnim(R.drawable.little_devil);
					}
				}).connection();

	}

	private void downBitmap2() {

		// 奖项设置
		new HttpUtil(
				ExerciseDetailActivity.this,
				"http://cms.kidsapp.example/api.php?s=ActiveSetting/get_rule/type/win_setting",
				new HttpUtil.HttpCallBack() {
					@Override
					public void onSuccess(String result) {
						new HttpUtil(ExerciseDetailActivity.this, result,
								new HttpUtil.HttpCallBack() {
									@Override
									public boolean onConnection(
											InputStream is,
											HttpURLConnection connection)
											throws IOException {
										// Same cache naming and reuse check as downBitmap1, here
										// for the win-setting image.
										String fileAllName = result
												.substring(result
														.lastIndexOf("/"));
										File f = new File(getCacheDir(),
												fileAllName);
										if (!f.exists()
												|| f.length() != connection
														.getContentLength()) {
											IOUtil.in2File(
													is,
													new File(getCacheDir(),
															fileAllName));
										}
										winRulebFile = f.getPath();
										return true;
									}

									@Override
									public void onSuccess(String result) {
										// Displayed only if the user is currently on the
										// event-details view.
										if (show == EXERCISE_EVENT_DETAILS)
											showBitmap();
									}

									@Override
									public void onFail(int code) {
										stopAnim(R.drawable.little_devil);
									}

								}).connection();
					}

					@Override
					public void onFail(int code) {
						stopAnim(R.drawable.little_devil);
					}
				}).connection();

	}

	@Override
	protected void setViews() {
		super.setViews();
		setContentLayout(R.layout.exercise_detail);
		initAnim(R.anim.little_devil);
	}

	@Override
	protected void initData() {
		super.initData();
		// Title texts passed to setShow for each view.
		activeInfoData = "活动详情";
		winSettingData = "奖项设置";

	}

	@Override
	protected void setListeners() {
		super.setListeners();
		// Tapping the animation image restarts the animation and both downloads.
		animImageview.setOnClickListener(new MyOnClick());
		txtEdit.setOnClickListener(new MyOnClick());
	}

	class MyOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txt_edit:
				// The toggle happens only once a bitmap exists. The current bitmap is recycled
				// before show flips and the other file is decoded.
				if (bitmap != null) {
					bitmap.recycle();

					if (show == EXERCISE_PRIZES) {
						show = EXERCISE_EVENT_DETAILS;
						setShow(activeInfoData);
					} else {
						show = EXERCISE_PRIZES;
						setShow(winSettingData);
					}
					startAnim();
					showBitmap();
				}
				break;

			case R.id.anim_imageview:
				initAnim(R.anim.little_devil);
				startAnim();
				downBitmap1();
				downBitmap2();
				break;
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void setViewsStatus() {
		super.setViewsStatus();
		setLeftBackground(R.drawable.fa_canle);
		setCenterLeftButton(View.GONE);
		setCenterRightButton(View.GONE);
	}

}
