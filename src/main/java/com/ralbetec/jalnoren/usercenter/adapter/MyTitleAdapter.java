/*
 * Supplies row views for an adapter-backed list from TitleListItem entries, each holding a list of
 * string-keyed maps. getView picks one of three layouts by the item's mType: 0 for a message with
 * up to four pictures, 2 for a row of up to two picture columns, and any other value for a message
 * with the poster's icon. Each row view it inflates is tagged with a TypeViewHolder recording its
 * layout type, so a recycled view is reused only when its tag matches the needed layout and is
 * otherwise replaced by a newly inflated one. Images load through the shared Main.imageLoader, and
 * clicks on picture columns pass the entry's id to the KeyClickListener given to the constructor.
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

import com.dodowaterfall.widget.ScaleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.base.KeyClickListener;
import com.ralbetec.jalnoren.usercenter.base.TitleListItem;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.wiget.CircleImageViewMatrix;
import com.ralbetec.jalnoren.usercenter.wiget.TitleContentTextView;

import java.util.List;
import java.util.Map;

public class MyTitleAdapter extends BaseAdapter {

	/**
	 * The caller's list reference is kept, so getCount and getView read its current contents on
	 * each call.
	 */
	private List<TitleListItem> list;
	private LayoutInflater layoutInflater;
	/**
	 * Written at the start of every getView call and read only within that call.
	 */
	private TitleListItem titleListItem;
	private KeyClickListener keyClickListener;
	private DisplayImageOptions options;
	
	public MyTitleAdapter(Context context, List<TitleListItem> list, KeyClickListener listener){
		this.list = list;
		this.layoutInflater = LayoutInflater.from(context);
		this.keyClickListener = listener;
		
		// Built once and shared by every row that uses it: while loading, for an empty URI and on
		// failure the view shows the imageview_black color, and bitmaps are cached in memory and
		// on disk.
		options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.color.imageview_black)
				    .showImageForEmptyUri(R.color.imageview_black)
				    .showImageOnFail(R.color.imageview_black)
				    .cacheInMemory(true)
				    .cacheOnDisc(true)
				    .displayer(new SimpleBitmapDisplayer())
				    .build();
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
		// The position doubles as the id, so an id names a row slot rather than a particular item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		titleListItem = list.get(position);
				
		// Any mType other than 2 takes this branch; 0 picks the picture message layout below and
		// every other value the icon message layout.
		if(titleListItem.getmType() != 2){//如果为有图片的，跟文字
			
			TypeViewHolder typeViewHolder = null;			
			// Starts at 2 so that with no recycled view neither message branch finds a matching
			// type and both inflate a new row.
			int type = 2;
			
			if (convertView != null) {
				// Assumes convertView came from this adapter, since every view it inflates is
				// tagged with a TypeViewHolder.
				typeViewHolder = (TypeViewHolder)convertView.getTag();
				type = typeViewHolder.getType();
			} 
			
			List<Map<String, Object>> mList = titleListItem.getmList();
			// Message rows read only the first map, so mList must be non-empty or get(0) throws
			// IndexOutOfBoundsException.
			Map<String, Object> map = mList.get(0);
			
			if(titleListItem.getmType() == 0){
				ViewHolder viewHolder = null;
					
				// Only a view tagged 0 has this layout; a view tagged 1 or 2 is dropped and a new
				// one inflated.
				if (type != 0) {
					convertView = layoutInflater.inflate(R.layout.title_content_message, null);
					viewHolder = new ViewHolder();
					
					viewHolder.textViewTitle = convertView.findViewById(R.id.message_title);
					viewHolder.titleContentTextView = convertView.findViewById(R.id.message_content_one);
					viewHolder.titleLinearlayoutOne = convertView.findViewById(R.id.title_linearlayout_one);
					
					// The slots are kept in on-screen order so that slot i shows URL i in the loop
					// further down.
					viewHolder.imageViewOne = new ImageView[4];
					viewHolder.imageViewOne[0] = convertView.findViewById(R.id.message_img_one);
					viewHolder.imageViewOne[1] = convertView.findViewById(R.id.message_img_two);
					viewHolder.imageViewOne[2] = convertView.findViewById(R.id.message_img_three);
					viewHolder.imageViewOne[3] = convertView.findViewById(R.id.message_img_four);
					
					viewHolder.textViewReply = convertView.findViewById(R.id.message_content_reply);
					viewHolder.textViewTime = convertView.findViewById(R.id.message_content_time);
					viewHolder.tableLayout = convertView.findViewById(R.id.image_tablelayout);
					
					typeViewHolder = new TypeViewHolder(0, viewHolder, null);
					convertView.setTag(typeViewHolder);
				}
				else {
					viewHolder = typeViewHolder.getViewHolder();				
				}
				
				// Each of title, content, comment_num and createtime must be present and non-null,
				// or toString throws NullPointerException; createtime is shown as stored.
				viewHolder.textViewTitle.setText(map.get("title").toString());
				viewHolder.titleContentTextView.setText(map.get("content").toString());
				viewHolder.textViewReply.setText(CommonMethod.setNum(map.get("comment_num").toString()));
				viewHolder.textViewTime.setText(map.get("createtime").toString());
				
				if(titleListItem.getmType() == 0){
					ImageView[] shownImageViews = null;
					
					// "2c_img" must hold a String[] or null; any other type fails the cast. An
					// empty array hides the pictures, and at most the first 4 are shown.
					String[] urlArrays = (String[])map.get("2c_img");
					if(urlArrays != null && urlArrays.length > 0){
						// For example 6 URLs give urlSize 4, so URLs 4 and 5 are not shown; 2 URLs
						// fill slots 0 and 1 and blank slots 2 and 3.
						int urlSize = Math.min(urlArrays.length, 4);
						viewHolder.tableLayout.setVisibility(View.VISIBLE);
						switch(urlSize){
						case 1:
							// Every slot is reset before loading: shown slots to ic_launcher,
							// unused ones to white, so a recycled row does not keep pictures from
							// an earlier row.
							viewHolder.imageViewOne[0].setImageResource(R.drawable.ic_launcher);
							viewHolder.imageViewOne[1].setImageResource(R.color.white);
							viewHolder.imageViewOne[2].setImageResource(R.color.white);
							viewHolder.imageViewOne[3].setImageResource(R.color.white);
							
							shownImageViews = new ImageView[1];
							shownImageViews[0] = viewHolder.imageViewOne[0];
							
							break;
						case 2:
							viewHolder.imageViewOne[0].setImageResource(R.drawable.ic_launcher);
							viewHolder.imageViewOne[1].setImageResource(R.drawable.ic_launcher);
							viewHolder.imageViewOne[2].setImageResource(R.color.white);
							viewHolder.imageViewOne[3].setImageResource(R.color.white);
							
							shownImageViews = new ImageView[2];
							shownImageViews[0] = viewHolder.imageViewOne[0];
							shownImageViews[1] = viewHolder.imageViewOne[1];
							
							break;
						case 3:
							viewHolder.imageViewOne[0].setImageResource(R.drawable.ic_launcher);
							viewHolder.imageViewOne[1].setImageResource(R.drawable.ic_launcher);
							viewHolder.imageViewOne[2].setImageResource(R.drawable.ic_launcher);
							viewHolder.imageViewOne[3].setImageResource(R.color.white);
							
							shownImageViews = new ImageView[3];
							shownImageViews[0] = viewHolder.imageViewOne[0];
							shownImageViews[1] = viewHolder.imageViewOne[1];
							shownImageViews[2] = viewHolder.imageViewOne[2];
							
							break;
						case 4:
							viewHolder.imageViewOne[0].setImageResource(R.drawable.ic_launcher);
							viewHolder.imageViewOne[1].setImageResource(R.drawable.ic_launcher);
							viewHolder.imageViewOne[2].setImageResource(R.drawable.ic_launcher);
							viewHolder.imageViewOne[3].setImageResource(R.drawable.ic_launcher);
							
							shownImageViews = new ImageView[4];
							shownImageViews[0] = viewHolder.imageViewOne[0];
							shownImageViews[1] = viewHolder.imageViewOne[1];
							shownImageViews[2] = viewHolder.imageViewOne[2];
							shownImageViews[3] = viewHolder.imageViewOne[3];
							
							break;
						default:
							break;
						}
						// Each case builds shownImageViews with exactly as many views as URLs
						// shown, so shownImageViews[i] always has a matching URL.
						int size = shownImageViews.length;
						for(int i=0; i<size; i++){
							Main.imageLoader.displayImage(urlArrays[i], shownImageViews[i], options);
						}
					}
					else{
						// GONE also frees the space the picture area takes in the row.
						viewHolder.tableLayout.setVisibility(View.GONE);
					}
				}
				else{
					viewHolder.tableLayout.setVisibility(View.GONE);
				}
			}
			else{
				ViewHolder viewHolderTemp = null;
				
				// The layout of type 0 rows is tagged 0, so only a holder from this layout (type
				// 1) is reused here.
				if ((convertView != null) && (type == 1)) {
					viewHolderTemp = typeViewHolder.getViewHolder();
				} else {
					convertView = layoutInflater.inflate(R.layout.title_content_message_two, null);
					viewHolderTemp = new ViewHolder();
					
					viewHolderTemp.textViewTitle = convertView.findViewById(R.id.message_title);
					viewHolderTemp.titleContentTextView = convertView.findViewById(R.id.message_content_one);
					viewHolderTemp.titleLinearlayoutOne = convertView.findViewById(R.id.title_linearlayout_one);
					
					viewHolderTemp.textViewReply = convertView.findViewById(R.id.message_content_reply);
					viewHolderTemp.textViewTime = convertView.findViewById(R.id.message_content_time);
					viewHolderTemp.tableLayout = convertView.findViewById(R.id.image_tablelayout);
					
					// Only this layout has the poster icon; holders of type 0 leave
					// userIconImageView null and type 1 holders leave imageViewOne null.
					viewHolderTemp.userIconImageView = convertView.findViewById(R.id.image_head);

					typeViewHolder = new TypeViewHolder(1, viewHolderTemp, null);
					convertView.setTag(typeViewHolder);
				}

				viewHolderTemp.textViewTitle.setText(map.get("title").toString());
				viewHolderTemp.titleContentTextView.setText(map.get("content").toString());
				viewHolderTemp.textViewReply.setText(CommonMethod.setNum(map.get("comment_num").toString()));
				viewHolderTemp.textViewTime.setText(map.get("createtime").toString());
					
				String userLogoUrl = map.get("user_logo_d").toString();
				// Loads with Main.options rather than this adapter's options, so placeholders and
				// caching for the icon come from Main.
				Main.imageLoader.displayImage(userLogoUrl, viewHolderTemp.userIconImageView, Main.options);
									
			}
		}
		else {
			
			TypeViewHolder typeViewHolder = null;
			
			// Starts at 1 so that with no recycled view the check below inflates a new row.
			int type = 1;
			if (convertView != null) {
				typeViewHolder = (TypeViewHolder)convertView.getTag();
				type = typeViewHolder.getType();	
			} 
			
			List<Map<String, Object>> mList = titleListItem.getmList();
			// The size decides whether the second column is filled; the first map is needed in
			// every case.
			int listSize = mList.size();
			Map<String, Object> map = mList.get(0);
			ViewHolderPhoto viewHolderPhoto = null;
				
			// Only a view tagged 2 has the picture layout, so message views are replaced here.
			if ((convertView != null) && (type == 2)) {
				viewHolderPhoto = typeViewHolder.getViewHolderPhoto();
			} else {
				convertView = layoutInflater.inflate(R.layout.title_blueprint, null);
				viewHolderPhoto = new ViewHolderPhoto();
					
				viewHolderPhoto.titleOne = convertView.findViewById(R.id.title_blueprint_one);
				viewHolderPhoto.titleTwo = convertView.findViewById(R.id.title_blueprint_two);
					
				viewHolderPhoto.titleBluePrintOne = convertView.findViewById(R.id.title_blueprint_content_imageview_one);
				viewHolderPhoto.titleBluePrintTwo = convertView.findViewById(R.id.title_blueprint_content_imageview_two);
					
				viewHolderPhoto.contentOne = convertView.findViewById(R.id.title_blueprint_content_content_one);
				viewHolderPhoto.contentTwo = convertView.findViewById(R.id.title_blueprint_content_content_two);
					
				viewHolderPhoto.browseOne = convertView.findViewById(R.id.title_blueprint_content_browse_one);
				viewHolderPhoto.participateOne = convertView.findViewById(R.id.title_blueprint_content_participate_one);
				viewHolderPhoto.browseTwo = convertView.findViewById(R.id.title_blueprint_content_browse_two);
				viewHolderPhoto.participateTwo = convertView.findViewById(R.id.title_blueprint_content_participate_two);
				
				viewHolderPhoto.userIconOne = convertView.findViewById(R.id.title_usericon_one);
				viewHolderPhoto.userIconTwo = convertView.findViewById(R.id.title_usericon_two);
				viewHolderPhoto.userNameOne = convertView.findViewById(R.id.title_blueprint_content_username_one);
				viewHolderPhoto.userNameTwo = convertView.findViewById(R.id.title_blueprint_content_username_two);
					
				// Tagged 2 with a null ViewHolder, matching the rule that type 2 carries only a
				// ViewHolderPhoto.
				typeViewHolder = new TypeViewHolder(2, null, viewHolderPhoto);
				convertView.setTag(typeViewHolder);
			}
				
			viewHolderPhoto.contentOne.setText(map.get("title").toString());
			// Here createtime must be a decimal int string: Integer.valueOf throws
			// NumberFormatException on anything else, including values above Integer.MAX_VALUE,
			// before CommonMethod.changeTimestamp formats it.
			viewHolderPhoto.browseOne.setText(CommonMethod.changeTimestamp(Integer.valueOf(map.get("createtime").toString())));
			viewHolderPhoto.participateOne.setText(CommonMethod.setNum(map.get("comment_num").toString()));
			viewHolderPhoto.userNameOne.setText(map.get("nick_name").toString());
			// A new listener is set on every bind, replacing the one left on a recycled view, so a
			// click reports the id of the entry shown now.
			viewHolderPhoto.titleOne.setOnClickListener(new MyTitleClick(map.get("id").toString()));
				
			// Only a list of exactly 2 entries fills the second column. Any other size binds just
			// the first entry and hides the second column.
			if(listSize == 2){
				viewHolderPhoto.titleTwo.setVisibility(View.VISIBLE);
				
				// URLs are laid out as picture, then avatar, for entry one and then entry two,
				// matching the order of the image views below.
				String[] urlArrays = new String[4];
				urlArrays[0] = map.get("img").toString();
				urlArrays[1] = map.get("user_logo_d").toString();
								
				Map<String, Object> mapTemp = mList.get(1);
				urlArrays[2] = mapTemp.get("img").toString();
				urlArrays[3] = mapTemp.get("user_logo_d").toString(); 
				
				// Same as the first column: a new listener carrying the second entry's id replaces
				// the one left on a recycled view.
				viewHolderPhoto.titleTwo.setOnClickListener(new MyTitleClick(mapTemp.get("id").toString()));
				
				viewHolderPhoto.contentTwo.setText(mapTemp.get("title").toString());
				viewHolderPhoto.browseTwo.setText(CommonMethod.changeTimestamp(Integer.valueOf(mapTemp.get("createtime").toString())));
				viewHolderPhoto.participateTwo.setText(CommonMethod.setNum(mapTemp.get("comment_num").toString()));
				viewHolderPhoto.userNameTwo.setText(mapTemp.get("nick_name").toString());
				
				ImageView[] imageView = new ImageView[4];
				
				// Index i here must match urlArrays[i]: 0 and 2 take pictures, 1 and 3 avatars.
				imageView[0] = viewHolderPhoto.titleBluePrintOne;
				imageView[1] = viewHolderPhoto.userIconOne;
				imageView[2] = viewHolderPhoto.titleBluePrintTwo;
				imageView[3] = viewHolderPhoto.userIconTwo;
				
				int imageViewSize = imageView.length;
				for(int i=0; i<imageViewSize; i++){
					Main.imageLoader.displayImage(urlArrays[i], imageView[i], options);
				}
			}
			else {
				
				// INVISIBLE keeps the space the second column takes, unlike GONE; its views keep
				// whatever an earlier row bound into them.
				viewHolderPhoto.titleTwo.setVisibility(View.INVISIBLE);
				String[] urlArrays = new String[2];
				// A single entry loads with Main.options, while the two-entry case uses the
				// adapter's options.
				urlArrays[0] = map.get("img").toString();
				urlArrays[1] = map.get("user_logo_d").toString();
							
				ImageView[] imageView = new ImageView[2];
						
				imageView[0] = viewHolderPhoto.titleBluePrintOne;
				imageView[1] = viewHolderPhoto.userIconOne;
				
				int imageViewSize = imageView.length;
				for(int i=0; i<imageViewSize; i++){
					Main.imageLoader.displayImage(urlArrays[i], imageView[i], Main.options);
				}
			}
		}
				
		return convertView;
	}

	/**
	 * This is the tag stored on each row view. Types 0 and 1 (the two message layouts) carry a
	 * ViewHolder and type 2 a ViewHolderPhoto, and the other holder is null, so the type decides
	 * which getter is valid.
	 */
	class TypeViewHolder {
		/**
		 * 0 and 1 are the two message layouts and 2 the picture layout; getView compares it with
		 * the needed layout before reusing a view.
		 */
		int type;
		ViewHolder viewHolder;
		ViewHolderPhoto viewHolderPhoto;
		
		public TypeViewHolder(int type, ViewHolder viewHolder, ViewHolderPhoto viewHolderPhoto){
			this.type = type;
			this.viewHolder = viewHolder;
			this.viewHolderPhoto = viewHolderPhoto;
		}
		
		public int getType() {
			return type;
		}
		
		/**
		 * Changing the type without setting the matching holder would make getView call a getter
		 * that returns null.
		 */
		public void setType(int type) {
			this.type = type;
		}
		
		public ViewHolder getViewHolder() {
			return viewHolder;
		}
		
		public void setViewHolder(ViewHolder viewHolder) {
			this.viewHolder = viewHolder;
		}
		
		public ViewHolderPhoto getViewHolderPhoto() {
			return viewHolderPhoto;
		}
		
		public void setViewHolderPhoto(ViewHolderPhoto viewHolderPhoto) {
			this.viewHolderPhoto = viewHolderPhoto;
		}
	}

	/**
	 * Shared by both message layouts; fields found only in the other layout stay null.
	 */
	class ViewHolder {
		TextView textViewTitle;
		TitleContentTextView titleContentTextView;
		LinearLayout titleLinearlayoutOne;
		TextView textViewReply;
		TextView textViewTime;
		LinearLayout tableLayout;
		/**
		 * Four slots, filled only for the type 0 layout.
		 */
		ImageView[] imageViewOne;
		CircleImageViewMatrix userIconImageView;
		TextView userName;
	}
	
	/**
	 * Fields ending in One belong to the first column and those ending in Two to the second, which
	 * is bound only when the item has exactly two entries.
	 */
	class ViewHolderPhoto {
		LinearLayout titleOne;
		LinearLayout titleTwo;
		ScaleImageView titleBluePrintOne;
		ScaleImageView titleBluePrintTwo;
		TextView contentOne;
		TextView contentTwo;
		TextView browseOne;
		TextView participateOne;
		TextView browseTwo;
		TextView participateTwo;
		ImageView userIconOne;
		ImageView userIconTwo;
		TextView userNameOne;
		TextView userNameTwo;
	}
	
	class MyTitleClick implements View.OnClickListener{

		/**
		 * Copied from the entry's id when the row is bound and not changed afterwards.
		 */
		private String titleID;
		
		public MyTitleClick(String titleID){
			this.titleID = titleID;
		}
		
		@Override
		public void onClick(View v) {
			// Passes the id to the listener given to the adapter's constructor.
			keyClickListener.keyClickedIndex(titleID);
		}
		
	}

}
