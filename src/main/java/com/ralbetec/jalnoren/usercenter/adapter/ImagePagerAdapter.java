/*
 * Pages through an array of image URLs, one ViewPager page per URL. Each page inflates
 * item_pager_image and loads its URL into the ImageView through Main.imageLoader with
 * Main.options. A ProgressBar in the same layout is shown when loading starts and hidden on
 * success or failure. instantiateItem adds each page to the container and destroyItem removes it,
 * with the page View itself used as the page's key object.
 */
package com.ralbetec.jalnoren.usercenter.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;

/**
 * 图片地址数组的浏览页：每页一个图片，加载时显示进度圈。
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Activity activity;
	private String[] images;

	public ImagePagerAdapter(Activity activity, String[] images) {
		this.activity = activity;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page View as its key, so an identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = activity.getLayoutInflater().inflate(R.layout.item_pager_image, container, false);
		ImageView imageView = view.findViewById(R.id.image);
		// Declared final so the anonymous listener below can toggle it; every page has its own
		// spinner.
		final ProgressBar spinner = view.findViewById(R.id.loading);
		Main.imageLoader.displayImage(images[position], imageView, Main.options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						spinner.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						spinner.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						spinner.setVisibility(View.GONE);
					}
				});
		// The ViewPager expects instantiateItem to attach the page itself, because inflate was
		// called with attachToRoot false.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
