package com.ralbetec.jalnoren.usercenter.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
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
import com.ralbetec.jalnoren.usercenter.adapter.MyNotificationAdapter;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.http.NotificaitionData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Notification list with pull-down refresh and pull-up loading.
 * */
public class MyNotificationActivity extends Activity {
	/**
	 * Holds the activity itself, so the adapter, the toasts and finish() in the inner classes can
	 * use it as the Context.
	 */
	private MyNotificationActivity TAG = this;

	// the number of pages 页数
	private int page;

	// drop-down refresh controls 下拉刷新控件
	private PullToRefreshListView mPullToRefreshListView;
	
	// list and its adapter 列表及其适配器
	private MyNotificationAdapter myNotificationAdapter;

	// "no content" prompt layer and its image 无内容提示层及其图片
	private LinearLayout promptNotification;
	private ImageView promptImageview;

	// return button 返回按钮
	private Button back;

	/*
	 * 初始化页面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置页面，元素标识
		setContentView(R.layout.activity_mynotification);
		// 按键标识符
		isKey = false;
		// 必须在页面显示之后调用 findView()方法
		findView();
		// get the first page of data from the server 从服务器获取首页数据
		getData();
		// Set click events 设置点击事件
		setOnClickListener();
	}

	/**
	 * get the first page of data from the server 从服务器获取首页数据
	 */
	private void getData() {
		// Page 1 is the first page; loading with status 0 sets page back to 1 anyway.
		setNewData(1);
	}

	/** set new data. 设置新数据
	 */
	private void setNewData(int page) {
		this.page = page;
		loadFirstData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * "Button key" identifier. Refreshing is only allowed once the previous load has finished.
	 * "按键标识符"，加载完成前不响应刷新
	 * */
	private boolean isKey;

	/** Load first page of data 加载首页数据
	 */
	private void loadFirstData() {
		// The request runs off the main thread, and its result reaches the UI only through
		// myHandler.
		new Thread(new Runnable() {
			public void run() {
				try {
					// Cleared before the request so that a second pull is ignored until the
					// handler sets it true again.
					isKey = false;
					setThreadDate(0);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/*
	 * drop-down refresh data 下拉刷新数据
	 */
	public void onRefreshData() {
		new Thread(new Runnable() {
			public void run() {
				try {
					isKey = false;
					setThreadDate(1);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Pull up to load more data 上拉加载更多数据
	 */
	public void onMoreData() {
		new Thread(new Runnable() {
			public void run() {
				try {
					isKey = false;
					setThreadDate(2);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * ListView set up data 设置数据
	 * @param  status
	 */
	private void setListViewData(int status, List<Map<String, String>> list) {
		// clear animation. No data is shown and not loading
		// 清除动画。设置无数据显示并不加载
		promptImageview.clearAnimation();
		// Statuses 0 and 1 start again from an empty list. It is emptied here, on the UI thread and
		// before notifyDataSetChanged below, so the list view never sees its rows change unannounced.
		if (status == 0 || status == 1) {
			MyNotificationActivity.this.list.clear();
		}
		// Any non-null list hides the prompt and shows the data layer, even an empty one. Only
		// null falls through to the empty-state check.
		if (list != null) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				// a collection of service layers with client cache 将服务层的集合和客户端缓存的集合合并
				Map<String, String> map = list.get(i);
				map.put("content", map.get("content"));
				map.put("createtime", map.get("createtime"));
				map.put("id", map.get("id"));
				MyNotificationActivity.this.list.add(map);
			}

			promptNotification.setVisibility(View.GONE);
			notificationLinearlayout.setVisibility(View.VISIBLE);

		} else {
			// In the case of no data, the display "No content display" pictures 没有数据的情况，显示“暂无内容显示”图片
			if (MyNotificationActivity.this.list.isEmpty()) {
				promptImageview.setBackgroundResource(R.drawable.prompt_notification);
				promptNotification.setVisibility(View.VISIBLE);
				notificationLinearlayout.setVisibility(View.GONE);
			}
		}
		// update list data 更新列表数据
		myNotificationAdapter.notifyDataSetChanged();
		// Ends the pull animation once the adapter has the new rows.
		mPullToRefreshListView.onRefreshComplete();
	}

	/** Which scene the data is loaded for 标志数据在哪个场景下加载
	 */
	private int dataType;

	/**
	 * ListView add the data 向ListView中添加数据
	 * @param status
	 * 			0 -首次加载第一页
	 * 			1 -下拉刷新，重新加载第一页
	 * 			2 -上拉加载下一页
	 */
	private void listviewAddData(int status) throws ClientProtocolException, IOException, JSONException {

		// Statuses 0 and 1 both restart at page 1; the handler empties the list for them. Status 2
		// advances the page before the request, for example from 3 to 4.
		switch (status) {
		case 0:
		case 1:
			page = 1;
			break;
		case 2:
			page += 1;
			break;
		default:
			break;
		}

		List<Map<String, String>> listserve;
		try {
			listserve = NotificaitionData.getNotification(page, Main.userData.getId());
		} catch (IOException | JSONException e) {
			// After a network or parse failure an empty list is still posted. That way the handler
			// runs, stops the spinner and sets isKey true again, and dataType 9 keeps the rows shown.
			// A failed pull-up takes its page back, so the next one asks for the same page again.
			if (status == 2) {
				page -= 1;
			}
			listserve = new ArrayList<Map<String, String>>();
			dataType = 9;
			Message msg = myHandler.obtainMessage(3);
			msg.obj = listserve;
			msg.sendToTarget();
			return;
		}
		// Message 3 matches the handler case that fills the list.
		Message msg = myHandler.obtainMessage(3);
		msg.obj = listserve;
		msg.sendToTarget();

	}

	/** 
	 * Load the data server
	 @param	dataType
			0 -首次加载第一页
			1 -下拉刷新，重新加载第一页
			2 -上拉加载下一页
	 */
	private void setThreadDate(int dataType) throws ClientProtocolException, IOException, JSONException {
		// Kept in a field so the handler can read it later. Each new load overwrites it.
		this.dataType = dataType;
		listviewAddData(dataType);
	}

	/**
	 * setOnClickListener for Click事件
	 */
	private void setOnClickListener() {
		// Add pull-down refresh, pull-up load click 添加下拉刷新，上拉加载点击
		mPullToRefreshListView.setOnClickListener(new MyNotOnClickListener());
		// transparent item selector 透明的item选中背景
		notificationListView.setSelector(new ColorDrawable(0));

        back.setOnClickListener(new MyNotOnClickListener());
        findViewById(R.id.top_back).setOnClickListener(new MyNotOnClickListener());

		findViewById(R.id.edit_button).setOnClickListener(new MyNotOnClickListener());
		findViewById(R.id.edit_button_lin).setOnClickListener(new MyNotOnClickListener());
	}

	/** edit mode flag 编辑模式标识
	 */
	private boolean editflag;

	/** Load data identification layout. 加载数据层
	 */
	private LinearLayout notificationLinearlayout;

	/** ListControl. 控件
	 */
	private ListView notificationListView;

	/**
	 * UI components statement 控件声明
	 */
	private void findView() {
		promptNotification = findViewById(R.id.prompt_notification);
		promptNotification.setVisibility(View.VISIBLE);
		promptImageview = findViewById(R.id.prompt_imageview);

		notificationLinearlayout = findViewById(R.id.notification_linearlayout);
		// Bound to the looper of the thread running onCreate, so handleMessage runs on the UI
		// thread. It must exist before the adapter, which receives it.
		myHandler = new MyNotificationHandler(Looper.myLooper());
		// instantiate controls 实例化控件
		mPullToRefreshListView = findViewById(R.id.pull_down_view);
		// hidden data layer 隐藏数据层
		notificationLinearlayout.setVisibility(View.GONE);
		list = new ArrayList<Map<String, String>>();
		// The adapter keeps this same list instance. The list is only cleared and appended to,
		// never replaced, so the adapter always sees the current rows.
		myNotificationAdapter = new MyNotificationAdapter(TAG, list, Main.userData.getId(), myHandler);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A header pull reloads the first page and a footer pull loads the next one. Both
				// are ignored while a load is in progress.
				if (isKey) {
					if (refreshView.isHeaderShown()) {
						onRefreshData();
					} else if (refreshView.isFooterShown()) {
						onMoreData();
					}
				}
			}

		});
		notificationListView = mPullToRefreshListView.getRefreshableView();
		// 设置适配器
		notificationListView.setAdapter(myNotificationAdapter);
		notificationListView.setDivider(getResources().getDrawable(R.drawable.line));
		notificationListView.setSelector(new ColorDrawable(0));
        // return button 返回按钮
        back = findViewById(R.id.back);

		// The background must be an animation resource, because setAnim casts it to
		// AnimationDrawable.
		promptImageview.setBackgroundResource(R.anim.little_devil);
		setAnim(promptImageview);
	}

	/** load data call-back adapter 加载数据回调用的适配器
	 */
	private List<Map<String, String>> list;

	/** 
	 @param	imageview	
			Animation control controls the display. 动画控件,显示者.
	 @function begin animation 开始动画
	 */
	private void setAnim(final ImageView imageview) {
		AnimationDrawable anim = (AnimationDrawable) imageview.getBackground();
		anim.start();
	}

	/**
	 * Mynotificationhandler extends handler I (asynchronous communication class)
	 */
	private MyNotificationHandler myHandler;

	/** I (asynchronous communication class) MYNOTIFICATIONHANDLER extends handler
	 */
	public class MyNotificationHandler extends Handler {

		public MyNotificationHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3: // loading list data finished 加载列表数据完成
				setListViewData(dataType, (List<Map<String, String>>) msg.obj);
				// Pulling is allowed again only after the rows are in the list.
				isKey = true;
				break;

			case 1000:
				if (msg.obj != null) {
					// Delete result: an empty map or null means no network, and status "1" means
					// the delete succeeded.
					Map<String, String> temp = (Map<String, String>) msg.obj;
					if (temp.isEmpty()) {
						CommonMethod.setToast(TAG, getString(R.string.no_wifi));
					} else {
						if(temp.get("status").toString().equals("1")){
							CommonMethod.setToast(TAG, "删除成功");
						}else{
							CommonMethod.setToast(TAG, "删除失败");
						}
					}
				} else {
					CommonMethod.setToast(TAG, getString(R.string.no_wifi));
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * setOnClickListener Catch 设置点击监听捕
	 * 
	 */
	class MyNotOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
			case R.id.top_back:
				TAG.finish();
				break;
			case R.id.edit_button_lin:
			case R.id.edit_button:
				// Toggles the adapter's edit mode, then redraws so every row picks up the change.
				if (!editflag) {
					myNotificationAdapter.setFlag(true);
					editflag = true;
				} else {
					myNotificationAdapter.setFlag(false);
					editflag = false;
				}
				myNotificationAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * setOnItemClickListener Catch 设置Item事件监听捕
	 * 
	 */
	class MyNotOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	}

}
