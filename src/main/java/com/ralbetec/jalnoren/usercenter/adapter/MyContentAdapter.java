/*
 * Renders a comment thread as list rows: a header row for the main post (items with mType 1) and
 * comment rows whose replies and more/collapse footer are inflated into the row itself. Every
 * click goes through MyOnClick, which dispatches by view id, mostly to the ContentClickListener.
 * Favoriting runs on a MyContentThread and reports back to MyContetnHandler as message 4. Saving a
 * tapped picture reloads it, and the handler writes it to disk on message 7. The flags favFlag,
 * moreFlag, allFlag and hotFlag are one-shot gates: a click clears them, and the handler, setFlag
 * or isMoreFlag sets them again.
 */
package com.ralbetec.jalnoren.usercenter.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.activity.ContentActivity;
import com.ralbetec.jalnoren.usercenter.base.ContentClickListener;
import com.ralbetec.jalnoren.usercenter.base.ContentListItem;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.http.ContentHttpData;
import com.ralbetec.jalnoren.usercenter.util.DialogUtil;
import com.ralbetec.jalnoren.usercenter.util.SDCardUtil;
import com.ralbetec.jalnoren.usercenter.wiget.ContentTextView;
import com.ralbetec.jalnoren.usercenter.wiget.RoundAngleImageView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 说明：评论列表适配器
 */
public class MyContentAdapter extends BaseAdapter {

	private Context context;
	private List<ContentListItem> list;
	private LayoutInflater layoutInflater;
	/**
	 * Overwritten at the start of every getView call, so it holds the item of the row rendered
	 * most recently.
	 */
	private ContentListItem contentListItem;
	/**
	 * Holds the views of the header row inflated last; the message 4 handler updates the favorite
	 * icon through it, so it must still point at the visible header.
	 */
	private ViewContent viewContent;
	/**
	 * "1" shows the favorite_on icon; "2" leaves the header without its favorite click listener;
	 * any other value shows favorite_off.
	 */
	private String isFav;
	/**
	 * Sent to setFavData: 1 for the next request when is_fav is not "1", 0 when it is "1"; the
	 * handler flips it after each successful request.
	 */
	private int favType;
	private ContentClickListener contentClickListener;
	/**
	 * favFlag and moreFlag start true; allFlag starts false and hotFlag true, so at first only the
	 * hot tab click passes its gate.
	 */
	private boolean favFlag, moreFlag, allFlag, hotFlag;
	/**
	 * The footer text is compared with this resource string; when they match, the footer shows
	 * fixed text and gets no "more" listener.
	 */
	private String contentReplyJudge;
	/**
	 * Receives message 4 (favorite result) and message 7 (loaded image to save) from background
	 * work.
	 */
	private MyContetnHandler mUIHandler;
	private DisplayImageOptions options;
	/**
	 * Expression name to decoded bitmap, handed to every ContentTextView the adapter creates.
	 */
	private Map<String, Bitmap> map;
	private ContentActivity contentActivity;
	private ImageView contentAllBtn, contentHotBtn;
	/**
	 * Chooses which tab looks selected: 2 highlights the all button; any other value, including
	 * the default 0, highlights the hot button.
	 */
	private int type;
	/**
	 * Reassigned by each useDialog call; message 7 dismisses whichever dialog was opened last.
	 */
	private Dialog userDialog;
	private Resources resources;

	/**
	 * 
	 * @param allFlag
	 *            最新
	 * @param hotFlag
	 *            精华
	 */
	public void setFlag(boolean allFlag, boolean hotFlag) {
		// Re-arms the tab gates that MyOnClick clears when a tab is clicked.
		this.allFlag = allFlag;
		this.hotFlag = hotFlag;
	}

	public void isMoreFlag() {
		// Re-arms the more/collapse gate, so the next footer click is passed on to the listener.
		this.moreFlag = true;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows are never selectable as a whole; clicks reach the code only through the child
		// listeners set in getView.
		return false;
	}

	public MyContentAdapter(Context context, List<ContentListItem> list,
			ContentClickListener contentClickListener,
			ContentActivity contentActivity, Resources resources) {
		this.resources = resources;
		this.list = list;
		this.context = context;
		this.contentActivity = contentActivity;
		layoutInflater = LayoutInflater.from(context);
		this.contentClickListener = contentClickListener;
		contentReplyJudge = context.getString(R.string.content_reply_judge);
		favFlag = true;
		moreFlag = true;
		// Binds the handler to the looper of the constructing thread; if that thread has no
		// looper, myLooper returns null and no messages can be delivered.
		mUIHandler = new MyContetnHandler(Looper.myLooper());
		allFlag = false;
		hotFlag = true;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.noimg_ip)
				.showImageForEmptyUri(R.drawable.noimg_ip)
				.showImageOnFail(R.drawable.noimg_ip).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new SimpleBitmapDisplayer())
				.build();
		// Decodes every expression image once per adapter, keyed by the names in
		// Main.expressionString, with resource ids looked up in Main.map.
		map = new HashMap<String, Bitmap>();
		int size = Main.expressionString.length;
		for (int i = 0; i < size; i++) {
			map.put(Main.expressionString[i], BitmapFactory.decodeResource(
					resources, Main.map.get(Main.expressionString[i])));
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

	public void setTpye(int type) {
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is ignored, so each call inflates a fresh row and no views are recycled.
		contentListItem = list.get(position);
		View view = null;
		// mType 1 selects the header layout; every other type is drawn as a comment row.
		if (contentListItem.getmType() == 1) {
			view = layoutInflater.inflate(R.layout.content_title_content, null);
			// A new holder replaces the previous one each time the header is drawn, which keeps
			// the handler pointed at the latest header views.
			viewContent = new ViewContent();
			viewContent.contentTitleMessageTextOne = view
					.findViewById(R.id.content_title_message_text_one);
			viewContent.contentTitleTimeTwo = view
					.findViewById(R.id.content_title_time_two);
			viewContent.contentTitleSpecificThree = view
					.findViewById(R.id.content_title_specific_three);
			viewContent.contentTitleSpecificThree.setBitmap();
			viewContent.contentTitleSpecificThree.setMap(map);
			viewContent.contentTitleBrowseFive = view
					.findViewById(R.id.content_title_browse_five);
			viewContent.contentTitlePaticipatenSix = view
					.findViewById(R.id.content_title_participaten_six);
			viewContent.contentTitleCollectSeven = view
					.findViewById(R.id.content_title_collect_seven);
			viewContent.contentImageView = view
					.findViewById(R.id.content_image_view);
			viewContent.contentTitleLinearlayout = view
					.findViewById(R.id.content_title_linearlayout);
			viewContent.titleFacoriteImageview = view
					.findViewById(R.id.title_facorite_imageview);
			viewContent.promptReplyLinearlayout = view
					.findViewById(R.id.prompt_reply_linearlayout);
			viewContent.topBbanner = view
					.findViewById(R.id.top_banner);
			// With only the header in the list there are no comments, so the all/hot tabs and the
			// divider are hidden; at the end of this branch the reply prompt is shown instead.
			if (list.size() == 1) {
				LinearLayout allHotLayout = view
						.findViewById(R.id.all_hot_linearlayout);
				allHotLayout.setVisibility(View.GONE);
				view.findViewById(R.id.view).setVisibility(View.GONE);
			}
			contentAllBtn = view.findViewById(R.id.content_all_btn);
			contentHotBtn = view.findViewById(R.id.content_hot_btn);
			// The tab listeners carry "all" or "hot" as their ID, and MyOnClick forwards that
			// string to userData.
			contentAllBtn
					.setOnClickListener(new MyOnClick("all", "", -1, "", "",""));
			contentHotBtn
					.setOnClickListener(new MyOnClick("hot", "", -1, "", "",""));

			if (type == 2) {
				contentAllBtn.setBackgroundResource(R.drawable.all_bg_yes);
				contentHotBtn.setBackgroundResource(R.drawable.hot_bg_no);
			} else {
				contentAllBtn.setBackgroundResource(R.drawable.all_bg_no);
				contentHotBtn.setBackgroundResource(R.drawable.hot_bg_yes);
			}

			viewContent.userIcon = view.findViewById(R.id.image_head);
			viewContent.userName = view
					.findViewById(R.id.user_name_content);
			viewContent.userMedalOne = view
					.findViewById(R.id.user_medal01);
			viewContent.userMedalTwo = view
					.findViewById(R.id.user_medal02);
			viewContent.userMedalThree = view
					.findViewById(R.id.user_medal03);
			viewContent.userMedalFour = view
					.findViewById(R.id.user_medal04);
			viewContent.userMedalFive = view
					.findViewById(R.id.user_medal05);
			viewContent.userMedalSix = view
					.findViewById(R.id.user_medal06);
			viewContent.userMedalSeven = view
					.findViewById(R.id.user_medal07);

			// The tag records type 1 with no holder; nothing in this class reads it back.
			TypeViewHolder typeViewHolder = new TypeViewHolder(1, null);
			view.setTag(typeViewHolder);

			// This local map shadows the expression bitmap field inside the header branch.
			Map<String, Object> map = contentListItem.getmMap();
			// Tapping the top banner opens the author's profile through userData with the post's
			// user_id.
			viewContent.topBbanner.setOnClickListener(new MyOnClick(map.get(
					"user_id").toString(), "", -1, "", "",""));
			viewContent.userName.setText(map.get("nick_name").toString());
			Main.imageLoader.displayImage(map.get("user_logo_d").toString(),
					viewContent.userIcon, Main.options);

			// Up to seven medal slots are filled in order, and medals past the seventh are
			// ignored; for example, three medals fill slots one to three and leave slots four to
			// seven at their layout default.
			String[] medal;
			int medalSize = 0;
			if (map.get("medal") != null) {
				medal = (String[]) map.get("medal");
				medalSize = medal.length;
				if (medalSize > 0) {
					viewContent.userMedalOne.setBackgroundResource(Main.badgeMap
							.get(medal[0]));
					if (medalSize > 1) {
						viewContent.userMedalTwo
								.setBackgroundResource(Main.badgeMap
										.get(medal[1]));
						if (medalSize > 2) {
							viewContent.userMedalThree
									.setBackgroundResource(Main.badgeMap
											.get(medal[2]));
							if (medalSize > 3) {
								viewContent.userMedalFour
										.setBackgroundResource(Main.badgeMap
												.get(medal[3]));
								if (medalSize > 4) {
									viewContent.userMedalFive
											.setBackgroundResource(Main.badgeMap
													.get(medal[4]));
									if (medalSize > 5) {
										viewContent.userMedalSix
												.setBackgroundResource(Main.badgeMap
														.get(medal[5]));
										if (medalSize > 6) {
											viewContent.userMedalSeven
													.setBackgroundResource(Main.badgeMap
															.get(medal[6]));
										}
									}
								}
							}
						}
					}
				}
			}

			// The literal string "null" in 2m_img means the post has no picture. Otherwise the
			// thumbnail shows 2m_img, and a tap opens the full "img" URL in the dialog.
			if (!map.get("2m_img").toString().equals("null")) {
				viewContent.contentImageView.setVisibility(View.VISIBLE);
				viewContent.contentImageView.setOnClickListener(new MyPhoto(map
						.get("img").toString()));
				Main.imageLoader.displayImage(map.get("2m_img").toString(),
						viewContent.contentImageView, options);
			} else {
				viewContent.contentImageView.setVisibility(View.GONE);
			}

			// 以上获取主评论信息
			viewContent.contentTitleMessageTextOne.setText(map.get("title")
					.toString());
			// String.valueOf accepts either a number or a string in the map; text that is not a
			// valid int makes Integer.valueOf throw NumberFormatException.
			String date = CommonMethod.getTimePoor(Integer.valueOf(String
					.valueOf(map.get("createtime"))));
			viewContent.contentTitleTimeTwo.setText(date);
			viewContent.contentTitleSpecificThree.setText(map.get("content")
					.toString());
			viewContent.contentTitleBrowseFive.setText(String.valueOf(map
					.get("look_num")));
			viewContent.contentTitlePaticipatenSix.setText(String.valueOf(map
					.get("comment_num")));
			isFav = map.get("is_fav").toString();
			if (!isFav.equals("1")) {
				viewContent.titleFacoriteImageview
						.setBackgroundResource(R.drawable.favorite_off);
			} else {
				viewContent.titleFacoriteImageview
						.setBackgroundResource(R.drawable.favorite_on);
			}
			// When is_fav is "2", no listener is attached, so the favorite row ignores taps;
			// otherwise favType is set to the opposite of the current state.
			if (!isFav.equals("2")) {
				if (isFav.equals("1")) {
					favType = 0;
				} else {
					favType = 1;
				}
				// The click later starts MyContentThread with old_id in its userID slot and id as
				// its titleID.
				viewContent.contentTitleLinearlayout
						.setOnClickListener(new MyOnClick(map.get("old_id")
								.toString(), "", -1, map.get("id").toString(),
								"",""));
			}

			viewContent.contentTitleCollectSeven.setText(view.getResources()
					.getString(R.string.content_collect));
			// Paired with the single-item check above: a post with no comments shows the reply
			// prompt.
			if (list.size() == 1) {
				viewContent.promptReplyLinearlayout.setVisibility(View.VISIBLE);
			}
		} else {
			view = layoutInflater.inflate(R.layout.comment_one_user, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.linearLayout = view
					.findViewById(R.id.comment_one_user_linearlayout);
			viewHolder.commentOneUserName = view
					.findViewById(R.id.comment_one_user_name);
			viewHolder.commentUserTimePublication = view
					.findViewById(R.id.comment_user_time_publication);
			viewHolder.commentUserPublication = view
					.findViewById(R.id.comment_user_publication);
			// No local map exists yet at this point in the else branch, so this passes the
			// expression bitmap field, not the comment data.
			viewHolder.commentUserPublication.setMap(map);
			viewHolder.commentUserPublication.setBitmap();
			viewHolder.commentUserPublicationImage = view
					.findViewById(R.id.comment_user_publication_image);
			viewHolder.commentUserPublicationTwo = view
					.findViewById(R.id.comment_user_publication_two);
			viewHolder.commentUserImg = view
					.findViewById(R.id.comment_user_img);

			Map<String, Object> map = contentListItem.getmMap();
			// 主评论 评论人ID
			String userID = map.get("user_id").toString();
			String commentID = map.get("id").toString();
			// data carries position + 1, which contentTwoCommentData receives as the row position.
			viewHolder.commentUserPublicationTwo
					.setOnClickListener(new MyOnClick(userID, "", position + 1,
							commentID, map.get("user_id").toString(), map.get(
									"content").toString()));
			// Unlike the header, the avatar is optional here; a null user_logo_d leaves the image
			// at its layout default.
			if (map.get("user_logo_d") != null) {
				Main.imageLoader.displayImage(map.get("user_logo_d").toString(),
						viewHolder.commentUserImg, Main.options);
			}

			if (!map.get("2m_img").toString().equals("null")) {
				viewHolder.commentUserPublicationImage
						.setVisibility(View.VISIBLE);
				viewHolder.commentUserPublicationImage.setOnClickListener(new MyPhoto(map
						.get("img").toString()));
				Main.imageLoader.displayImage(map.get("2m_img").toString(),
						viewHolder.commentUserPublicationImage, options);
			} else {
				viewHolder.commentUserPublicationImage.setVisibility(View.GONE);
			}

			viewHolder.commentOneUserName
					.setText(map.get("nick_name").toString());
			// Entries whose nickname equals this literal get no profile listeners on either the
			// name or the avatar.
			if(!map.get("nick_name").toString().equals("匿名")){
				viewHolder.commentOneUserName
				.setOnClickListener(new MyOnClick(map.get("user_id")
						.toString(), "", -1, "", "",""));
				viewHolder.commentUserImg
				.setOnClickListener(new MyOnClick(map.get("user_id")
						.toString(), "", -1, "", "",""));
			}
			viewHolder.commentUserTimePublication.setText(CommonMethod
					.getTimePoor(Integer.valueOf(String.valueOf(map
							.get("createtime")))));
			viewHolder.commentUserPublication.setText(map.get("content")
					.toString());

			// ismore picks the layout: 1 draws one reply bubble, 2 draws two, and any other value
			// draws every loaded reply plus a footer.
			int isMoreNum = Integer.valueOf(map.get("ismore").toString());
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> childList = ((List<Map<String, Object>>) map
					.get("comments2"));
			if (childList != null) {
				int childListCount = childList.size();
				Map<String, Object> map1;
				Map<String, Object> map2;
				// Each case passes its own bubble background (single, first, or following) to
				// addReplyView.
				if (isMoreNum == 1) { // 只显示1个回复
					map1 = childList.get(0);
					addReplyView(viewHolder, commentID, userID, map1,
							R.drawable.chat_receive_nor_ip, position + 1);
				} else if (isMoreNum == 2) { // 显示2个回复
					map1 = childList.get(0);
					addReplyView(viewHolder, commentID, userID, map1,
							R.drawable.chat_receive_nor_1_ip, position + 1);
					map2 = childList.get(1);
					addReplyView(viewHolder, commentID, userID, map2,
							R.drawable.chat_receive_nor_2_1_ip, position + 1);
				} else {
					// For ismore above 2, page = (loaded - 2) / 8 + 1; for example, 10 loaded
					// replies give 8 / 8 + 1 = 2, and 3 loaded give 1 / 8 + 1 = 1.
					int page = 0;
					map1 = childList.get(0);
					addReplyView(viewHolder, commentID, userID, map1,
							R.drawable.chat_receive_nor_1_ip, position + 1);
					// The collapse button is offered only when more than two replies are already
					// shown.
					boolean lastBtn = false;
					if (childListCount > 2) {
						lastBtn = true;
					}
					if (isMoreNum > 2) {
						page = (childListCount - 2) / 8 + 1;
					}
					// Replies from index 1 on all use the same following-bubble background.
					for (int i = 1; i < childListCount; i++) {
						map2 = childList.get(i);
						addReplyView(viewHolder, commentID, userID, map2,
								R.drawable.chat_receive_nor_2_ip, position + 1);
					}
					String replyLastString = view.getContext().getString(
							R.string.reply_string_content_more);
					// num is the count of replies not yet loaded; for example, ismore 15 with 10
					// loaded gives 5, and a zero or negative result is shown as 0.
					int num = isMoreNum - childListCount;
					if (num <= 0) {
						replyLastString = String.format(replyLastString, 0);
					} else {
						replyLastString = String.format(replyLastString, num);
					}
					// The footer receives the raw position, while the reply buttons above received
					// position + 1.
					addReplyBottom(viewHolder, replyLastString, position,
							commentID, String.valueOf(page), lastBtn);
				}
			}
		}
		return view;
	}

	/**
	 * 添加回复列表底部的更多/收起栏
	 * 
	 * @param viewHolder
	 * @param replyLastString
	 *            更多回复提示
	 * @param position
	 *            列表位置
	 * @param commentID
	 * @param page
	 *            请求页面
	 * @param lastBtn
	 *            收起按钮
	 */
	private void addReplyBottom(ViewHolder viewHolder, String replyLastString,
			int position, String commentID, String page, boolean lastBtn) {

		// Called after the reply bubbles, so the footer is always appended last in the row's
		// container.
		View view = layoutInflater.inflate(R.layout.reply_message_bottom, null);
		ReplyMessageBottom replyMessageBottom = new ReplyMessageBottom();
		replyMessageBottom.replyMessageRelativeLayout = view
				.findViewById(R.id.reply_message_linearlayout);
		replyMessageBottom.lastReplyMessage = view
				.findViewById(R.id.last_reply_message);
		replyMessageBottom.lastReplyMessageBtn = view
				.findViewById(R.id.last_reply_message_btn);

		// The footer text is already formatted, so only an exact match with the judge string
		// disables "more".
		if (replyLastString.equals(contentReplyJudge)) {
			replyMessageBottom.lastReplyMessage.setText("已然到最后了");
		} else {
			SpannableString spannableString = SpannableString
					.valueOf(replyLastString);
			// Colors the last six characters red; for a 20-character text, the span covers indexes
			// 14 to 20. Texts shorter than six characters make setSpan throw.
			int index = replyLastString.length();
			ColorStateList red = ColorStateList.valueOf(0xffff0000);
			TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, 0,
					0, red, null);
			spannableString.setSpan(highlightSpan, index - 6, index,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			replyMessageBottom.lastReplyMessage.setText(spannableString);
			// Both the text and its container carry the same listener, so a tap on either target
			// reaches the "more" case in MyOnClick.
			replyMessageBottom.lastReplyMessage.setOnClickListener(new MyOnClick(
					commentID, page, position, "", "",""));
			LinearLayout linearLayout=view.findViewById(R.id.last_reply_message_lin);
			linearLayout.setOnClickListener(new MyOnClick(
					commentID, page, position, "", "",""));
		}
		// The collapse button and its container call contentCollapseDate with the same position
		// and page.
		if (lastBtn) {
			replyMessageBottom.lastReplyMessageBtn.setVisibility(View.VISIBLE);
			replyMessageBottom.lastReplyMessageBtn
					.setOnClickListener(new MyOnClick(commentID, page, position,
							"", "",""));
			LinearLayout linearLayout = view
					.findViewById(R.id.last_reply_message_btn_lin);
			linearLayout.setOnClickListener(new MyOnClick(commentID, page,
					position, "", "",""));

		} else {
			replyMessageBottom.lastReplyMessageBtn.setVisibility(View.GONE);
		}
		// Appends into the comment row's container, which the layout shows below the comment body.
		viewHolder.linearLayout.addView(view);
	}

	/**
	 * 回复主评论人信息
	 * 
	 * @param viewHolder
	 * @param userID
	 * @param position
	 */
	private void addReplyView(ViewHolder viewHolder, String commentID,
			String userID, Map<String, Object> map, int xmlID, int position) {
		// Inflates one reply bubble and appends it to the comment row; call order sets the display
		// order.
		View view = layoutInflater.inflate(R.layout.reply_message_two, null);
		ReplyMessageTwo replyMessageTwo = new ReplyMessageTwo();
		replyMessageTwo.replyTwoDataLinearlayout = view
				.findViewById(R.id.reply_two_data_linearlayout);
		replyMessageTwo.replyMessageUserOne = view
				.findViewById(R.id.reply_message_user_one);
		replyMessageTwo.replyMessageUserTwo = view
				.findViewById(R.id.reply_message_user_two);
		// The sender and the reply target each open their profile on tap, unless their name equals
		// the anonymous literal.
		if(!map.get("nick_name").toString().equals("匿名")){
			replyMessageTwo.replyMessageUserOne.setOnClickListener(new MyOnClick(map
				.get("user_id").toString(), "", -1, "", "",""));
		}
		if(!map.get("reply_user").toString().equals("匿名")){
			replyMessageTwo.replyMessageUserTwo.setOnClickListener(new MyOnClick(map
				.get("reply_user_id").toString(), "", -1, "", "",""));
		}
		replyMessageTwo.replyMessageUserContentThree = view
				.findViewById(R.id.reply_message_user_content_three);
		replyMessageTwo.replyMessageUserContentThree.setBitmap();
		// this.map is the expression bitmap field, not the reply map passed in.
		replyMessageTwo.replyMessageUserContentThree.setMap(this.map);
		replyMessageTwo.replyMessageUserFour = view
				.findViewById(R.id.reply_message_user_four);
		replyMessageTwo.replyMessageFive = view
				.findViewById(R.id.reply_message_five);
		// position 已是 getView 传入的 position + 1，与主评论的回复按钮相同
		replyMessageTwo.replyMessageFive.setOnClickListener(new MyOnClick(
				userID, "", position, commentID, map.get("user_id")
						.toString(), map.get("content").toString()));
		// The container repeats the reply listener so the icon area responds too; both pass the
		// reply's user_id and content as replyID and replyComment.
		LinearLayout linearLayout = view
				.findViewById(R.id.reply_message_five_lin);
		linearLayout.setOnClickListener(new MyOnClick(userID, "", position,
				commentID, map.get("user_id").toString(), map.get("content")
						.toString()));
		// The caller picks xmlID to mark the bubble as only, first or following.
		replyMessageTwo.replyTwoDataLinearlayout.setBackgroundResource(xmlID);
		// 回复人姓名
		replyMessageTwo.replyMessageUserOne.setText(map.get("nick_name")
				.toString());
		replyMessageTwo.replyMessageUserTwo.setText(map.get("reply_user")
				.toString());
		replyMessageTwo.replyMessageUserContentThree.setText(map.get("content")
				.toString());
		// Here createtime goes through toString, so a missing key throws before parsing.
		String data = CommonMethod.getTimePoor(Integer.valueOf(map.get(
				"createtime").toString()));
		replyMessageTwo.replyMessageUserFour.setText(data);
		viewHolder.linearLayout.addView(view);
	}

	/**
	 * 弹出层
	 * 
	 * @param url
	 *            图片地址
	 */
	private void useDialog(String url) {
		// Each call builds a new dialog and overwrites the field, which message 7 later uses to
		// close it.
		userDialog = new Dialog(context, R.style.dialog);
		View view = layoutInflater.inflate(R.layout.content_imageview, null);
		Button saveButton = view.findViewById(R.id.save);
		ImageView imageView = view.findViewById(R.id.my_imageview);
		// Uses the same options whose loading and failure image is noimg_ip; the save check relies
		// on that.
		Main.imageLoader.displayImage(url, imageView, options);
		saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Compares the drawable's constant state with the placeholder's to tell whether
				// the real picture has replaced noimg_ip.
				if (!imageView
						.getDrawable()
						.getConstantState()
						.equals(resources.getDrawable(R.drawable.noimg_ip)
								.getConstantState())) {
					// Loads the image again; the image loader must be called on the UI thread and
					// loads in the background. The result arrives as message 7, and the dialog is
					// closed there.
					new loadThread(url).run();
				} else {
					// Without a loaded picture, the dialog closes after a toast instead of saving.
					CommonMethod.setToast(context, "还没下载好图片哦");
					userDialog.dismiss();
				}
			}
		});
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the picture itself closes the dialog without saving.
				userDialog.dismiss();
			}
		});
		userDialog.setCanceledOnTouchOutside(false);
		userDialog.setContentView(view);
		DialogUtil.DialogSet(1.0, userDialog, contentActivity);
	}

	/**
	 * Header row views; one instance is kept in the viewContent field for the handler.
	 */
	class ViewContent {
		TextView contentTitleMessageTextOne;
		TextView contentTitleTimeTwo;
		ContentTextView contentTitleSpecificThree;
		TextView contentTitleBrowseFive;
		TextView contentTitlePaticipatenSix;
		TextView contentTitleCollectSeven;
		LinearLayout contentTitleLinearlayout;
		ImageView contentImageView;
		ImageView titleFacoriteImageview;
		LinearLayout topBbanner;
		ImageView userMedalOne;
		ImageView userMedalTwo;
		ImageView userMedalThree;
		ImageView userMedalFour;
		ImageView userMedalFive;
		ImageView userMedalSix;
		ImageView userMedalSeven;
		LinearLayout promptReplyLinearlayout;
		ImageView userIcon;
		TextView userName;
	}

	/**
	 * Comment row views; linearLayout is the container that receives the reply bubbles and the
	 * footer.
	 */
	class ViewHolder {
		LinearLayout linearLayout;
		TextView commentOneUserName;
		RoundAngleImageView commentUserImg;
		TextView commentUserTimePublication;
		ContentTextView commentUserPublication;
		ImageView commentUserPublicationImage;
		TextView commentUserPublicationTwo;
	}

	/**
	 * One listener type serves every clickable view; which fields matter depends on the clicked
	 * id: ID for profile, favorite, more and tabs; page and data for more/collapse; commentID,
	 * replyID and replyComment for replies.
	 */
	class MyOnClick implements OnClickListener {

		private String ID;
		private String page;
		private int data;
		private String commentID;
		private String replyID;
		private String replyComment;

		public MyOnClick(String ID, String page, int data, String commentID,
				String replyID, String replyComment) {
			this.ID = ID;
			this.page = page;
			this.data = data;
			this.commentID = commentID;
			this.replyID = replyID;
			this.replyComment = replyComment;
		}

		@Override
		public void onClick(View v) {
			// Dispatch is by view id, so this listener does nothing on a view whose id is not
			// listed below.
			int number = v.getId();
			switch (number) {
			case R.id.reply_message_five_lin:// 回复图标评论
			case R.id.reply_message_five:// 回复TEXT
			case R.id.comment_user_publication_two:// 回复
				// 用户评论回复
				contentClickListener.contentTwoCommentData(commentID, replyID,
						replyComment, data);
				break;
			case R.id.comment_user_img:// 评论人头像
			case R.id.comment_one_user_name:// 评论名字
			case R.id.reply_message_user_one:// 回复人姓名
			case R.id.reply_message_user_two:// 回复人姓名
			case R.id.top_banner:// 顶部用户信息
				contentClickListener.userData(ID);
				break;
			// favFlag allows one favorite request at a time; the handler sets it again after
			// message 4, whatever the outcome.
			case R.id.content_title_linearlayout:// 主评论收藏
				if (favFlag) {
					favFlag = false;
					new MyContentThread(ID, commentID).start();
				}
				break;
			// moreFlag blocks repeated more/collapse clicks until isMoreFlag is called.
			case R.id.last_reply_message:// 更多回复
			case R.id.last_reply_message_lin:
				if (moreFlag) {
					moreFlag = false;
					contentClickListener.contentMoreData(ID, page, data);
				}
				break;
			// Collapse shares moreFlag with "more", so either one blocks the other until it is
			// re-armed.
			case R.id.last_reply_message_btn:// 收起回复
			case R.id.last_reply_message_btn_lin:
				if (moreFlag) {
					moreFlag = false;
					contentClickListener.contentCollapseDate(data);
				}
				break;
			case R.id.content_all_btn:// 最新
				// Either tab clears both flags, so neither tab reacts again until setFlag re-arms
				// them.
				if (allFlag) {
					hotFlag = false;
					allFlag = false;
					contentClickListener.userData(ID);
				}
				break;
			case R.id.content_hot_btn:// 精品
				if (hotFlag) {
					hotFlag = false;
					allFlag = false;
					contentClickListener.userData(ID);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * url is the full-size "img" address, opened in the dialog when one of the two image views is
	 * tapped.
	 */
	class MyPhoto implements OnClickListener {
		private String url;

		public MyPhoto(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View v) {
			int ID = v.getId();
			switch (ID) {
			case R.id.content_image_view:// 主评论图片
			case R.id.comment_user_publication_image:// 用户评论图片
				useDialog(url);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Created only for header rows, with type 1 and a null holder.
	 */
	class TypeViewHolder {
		int type;
		ViewHolder viewHolder;

		public TypeViewHolder(int type, ViewHolder viewHolder) {
			this.type = type;
			this.viewHolder = viewHolder;
		}
	}

	class MyContetnHandler extends Handler {

		public MyContetnHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4: // 收藏返回值
				// An unchecked cast; MyContentThread always puts a map here, either the request
				// result or an empty one.
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				// 请求失败时为空map，没有状态可显示
				if (map != null && !map.isEmpty()) {
					// On status "1", the cached is_fav of item 0 is updated, so a redraw of the
					// header shows the new state; for example, favType 1 succeeds, is_fav becomes
					// "1" and favType becomes 0.
					if (map.get("status").toString().equals("1")) {
						ContentListItem tempContentListItem = list.get(0);
						Map<String, Object> tempMap = tempContentListItem
								.getmMap();
						if (favType == 1) {
							tempMap.put("is_fav", "1");
							viewContent.titleFacoriteImageview
									.setBackgroundResource(R.drawable.favorite_on);
							CommonMethod.setToast(context, "收藏成功");
							favType = 0;
						} else {
							tempMap.put("is_fav", "0");
							viewContent.titleFacoriteImageview
									.setBackgroundResource(R.drawable.favorite_off);
							CommonMethod.setToast(context, "取消收藏成功");
							favType = 1;
						}
					} else {
						// On any other status, the server's info text is shown as a toast.
						CommonMethod.setToast(context, map.get("info")
								.toString());
					}
				}
				favFlag = true;
				break;
			case 7: // 保存图片
				Bitmap bitmap = (Bitmap) msg.obj;
				String result;
				if (bitmap != null) {
					// The file name is the current time in milliseconds followed by ".jpg", so
					// saves made in separate milliseconds do not overwrite each other.
					String code = System.currentTimeMillis() + ".jpg";
					// createPhoto returning null is treated as a failed save.
					FileOutputStream fileOutputStream = SDCardUtil
							.createPhoto(Main.file, code);
					if (fileOutputStream != null) {
						// Compresses as JPEG at quality 100 straight into the opened stream.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
								fileOutputStream);
						try {
							fileOutputStream.flush();
							fileOutputStream.close();
						} catch (IOException e) {
						}
						// The path is Main.file and the file name joined directly, with no
						// separator added here.
						result = "保存成功，地址：" + Main.file + code;
					} else {
						result = "保存失败";
					}
				} else {
					result = "保存失败";
				}
				CommonMethod.setToast(context, result);

				// The dialog closes after every save attempt, whether it succeeded or failed.
				userDialog.dismiss();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs the favorite request off the UI thread and posts exactly one message 4, whether the
	 * request returns or throws one of the caught exceptions.
	 */
	class MyContentThread extends Thread {
		private String titleID;
		private String userID;

		public MyContentThread(String userID, String titleID) {
			this.titleID = titleID;
			this.userID = userID;
		}

		@Override
		public void run() {
			Map<String, Object> map;
			try {
				// favType is read when the thread runs, not when it was created.
				map = ContentHttpData.setFavData(userID, titleID, favType);
				Message msg = mUIHandler.obtainMessage(4);
				msg.obj = map;
				msg.sendToTarget();
				// The early return keeps the message below from being sent a second time after a
				// success.
				return;
			} catch (ClientProtocolException e) {
				map = new HashMap<String, Object>();
			} catch (IOException | JSONException e) {
				map = new HashMap<String, Object>();
			}
			Message msg = mUIHandler.obtainMessage(4);
			msg.obj = map;
			msg.sendToTarget();
		}
	}

	class ReplyMessageTwo {
		LinearLayout replyTwoDataLinearlayout;
		TextView replyMessageUserOne;
		TextView replyMessageUserTwo;
		ContentTextView replyMessageUserContentThree;
		TextView replyMessageUserFour;
		TextView replyMessageFive;
	}

	class ReplyMessageBottom {
		RelativeLayout replyMessageRelativeLayout;
		TextView lastReplyMessage;
		TextView lastReplyMessageBtn;
	}

	/**
	 * Wraps the loader call; failure, completion and cancellation each post one message 7, with
	 * null for failure or cancellation, so the handler always gets a result to close the dialog.
	 */
	class loadThread extends Thread {
		private String url;

		public loadThread(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			// The loader fetches the bitmap without a target view and hands it to the listener
			// below.
			Main.imageLoader.loadImage(url, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					Message msg = mUIHandler.obtainMessage(7);
					msg.obj = null;
					msg.sendToTarget();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					Message msg = mUIHandler.obtainMessage(7);
					msg.obj = loadedImage;
					msg.sendToTarget();
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					Message msg = mUIHandler.obtainMessage(7);
					msg.obj = null;
					msg.sendToTarget();
				}
			});
		}
	}

}
