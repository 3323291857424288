/*
 * Shows one topic and its replies in a pull-to-refresh list, with the topic head (ContentListItem
 * kind 1) at index 0 followed by reply items (kind 2). Each load runs addData on a new background
 * thread, which fetches over HTTP and posts message 4 to MyContetnHandler on the main looper.
 * There setDataItem trims and refills the shared list according to dataType, and isKey is set to
 * true again. isKey is cleared by loadFirstData, onRefreshData and onMoreData, and it gates
 * pull-to-refresh and the retry tap. Sub-comment expansion uses message 5, and posting screens
 * report back through onActivityResult, whose successes are counted and returned to the caller on
 * exit.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.adapter.MyContentAdapter;
import com.ralbetec.jalnoren.usercenter.base.ContentClickListener;
import com.ralbetec.jalnoren.usercenter.base.ContentListItem;
import com.ralbetec.jalnoren.usercenter.common.CommonData;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.http.ContentHttpData;
import com.ralbetec.jalnoren.usercenter.util.DialogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * @describe -评论回复界面
 */
@SuppressLint("HandlerLeak")
public class ContentActivity extends Activity {
	/**
	 * 通过oldIntent传递结果
	 */
	private Intent oldIntent;
	/**
	 * 上啦刷新控件
	 */
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Inner ListView of mPullToRefreshListView; it holds the adapter and is scrolled to a reply
	 * after a load.
	 */
	private ListView titleListView;
	/**
	 * 评论回复适配器
	 */
	private MyContentAdapter myContentAdapter;
	/**
	 * 评论回复适配器数据项
	 */
	private List<ContentListItem> list;
	/**
	 * 动画控件
	 */
	private LinearLayout animLinear;
	private ImageView animImageview;
	/**
	 * 评论帖子的唯一标识
	 */
	private String titleID;
	/**
	 * 是否显示某个评论的标识
	 */
	private String commentID;
	/**
	 * 与服务器交互的参数
	 */
	private int orderby;
	/**
	 * 分页当前页
	 */
	private int page;
	/**
	 * 以下变量是以一些标识
	 */
	private int temp;
	/**
	 * Set to 1 after a second-floor reply is posted, so the next addData asks for page 1 around
	 * commentID instead of the current page; reset to 0 once used.
	 */
	private int tempCommentPage;

	/**
	 * Chooses how setDataItem trims list before appending: 0 keeps only the freshly loaded head, 1
	 * keeps the existing head at index 0, and 2 (load more) or 9 (failed non-first load) keep
	 * everything.
	 */
	private int dataType;
	/**
	 * Set by the all/hot switch; 1 or 2 makes the next setDataItem call adapter.setFlag once, then
	 * it is reset to 0.
	 */
	private int type;
	/**
	 * Number of successful posts made from this screen, returned as the count extra when leaving.
	 */
	private int count;
	/**
	 * 1 for a first load or refresh, 2 for other loads; on failure addData turns 1 into dataType 0
	 * and 2 into dataType 9.
	 */
	private int tempType;
	/**
	 * True from loadFirstData until setDataItem shows the failure image.
	 */
	private boolean first;
	private Dialog dialog;
	/**
	 * Head item from the last first load, or null if fetching it failed.
	 */
	private ContentListItem tempContentListItem;
	/**
	 * False while a load started by refresh, load-more or retry is pending; true once its result
	 * has been applied.
	 */
	private boolean isKey;

	/**
	 * Bound to the looper of onCreate, the main thread, so list and view changes from loader
	 * threads run there.
	 */
	private MyContetnHandler mUIHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.content_user_message);

		// 设置各种初始值
		this.type = 0;
		this.count = 0;
		// temp is a list position to scroll to after the next load; -1 means no scrolling.
		this.temp = -1;
		this.tempCommentPage = 0;// 取消或者显示的是否有该标志
		this.oldIntent = getIntent();
		this.titleID = oldIntent.getStringExtra(CommonData.TITLE_ID);
		this.commentID = "";

		if (oldIntent.hasExtra("comment_id")) {
			this.commentID = oldIntent.getStringExtra("comment_id");
		}

		this.orderby = 2;// 默认时间顺序
		this.mUIHandler = new MyContetnHandler(Looper.myLooper());
		this.isKey = false;
		try {
			getOutUserDataListView();
		} catch (IllegalArgumentException e) {
		} catch (SecurityException e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Main.imageLoader.clearMemoryCache();// 清除缓存
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 方法说明：设置动画
	 * 
	 * @param imageView
	 */
	private void setAnim(ImageView imageView) {
		// The background must already be the AnimationDrawable from R.anim.little_devil; callers
		// set it just before calling, otherwise the cast fails.
		AnimationDrawable anim = (AnimationDrawable) imageView.getBackground();
		anim.start();
	}

	/**
	 * 方法说明：获取控件信息
	 */
	private void getOutUserDataListView() {

		animLinear = findViewById(R.id.anim_linear);
		animLinear.setVisibility(View.VISIBLE);
		animImageview = findViewById(R.id.anim_imageview);
		animImageview.setVisibility(View.VISIBLE);
		animLinear.setOnClickListener(new MyContentClick());

		dialog = new Dialog(this, R.style.dialog);
		mPullToRefreshListView = findViewById(R.id.content_reply_view);

		mPullToRefreshListView.setVisibility(View.GONE);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Ignored while a load is pending; a header pull reloads from page 1 and a
						// footer pull fetches the next page.
						if (isKey) {
							if (refreshView.isHeaderShown()) {
								onRefreshData();
							} else if (refreshView.isFooterShown()) {
								onMoreData();
							}
						}
					}
				});

		// 设置controlBtn
		findViewById(R.id.content_nav_send_btn).setOnClickListener(
				new MyContentClick());
		findViewById(R.id.send_linear)
				.setOnClickListener(new MyContentClick());
		// 设置backbtn
		findViewById(R.id.content_nav_back_btn)
				.setOnClickListener(new MyContentClick());
		/**
		 * 方法说明：返回点
		 */
		findViewById(R.id.back_linear)
				.setOnClickListener(new MyContentClick());
		// getData has to run before loadFirstData, because the loader's result is applied to list,
		// myContentAdapter and titleListView, which getData creates.
		getData();
		animImageview.setVisibility(View.VISIBLE);
		animLinear.setVisibility(View.VISIBLE);
		mPullToRefreshListView.setVisibility(View.GONE);

		animImageview.setBackgroundResource(R.anim.little_devil);

		setAnim(animImageview);
		loadFirstData();
	}

	/**
	 * 方法说明：加载第一页数据
	 */
	private void loadFirstData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// tempType 1 makes a failed reply request fall back to a head-only list (dataType
				// 0).
				first = true;
				page = 1;
				tempType = 1;
				isKey = false;
				addData(0);
			}
		}).start();
	}

	/**
	 * 方法说明：重新加载所有数据
	 */
	public void onRefreshData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				page = 1;
				tempType = 1;
				isKey = false;
				addData(1);
			}
		}).start();
	}

	/**
	 * 方法说明：加载更多数据
	 */
	public void onMoreData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// page is advanced before the request; addData steps it back if the request fails,
				// so the same page is asked for next time.
				page++;
				tempType = 2;
				isKey = false;
				addData(2);
			}
		}).start();
	}

	/**
	 * 方法说明：设置普通2楼数据项
	 * 
	 * @param data
	 */

	private void setDataItem(List<Map<String, Object>> data) {

		switch (dataType) {
		case 0:
			if (tempContentListItem != null) {
				list.clear();
				list.add(tempContentListItem);
			}
			break;
		case 1:
			// Relies on the head item being at index 0; the list must not be empty here.
			ContentListItem contentListItem = list.get(0);
			list.clear();
			list.add(contentListItem);
			break;
		case 240:
			int tempSize = list.size();
			int size = data.size();
			size = tempSize - size + 1;
			for (int i = 0; i < size; i++) {
				list.remove(tempSize - i - 1);
			}
			break;
		}

		// data is null only when the head request failed; an empty list from a failed reply
		// request still shows the list.
		if (data != null) {
			int size = data.size();
			for (int i = 0; i < size; i++) {
				ContentListItem contentListItem = new ContentListItem(2,
						data.get(i));
				list.add(contentListItem);
			}
			animImageview.clearAnimation();
			animLinear.setVisibility(View.GONE);
			mPullToRefreshListView.setVisibility(View.VISIBLE);
		} else {
			// On a failed first load with no head, the looping animation gives way to the static
			// little_devil drawable, and first is cleared so this happens once.
			if (first) {
				if (list.size() == 1 || list.size() == 0) {

					if (tempContentListItem == null) {
						animImageview.clearAnimation();
						animImageview.setBackgroundResource(R.drawable.little_devil);// 界面反馈
						first = false;
					}
				}
			}
			if (tempContentListItem != null) {
				animImageview.clearAnimation();
				animLinear.setVisibility(View.GONE);
				mPullToRefreshListView.setVisibility(View.VISIBLE);
			}
		}
		myContentAdapter.notifyDataSetChanged();
		mPullToRefreshListView.onRefreshComplete();
		if (type == 1) {
			myContentAdapter.setFlag(false, true);
			type = 0;
		} else if (type == 2) {
			myContentAdapter.setFlag(true, false);
			type = 0;
		}
		// Scrolls to the position found by the last load; e.g. temp 1 after a new post selects row
		// 2. temp is reset so later loads do not scroll.
		if (temp != -1) {
			titleListView.setSelection(temp + 1);
			titleListView.smoothScrollToPosition(temp + 1);
			temp = -1;
		}

	}

	/**
	 * 方法说明：添加数据
	 * 
	 * @param type
	 *            0:第一次加载 1：刷新 2：更多
	 */
	private void addData(int type) {
		List<Map<String, Object>> data = null;// 返回的一页数据
		Map<String, Object> head = null;// 评论文本域，不需要分页的数据
		// dataType starts as the load kind and changes only on failure.
		dataType = type;

		switch (type) {
		case 0:
			try {
				// Kind 0 first fetches the topic head; a logged-in user (non-empty id) gets is_fav
				// from the favourite request plus old_id, everyone else gets is_fav "2".
				head = ContentHttpData.getContentBrowseData(titleID).get(0);
				if (!Main.userData.getId().equals("")) {
					head.put("is_fav", ContentHttpData.getUserFav(titleID,
							Main.userData.getId()).get("is_fav"));
					head.put("old_id", Main.userData.getId());
				} else {
					head.put("is_fav", "2");
				}
				tempContentListItem = new ContentListItem(1, head);
			} catch (Exception e) {
				// On head failure replies are not requested; a null result is posted so
				// setDataItem shows the failure image, and isKey lets a tap on the animation
				// retry.
				tempContentListItem = null;
				isKey = true;
				data = null;
				if (tempType == 1) {
					dataType = 0;
				} else {
					dataType = 9;
				}

				Message msg = mUIHandler.obtainMessage(4);
				msg.obj = data;
				msg.sendToTarget();
				return;
			}
		// After a successful head fetch, case 0 falls through to here and goes on to fetch
		// replies.
		default:
			break;
		}

		try {
			// Without a target comment the request returns a plain page list; with one it returns
			// a map holding the position to scroll to (page), the current page (nowPage) and the
			// data.
			if (commentID.equals("")) {
				data = ContentHttpData.getReplyData(String.valueOf(page),
						titleID, String.valueOf(orderby));// 获取一页数据
			} else {
				Map<String, Object> tempMap;
				if (tempCommentPage == 1) {
					tempMap = ContentHttpData.getReplyData(
							String.valueOf(tempCommentPage), titleID,
							String.valueOf(orderby), commentID);// 获取一页数据
					tempCommentPage = 0;
				} else {
					tempMap = ContentHttpData.getReplyData(
							String.valueOf(page), titleID,
							String.valueOf(orderby), commentID);// 获取一页数据
				}

				// commentID serves one request only, so later loads return to plain paging.
				commentID = "";
				temp = Integer.valueOf(tempMap.get("page").toString());
				// E.g. nowPage "3" sets page to 2; onMoreData increments before requesting, so it
				// then asks for page 3.
				page = Integer.valueOf(tempMap.get("nowPage").toString()) - 1;
				data = (List<Map<String, Object>>) tempMap.get("data");
			}
		} catch (Exception e) {
			isKey = true;
			// 加载更多失败时退回页码，下次仍请求这一页
			if (type == 2) {
				page--;
			}
			// An empty list rather than null, so setDataItem still shows the list: head only after
			// a first load or refresh, unchanged otherwise.
			data = new ArrayList<Map<String, Object>>();
			if (tempType == 1) {
				dataType = 0;
			} else {
				dataType = 9;
			}
		}

		Message msg = mUIHandler.obtainMessage(4);
		msg.obj = data;
		msg.sendToTarget();
	}

	/**
	 * 方法说明：获取评论回复数据
	 */
	private void getData() {

		// Creates the backing list and adapter; the adapter starts in the current sort order,
		// orderby.
		list = new ArrayList<ContentListItem>();
		myContentAdapter = new MyContentAdapter(this, list,
				new MyContentContentClickListener(), this, this.getResources());
		myContentAdapter.setTpye(orderby);
		titleListView = mPullToRefreshListView.getRefreshableView();
		titleListView.setAdapter(myContentAdapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// A back press without key repeat hands count back through the original intent.
			oldIntent.putExtra("count", count);
			setResult(RESULT_OK, oldIntent);
			finish();

		}
		return false;
	}

	class MyContentContentClickListener implements ContentClickListener {

		/**
		 * 方法说明：更多评论数据
		 */
		@Override
		public void contentMoreData(String data, String page, int position) {
			// The fetch runs off the main thread; its result is appended to the row at position
			// through message 5.
			new MyMoreContentThread(data, page, position).start();
		}

		/**
		 * 方法说明：评论收起数据
		 */
		@Override
		public void contentCollapseDate(int position) {
			collapse(position);
		}

		/**
		 * 方法说明：用户数据
		 */
		@Override
		public void userData(String userID) {
			// "all" and "hot" switch to time order (2) or hot order (1) only when the order
			// actually changes and not on a fast double click, then reload page 1 keeping the
			// head; any other value is a user id and opens that user's page.
			if (userID.equals("all")) {
				if (!CommonMethod.isFastDoubleClick() && orderby != 2) {
					orderby = 2;
					myContentAdapter.setTpye(orderby);
					dataType = 1;
					type = 1;
					new MyReplyThread().start();
				}
			} else if (userID.equals("hot")) {
				if (!CommonMethod.isFastDoubleClick() && orderby != 1) {
					orderby = 1;
					myContentAdapter.setTpye(orderby);
					dataType = 1;
					type = 2;
					new MyReplyThread().start();
				}
			} else {
				if (!CommonMethod.isFastDoubleClick()) {
					Intent intent = new Intent(ContentActivity.this,
							UserDataActivity.class);
					intent.putExtra("user_id", userID);
					startActivityForResult(intent, 0);
				}
			}
		}

		/**
		 * 方法说明：二楼数据
		 */
		@Override
		public void contentTwoCommentData(String itemID, String tempReplyID,
				String tempComment, int position) {
			if (!CommonMethod.isFastDoubleClick()) {
				// An empty user id means not logged in, so the login prompt shows instead of the
				// posting screen.
				if (Main.userData.getId().equals("")) {
					noIdentity();
				} else {
					Intent intent = new Intent(ContentActivity.this,
							PostingContentActivity.class);
					// Remembers the row and comment so that, after a successful post,
					// onActivityResult reloads around commentID.
					temp = position - 2;
					commentID = itemID;
					intent.putExtra("type_title", 2);
					intent.putExtra("type", 2);
					intent.putExtra("topic_id", titleID);
					intent.putExtra("reply_id", tempReplyID);
					intent.putExtra("reply_comment", tempComment);
					intent.putExtra("comment_id", commentID);
					startActivityForResult(intent, 2);
				}
			}
		}
	}

	/**
	 * 方法说明：通知界面收起指定评论
	 */
	class MyCollapseContentThread extends Thread {

		private int position;

		public MyCollapseContentThread(int position) {

			this.position = position;
		}

		@Override
		public void run() {

			// Posts message 6 so collapse runs on the main thread.
			Message msg = mUIHandler.obtainMessage(6);
			msg.arg1 = position;
			msg.sendToTarget();
		}
	}

	/**
	 * 方法说明：获取更多评论
	 */

	class MyMoreContentThread extends Thread {

		private String commentID;
		private String page;
		private int position;

		public MyMoreContentThread(String commentID, String page, int position) {
			this.commentID = commentID;
			this.page = page;
			this.position = position;
		}

		@Override
		public void run() {
			List<Map<String, Object>> moreList = null;
			try {
				// Network and JSON failures leave moreList null; the message is still sent so the
				// row is refreshed.
				moreList = ContentHttpData.moreComment(commentID, page);
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			} catch (JSONException e) {
			}
			Message msg = mUIHandler.obtainMessage(5);
			msg.obj = moreList;
			msg.arg1 = position;
			msg.sendToTarget();
		}

	}

	/**
	 * 方法说明：更多内容
	 * 
	 * @param moreList
	 * @param position
	 */
	private void moreContent(List<Map<String, Object>> moreList, int position) {
		// 请求失败时 moreList 为 null
		int size = moreList == null ? 0 : moreList.size();
		// The fetched sub-comments are appended to the row's own comments2 list, and the item is
		// put back at the same position before the adapter is notified.
		ContentListItem contentListItem = list.get(position);
		Map<String, Object> mapOne = contentListItem.getmMap();
		List<Map<String, Object>> commentList2 = (List<Map<String, Object>>) mapOne
				.get("comments2");
		for (int i = 0; i < size; i++) {
			commentList2.add(moreList.get(i));
		}
		mapOne.put("comments2", commentList2);
		contentListItem.setmMap(mapOne);
		list.remove(position);
		list.add(position, contentListItem);// 修改内容信息值
		myContentAdapter.notifyDataSetChanged();
		myContentAdapter.isMoreFlag();
	}

	/**
	 * 方法说明：收起内容，只保留前两条二楼评论
	 * 
	 * @param position
	 */
	private void collapse(int position) {
		// The row must hold at least two sub-comments, or get(1) throws; afterwards the view
		// scrolls back to the row.
		ContentListItem contentListItem = list.get(position);
		Map<String, Object> mapOne = contentListItem.getmMap();
		List<Map<String, Object>> commentList2 = (List<Map<String, Object>>) mapOne
				.get("comments2");
		List<Map<String, Object>> newList = new ArrayList<Map<String, Object>>();
		newList.add(commentList2.get(0));
		newList.add(commentList2.get(1));
		mapOne.put("comments2", newList);
		contentListItem.setmMap(mapOne);
		list.remove(position);
		list.add(position, contentListItem);// 修改内容信息值
		myContentAdapter.notifyDataSetChanged();
		myContentAdapter.isMoreFlag();
		titleListView.setSelection(position + 1);
		titleListView.smoothScrollToPosition(position + 1);
	}

	class MyContentClick implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.back_linear:
			case R.id.content_nav_back_btn:
				if (!CommonMethod.isFastDoubleClick()) {
					oldIntent.putExtra("count", count);
					setResult(RESULT_OK, oldIntent);
					finish();
				}
				break;
			case R.id.send_linear:
			case R.id.content_nav_send_btn:
				if (!CommonMethod.isFastDoubleClick()) {
					if (Main.userData.getId().equals("")) {
						noIdentity();
					} else {
						Intent intent = new Intent(ContentActivity.this,
								PostingContentActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("type_title", 1);
						intent.putExtra("topic_id", titleID);
						startActivityForResult(intent, 1);
					}
				}
				break;
			case R.id.anim_linear:
				// Retry runs only after the previous load finished (isKey); it restarts the
				// animation and the first load.
				if (!CommonMethod.isFastDoubleClick() && isKey) {
					isKey = false;
					animImageview.setVisibility(View.VISIBLE);
					animLinear.setVisibility(View.VISIBLE);
					mPullToRefreshListView.setVisibility(View.GONE);

					animImageview.setBackgroundResource(R.anim.little_devil);

					setAnim(animImageview);
					loadFirstData();
				}
				break;
			case R.id.again_look:
				dialog.dismiss();
				break;
			case R.id.login:
				if (!CommonMethod.isFastDoubleClick()) {
					// Returns result 1 to the caller through the original intent and closes this
					// screen.
					oldIntent.putExtra("result", 1);
					setResult(RESULT_OK, oldIntent);
					finish();
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		int result;
		switch (requestCode) {

		case 1:
			// Request 1 is a new top-level reply: on success (result not -1) it reloads from page
			// 1 in time order, counts the post and scrolls to row 2 (temp 1).
			this.temp = data.getIntExtra("result", -1);
			myContentAdapter.setFlag(false, true);
			if (temp != -1) {
				this.temp = 1;
				this.page = 1;
				orderby = 2;
				myContentAdapter.setTpye(orderby);
				dataType = 0;
				count++;
				loadFirstData();// 加载数据
			}
			break;
		case 2:
			result = data.getIntExtra("result", -1);
			// Request 2 is a second-floor reply: the head's comment_num goes up by one, e.g. "5"
			// to "6", and replies are reloaded from page 1 around the remembered commentID while
			// the head is kept.
			if (result != -1) {
				dataType = 1;
				tempCommentPage = 1;
				ContentListItem contentListItem = list.get(0);
				Map<String, Object> mapOne = contentListItem.getmMap();
				String commentNum = mapOne.get("comment_num").toString();
				commentNum = String.valueOf(Integer.valueOf(commentNum) + 1);
				mapOne.put("comment_num", commentNum);
				count++;
				new MyTwoReplyThread().start();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 方法说明：重新加载数据
	 */
	class MyReplyThread extends Thread {

		@Override
		public void run() {
			// tempType 2 means a failed reload keeps the current list (dataType 9) instead of
			// clearing it.
			page = 1;
			tempType = 2;
			addData(1);
		}
	}

	/**
	 * 方法说明：重新加载数据
	 */
	class MyTwoReplyThread extends Thread {

		@Override
		public void run() {
			// page is kept; addData uses tempCommentPage and commentID to pick the request.
			tempType = 2;
			addData(1);
		}
	}

	/**
	 * 方法说明：未登录提示
	 */
	private void noIdentity() {
		// Both buttons use MyContentClick: again_look dismisses the shared dialog, and login
		// returns result 1 and finishes.
		View ex_noLogin_comfirmView = LayoutInflater.from(this).inflate(
				R.layout.item_nologin_exchange_comfirm, null);
		Button btn_again_look = ex_noLogin_comfirmView
				.findViewById(R.id.again_look);
		Button btn_login = ex_noLogin_comfirmView
				.findViewById(R.id.login);
		btn_again_look.setOnClickListener(new MyContentClick());
		btn_login.setOnClickListener(new MyContentClick());
		dialog.setContentView(ex_noLogin_comfirmView);
		DialogUtil.DialogSet(0.7, dialog, this);
	}

	class MyContentOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}

	}

	class MyContetnHandler extends Handler {
		public MyContetnHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// 4 applies a page load and reopens refresh and retry, 5 appends sub-comments to a
			// row, 6 collapses a row.
			switch (msg.what) {
			case 4:
				setDataItem((List<Map<String, Object>>) msg.obj);
				isKey = true;
				break;

			case 5:
				moreContent((List<Map<String, Object>>) msg.obj, msg.arg1);
				break;
			case 6:
				collapse(msg.arg1);
			default:
				break;
			}
		}
	}
}
