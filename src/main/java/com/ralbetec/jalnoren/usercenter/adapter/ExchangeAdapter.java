/*
 * Backs a list of exchangeable gifts with one row per map, each showing a logo, score, gift name
 * and remaining count, plus an exchange button. Rows reuse their inflated views through a
 * ViewHolder stored as the view's tag. A click on the button passes the row position, as a string,
 * to the KeyClickListener given to the constructor. The caller then resolves that position against
 * the same list it passed in.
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

public class ExchangeAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list by reference. getCount and getView read it live, so the caller must
	 * call notifyDataSetChanged after changing it.
	 */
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
	public ExchangeAdapter(Context context, List<Map<String, String>> list,KeyClickListener keyClickListener) {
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
		// Child views are inflated and looked up only for a fresh row; a recycled row takes its
		// holder from the tag set below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_exchange, null);
			viewHolder = new ViewHolder();
			viewHolder.Logopic = convertView
					.findViewById(R.id.Logopic);
			viewHolder.Count = convertView
					.findViewById(R.id.txt_count);
			viewHolder.GiftName = convertView
					.findViewById(R.id.txt_gift_name);
			viewHolder.Score = convertView
					.findViewById(R.id.txt_score);
			viewHolder.ex_Button = convertView
					.findViewById(R.id.btn_exchange);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Map<String, String> map = list.get(position);
		viewHolder.Score.setText(map.get("score"));
		viewHolder.GiftName.setText(map.get("gift_name"));
		viewHolder.Count.setText(map.get("count"));
		// A count of exactly "0" shows the sold-out image and disables the button, while any other
		// text, such as "3", re-enables it. Both branches are needed because a recycled row keeps
		// the previous row's image and enabled state. The count entry must be present, since
		// equals is called on it.
		if(map.get("count").equals("0")){
			viewHolder.ex_Button.setImageResource(R.drawable.buyover_ip);
			viewHolder.ex_Button.setEnabled(false);
		}else{
			viewHolder.ex_Button.setImageResource(R.drawable.exchang);
			viewHolder.ex_Button.setEnabled(true);
		}
		//兑换按钮
		viewHolder.ex_Button.setOnClickListener(new Exchange(String.valueOf(position)));
		String url = map.get("s_gift_logo");
		// Without a logo URL, the placeholder is set explicitly so a recycled row does not keep
		// the previous gift's image.
		if (url != null) {
			String imageurl = CommonMethod.eliminateDataGarbled(url);
			Main.imageLoader.displayImage(imageurl, viewHolder.Logopic,
					Main.options);
		} else {
			viewHolder.Logopic.setImageResource(R.drawable.no_img_ip);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView Logopic;
		ImageView ex_Button;
		TextView Score;
		TextView Count;
		TextView GiftName;
	}
	/**
	 * Carries the row index as a string and hands it to the adapter's KeyClickListener on click.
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
