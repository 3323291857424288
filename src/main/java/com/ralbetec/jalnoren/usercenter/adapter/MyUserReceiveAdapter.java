/*
 * Binds received-comment maps to user_receive_comment rows, showing the commenter's avatar and
 * name, the time, the comment and the title of the commented topic. Comment text is drawn by
 * ContentTextView using one shared table of expression bitmaps, which the constructor decodes once
 * from Main.expressionString and Main.map. When a row allows replying, its reply button passes the
 * topic id, comment id, commenter id and comment text to
 * UserReceiveClickListener.contentTwoCommentData.
 */
package com.ralbetec.jalnoren.usercenter.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.base.UserReceiveClickListener;
import com.ralbetec.jalnoren.usercenter.wiget.ContentTextView;
import com.ralbetec.jalnoren.usercenter.wiget.RoundAngleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我收到的评论：一行一条（评论人"nick_name"、"user_logo_d"，"createtime"，评论"content"，
 * 被评论的话题"title"）。"is_can_reply"为"1"时显示回复按钮，点击回调
 * contentTwoCommentData(话题id, 评论id, 评论人id, 评论内容)。
 */
public class MyUserReceiveAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<Map<String, Object>> list;
	private UserReceiveClickListener userReceiveClickListener;
	private Map<String, Bitmap> map;

	/**
	 * 和MyNotificationAdapter一样，先把表情图片都解出来，交给每行的ContentTextView
	 */
	public MyUserReceiveAdapter(Context context, List<Map<String, Object>> list,
			UserReceiveClickListener userReceiveClickListener) {
		this.list = list;
		this.layoutInflater = LayoutInflater.from(context);
		this.userReceiveClickListener = userReceiveClickListener;
		// Keyed by expression string; each value is the bitmap decoded from the resource id that
		// Main.map holds for that string. All rows share this one table, so decoding happens once
		// per adapter rather than once per row.
		map = new HashMap<String, Bitmap>();
		Resources res = context.getResources();
		int size = Main.expressionString.length;
		for (int i = 0; i < size; i++) {
			map.put(Main.expressionString[i], BitmapFactory.decodeResource(res, Main.map.get(Main.expressionString[i])));
		}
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
			convertView = layoutInflater.inflate(R.layout.user_receive_comment, null);
			viewHolder = new ViewHolder();
			viewHolder.userIcon = convertView.findViewById(R.id.user_icon_receive);
			viewHolder.userName = convertView.findViewById(R.id.user_name_receive);
			viewHolder.time = convertView.findViewById(R.id.user_comment_time);
			viewHolder.comment = convertView.findViewById(R.id.user_comment_receive);
			// Configured only when the row is inflated: recycled rows keep the same
			// ContentTextView and the same shared map.
			viewHolder.comment.setBitmap();
			viewHolder.comment.setMap(map);
			viewHolder.title = convertView.findViewById(R.id.user_comment_two_receive);
			viewHolder.reply = convertView.findViewById(R.id.user_comment_reply);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> itemMap = list.get(position);
		// nick_name, createtime, content, title, user_logo_d and is_can_reply must be present,
		// plus topic_id, comment_id and user_id when replying is allowed, because toString is
		// called on each.
		viewHolder.userName.setText(itemMap.get("nick_name").toString());
		viewHolder.time.setText(itemMap.get("createtime").toString());
		viewHolder.comment.setText(itemMap.get("content").toString());
		viewHolder.title.setText(itemMap.get("title").toString());
		Main.imageLoader.displayImage(itemMap.get("user_logo_d").toString(), viewHolder.userIcon, Main.options);
		// Only the exact string "1" enables replying; any other value hides the button.
		if (itemMap.get("is_can_reply").toString().equals("1")) {
			viewHolder.reply.setVisibility(View.VISIBLE);
			// A fresh listener on every bind keeps a recycled row from replying to the comment it
			// showed before.
			viewHolder.reply.setOnClickListener(new MyReplyOnClick(itemMap.get("topic_id").toString(),
					itemMap.get("comment_id").toString(), itemMap.get("user_id").toString(),
					itemMap.get("content").toString()));
		} else {
			viewHolder.reply.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 回复：和话题页一样，reply_id为评论人的id，reply_comment为评论内容
	 */
	class MyReplyOnClick implements View.OnClickListener {
		private String topicID;
		private String commentID;
		private String replyID;
		private String replyComment;

		public MyReplyOnClick(String topicID, String commentID, String replyID, String replyComment) {
			this.topicID = topicID;
			this.commentID = commentID;
			this.replyID = replyID;
			this.replyComment = replyComment;
		}

		@Override
		public void onClick(View v) {
			// The values were captured when the row was bound, so a click reports that row's
			// comment even after scrolling.
			userReceiveClickListener.contentTwoCommentData(topicID, commentID, replyID, replyComment);
		}
	}

	class ViewHolder {
		RoundAngleImageView userIcon;
		TextView userName;
		TextView time;
		ContentTextView comment;
		TextView title;
		TextView reply;
	}
}
