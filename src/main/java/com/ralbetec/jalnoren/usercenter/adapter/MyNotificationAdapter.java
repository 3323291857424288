/*
 * Turns a list of notification maps into list rows, each showing the text under "content" and the
 * formatted "createtime". Every row's two text views share one name-to-bitmap lookup, which the
 * constructor decodes from Main.expressionString and Main.map. The flag field picks the mode. When
 * it is clear, tapping a row swaps between its two text views. When it is set, a control slides
 * the row's content left to reveal a delete area, and contentflag records that a row has been slid
 * open. Delete removes the entry from the list and redraws at once, then sends the deletion on a
 * background thread and passes the result to the activity's handler as message 1000.
 */
package com.ralbetec.jalnoren.usercenter.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.activity.MyNotificationActivity;
import com.ralbetec.jalnoren.usercenter.base.KeyClickListener;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.util.NetUtil;
import com.ralbetec.jalnoren.usercenter.wiget.ContentTextView;
import com.ralbetec.jalnoren.usercenter.wiget.NotificationTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyNotificationAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private List<Map<String, String>> list;
	private KeyClickListener keyClickListener;
	private String user_id;
	private MyNotificationActivity.MyNotificationHandler myHandler;
	/**
	 * Shared by all rows, not kept per row: set when a row slides open, cleared when a tap slides
	 * it back.
	 */
	private boolean contentflag;
	private boolean flag;
	/**
	 * Bitmaps keyed by each string in Main.expressionString, decoded once here and handed to every
	 * row's text views.
	 */
	private Map<String , Bitmap> map;


	/**
	 * getView reads this only while building rows, but the click handlers read it live on each
	 * tap.
	 */
	public boolean isFlag() {
		return flag;
	}


	public void setFlag(boolean flag) {
		this.flag = flag;
	}


	public MyNotificationAdapter(Context context, List<Map<String, String>> list, String user_id, MyNotificationActivity.MyNotificationHandler myHandler) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
		this.user_id = user_id;
		this.myHandler = myHandler;
		map = new HashMap<String, Bitmap>();
        Resources res = context.getResources();
        int size = Main.expressionString.length;
        for(int i=0; i<size; i++){
        	// Main.map gives the drawable resource id for each name, so each bitmap is decoded
        	// once per adapter rather than once per row.
        	map.put ( Main.expressionString[i], BitmapFactory.decodeResource(res, Main.map.get ( Main.expressionString[i] ) ) ) ;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not used, so each holder serves
		// only its own row's listeners.
		View view = mInflater.inflate(R.layout.item_mynotification, null);
		
		final ViewHolder viewHolder = new ViewHolder();
		viewHolder.content = view.findViewById(R.id.notification);
		viewHolder.content.setMap(map);
		viewHolder.create_time = view.findViewById(R.id.creattime);
		viewHolder.txt_click =  view.findViewById(R.id.txt_click);
		viewHolder.txt_click.setBitmap();
		viewHolder.txt_click.setFlag();
		viewHolder.txt_click.setMap(map);
		viewHolder.ll_content = view.findViewById(R.id.ll_content);
		viewHolder.ll_noti = view.findViewById(R.id.ll_noti);
		viewHolder.ll_delete = view.findViewById(R.id.ll_delete);
		viewHolder.delete = view.findViewById(R.id.delete);
		// In edit mode the slide control and delete area are shown; otherwise they are hidden and
		// the full content text is shown.
		if (flag) {
			viewHolder.ll_noti.setVisibility(View.VISIBLE);
			viewHolder.delete.setVisibility(View.VISIBLE);
			viewHolder.ll_delete.setVisibility(View.VISIBLE);
		} else {
			viewHolder.txt_click.setVisibility(View.GONE);
			viewHolder.ll_noti.setVisibility(View.GONE);
			viewHolder.delete.setVisibility(View.GONE);
			viewHolder.ll_delete.setVisibility(View.GONE);
			viewHolder.content.setVisibility(View.VISIBLE);
			// A row left slid open is animated back from -width to 0 so its content returns to its
			// resting place.
			if (contentflag) {
				int width = viewHolder.ll_delete.getMeasuredWidth();
				TranslateAnimation a = new TranslateAnimation(-width, 0, 0, 0);
				a.setDuration(500);
				a.setFillAfter(true);
				viewHolder.ll_content.setAnimation(a);
				a.startNow();
			}
			
		}
		
		
		viewHolder.ll_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Outside edit mode a tap swaps the two text views. In edit mode a tap acts only
				// while a row is slid open: it slides the row back and clears contentflag.
				if (!flag) {
					if (viewHolder.content.getVisibility() == View.GONE) {
						viewHolder.txt_click.setVisibility(View.GONE);
						viewHolder.content.setVisibility(View.VISIBLE);
					}else {
						viewHolder.txt_click.setVisibility(View.VISIBLE);
						viewHolder.content.setVisibility(View.GONE);
					}
			} else if (contentflag){
				viewHolder.ll_noti.setVisibility(View.VISIBLE);
				int width = viewHolder.ll_delete.getMeasuredWidth();
				TranslateAnimation a = new TranslateAnimation(-width, 0, 0, 0);
					a.setDuration(500);
					a.setFillAfter(true);
					viewHolder.ll_content.setAnimation(a);
					a.startNow();
					 contentflag = false;
				
				

					
				}
				
			}
		});
		
		viewHolder.ll_noti.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				for (int i = 0; i < list.size(); i++) {
					
				}
				
				// Slides the content left by the delete area's width; for example, a width of 120
				// animates 0 to -120. setFillAfter keeps the row at the end position.
				contentflag = true;
				final int width = viewHolder.ll_delete.getMeasuredWidth();
				viewHolder.ll_noti.setVisibility(View.GONE);
				viewHolder.ll_delete.setVisibility(View.VISIBLE);
				TranslateAnimation a = new TranslateAnimation(0, -width, 0, 0);
				a.setDuration(500);
				a.setFillAfter(true);
				viewHolder.ll_content.setAnimation(a);
				a.startNow();
			}
		});
		
		
		
		
		
		Map<String, String> map = list.get(position);
		// "createtime" must hold an integer string; a missing or non-numeric value makes
		// Integer.valueOf throw NumberFormatException.
		String time = CommonMethod.changeTimestamp(Integer.valueOf(map.get("createtime")));
		viewHolder.ID = map.get("id");
		viewHolder.content.setText(map.get("content"));
		viewHolder.txt_click.setText(map.get("content"));
		viewHolder.create_time.setText(time);
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The position is the one captured when the row was built, and the list is redrawn
				// before the server call returns.
				list.remove(position);
				MyNotificationAdapter.this.notifyDataSetChanged();
				// The network request runs off the main thread, and its result map goes to the
				// handler with what 1000 so the activity handles it on its own thread.
				Thread thread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						String urlstr = "http://cms.example/api.php?s=Notify/delete";
						List<NameValuePair> parameters = new ArrayList<NameValuePair>();
						parameters.add(new BasicNameValuePair("user_id", user_id));
						parameters.add(new BasicNameValuePair("id", viewHolder.ID));
						Map<String, String> map = NetUtil.getResult(urlstr, parameters);

						
						Message msg = myHandler.obtainMessage(1000);
						msg.obj = map;
						msg.sendToTarget();					
					}
				});
				thread.start();
				
				
				
			}
		});
		

		return view;
	}
	
	class ViewHolder {
		String ID;
		NotificationTextView content;
		LinearLayout ll_content;
		LinearLayout ll_noti;
		LinearLayout ll_delete;
		LinearLayout delete;
		TextView create_time;
		ContentTextView txt_click;
		
	}
	
	/**
	 * Passes the position string given at construction to keyClickListener when clicked.
	 */
	class DeleteClick implements View.OnClickListener {
		private String Position;
		public DeleteClick(String Position) {
			this.Position = Position;
		}
		@Override
		public void onClick(View v) {
			keyClickListener.keyClickedIndex(Position);
		}
	}

}
