/*
 * Pages the emoticon keyboard. Each page is inflated on demand with a row of dots marking the
 * current page and a grid whose own adapter shows that page's slice of emoticons. All pages share
 * the column count, per-page count and bitmap map set in the constructor; only the last page's
 * cell count differs. Pages are added to and removed from the ViewPager directly, and the inflated
 * view itself is the key object.
 */
package com.ralbetec.jalnoren.usercenter.adapter;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.base.KeyClickListener;

import java.util.Map;

/**
 * 表情显示适配器
 *
 *
 */
public class MyExpressionPageAdapter extends PagerAdapter {

	private int page;// 页卡数量
	private int numColumns;// 表情网格的列数
	/**
	 * Cells on every full page; also used as the stride into the shared emoticon name array.
	 */
	private int count;// 每个页面显示表情的数个数
	private int bitmapCount;// 表情的总个数
	private KeyClickListener keyClickListener;
	private FragmentActivity fragmentActivity;
	private Map<String,Bitmap> map;

	/**
	 *
	 * @param numColumns 表情网格的列数
	 * @param fragmentActivity 上下文
	 * @param bitmapCount 表情总个数
	 * @param page 页卡个数
	 * @param count 页卡中显示的个数
	 * @param keyClickListener 键盘监听
	 * @param map 表情集合
	 */
	public MyExpressionPageAdapter(int numColumns,
			FragmentActivity fragmentActivity, int bitmapCount, int page,
			int count, KeyClickListener keyClickListener,Map<String,Bitmap> map) {
		super();
		this.fragmentActivity = fragmentActivity;
		this.bitmapCount = bitmapCount;
		this.numColumns = numColumns;
		this.page = page;
		this.count = count;
		this.keyClickListener = keyClickListener;
		this.map = map;

	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = fragmentActivity.getLayoutInflater().inflate(
				R.layout.posting_emoticons_grid, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.postingEmoticonsGridLinearLayout = view
				.findViewById(R.id.posting_emoticons_grid_linearlayout);
		//设置点的样式
		for (int i = 0; i < page; i++) {
			ImageView dot = new ImageView(fragmentActivity);
			android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			dot.setLayoutParams(layoutParams);
			if (i == position) {
				dot.setBackgroundResource(R.drawable.guide_yes);
			} else {
				dot.setBackgroundResource(R.drawable.guide_no);
			}
			viewHolder.postingEmoticonsGridLinearLayout.addView(dot);
		}
		GridView gridView = view.findViewById(R.id.emoticons_grid);
		gridView.setNumColumns(numColumns);
		int countNum = count;
		// The last page gets only the remainder. With 50 emoticons, 21 per page and 3 pages,
		// position 2 holds 50 - 21 * 2 = 8. page must match the count those values need, so that
		// this remainder lies between 1 and count.
		if(page-1 == position){//设置最后一页的表情个数
			countNum=bitmapCount-(count*position);
		}else{
			countNum=count;
		}
		// Both countNum and the full per-page count are passed, so the cell adapter knows how many
		// cells to show and where its slice starts.
		MyExpressionAdapter adapter = new MyExpressionAdapter(
				fragmentActivity.getApplicationContext(), countNum, count,
				position, keyClickListener,map);
		gridView.setAdapter(adapter);
		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public int getCount() {
		return page;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Matches because instantiateItem returns the page view itself as the key object.
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	class ViewHolder {
		LinearLayout postingEmoticonsGridLinearLayout;
	}
}
