/*
 * Binds a list of ZhongJiangName entries to zhongjiang_item rows, putting getNick_name in tv_name
 * and getName in tv_jp. Each row's TextViews are looked up once when it is inflated and kept as a
 * ViewHolder tag, so recycled rows only have their text replaced.
 */
package com.ralbetec.jalnoren.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.bean.ZhongJiangName;

import java.util.List;

/**
 * 抽奖页的中奖名单：一行一个中奖用户的昵称和奖品名称。
 */
public class ZhongJiangAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ZhongJiangName> list;

	public ZhongJiangAdapter(Context context, List<ZhongJiangName> list) {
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
		// Item ids are list positions, so they follow the list order rather than the entries
		// themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.zhongjiang_item, null);
			viewHolder = new ViewHolder();
			viewHolder.name = convertView.findViewById(R.id.tv_name);
			viewHolder.prize = convertView.findViewById(R.id.tv_jp);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ZhongJiangName zhongJiangName = list.get(position);
		viewHolder.name.setText(zhongJiangName.getNick_name());
		viewHolder.prize.setText(zhongJiangName.getName());
		return convertView;
	}

	/**
	 * Cached on each inflated row through setTag, so findViewById runs only once per view.
	 */
	class ViewHolder {
		TextView name;
		TextView prize;
	}
}
