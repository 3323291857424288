/*
 * Shows a feed of user photo posts, one row per map holding content, nickname, like count, post
 * id, photo URL and avatar URL. The post photo loads with this adapter's own display options,
 * while the avatar uses the shared options from Main. The photo area and the like area each get a
 * listener carrying the post id. That listener routes the id to one of two GoodPointListener
 * callbacks depending on which view was clicked.
 */
package com.ralbetec.jalnoren.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dodowaterfall.widget.ScaleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.base.GoodPointListener;

import java.util.List;
import java.util.Map;

public class ExerciseDataAdapter extends BaseAdapter {

	private List<Map<String, Object>> userList;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private GoodPointListener goodPointListener;

	//不同的用户集合传递过来，展示的数据不一样
	public ExerciseDataAdapter(Context context,
			List<Map<String, Object>> userList, GoodPointListener goodPointListener) {
		inflater = LayoutInflater.from(context);
		this.userList = userList;
		this.goodPointListener = goodPointListener;
		// Built once per adapter and reused for every row's post photo. Loading, empty-URI and
		// failed loads all show the same placeholder drawable, and results are cached both in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.noimg_ip)
				// 加载期默认使用的图片
				.showImageForEmptyUri(R.drawable.noimg_ip)
				// uri为空时默认使用的图片
				.showImageOnFail(R.drawable.noimg_ip)
				// 加载失败默认使用的图片
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new SimpleBitmapDisplayer()).build();

	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only when a row is first inflated; recycled rows get their
		// holder back from the view tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.exercise_show_photos_data, null);
			holder = new ViewHolder();
			
			holder.showPhotosLinear = convertView
					.findViewById(R.id.show_photos_linear);
			holder.showImageView = convertView
					.findViewById(R.id.show_imageview);
			holder.showContent = convertView
					.findViewById(R.id.show_content);
			holder.showUserIcon = convertView
					.findViewById(R.id.show_usericon);
			holder.showUserName = convertView
					.findViewById(R.id.show_username);
			holder.goodPoint = convertView
					.findViewById(R.id.good_point);
			holder.goodPointLinear = convertView
					.findViewById(R.id.good_point_linear);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every key read below must be present with a non-null value in each map, because toString
		// is called on each value directly.
		Map<String, Object> userMap = userList.get(position);
		holder.showContent.setText(userMap.get("content").toString());
		holder.showUserName.setText(userMap.get("nick_name").toString());
		holder.goodPoint.setText(userMap.get("good_num").toString());
		// Both views get a fresh listener with the same id on each bind, so a recycled row reports
		// the id of the post it now shows.
		holder.goodPointLinear.setOnClickListener(new MyOnClick(userMap.get("id").toString()));
		holder.showPhotosLinear.setOnClickListener(new MyOnClick(userMap.get("id").toString()));
		// The post photo uses this adapter's options with its placeholders, while the avatar below
		// uses Main.options.
		Main.imageLoader.displayImage(userMap.get("m_img").toString(),
				holder.showImageView, options);
		Main.imageLoader.displayImage(userMap.get("user_logo_x").toString(),
				holder.showUserIcon, Main.options);
		return convertView;
	}

	class ViewHolder {
		LinearLayout showPhotosLinear;
		ScaleImageView showImageView;
		TextView showContent;
		ImageView showUserIcon;
		TextView showUserName;
		TextView goodPoint;
		LinearLayout goodPointLinear;
	}
	
	/**
	 * Carries one post id, and the clicked view's resource id decides which callback receives it.
	 */
	class MyOnClick implements View.OnClickListener {
		private String workID;
		public MyOnClick(String workID) {
			this.workID = workID;
		}

		@Override
		public void onClick(View view) {
			int ID = view.getId();
			// A tap on the photo area goes to keyClickedIndexTwo, and a tap on the like area goes
			// to keyClickedIndex. Any other view id falls through with no callback.
			switch (ID) {
				case R.id.show_photos_linear://图
					goodPointListener.keyClickedIndexTwo(workID);
					break;
				case R.id.good_point_linear://赞
					goodPointListener.keyClickedIndex(workID);
					break;
			}
			
		}

	}
}
