/*
 * Shows the picked images in a swipeable pager and lets the user delete them, returning a
 * five-slot path array as the "pic" extra. Slot 0 holds the "first" path and slots 1 to 4 the
 * "pic" list, with "" for empty or deleted slots. The pager shows the list, plus first in front
 * when it is non-empty. The array is returned on cancel, and also as soon as the last image is
 * deleted.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.adapter.MyDeleteMultiAdapter;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.wiget.HackyViewPager;

import java.util.List;

public class DeleteMultiActivity extends Activity {
	private List<String> list;
	private int mPosition;
	private ViewPager mViewPager;
	private MyDeleteMultiAdapter myDeleteMultiAdapter;
	private String[] result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.delete_imageview);

		mViewPager = (HackyViewPager) findViewById(R.id.hacky_imageview);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		mPosition = bundle.getInt("position");
		list = bundle.getStringArrayList("pic");
		
		String first = bundle.getString("first");
		// The list must hold at most four paths or result[i + 1] overflows. With two paths, slots
		// 1 and 2 are filled, i ends at 2, i++ makes it 3, so slots 3 and 4 are blanked.
		result = new String[5];
		result[0] = first;
		int size = list.size();
		int i = 0;
		for (; i < size; i++) {
			result[i + 1] = list.get(i);
		}
		i++;
		for (; i < 5; i++) {
			result[i] = "";
		}
		
	
		
		// Without first, pager pages are one lower than the incoming position, so e.g. position 2
		// opens page 1.
		if (!first.equals("")) {
			list.add(0, first);
		}
		myDeleteMultiAdapter = new MyDeleteMultiAdapter(list, this);
		mViewPager.setAdapter(myDeleteMultiAdapter);
		mViewPager.setCurrentItem(first.equals("") ? mPosition - 1 : mPosition);
		findViewById(R.id.canle).setOnClickListener(new MyOnClick());
		findViewById(R.id.canle_linear).setOnClickListener(new MyOnClick());
		findViewById(R.id.delete).setOnClickListener(new MyOnClick());
		findViewById(R.id.delete_linear).setOnClickListener(new MyOnClick());
	}

	class MyOnClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.canle_linear:
			case R.id.canle:
				if (!CommonMethod.isFastDoubleClick()) {
					Intent intent = getIntent();
					intent.putExtra("pic", result);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;

			case R.id.delete_linear:
			case R.id.delete:
				if (!CommonMethod.isFastDoubleClick()) {
					deleteImage();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 方法说明：删除图片
	 */
	private void deleteImage() {
		// Blanks the first slot holding the shown path so the other images keep their slots, then
		// rebuilds the adapter on the shorter list and moves to the previous page, or stays on
		// page 0.
		int position = mViewPager.getCurrentItem();
		String path = list.get(position);
		for (int i = 0; i < 5; i++) {
			if (path.equals(result[i])) {
				result[i] = "";
				break;
			}
		}
		list.remove(position);
		myDeleteMultiAdapter = new MyDeleteMultiAdapter(list, this);
		mViewPager.setAdapter(myDeleteMultiAdapter);
		if (position == 0) {
			mViewPager.setCurrentItem(0);
		} else {
			mViewPager.setCurrentItem(position - 1);
		}
		// When no image is left, the array is returned at once, just as on cancel.
		if (list.size() == 0) {
			Intent intent = getIntent();
			intent.putExtra("pic", result);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
