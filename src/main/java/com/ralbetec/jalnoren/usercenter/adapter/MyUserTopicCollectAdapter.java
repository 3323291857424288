/*
 * Binds topic maps to user_title_content rows for the user's own and collected topics: author
 * avatar and nickname, title, content, reply count and time. It sets no click listeners and keeps
 * the default isEnabled, so taps reach the list's item click handling. Views are found once for
 * each inflated row and kept in a ViewHolder tag, so recycling only replaces their content.
 */
package com.ralbetec.jalnoren.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.wiget.CircleImageViewMatrix;
import com.ralbetec.jalnoren.usercenter.wiget.TitleContentTextView;

import java.util.List;
import java.util.Map;

/**
 * 我的话题 / 我的收藏：一行一个话题（"title"、"content"、"comment_num"、"createtime"，
 * 作者"nick_name"、"user_logo_d"）。行的点击由页面的OnItemClickListener处理。
 */
public class MyUserTopicCollectAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<Map<String, Object>> list;

	public MyUserTopicCollectAdapter(Context context, List<Map<String, Object>> list) {
		this.list = list;
		this.layoutInflater = LayoutInflater.from(context);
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
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.user_title_content, null);
			viewHolder = new ViewHolder();
			viewHolder.userIcon = convertView.findViewById(R.id.user_icon);
			viewHolder.userName = convertView.findViewById(R.id.user_name_topic);
			viewHolder.title = convertView.findViewById(R.id.user_title_title);
			viewHolder.content = convertView.findViewById(R.id.user_title_content);
			viewHolder.reply = convertView.findViewById(R.id.message_content_reply_topic);
			viewHolder.time = convertView.findViewById(R.id.message_content_time_topic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = list.get(position);
		// String.valueOf turns a missing nick_name into the text "null" instead of throwing.
		// title, content, comment_num and createtime below use toString, so they must be present.
		viewHolder.userName.setText(String.valueOf(map.get("nick_name")));
		viewHolder.title.setText(map.get("title").toString());
		viewHolder.content.setText(map.get("content").toString());
		// The raw count goes through CommonMethod.setNum before the reply label is put in front of
		// it.
		viewHolder.reply.setText("回复 " + CommonMethod.setNum(map.get("comment_num").toString()));
		viewHolder.time.setText(map.get("createtime").toString());
		// As with nick_name, a missing user_logo_d becomes the string "null" and is handed to the
		// image loader.
		Main.imageLoader.displayImage(String.valueOf(map.get("user_logo_d")), viewHolder.userIcon, Main.options);
		return convertView;
	}

	class ViewHolder {
		CircleImageViewMatrix userIcon;
		TextView userName;
		TextView title;
		TitleContentTextView content;
		TextView reply;
		TextView time;
	}
}
