/*
 * Lists wishes, binding each map to item_exercise_sendwishes and showing either text or a voice
 * bar depending on "type". At most one voice plays at a time: playPosition marks the row in
 * progress and mediaPlayer holds the player, and both change only through playVoice, startPlayer
 * and stopVoice. A tap downloads the voice on ThreadPool, then returns to the UI thread to prepare
 * and start a MediaPlayer. When playback finishes, when an error occurs, or when the same row is
 * tapped again, stopVoice releases the player and refreshes the list.
 */
package com.ralbetec.jalnoren.usercenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.http.SendWishesData;
import com.ralbetec.jalnoren.usercenter.util.ThreadPool;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 祝福列表：一行一条祝福（头像、昵称、楼层、时间）。"type"为"1"是文字祝福，显示"content"；
 * 否则是语音祝福，显示语音条和"voice_time"秒数，点击后把"voice"下载到录音目录的download.aac
 * 再用MediaPlayer播放；播放中再点一次停止。
 */
public class SendWishesInfoAdapter extends BaseAdapter {

	private Activity activity;
	private Context context;
	private LayoutInflater mInflater;
	private List<Map<String, String>> list;
	/** 语音下载目录 */
	private String path;

	private MediaPlayer mediaPlayer;
	/** 正在播放（或正在下载准备播放）的行，-1为没有 */
	private int playPosition = -1;

	public SendWishesInfoAdapter(Activity activity, List<Map<String, String>> list,
			Context context, String path) {
		this.activity = activity;
		this.list = list;
		this.context = context;
		this.path = path;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_exercise_sendwishes, null);
			viewHolder = new ViewHolder();
			viewHolder.userPhoto = convertView.findViewById(R.id.img_userphoto);
			viewHolder.userName = convertView.findViewById(R.id.txt_username);
			viewHolder.floor = convertView.findViewById(R.id.txt_floor);
			viewHolder.createTime = convertView.findViewById(R.id.txt_createtime);
			viewHolder.textContent = convertView.findViewById(R.id.txt_text_content);
			viewHolder.voiceContent = convertView.findViewById(R.id.layout_voice_content);
			viewHolder.voicePlay = convertView.findViewById(R.id.iv_voice_play);
			viewHolder.voiceTime = convertView.findViewById(R.id.tv_voice_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Map<String, String> map = list.get(position);
		Main.imageLoader.displayImage(map.get("user_logo_d"), viewHolder.userPhoto, Main.options);
		viewHolder.userName.setText(map.get("nick_name"));
		viewHolder.floor.setText(map.get("floor") + "楼");
		// createtime is parsed as an int first, so a non-numeric value throws
		// NumberFormatException.
		viewHolder.createTime.setText(CommonMethod.changeTimestamp(Integer.valueOf(map.get("createtime"))));
		if (map.get("type").equals("1")) {
			viewHolder.textContent.setVisibility(View.VISIBLE);
			viewHolder.voiceContent.setVisibility(View.GONE);
			viewHolder.textContent.setText(map.get("content"));
		} else {
			viewHolder.textContent.setVisibility(View.GONE);
			viewHolder.voiceContent.setVisibility(View.VISIBLE);
			// Shows the length followed by a double quote; for example, "5" becomes 5".
			viewHolder.voiceTime.setText(map.get("voice_time") + "\"");
			// The playing row gets voice_play1. The notifyDataSetChanged calls in playVoice and
			// stopVoice rebind the rows, so the icon follows playPosition.
			viewHolder.voicePlay.setImageResource(position == playPosition
					? R.drawable.voice_play1 : R.drawable.voice_play3);
			// Set again on every bind, so the captured position and map match the row's current
			// data after recycling.
			viewHolder.voiceContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position == playPosition) {
						stopVoice();
					} else {
						playVoice(position, map.get("voice"));
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * 先在线程里下载语音，再回到界面线程播放
	 */
	private void playVoice(final int position, final String voiceUrl) {
		// The previous player is released first, so only one voice plays. playPosition is set
		// before the download so the icon changes at once and a second tap on this row stops it.
		stopVoice();
		playPosition = position;
		notifyDataSetChanged();
		ThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Download errors are caught so that the UI-thread step still runs.
				try {
					SendWishesData.downloadVoice(voiceUrl, path);
				} catch (IOException e) {
				}
				final String file = path + "/download.aac";
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 下载期间又点了别的行或停止了
						if (playPosition != position) {
							return;
						}
						// Every download is written to the same download.aac in path, so only the
						// row that playPosition still marks may open it.
						startPlayer(file);
					}
				});
			}
		});
	}

	private void startPlayer(String source) {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopVoice();
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				stopVoice();
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener.
				return true;
			}
		});
		try {
			mediaPlayer.setDataSource(source);
			// Preparation runs asynchronously, and playback begins in onPrepared.
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			stopVoice();
			CommonMethod.setToast(context, "语音播放失败");
		}
	}

	/**
	 * 停止播放并释放MediaPlayer
	 */
	private void stopVoice() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// The list is refreshed only when a row was marked, so stopping with nothing playing does
		// not rebind the list.
		if (playPosition != -1) {
			playPosition = -1;
			notifyDataSetChanged();
		}
	}

	class ViewHolder {
		ImageView userPhoto;
		TextView userName;
		TextView floor;
		TextView createTime;
		TextView textContent;
		LinearLayout voiceContent;
		ImageView voicePlay;
		TextView voiceTime;
	}
}
