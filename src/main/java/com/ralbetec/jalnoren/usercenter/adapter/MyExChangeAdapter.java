/*
 * Lists gifts the user has already exchanged, one row per map, with logo, gift info, gift name and
 * a label chosen by gift type, plus a copy button. Row views are reused through a ViewHolder
 * stored as the view's tag. The copy button reports the row position, as a string, to the
 * KeyClickListener supplied at construction.
 */
package com.ralbetec.jalnoren.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.base.KeyClickListener;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;

import java.util.List;
import java.util.Map;

public class MyExChangeAdapter extends BaseAdapter {

	private List<Map<String, String>> list;
	private LayoutInflater mInflater;
	private KeyClickListener keyClickListener;

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param list
	 *            数据源
	 */
	public MyExChangeAdapter(Context context,
			List<Map<String, String>> list, KeyClickListener keyClickListener) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
		this.keyClickListener = keyClickListener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflation and lookups happen only for a fresh row; recycled rows reuse the holder from
		// the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_myexchange, null);
			viewHolder = new ViewHolder();
			viewHolder.Logopic = convertView
					.findViewById(R.id.ex_Logopic);
			viewHolder.GiftName = convertView
					.findViewById(R.id.txt_gift_name);
			viewHolder.Score = convertView
					.findViewById(R.id.txt_score);
			viewHolder.ex_Button = convertView
					.findViewById(R.id.btn_copy);
			viewHolder.giftType = convertView
					.findViewById(R.id.code);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Map<String, String> map = list.get(position);
		// In this layout the view held as Score shows the gift_info text.
		viewHolder.Score.setText(map.get("gift_info"));
		viewHolder.GiftName.setText(map.get("gift_name"));
		//兑换按钮
		viewHolder.ex_Button.setOnClickListener(new Exchange(
				String.valueOf(position)));
		String url = map.get("s_gift_logo");
		// With no logo URL, the placeholder is set explicitly so a recycled row does not show the
		// previous gift's logo.
		if (url != null) {
			String imageurl = CommonMethod.eliminateDataGarbled(url);
			Main.imageLoader.displayImage(imageurl, viewHolder.Logopic,
					Main.options);
		} else {
			viewHolder.Logopic.setImageResource(R.drawable.no_img_ip);
		}
		// A gift_type of "1" gets the first label, and every other value, such as "2", gets the
		// second. The gift_type entry must be present, since equals is called on it.
		if (map.get("gift_type").equals("1")) {
			viewHolder.giftType.setText("兑换码：");
		} else if (map.get("gift_type").equals("1")) {
			viewHolder.giftType.setText("验证码：");
		} else {
			viewHolder.giftType.setText("验证码：");
		}
		return convertView;
	}

	class ViewHolder {
		ImageView Logopic;
		ImageView ex_Button;
		TextView Score;
		TextView GiftName;
		TextView giftType;
	}

	/**
	 * Holds the row index as a string and forwards it to the KeyClickListener when the copy button
	 * is clicked.
	 */
	class Exchange implements View.OnClickListener {

		private String Position;

		public Exchange(String Position) {
			this.Position = Position;
		}

		@Override
		public void onClick(View v) {
			keyClickListener.keyClickedIndex(Position);
		}
	}
}
