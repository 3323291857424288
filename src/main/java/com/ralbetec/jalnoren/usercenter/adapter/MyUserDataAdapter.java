/*
 * Binds a mixed list of UserListItem to two row layouts: topic rows (user_topic) and photo rows of
 * up to three thumbnails (user_imageview), chosen by the item's type. getItemViewType and
 * getViewTypeCount make the ListView recycle rows separately for each layout, and getView relies
 * on that when it casts convertView's tag to the matching holder. Rows are disabled, so every
 * click comes from listeners that each bind attaches to inner views. Those listeners pass a topic
 * id string or a photo index to UserOnClick.keyClickedIndex.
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

import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.base.UserListItem;
import com.ralbetec.jalnoren.usercenter.base.UserOnClick;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.wiget.TitleContentTextView;

import java.util.List;
import java.util.Map;

/**
 * 用户页的列表：类型1（原创话题）、3（参与的话题）一行一个话题，点击回调keyClickedIndex(话题id)；
 * 类型2一行三张照片（"photo_one"、"photo_two"、"photo_three"），点击回调keyClickedIndex(行*3+第几张)。
 */
public class MyUserDataAdapter extends BaseAdapter {

	private static final int VIEW_TOPIC = 0;
	private static final int VIEW_PHOTO = 1;

	private LayoutInflater layoutInflater;
	private List<UserListItem> list;
	private UserOnClick userOnClick;

	public MyUserDataAdapter(Context context, List<UserListItem> list, UserOnClick userOnClick) {
		this.list = list;
		this.layoutInflater = LayoutInflater.from(context);
		this.userOnClick = userOnClick;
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
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Only type 2 is a photo row; 1, 3 and any other value use the topic layout. The check
		// must agree with the one in getView, and both constants must stay below getViewTypeCount,
		// so a recycled view always carries the holder type being cast.
		return list.get(position).getmType() == 2 ? VIEW_PHOTO : VIEW_TOPIC;
	}

	/**
	 * 行本身不响应列表点击，点击由行里的控件处理
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserListItem userListItem = list.get(position);
		Map<String, Object> map = userListItem.getmMap();
		// Photo rows branch off before a topic holder is looked up, because their recycled views
		// carry a PhotoViewHolder tag.
		if (userListItem.getmType() == 2) {
			return getPhotoView(position, convertView, map);
		}

		TopicViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.user_topic, null);
			viewHolder = new TopicViewHolder();
			viewHolder.topicLinearLayout = convertView.findViewById(R.id.user_topic_linearlayout);
			viewHolder.title = convertView.findViewById(R.id.message_title_topic);
			viewHolder.content = convertView.findViewById(R.id.message_content_one_topic);
			viewHolder.reply = convertView.findViewById(R.id.message_content_reply_topic);
			viewHolder.time = convertView.findViewById(R.id.message_content_time_topic);
			viewHolder.browse = convertView.findViewById(R.id.message_content_browse_topic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TopicViewHolder) convertView.getTag();
		}
		// title, content, comment_num, createtime and id must be present, since calling toString
		// on a missing key throws.
		viewHolder.title.setText(map.get("title").toString());
		viewHolder.content.setText(map.get("content").toString());
		viewHolder.reply.setText("回复 " + CommonMethod.setNum(map.get("comment_num").toString()));
		viewHolder.time.setText(map.get("createtime").toString());
		// 只有参与的话题带浏览数
		if (map.get("look_num") != null) {
			viewHolder.browse.setVisibility(View.VISIBLE);
			viewHolder.browse.setText("浏览 " + CommonMethod.setNum(map.get("look_num").toString()));
		} else {
			viewHolder.browse.setVisibility(View.GONE);
		}
		// A new listener is attached on every bind, so a recycled row reports the id of the topic
		// it now shows, not the one it showed before.
		viewHolder.topicLinearLayout.setOnClickListener(new MyTopicOnClick(map.get("id").toString()));
		return convertView;
	}

	/**
	 * 照片行，与MyPhotoWallAdapter相同：map的大小就是这一行的照片数，空位设为INVISIBLE
	 */
	private View getPhotoView(int position, View convertView, Map<String, Object> map) {
		PhotoViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.user_imageview, null);
			viewHolder = new PhotoViewHolder();
			viewHolder.imageView = new ImageView[3];
			viewHolder.imageView[0] = convertView.findViewById(R.id.user_imageview_one);
			viewHolder.imageView[1] = convertView.findViewById(R.id.user_imageview_two);
			viewHolder.imageView[2] = convertView.findViewById(R.id.user_imageview_three);
			viewHolder.image = new LinearLayout[3];
			viewHolder.image[0] = convertView.findViewById(R.id.imageview_one);
			viewHolder.image[1] = convertView.findViewById(R.id.imageview_two);
			viewHolder.image[2] = convertView.findViewById(R.id.imageview_three);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PhotoViewHolder) convertView.getTag();
		}
		String[] keys = { "photo_one", "photo_two", "photo_three" };
		// The map's entry count is taken as the number of photos in the row, so the keys are
		// expected to be filled in order: a map with two entries shows photo_one and photo_two and
		// hides the third slot.
		int mapSize = map.size();
		// For example, at row position 4 a tap on slot i = 2 reports index 4 * 3 + 2 = 14.
		for (int i = 0; i < 3; i++) {
			if (i < mapSize) {
				viewHolder.image[i].setVisibility(View.VISIBLE);
				// 照片序号 = 行 * 3 + 第几张，即imageList中的位置
				viewHolder.image[i].setOnClickListener(new MyPhotoOnClick(position * 3 + i));
				Main.imageLoader.displayImage(map.get(keys[i]).toString(), viewHolder.imageView[i], Main.options);
			} else {
				// INVISIBLE rather than GONE keeps the empty slot's space, so the remaining
				// thumbnails stay in their columns. Clearing the listener stops a recycled row
				// from reporting an index from its previous content.
				viewHolder.image[i].setVisibility(View.INVISIBLE);
				viewHolder.image[i].setOnClickListener(null);
			}
		}
		return convertView;
	}

	/**
	 * Reports the topic id captured at bind time.
	 */
	class MyTopicOnClick implements View.OnClickListener {
		private String titleID;

		public MyTopicOnClick(String titleID) {
			this.titleID = titleID;
		}

		@Override
		public void onClick(View v) {
			userOnClick.keyClickedIndex(titleID);
		}
	}

	/**
	 * Reports the photo index that getPhotoView computed at bind time.
	 */
	class MyPhotoOnClick implements View.OnClickListener {
		private int index;

		public MyPhotoOnClick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			userOnClick.keyClickedIndex(index);
		}
	}

	class TopicViewHolder {
		LinearLayout topicLinearLayout;
		TextView title;
		TitleContentTextView content;
		TextView reply;
		TextView time;
		TextView browse;
	}

	class PhotoViewHolder {
		ImageView[] imageView;
		LinearLayout[] image;
	}
}
