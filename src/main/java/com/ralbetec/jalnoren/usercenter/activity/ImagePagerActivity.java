/*
 * Shows a full-screen pager of image URLs passed in the launch extras, opening at the requested
 * page. When the activity is destroyed, it clears the memory cache of the app-wide image loader.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.adapter.ImagePagerAdapter;
import com.ralbetec.jalnoren.usercenter.base.BaseImageLoaderActivity;

public class ImagePagerActivity extends BaseImageLoaderActivity {

	private final String STATE_POSITION = "STATE_POSITION";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager);

		Bundle bundle = getIntent().getExtras();
		String[] imageUrls = bundle.getStringArray("com.nostra13.example.universalimageloader.IMAGES");
		int pagerPosition = bundle.getInt("com.nostra13.example.universalimageloader.IMAGE_POSITION", 0);

		// After recreation, the saved position replaces the extra; if the key is missing, getInt
		// returns 0.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		ViewPager pager = findViewById(R.id.pager);

		ImagePagerAdapter adapter = new ImagePagerAdapter(this, imageUrls);
		pager.setAdapter(adapter);
		pager.setCurrentItem(pagerPosition);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy, dropping the in-memory images that the pages loaded.
		Main.imageLoader.clearMemoryCache();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
}
