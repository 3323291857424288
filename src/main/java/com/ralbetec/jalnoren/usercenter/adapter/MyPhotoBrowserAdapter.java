/*
 * Shows each string in a list as one ViewPager page by inflating item_pager_image and loading
 * uri(item) with Main.imageLoader. Subclasses change only uri, which maps a list item to an
 * address the loader can open.
 */
package com.ralbetec.jalnoren.usercenter.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;

import java.util.List;

/**
 * 网络图片浏览（参赛作品、用户照片）：每页用Main.imageLoader显示list中的一个图片地址。
 * 点击图片等同点击ViewPager本身。
 */
public class MyPhotoBrowserAdapter extends PagerAdapter {

	private List<String> list;
	private Activity activity;

	public MyPhotoBrowserAdapter(List<String> list, Activity activity) {
		this.list = list;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, int position) {
		View view = activity.getLayoutInflater().inflate(R.layout.item_pager_image, container, false);
		ImageView imageView = view.findViewById(R.id.image);
		Main.imageLoader.displayImage(uri(list.get(position)), imageView, Main.options);
		// Without this the ImageView would consume the tap, so the click is forwarded to the
		// ViewPager and the pager's own click listener reacts.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				container.performClick();
			}
		});
		container.addView(view);
		return view;
	}

	/** 图片地址 */
	protected String uri(String item) {
		// Network addresses are used unchanged; a subclass can add a scheme here.
		return item;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// object is the page View that instantiateItem returned.
		container.removeView((View) object);
	}
}
