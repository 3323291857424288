/*
 * Lists either the signed-in user's own topics or their favourite topics in a pull-to-refresh
 * list, picked by the string extra "type": "1" means own topics, and the other branches treat any
 * other value as favourites. Each load runs on a fresh thread through setThreadDate, which posts
 * the rows as message 7 to a handler on the main looper; the handler applies them with
 * setListViewData and sets isKey true. isKey gates pulls and the prompt tap while a load is
 * pending, and dataType decides whether rows are replaced or appended. Row taps open the topic and
 * record a view on a separate thread.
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
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.adapter.MyUserTopicCollectAdapter;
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
 * name：UserTopicCollectActivity
 * description：我的话题/话题收藏
 */
public class UserTopicCollectActivity extends Activity {
	/**topic_id的集合**/
	private List<String> titleList;
	/***提示的图页**/
	private LinearLayout promptLinearlayout;
	/**用户信息集合**/
	private List<Map<String, Object>> userDatalist;
	/**
	 * Bound to the main looper in init before the first load, so worker threads can post results
	 * to it.
	 */
	private MyUserTopicHandler mUIHandler;
	/**
	 * Built over userDatalist itself; changes to that list show once notifyDataSetChanged runs.
	 */
	private MyUserTopicCollectAdapter myUserTopicCollectAdapter;
	/**用户操作ListView**/
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * The launching intent, returned unchanged with RESULT_OK from the back controls.
	 */
	private Intent oldIntent;
	/**加载数据的类型**/
	private int dataType;
	/**提示动画**/
	private ImageView promptImageView;
	/**页码**/
	private int page;
	/**
	 * False while a load is pending or right after the prompt tap launches a screen; set true by
	 * the handler and by onPause. While false, pulls and the prompt tap do nothing.
	 */
	private boolean isKey;
	/**类型**/
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_receive_listview);
		this.oldIntent = this.getIntent();
		isKey = false;
		// "type" is read only when Main.userData holds a non-empty id; init and the load and
		// display code all branch on it.
		if(!Main.userData.getId().equals("")){
			type = this.oldIntent.getStringExtra("type");
		}
		init();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private void init(){
		promptLinearlayout = this.findViewById(R.id.prompt_receive);
		promptLinearlayout.setVisibility(View.VISIBLE);
		promptImageView = this.findViewById(R.id.prompt_imageview);
		promptLinearlayout.setOnClickListener(new MyUserReceiveOnClick());
		mUIHandler = new MyUserTopicHandler(Looper.myLooper());
		userDatalist = new ArrayList<Map<String, Object>>();
		titleList = new ArrayList<String>();
		myUserTopicCollectAdapter = new MyUserTopicCollectAdapter(this,userDatalist);
		page = 1;
		mPullToRefreshListView = this.findViewById(R.id.user_receive_pull);
		mPullToRefreshListView.setVisibility(View.GONE);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull during a pending load starts nothing; that load's setListViewData closes
				// the indicator.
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
		// The adapter goes on the inner ListView, where the pull-to-refresh view adds its loading
		// frame as a header row, which is why row taps subtract one.
		ListView titleListView = mPullToRefreshListView.getRefreshableView();
		titleListView.setAdapter(myUserTopicCollectAdapter);
		titleListView.setOnItemClickListener(new MyTopicCollectOnItemClickListener());
		//标题
		if(type.equals("1")){
			((TextView)this.findViewById(R.id.user_receive)).setText(R.string.mine_topic);
		}else{
			((TextView)this.findViewById(R.id.user_receive)).setText(R.string.mine_collect);
		}
		//返回按钮
		Button mBackBtn = this.findViewById(R.id.user_receive_back);
		mBackBtn.setOnClickListener(new MyUserReceiveOnClick());
		LinearLayout mLinearLayout = findViewById(R.id.user_receive_back_lin);
		mLinearLayout.setOnClickListener(new MyUserReceiveOnClick());
		// setAnim casts the background to AnimationDrawable, so it needs an animation background
		// like this one.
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
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both lists reload after any return from a launched screen, whatever the request or
		// result code.
		loadFirstData();
	}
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
					UserTopicCollectActivity.this.finish();
				}
				break;
			case R.id.prompt_receive:
				// For own topics the tap opens the posting screen, for "2" the topic list; isKey
				// is cleared first so a second tap cannot launch again before onPause restores it.
				// Any other type value leaves the tap with no effect.
				if(isKey&&type.equals("1")){
					isKey = false;
					Intent intent = new Intent(UserTopicCollectActivity.this,PostingContentActivity.class);
					intent.putExtra("type_topic", type);
					intent.putExtra("type_title", 0);
					UserTopicCollectActivity.this.startActivityForResult(intent, 1);
				}else if(isKey&&type.equals("2")){
					isKey = false;
					Intent intent = new Intent(UserTopicCollectActivity.this,TitleActivity.class);
					intent.putExtra("titletype", 0);
					UserTopicCollectActivity.this.startActivityForResult(intent, 0);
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
		// 0 (first load) and 1 (refresh) empty both lists before appending, 2 (more) appends, and
		// 9 (network failure) matches no case, so the rows shown stay. Example: 10 rows shown and
		// a pull-up bringing 10 gives 20.
		switch(datetype){
		case 0:
		case 1:
			titleList.clear();
			userDatalist.clear();
			myUserTopicCollectAdapter.notifyDataSetChanged();
			break;
		}
		promptImageView.clearAnimation();
		// Any non-null list, even an empty one, hides the prompt and shows the list; the still
		// prompt image appears only for a null list with no rows.
		if(data != null){
			int size = data.size();
			for(int i=0;i<size;i++){
				Map<String, Object> map = data.get(i);
				// For own topics each row map is given the signed-in user's nick_name and
				// user_logo_d before the adapter sees it, writing into the maps returned by the
				// fetch.
				if(type.equals("1")){
					map.put("nick_name", Main.userData.getNick_name());
					map.put("user_logo_d", Main.userData.getUser_logo_d());
				}
				// titleList stays index-aligned with userDatalist; a map without id throws
				// NullPointerException here.
				titleList.add(map.get("id").toString());
				userDatalist.add(map);
			}
			promptLinearlayout.setVisibility(View.GONE);
			mPullToRefreshListView.setVisibility(View.VISIBLE);
		}else if(userDatalist.isEmpty()){
			if(type.equals("1")){
				// Still images replace the animation: one for own topics, another for favourites.
				promptImageView.setBackgroundResource(R.drawable.prompt_topic_we);
			}else{
				promptImageView.setBackgroundResource(R.drawable.prompt_topic_fav);
			}
			promptLinearlayout.setVisibility(View.VISIBLE);
			mPullToRefreshListView.setVisibility(View.GONE);
		}
		myUserTopicCollectAdapter.notifyDataSetChanged();
		// Closes the pull indicator after each load, including failures, which also post a list.
		mPullToRefreshListView.onRefreshComplete();
	}
	/**
	 * 
	 * 方法名称：setThreadDate<BR>
	 * 功能描述：获取加载数据<BR>
	 * 参数：@param type<BR>
	 * 返回值：void<BR>
	 */
	private void setThreadDate(int type) throws ClientProtocolException, IOException, JSONException{
		// Written here on the worker thread and read by the handler on the main thread when it
		// applies the message.
		dataType = type;
		List<Map<String, Object>> mList = null;
		// Types 0 and 1 restart at page 1 and type 2 advances it; two pull-ups leave page at 3
		// until the next refresh.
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
			//type等于1的时候查的是我的话题，否则查的是收藏
			if(this.type.equals("1")){
				// Both requests block this worker thread and take the resources, the signed-in
				// user's id and the page number as text.
				mList = UserDataHttp.getUserAllTopicTwo(getResources(),Main.userData.getId(),String.valueOf(page),null);
			}else{
				mList = UserDataHttp.getUserAllFav(getResources(),Main.userData.getId(),String.valueOf(page));
			}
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
			// A parse failure posts an empty list but keeps dataType and page, so a first load or
			// refresh still clears the rows and a failed pull-up keeps its advanced page.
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
		// setThreadDate handles IOException, which covers ClientProtocolException, and
		// JSONException itself, so these empty handlers only meet its declared throws.
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					isKey = false;
					UserTopicCollectActivity.this.setThreadDate(0);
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
		// Type 1: the page resets to 1 and the rows are replaced.
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					isKey = false;
					UserTopicCollectActivity.this.setThreadDate(1);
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
		// Type 2: the next page is appended; a network failure takes the page back.
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					isKey = false;
					UserTopicCollectActivity.this.setThreadDate(2);
				} catch (ClientProtocolException e) {
				} catch (IOException e) {
				} catch (JSONException e) {
				}
			}		
		}).start();
	}
	/**
	 * name：MyUserTopicHandler
	 * description：加载完数据
	 */
	class MyUserTopicHandler extends Handler {

		/**
		 * MyUserTopicHandler方法的构造函数
		 * 
		 * @param looper
		 */
		public MyUserTopicHandler(Looper looper) {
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
	 * 
	 * @ClassName: MyTopicCollectOnItemClickListener 
	 * @Description: 话题浏览
	 */
	class MyTopicCollectOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			if(!CommonMethod.isFastDoubleClick()){
				// Because of the header row, position 1 is the first data row, so position-1
				// indexes titleList; the view record runs on its own thread while ContentActivity
				// opens.
				AddTopicLookThread mAddTopicLookThread = new AddTopicLookThread(titleList.get(position-1));
				mAddTopicLookThread.start();
				Intent intent = new Intent(UserTopicCollectActivity.this,ContentActivity.class);
				intent.putExtra(CommonData.TITLE_ID, titleList.get(position-1));
				startActivityForResult(intent, 0);
			}
		}		
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Re-enables pulls and the prompt tap after leaving for a launched screen.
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
				// Records one view of the topic; protocol errors show a toast, other failures are
				// dropped.
				TitleHttpData.addTopicLook(topic_id);
			}catch (ClientProtocolException e) {
				CommonMethod.setToast(UserTopicCollectActivity.this,getString(R.string.client_protocol_exception));
			} catch (IOException e) {
				//Thread异常，不处理
			} catch (JSONException e) {
				//Thread异常，不处理
			}
		}
	}
}
