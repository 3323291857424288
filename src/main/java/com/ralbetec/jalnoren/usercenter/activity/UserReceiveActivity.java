/*
 * Shows the signed-in user's received replies in a pull-to-refresh list, fetched page by page from
 * the server. Every load runs on a fresh thread through setThreadDate, which posts the fetched
 * rows as message 7 to a handler on the UI looper; the handler applies them with setListViewData
 * and sets isKey true again. isKey is false while a load is pending and gates pull gestures and
 * the prompt tap, while dataType, written before each fetch, tells setListViewData whether to
 * replace or append rows. Tapping a row opens the topic, a reply link opens the posting screen,
 * and a successful post reloads from page one.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.ralbetec.jalnoren.usercenter.adapter.MyUserReceiveAdapter;
import com.ralbetec.jalnoren.usercenter.base.UserReceiveClickListener;
import com.ralbetec.jalnoren.usercenter.common.CommonData;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.http.TitleHttpData;
import com.ralbetec.jalnoren.usercenter.http.UserDataHttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/***
 * name:UserReceiveActivity
 * description：我的回复
 */
public class UserReceiveActivity extends Activity {
	/**topic_id的集合**/
	private List<String> titleList;
	/***提示的图页**/
	private LinearLayout promptReply;
	/**用户信息集合**/
	private List<Map<String, Object>> userDatalist;

	/**
	 * Built over userDatalist itself, so filling or clearing that list changes what the rows show
	 * once notifyDataSetChanged runs.
	 */
	private MyUserReceiveAdapter myUserReceiveAdapter;
	/**comment_id的集合**/
	private List<String> commentIDList;

	/**用户操作ListView**/
	private PullToRefreshListView mPullToRefreshListView;

	/**
	 * The launching intent, handed back unchanged with RESULT_OK when either back control is
	 * tapped.
	 */
	private Intent oldIntent;

	/**页码**/
	private int page;
	/**加载数据的类型**/
	private int dataType;
	/**提示动画**/
	private ImageView promptImageView;
	/**
	 * False from the moment a load thread starts or the prompt tap launches a screen; set true by
	 * the handler after applying a result and by onPause. While false, pulls and the prompt tap
	 * are ignored.
	 */
	private boolean isKey;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_topic_listview);
		isKey = false;
		this.oldIntent = this.getIntent();
		init();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private void init(){
		promptReply = this.findViewById(R.id.prompt_reply);
		promptReply.setVisibility(View.VISIBLE);
		promptImageView = this.findViewById(R.id.prompt_imageview);
		promptReply.setOnClickListener(new MyUserReceiveOnClick());
		// onCreate runs on the main thread, so this handler binds to the main looper and every
		// list and view update it makes runs there, though its messages come from worker threads.
		mUIHandler = new MyUserReceiveHandler(Looper.myLooper());
		userDatalist = new ArrayList<Map<String, Object>>();
		titleList = new ArrayList<String>();
		commentIDList = new ArrayList<String>();
		// The third argument receives reply-link taps from rows; see MyUserReceiveClickListener.
		myUserReceiveAdapter = new MyUserReceiveAdapter(this,userDatalist,new MyUserReceiveClickListener());
		page = 1;
		mPullToRefreshListView = this.findViewById(R.id.user_receive_pull);
		mPullToRefreshListView.setVisibility(View.GONE);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull during a pending load starts nothing; the refreshing indicator is closed
				// by that load's setListViewData.
				if(isKey){
					// The header means pull-down, reloading page 1; the footer means pull-up,
					// fetching the next page.
					if (refreshView.isHeaderShown()){
						onRefreshData();
					}else if (refreshView.isFooterShown()){
						onMoreData();
					}
				}
			}
		});
		ListView titleListView = mPullToRefreshListView.getRefreshableView();
		titleListView.setAdapter(myUserReceiveAdapter);
		titleListView.setOnItemClickListener(new MyUserOnItemClickListener());
		//返回按钮
		Button mBackBtn = this.findViewById(R.id.user_receive_back);
		mBackBtn.setOnClickListener(new MyUserReceiveOnClick());
		LinearLayout mLinearLayout = findViewById(R.id.user_receive_back_lin);
		mLinearLayout.setOnClickListener(new MyUserReceiveOnClick());
		// setAnim casts the background to AnimationDrawable, so it must follow setting an
		// animation background like this one.
		promptImageView.setBackgroundResource(R.anim.little_devil);
		setAnim(promptImageView);
		loadFirstData();
	}
	/**
	 * 
	 * 方法名称：setAnim<BR>
	 * 功能描述：动画设置<BR>
	 * 参数：@param imageView<BR>
	 * 返回值：void<BR>
	 */
	private void setAnim(ImageView imageView){
		AnimationDrawable anim = (AnimationDrawable) imageView.getBackground();
		anim.start();
	}
	/**
	 * 点击事件
	 */
	class MyUserReceiveOnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int ID = v.getId();
			switch (ID)
			{
			case R.id.user_receive_back_lin:
			case R.id.user_receive_back:
				if(!CommonMethod.isFastDoubleClick()){
					setResult(Activity.RESULT_OK, oldIntent);
					finish();
				}
				break;
			case R.id.prompt_reply:
				// Clearing isKey stops a second tap from launching twice before onPause sets it
				// back. Request code 0 gets no reload in onActivityResult.
				if(isKey){
					isKey = false;
					Intent intent = new Intent(UserReceiveActivity.this,TitleActivity.class);
					intent.putExtra("titletype", 0);
					UserReceiveActivity.this.startActivityForResult(intent, 0);
				}
				break;
			default:
				break;
			}
		}	
	}
	/**
	 * 
	 * 方法名称：setListViewData<BR>
	 * 功能描述：设置ListView的数据<BR>
	 * 参数：@param data 数据<BR>
	 * 返回值：void<BR>
	 */
	private void setListViewData(int datetype,List<Map<String, Object>> data){
		// 0 (first load) and 1 (refresh) empty the three parallel lists before appending, 2 (more)
		// appends after the rows shown, and 9 (network failure) matches no case, so rows stay.
		// Example: 10 rows shown and a pull-up returning 10 gives 20; a refresh returning 10 then
		// leaves 10.
		switch(datetype){
		case 0:
		case 1:
			titleList.clear();
			commentIDList.clear();
			userDatalist.clear();
			myUserReceiveAdapter.notifyDataSetChanged();
			break;
		}
		promptImageView.clearAnimation();
		// Any non-null list, even an empty one, hides the prompt and shows the list; the still
		// prompt image appears only for a null list with no rows left.
		if(data != null){
			int size = data.size();
			for(int i=0;i<size;i++){
				Map<String, Object> map = data.get(i);
				// The three lists stay index-aligned, one entry per row; a map lacking topic_id or
				// comment_id throws NullPointerException here.
				titleList.add(map.get("topic_id").toString());
				commentIDList.add(map.get("comment_id").toString());
				userDatalist.add(map);
			}
			promptReply.setVisibility(View.GONE);
			mPullToRefreshListView.setVisibility(View.VISIBLE);
		}else if(userDatalist.isEmpty()){
			promptImageView.setBackgroundResource(R.drawable.prompt_topic_me);
			promptReply.setVisibility(View.VISIBLE);
			mPullToRefreshListView.setVisibility(View.GONE);
		}
		myUserReceiveAdapter.notifyDataSetChanged();
		// Ends the pull indicator after each load, failed ones included, since failures also post
		// a list.
		mPullToRefreshListView.onRefreshComplete();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1, the posting screen opened from a reply link, reloads on RESULT_OK; the
		// animation restarts and dataType 0 replaces the rows with page 1.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 1:
				promptImageView.setBackgroundResource(R.anim.little_devil);
				setAnim(promptImageView);
				loadFirstData();
				break;
			}
		}
	}
	/**
	 * item点击事件
	 */
	class MyUserOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			if(!CommonMethod.isFastDoubleClick()){
				// The view record goes out on its own thread with no wait while ContentActivity
				// opens. The pull-to-refresh list puts its loading frame as a header row of the
				// inner ListView, so position 1 is the first data row and position-1 indexes
				// titleList and commentIDList.
				AddTopicLookThread mAddTopicLookThread = new AddTopicLookThread(titleList.get(position-1));
				mAddTopicLookThread.start();
				Intent intent = new Intent(UserReceiveActivity.this,ContentActivity.class);
				intent.putExtra(CommonData.TITLE_ID, titleList.get(position-1));
				intent.putExtra("comment_id", commentIDList.get(position-1));
				startActivityForResult(intent, 0);
			}
		}		
	}
	/**
	 * Receives reply-link taps from adapter rows and opens PostingContentActivity with the topic,
	 * comment and reply ids; request code 1 makes onActivityResult reload after a successful post.
	 */
	class MyUserReceiveClickListener implements UserReceiveClickListener{
		@Override
		public void contentTwoCommentData(String titleID, String commentID,
				String replyID, String replyComment) {
			if(!CommonMethod.isFastDoubleClick()){
				Intent mIntent = new Intent(UserReceiveActivity.this,PostingContentActivity.class);
				mIntent.putExtra("type_title", 2);
				mIntent.putExtra("type", 2);
				mIntent.putExtra("topic_id", titleID);
				mIntent.putExtra("reply_id", replyID);
				mIntent.putExtra("reply_comment", replyComment);
				mIntent.putExtra("comment_id", commentID);
				startActivityForResult(mIntent, 1);
			}
		}	
	}
	/**
	 * 
	 * 方法名称：setThreadDate<BR>
	 * 功能描述：获取加载数据<BR>
	 * 参数：@param type<BR>
	 * 返回值：void<BR>
	 */
	private void setThreadDate(int type) throws ClientProtocolException, IOException, JSONException{
		// Written here on the worker thread and read later by the handler on the main thread when
		// it applies the message.
		dataType = type;
		List<Map<String, Object>> mList = null;
		// Types 0 and 1 restart at page 1 and type 2 advances it; after two pull-ups page is 3,
		// and a refresh sets it back to 1.
		switch (type) {
		case 0:
		case 1:
			page = 1;
			break;
		case 2:
			page++;
			break;
		}
		try{
			// Blocking request on the calling worker thread, for the signed-in user's id with the
			// page number as text.
			mList = UserDataHttp.getUserAllReceive(Main.userData.getId(),String.valueOf(page));
		}catch(IOException e){
			// A network failure posts an empty list below, so the handler still stops the pull and
			// sets isKey. dataType 9 keeps the rows shown, and a failed pull-up takes its page back so
			// the next one asks for the same page again.
			dataType = 9;
			if(type == 2){
				page--;
			}
			mList = new ArrayList<Map<String,Object>>();
		}catch(JSONException e){
			// A parse failure also posts an empty list but keeps dataType and page: on a first
			// load or refresh the rows are still cleared, and a failed pull-up keeps its advanced
			// page.
			mList = new ArrayList<Map<String,Object>>();
			Message msg = mUIHandler.obtainMessage(7);
			msg.obj = mList;
			msg.sendToTarget();
			return;
		}
		// Message 7 is the only one the handler acts on.
		Message msg = mUIHandler.obtainMessage(7);
		msg.obj = mList;
		msg.sendToTarget();
	}
	/**
	 * 
	 * name：loadFirstData
	 * description：加第一次加载数据
	 */
	private void loadFirstData(){
		// setThreadDate catches IOException, which covers ClientProtocolException, and
		// JSONException itself, so these empty handlers only satisfy its declared throws. Each
		// call starts a new thread.
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					// Cleared on the worker thread before the fetch; the handler sets it true
					// again.
					isKey = false;
					UserReceiveActivity.this.setThreadDate(0);
				} catch (ClientProtocolException e) {
				} catch (IOException e) {
				} catch (JSONException e) {
				}
			}		
		}).start();
	}
	/**
	 * 
	 * name：onRefreshData
	 * description：下拉刷新数据
	 */
	public void onRefreshData() {
		// Same as loadFirstData but with type 1, which resets the page and replaces the rows.
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					isKey = false;
					UserReceiveActivity.this.setThreadDate(1);
				} catch (ClientProtocolException e) {
				} catch (IOException e) {
				} catch (JSONException e) {
				}
			}		
		}).start();
	}
	/**
	 * 
	 * name：onMoreData
	 * description：上啦加载更多
	 */
	public void onMoreData() {
		// Type 2 fetches the following page and appends it; a network failure takes the page back.
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					isKey = false;
					UserReceiveActivity.this.setThreadDate(2);
				} catch (ClientProtocolException e) {
				} catch (IOException e) {
				} catch (JSONException e) {
				}
			}		
		}).start();
	}
	/**
	 * name：MyUserReceiveHandler
	 * description：加载完数据
	 */
	class MyUserReceiveHandler extends Handler {

		/**
		 * MyUserReceiveHandler方法的构造函数
		 * 
		 * @param looper
		 */
		public MyUserReceiveHandler(Looper looper) {
			super(looper);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7:
				setListViewData(dataType,(List<Map<String, Object>>) msg.obj);
				// Set after the rows are applied, re-enabling pulls and the prompt tap.
				isKey = true;
				break;
			}
		}
	}
	/**
	 * Created in init before the first load starts, so it exists before any load thread posts to
	 * it.
	 */
	private MyUserReceiveHandler mUIHandler;
	@Override
	protected void onPause() {
		super.onPause();
		// Lets pulls and the prompt tap work again after returning from a screen launched while
		// isKey was cleared.
		isKey = true;
	}
	/**
	 * 
	 * name：AddTopicLookThread
	 * description：添加浏览记录
	 */
	class AddTopicLookThread extends Thread{
		private String topic_id;
		public AddTopicLookThread(String topic_id){
			this.topic_id = topic_id;
		}
		public void run(){
			try {
				// Records one view of the topic; a protocol error shows a toast, other failures
				// are dropped.
				TitleHttpData.addTopicLook(topic_id);
			}catch (ClientProtocolException e) {
				CommonMethod.setToast(UserReceiveActivity.this,getString(R.string.client_protocol_exception));
			} catch (IOException e) {
				//Thread异常，不处理
			} catch (JSONException e) {
				//Thread异常，不处理
			}
		}
	}
}
