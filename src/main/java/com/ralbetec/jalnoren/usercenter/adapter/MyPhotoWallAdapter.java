/*
 * Lays out photos three to a row from a list of maps holding "photo_one", "photo_two" and
 * "photo_three" URLs. The map's size decides how many slots are filled, and unused slots are made
 * invisible. Each image is loaded through Main.imageLoader with Main.options. A tap on a slot
 * reports a flat photo index, row × 3 + slot, to the UserOnClick callback. Rows themselves are
 * disabled, so only the per-photo listeners react to taps.
 */
package com.ralbetec.jalnoren.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.base.UserOnClick;

import java.util.List;
import java.util.Map;


public class MyPhotoWallAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<Map<String, Object>> list;
	private UserOnClick userOnClick;
	/**
	 * Holds the map of the row most recently bound; it is only read inside getView.
	 */
	private Map<String, Object> map;
	
	public MyPhotoWallAdapter(Context context, List<Map<String, Object>> list, UserOnClick userOnClick) {
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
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
	public boolean isEnabled(int position) {
	     // Every row is disabled, so the list does not select or click rows; taps reach only the
	     // photo containers.
	     return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Positions at or past the end of the list get null instead of a row.
		if (position < list.size() ) {
			
			
			ImageView[] imageView;
			String[] urlArray;
			View view = layoutInflater.inflate(R.layout.user_imageview, null);
		    
			ViewHolder viewHolder = new ViewHolder();
		    viewHolder.imageViewOne = view.findViewById(R.id.user_imageview_one);
		    viewHolder.imageViewTwo = view.findViewById(R.id.user_imageview_two);
		    viewHolder.imageViewThree = view.findViewById(R.id.user_imageview_three);
		    
		    viewHolder.imageOne = view.findViewById(R.id.imageview_one);
		    viewHolder.imageTwo = view.findViewById(R.id.imageview_two);
		    viewHolder.imageThree = view.findViewById(R.id.imageview_three);
		    		    
		    map = list.get(position);
		    // The entry count is taken as the photo count, so a map must hold only photo keys.
		    // With 1 only photo_one is used, with 2 photo_two is added, and with 3 all are used.
		    // Row 2 with three photos reports indices 6, 7 and 8.
		    int mapSize = map.size();
		    imageView = new ImageView[mapSize];
		    urlArray = new String[mapSize];
			
		    urlArray[0] = map.get("photo_one").toString();
			imageView[0] = viewHolder.imageViewOne;
			viewHolder.imageOne.setOnClickListener(new MyUserOnClick(String.valueOf(position*3)));
			
			if (mapSize != 1) {
				urlArray[1] = map.get("photo_two").toString();
				imageView[1] = viewHolder.imageViewTwo;
				viewHolder.imageTwo.setOnClickListener(new MyUserOnClick(String.valueOf(position*3+1)));
				
				if (mapSize == 3) {
					urlArray[2] = map.get("photo_three").toString();
					imageView[2] = viewHolder.imageViewThree;
					viewHolder.imageThree.setOnClickListener(new MyUserOnClick(String.valueOf(position*3+2)));
				} else {
					viewHolder.imageThree.setVisibility(View.INVISIBLE);
				}
						
			} else {
				viewHolder.imageTwo.setVisibility(View.INVISIBLE);
				viewHolder.imageThree.setVisibility(View.INVISIBLE);
			}
			// Passes each filled slot's URL and ImageView to the shared loader with the shared
			// display options.
			for (int i = 0; i < mapSize; i++) {
				Main.imageLoader.displayImage(urlArray[i],imageView[i],Main.options);
			}
			
			return view;	
		}
		
		return null;
	}
	
	class MyUserOnClick implements View.OnClickListener{
		private String photoIndex;
		public MyUserOnClick(String photoIndex){
			this.photoIndex = photoIndex;
		}
		@Override
		public void onClick(View view) {
			// All three cases report the same stored index; checking the view id only limits
			// reporting to the three photo containers.
			int ID = view.getId();   
	        switch (ID){  
		        case R.id.imageview_one:
		    		userOnClick.keyClickedIndex(Integer.valueOf(this.photoIndex));  
		    		break; 
		        case R.id.imageview_two:
		        	userOnClick.keyClickedIndex(Integer.valueOf(this.photoIndex));  
		    		break; 
		        case R.id.imageview_three:
		        	userOnClick.keyClickedIndex(Integer.valueOf(this.photoIndex));  
		    		break; 
	        }  
		}
	}
	
	class ViewHolder {
		ImageView imageViewOne;
		ImageView imageViewTwo;
		ImageView imageViewThree;
		LinearLayout imageOne;
		LinearLayout imageTwo;
		LinearLayout imageThree;
		
	}
	
	
}
