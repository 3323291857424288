/*
 * Multi-image picker: gathers image paths from an app directory and the media store, shows them in
 * a grid, and lets the user tick up to the count passed in the intent. Selection lives in
 * dataList, which the grid adapter reads to set each toggle. addPath and removePath keep that list
 * in step with a strip of thumbnails below the grid and with the OK button's counter. OK returns
 * dataList as the result; cancel returns no data.
 */
package com.example.multiimagechooser;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;
import android.widget.Toast;

import com.example.R;
import com.example.util.ImageManager2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 相册多选
 * 列出手机里的图片(媒体库中的图片，以及应用保存相机照片的目录ralbetec/usercenter/中的图片)，
 * 用户最多勾选image_count张，点完成后以RESULT_OK返回，"dataList"为选中图片的绝对路径(ArrayList&lt;String&gt;)；
 * 点取消返回RESULT_CANCELED。
 */
public class AlbumActivity extends Activity {

	/**
	 * Width and height in pixels for both the grid and the selected strip, so ImageManager2 caches
	 * each image once under the same size key.
	 */
	private static final int THUMB_SIZE = 100;

	private GridView gridView;
	private LinearLayout selectedImageLayout;
	private Button okButton;

	/** 所有图片的路径 */
	private ArrayList<String> imageList = new ArrayList<String>();
	/** 选中的图片路径(按选择顺序) */
	private ArrayList<String> dataList = new ArrayList<String>();
	/** 最多可选的张数 */
	private int imageCount;

	private AlbumAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);

		// getExtras() must not be null, so the caller has to supply image_count; a missing key
		// reads as 0, which blocks every pick.
		imageCount = getIntent().getExtras().getInt("image_count");

		gridView = findViewById(R.id.myGrid);
		selectedImageLayout = findViewById(R.id.selected_image_layout);
		okButton = findViewById(R.id.ok_button);

		// Loaded once on the UI thread, and the list stays fixed for the life of the screen.
		imageList.addAll(loadImages());
		adapter = new AlbumAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = imageList.get(position);
				// Deselecting always works, even at the limit; a new pick past imageCount only
				// shows a toast.
				if (dataList.contains(path)) {
					removePath(path);
				} else if (dataList.size() >= imageCount) {
					Toast.makeText(AlbumActivity.this, "最多选择" + imageCount + "张图片",
							Toast.LENGTH_SHORT).show();
				} else {
					addPath(path);
				}
			}
		});

		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The live dataList goes into the result, in the order of selection.
				bundle.putStringArrayList("dataList", dataList);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		findViewById(R.id.canle_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		refreshOkButton();
	}

	/** 媒体库中的图片(新的在前)和应用图片目录中的图片，去掉重复的 */
	private Set<String> loadImages() {
		// LinkedHashSet keeps insertion order and drops a media store path already added from the
		// app directory.
		Set<String> paths = new LinkedHashSet<String>();

		File appDir = new File(Environment.getExternalStorageDirectory(),
				"ralbetec" + File.separator + "usercenter");
		// listFiles returns null when the directory is missing or unreadable, and then only the
		// media store is used.
		File[] files = appDir.listFiles();
		if (files != null) {
			// 新的在前
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File lhs, File rhs) {
					// Reversing the arguments gives descending lastModified, and Long.compareTo
					// avoids the overflow of subtracting and casting.
					return Long.valueOf(rhs.lastModified()).compareTo(lhs.lastModified());
				}
			});
			for (File file : files) {
				if (file.isFile() && isImage(file.getName())) {
					paths.add(file.getAbsolutePath());
				}
			}
		}

		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					// Rows whose file no longer exists are skipped.
					if (path != null && new File(path).isFile()) {
						paths.add(path);
					}
				}
			}
		} catch (SecurityException e) {
			// 没有读取媒体库的权限时只列出应用目录中的图片
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return paths;
	}

	private boolean isImage(String name) {
		String lower = name.toLowerCase(Locale.ENGLISH);
		return lower.endsWith(".jpg") || lower.endsWith(".jpeg")
				|| lower.endsWith(".png") || lower.endsWith(".gif")
				|| lower.endsWith(".bmp") || lower.endsWith(".webp");
	}

	/**
	 * The thumbnail is tagged with its path so removePath can find it with findViewWithTag; the
	 * adapter refresh updates the grid toggles.
	 */
	private void addPath(final String path) {
		dataList.add(path);
		ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(
				R.layout.select_imageview, selectedImageLayout, false);
		ImageManager2.from(this).displayImage(imageView, path, R.drawable.photo_bg_1,
				THUMB_SIZE, THUMB_SIZE);
		imageView.setTag(path);
		// 点下方已选的图片取消选择
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				removePath(path);
			}
		});
		selectedImageLayout.addView(imageView);
		adapter.notifyDataSetChanged();
		refreshOkButton();
	}

	/**
	 * Called from both the grid and the strip; the thumbnail is removed only if one carries this
	 * tag.
	 */
	private void removePath(String path) {
		dataList.remove(path);
		View view = selectedImageLayout.findViewWithTag(path);
		if (view != null) {
			selectedImageLayout.removeView(view);
		}
		adapter.notifyDataSetChanged();
		refreshOkButton();
	}

	private void refreshOkButton() {
		okButton.setText("完成(" + dataList.size() + "/" + imageCount + ")");
	}

	class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused, and every field is rebound below so a reused cell never
			// keeps another image's check state.
			if (convertView == null) {
				convertView = LayoutInflater.from(AlbumActivity.this).inflate(
						R.layout.choose_imageview, parent, false);
			}
			String path = imageList.get(position);
			ImageView imageView = convertView.findViewById(R.id.image_view);
			ToggleButton toggleButton = convertView.findViewById(R.id.toggle_button);
			ImageManager2.from(AlbumActivity.this).displayImage(imageView, path,
					R.drawable.photo_bg_1, THUMB_SIZE, THUMB_SIZE);
			toggleButton.setChecked(dataList.contains(path));
			return convertView;
		}
	}
}
