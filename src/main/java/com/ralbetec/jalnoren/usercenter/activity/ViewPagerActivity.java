/*
 * Full-screen photo pager: reads a list of image addresses and a start index from the intent
 * extras and feeds the list to MyPhotoBrowserAdapter in a HackyViewPager. It then jumps to the
 * start page and closes on a click on the pager. Extras are required, since getExtras() is used
 * without a null check, and a missing position reads as 0.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.adapter.MyPhotoBrowserAdapter;
import com.ralbetec.jalnoren.usercenter.wiget.HackyViewPager;

import java.util.List;

/**
 * 照片大图浏览：extras "pic"为图片地址列表，"position"为先显示的一张；左右滑动翻页，
 * 点击图片返回。
 */
public class ViewPagerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pager);

		Bundle bundle = getIntent().getExtras();
		List<String> list = bundle.getStringArrayList("pic");
		int position = bundle.getInt("position");

		HackyViewPager viewPager = findViewById(R.id.view_pager);
		viewPager.setAdapter(new MyPhotoBrowserAdapter(list, this));
		viewPager.setCurrentItem(position);
		// 点击图片（MyPhotoBrowserAdapter转给ViewPager）即返回
		viewPager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared loader's memory cache on exit, which also drops entries that other
		// screens put there.
		Main.imageLoader.clearMemoryCache();
	}
}
