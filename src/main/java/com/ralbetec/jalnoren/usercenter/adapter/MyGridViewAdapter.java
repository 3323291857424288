/*
 * Shows users in a grid of cells sized from the screen width, each with avatar, level, nickname
 * and up to seven medal icons. Each row map supplies the avatar URL, the level, the nickname and a
 * String array of medal keys. Those keys are turned into drawable ids through Main.badgeMap. The
 * Activity is kept for its WindowManager, which is read on every bind to size the cell.
 */
package com.ralbetec.jalnoren.usercenter.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;

import java.util.List;
import java.util.Map;

public class MyGridViewAdapter extends BaseAdapter {

	private List<Map<String, Object>> list;
	private LayoutInflater mInflater;
	/**
	 * Kept as an Activity rather than a plain Context because getView needs its WindowManager.
	 */
	private Activity context;

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param list
	 *            数据源
	 */
	public MyGridViewAdapter(Activity context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Lookups run only for a newly inflated cell; a recycled cell reuses the holder stored in
		// its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_gridview, null);
			viewHolder.user_pic = convertView
					.findViewById(R.id.headpic);
			viewHolder.user_level = convertView
					.findViewById(R.id.userlevel);
			viewHolder.user_name = convertView
					.findViewById(R.id.username);
			//初始化勋章图标
			viewHolder.medal01 = convertView
					.findViewById(R.id.medal01);
			viewHolder.medal02 = convertView
					.findViewById(R.id.medal02);
			viewHolder.medal03 = convertView
					.findViewById(R.id.medal03);
			viewHolder.medal04 = convertView
					.findViewById(R.id.medal04);
			viewHolder.medal05 = convertView
					.findViewById(R.id.medal05);
			viewHolder.medal06 = convertView
					.findViewById(R.id.medal06);
			viewHolder.medal07 = convertView
					.findViewById(R.id.medal07);
			viewHolder.linearLayout = convertView
					.findViewById(R.id.hot_user);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The cell is half the screen wide and 75/320 of the screen width tall. On a
		// 720-pixel-wide screen that gives 360 by 168, since 54000 / 320 truncates to 168.
		WindowManager wm = context.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(
				width / 2, width * 75 / 320);
		convertView.setLayoutParams(param);
		String url = (String) list.get(position).get("user_logo_d");
		// The catch only covers exceptions thrown during the displayImage call itself. In that
		// case, and when there is no URL, the placeholder is set as the background.
		if (url != null) {
			String imageurl = CommonMethod.eliminateDataGarbled(url);
			try {
				Main.imageLoader.displayImage(imageurl, viewHolder.user_pic,
						Main.options);
			} catch (Exception e) {
				viewHolder.user_pic.setBackgroundResource(R.drawable.no_img_ip);
			}
		} else {
			viewHolder.user_pic.setBackgroundResource(R.drawable.no_img_ip);
		}
		// The level and nick_name entries must be non-null, since toString is called on them.
		viewHolder.user_level.setText(list.get(position).get("level").toString());
		viewHolder.user_name
				.setText(list.get(position).get("nick_name").toString());
		// The cast needs the medal entry to be a String array or absent.
		String[] medal = (String[]) list.get(position).get("medal");
		
		//获取勋章并设置展示
		ImageView[] medal_Image = new ImageView[] { viewHolder.medal01, viewHolder.medal02,
				viewHolder.medal03, viewHolder.medal04, viewHolder.medal05,viewHolder.medal06,
				viewHolder.medal07 };
		// 先清空复用格子里上一个用户的勋章
		for (ImageView image : medal_Image) {
			// Clearing all seven slots first means a user with fewer medals does not show the
			// previous user's extra icons.
			image.setImageDrawable(null);
		}
		// Medal i goes into the i-th slot in order, so the array may hold at most seven keys. Each
		// key must exist in Main.badgeMap, because its value is unboxed to an int resource id.
		if(medal!= null){
			for (int i = 0; i < medal.length; i++) {
				medal_Image[i].setImageResource(Main.badgeMap.get(medal[i]));
			}
		}
		
		return convertView;
	}

	class ViewHolder {
		ImageView user_pic;
		TextView user_level;
		TextView user_name;
		ImageView medal01;
		ImageView medal02;
		ImageView medal03;
		ImageView medal04;
		ImageView medal05;
		ImageView medal06;
		ImageView medal07;
		LinearLayout linearLayout;
	}
}
