/*
 * Shows a paged, sortable list of contest works in an XListView and lets the user like a work,
 * open its detail page, search by entry ID or open their own entry. Each network call runs on its
 * own worker thread, which calls ExerciseDataHttp and posts a message whose `what` code
 * MyExerciseHandler dispatches to setData, goodPointListener, jumpActivity or a toast. The isKey
 * field gates list loads, sort switches and searches: it is cleared before a request starts and
 * set back to true when the handler processes the reply. Worker threads write tempWorkID and
 * userMap, and the handler reads them, so each reply relies on the values its thread wrote just
 * before posting.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.adapter.ExerciseDataAdapter;
import com.ralbetec.jalnoren.usercenter.base.GoodPointListener;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.http.ExerciseDataHttp;
import com.ralbetec.jalnoren.usercenter.multiple.ExerciseShowReleaseActivity;
import com.ralbetec.jalnoren.usercenter.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

/**
 * 展示作品主页
 * 
 */
public class ExerciseShowPhotosActivtity extends ExerciseShowReleaseActivity
{
	private XListView myXListView;
	private ExerciseDataAdapter myAdapter;
	private Intent oldIntent;
	private Dialog dialog;
	private List<Map<String, Object>> userList;
	/**
	 * isKey is true only when no list load, search or own-work lookup is in flight; flag
	 * separately blocks opening a second work detail until onResume or a failed fetch sets it
	 * back.
	 */
	private boolean isKey,flag;
	// type：1：最新  2：最热
	private int type, page, dataType;// dataType：0：首次加载数据　1：下拉刷新　2：加载更多
	private Map<String, Object> userMap;
	/**
	 * Holds the ids of the loaded works in the same order as userList; it is only written in this
	 * class.
	 */
	private List<String> titleIDList;
	// 要点赞的作品id
	private String tempWorkID;
	/**
	 * GO_GAME and LOOK_PHOTO are activity request codes; the rest are handler message codes. All
	 * these values and GOOD_POINT are distinct, so a number never means two things in the same
	 * switch.
	 */
	private final int GO_GAME = 0, LOOK_PHOTO = 5,USER_DATA=1,JUMP_ACTIVITY = 2,NO_GO_GAME = 6,NO_WIFI=7; 
	private MyExerciseHandler mUIHandler;

	private final int GOOD_POINT = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The loading animation runs until setData handles the first page; dataType is still 0
		// here, so that reply replaces the list and stops the animation.
		startAnim();
		new getDataThread().start();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Main.imageLoader.clearMemoryCache();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// Returning from the detail page lands here, which makes work taps possible again after a
		// successful getPhotoThread left flag false.
		flag = true;
	}

	/**
	 * 给服务器发送点赞信息
	 */
	class GoodPointThread extends Thread
	{
		private String workID;
		public GoodPointThread(String workID)
		{
			this.workID = workID;
		}
		@Override
		public void run()
		{
			Map<String, String> map = new HashMap<String, String>();
			// Set on the worker thread before the request so goodPointListener can find the liked
			// row when the reply arrives.
			tempWorkID = workID;
			map.put("user_id", CommonMethod.getMacAdress(ExerciseShowPhotosActivtity.this));
			map.put("work_id", workID);
			Message msg = mUIHandler.obtainMessage(GOOD_POINT);
			// The reply map, possibly null, travels to the handler as msg.obj under GOOD_POINT.
			msg.obj = ExerciseDataHttp.addGoodPoint(map);
			msg.sendToTarget();
		}
	}

	/**
	 * 点赞返回的信息处理
	 * 
	 * @param tempMap
	 */
	private void goodPointListener(Map<String, String> tempMap)
	{
		// A null reply and an empty reply both show the same network toast; only a non-empty map
		// is checked for status.
		if (tempMap == null)
		{
			CommonMethod.setToast(ExerciseShowPhotosActivtity.this, "\u4eb2\uff0c\u60a8\u7684\u7f51\u7edc\u53ef\u80fd\u6709\u70b9\u95ee\u9898\uff0c\u6ca1\u6709\u70b9\u8d5e\u6210\u529f\u54e6");
		}
		else if (tempMap.isEmpty())
		{
			CommonMethod.setToast(ExerciseShowPhotosActivtity.this, "\u4eb2\uff0c\u60a8\u7684\u7f51\u7edc\u53ef\u80fd\u6709\u70b9\u95ee\u9898\uff0c\u6ca1\u6709\u70b9\u8d5e\u6210\u529f\u54e6");
		}
		else
		{
			// Status "1" adds one to the row's count locally instead of reloading the list; any
			// other status shows a different toast.
			if (tempMap.get("status").toString().equals("1"))
			{

				int size = userList.size();
				for (int i = 0; i < size; i++)
				{
					Map<String, Object> map = userList.get(i);
					if (map.get("id").toString().equals(tempWorkID))
					{
						String goodNum = map.get("good_num").toString();
						// good_num is parsed and written back as a string, so "7" becomes "8";
						// only the first row whose id matches is changed.
						map.put("good_num", String.valueOf(Integer.valueOf(goodNum) + 1));
						myAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
			else
			{
				CommonMethod.setToast(ExerciseShowPhotosActivtity.this, "\u4eb2\uff0c\u60a8\u4eca\u5929\u5df2\u7ecf\u4e3a\u8fd9\u4e2a\u4f5c\u54c1\u6295\u7968\u4e86\u54e6");
			}
		}
	}

	class MyGoodPointListener implements GoodPointListener
	{

		@Override
		public void keyClickedIndex(String workID)
		{
			// An empty user id opens the login prompt instead of sending the like.
			if (Main.userData.getId().equals("")){
				noIdentity();//提示登录
			}else{
				GoodPointThread goodThread = new GoodPointThread(workID);
				goodThread.start();
			}
		}
		@Override
		public void keyClickedIndexTwo(String workID) {
			// Both gates must be open, and both are closed here so further taps are ignored until
			// the handler answers; a failed fetch reopens flag on the worker thread.
			if (flag && isKey) {
				flag = false;
				isKey = false;
				new getPhotoThread(workID).start();
			}
		}
	}

	/**
	 * 查看作品
	 * 
	 */
	class getPhotoThread extends Thread {
		private String work_id;
		public getPhotoThread(String work_id) {
			this.work_id = work_id;
		}
		@Override
		public void run() {
			tempWorkID = work_id;
			userMap = ExerciseDataHttp.getMyWorks(work_id);
			// A null reply and an empty reply are handled alike: NO_WIFI is posted and flag is
			// reopened, while the handler restores isKey.
			if (userMap == null) {
				Message msg = mUIHandler.obtainMessage(NO_WIFI);
				msg.sendToTarget();
				flag = true;
			} else {
				if (userMap.isEmpty()) {
					Message msg = mUIHandler.obtainMessage(NO_WIFI);
					msg.sendToTarget();
					flag = true;
				} else {
					// On success flag stays false; it is reopened in onResume after the detail
					// page closes.
					Message msg = mUIHandler.obtainMessage(JUMP_ACTIVITY);
					msg.sendToTarget();

				}
			}
		}
	}

	/**
	 * 跳转到作品详情页
	 */
	private void jumpActivity() {
		List<String> imageList = new ArrayList<String>();
		// The image array must have at least five entries; empty strings are skipped, so
		// ["a","","b","",""] passes the list [a, b].
		String[] data = (String[]) userMap.get("image");
		for (int i = 0; i < 5; i++) {
			if (!data[i].equals("")) {
				imageList.add(data[i]);
			}
		}
		Intent intent = new Intent(this, GoodPointActivity.class);
		intent.putStringArrayListExtra("pic", (ArrayList<String>) imageList);
		intent.putExtra("good_num", userMap.get("good_num").toString());
		intent.putExtra("work_id", tempWorkID);
		intent.putExtra("birthday", userMap.get("birthday").toString());
		intent.putExtra("baby_sex", userMap.get("baby_sex").toString());
		// LOOK_PHOTO routes the returned result to setUserGoodPointData.
		startActivityForResult(intent, LOOK_PHOTO);
	}

	class MyIXListViewListener implements XListView.IXListViewListener
	{

		@Override
		public void onRefresh()
		{
			// 下拉刷新
			if (isKey)
			{
				// 下拉刷新,page == 1
				page = 1;
				dataType = 1;
				isKey = false;
				new getDataThread().start();
			}
		}

		@Override
		public void onLoadMore()
		{
			if (isKey)
			{
				// page is advanced before the request; setData steps it back if the reply is null
				// or empty, so the same page is asked for next time.
				page++;
				dataType = 2;
				isKey = false;
				new getDataThread().start();
			}
		}

	}

	class getDataThread extends Thread
	{

		@Override
		public void run()
		{
			String entry = null;
			// The entry lookup runs only for a non-null, non-empty user id, and
			// MainActivity.isGoGame is only overwritten by a non-null result, so a skipped or
			// failed lookup keeps the earlier value.
			if (Main.userData != null) {
				if (Main.userData.getId() == null) {
					entry = null;
				} else if (Main.userData.getId().equals("")) {
					entry = null;
				} else {
					entry = ExerciseDataHttp.getEntryData(Main.userData.getId());
				}
			}
			if (entry != null) {
				MainActivity.isGoGame = entry;
			}
			Message msg = mUIHandler.obtainMessage(USER_DATA);
			// type and page are sent as strings, and the resulting list, possibly null, is posted
			// as USER_DATA.
			msg.obj = ExerciseDataHttp.getExerciseData(String.valueOf(type), String.valueOf(page));
			msg.sendToTarget();
		}

	}

	/**
	 * 展示数据
	 * 
	 * @param tempList
	 */
	private void setData(List<Map<String, Object>> tempList)
	{

		if (tempList == null)
		{
			if (dataType == 0 || dataType == 1)
			{
				myAdapter.notifyDataSetChanged();
				myXListView.stopRefresh();
			}
			else if (dataType == 2)
			{
				page--;
				myXListView.stopLoadMore();
				myAdapter.notifyDataSetChanged();
			}
		}
		else
		{

			if (tempList.isEmpty())
			{
				if (dataType == 0 || dataType == 1)
				{
					myAdapter.notifyDataSetChanged();
					myXListView.stopRefresh();
				}
				else if (dataType == 2)
				{
					page--;
					myXListView.stopLoadMore();
					myAdapter.notifyDataSetChanged();
				}
			}
			else
			{

				// dataType 0 or 1 replaces the whole list; dataType 2 appends. A null or empty
				// reply leaves userList unchanged and only stops the refresh or load-more
				// indicator; a load-more also steps page back, so the next one asks that page
				// again.
				if (dataType == 0 || dataType == 1)
				{
					titleIDList.clear();
					int size = tempList.size();
					for (int i = 0; i < size; i++)
					{
						// Each work map must contain "id"; a missing id would stop the list update
						// partway.
						titleIDList.add(tempList.get(i).get("id").toString());
					}
					userList.clear();
					userList.addAll(tempList);
					myAdapter.notifyDataSetChanged();
					myXListView.stopRefresh();
				}
				else if (dataType == 2)
				{
					int size = tempList.size();
					for (int i = 0; i < size; i++)
					{
						titleIDList.add(tempList.get(i).get("id").toString());
					}
					myXListView.stopLoadMore();
					userList.addAll(tempList);
					myAdapter.notifyDataSetChanged();
				}
			}
		}

		// Only the first load or a sort switch stops the animation here: a null or empty reply
		// leaves the little_devil drawable showing, and tapping anim_imageview restarts the
		// animation and the load.
		if (dataType == 0)
		{
			if (tempList == null || tempList.isEmpty())
			{
				stopAnim(R.drawable.little_devil);
			}
			else
			{
				stopAnim();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			// A result of 1 from the release screen switches to newest-first and reloads page 1 as
			// a refresh; any other result, or no data, changes nothing.
			case GO_GAME :
				int result;
				if (data != null)
				{
					if (data.hasExtra("result"))
					{
						result = data.getIntExtra("result", 0);
						if (result == 1)
						{
							type = 1;
							page = 1;
							dataType = 1;
							isKey = false;
							setCenterLeftBackground(R.drawable.title_nav_new_on);
							setCenterRightBackground(R.drawable.title_nav_hot_off);
							new getDataThread().start();
						}
					}
				}
				
				break;
			case LOOK_PHOTO :
				// Without returned data the count shown for the work stays as it was.
				if (data != null){
				 setUserGoodPointData(data);
				}
				break;
		}
	}
	/**
	 *编辑作品后返回的点赞个数，并填充数据
	 */
	private void setUserGoodPointData(Intent data){
		if (data.hasExtra("result")){
			int result = data.getIntExtra("result", 0);
			// Any value other than -2 becomes the row's new good_num; -2 closes this screen and
			// hands result 1 back to the caller through oldIntent.
			if (result != -2) {
				int size = userList.size();
				for (int i = 0; i < size ; i++) {
					Map<String, Object> map = userList.get(i);
					if (map.get("id").toString().equals(tempWorkID)) {
						// The count is stored here as an Integer while goodPointListener stores a
						// String; every read goes through toString, so both forms work.
						map.put("good_num", result);
						myAdapter.notifyDataSetChanged();
						break;
					}
				}
			}else {
				oldIntent.putExtra("result", 1);
				setResult(RESULT_OK, oldIntent);
				finish();
			}
			
		}
	}
	/**
	 * 点击事件监听
	 * 
	 */
	class MyOnClick implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{// 返回
				case R.id.again_look :
					dialog.dismiss();
					break;
					// 立即去参赛
				case R.id.go_game :
					// isFastDoubleClick drops a repeated tap on the same action before it opens a
					// second screen.
					if (!CommonMethod.isFastDoubleClick()){
						dialog.dismiss();					
						Intent intent = new Intent(ExerciseShowPhotosActivtity.this, ExerciseShowsReleaseActivity.class);
						startActivityForResult(intent, GO_GAME);
					}
					break;
				case R.id.button_two_linear :
				case R.id.button_two :// 一键参赛
					if (!CommonMethod.isFastDoubleClick()){
						if (Main.userData.getId().equals("")){
							noIdentity();//判断有没有登录
						}else{
							// Any value other than "-1" counts as already entered and only shows
							// the prompt; "-1" opens the release screen with GO_GAME so its result
							// reloads the list.
							if (!MainActivity.isGoGame.equals("-1")) {
								promptAlreadyEntry("\u4eb2\uff0c\u4e00\u4e2a\u5e10\u53f7\u53ea\u80fd\u53c2\u8d5b\u4e00\u6b21\u54e6\uff01");
							}else{
								Intent intent = new Intent(ExerciseShowPhotosActivtity.this, ExerciseShowsReleaseActivity.class);
								startActivityForResult(intent, GO_GAME);
							}
						}
					}
					break;
					// 按最新排序
				case R.id.button_three_linear :
				case R.id.button_three :
					if (!CommonMethod.isFastDoubleClick()){
						if (isKey)
						{
							// Tapping the sort that is already active does nothing, and switching
							// is blocked while a load is in flight.
							if (type != 1)
							{
								type = 1;
								setView();
								Main.imageLoader.clearMemoryCache();
							}
						}
					}
					break;
					// 按最热排序
				case R.id.button_four_linear :
				case R.id.button_four :
					if (!CommonMethod.isFastDoubleClick()){
						if (isKey)
						{
							if (type != 2)
							{
								type = 2;
								setView();
								Main.imageLoader.clearMemoryCache();
							}
						}
					}
					break;
					// 搜索作品
				case R.id.my_search_button :
				case R.id.search_button :
					if (isKey)
					{
						// isKey is cleared before the double-click check and restored if the tap
						// is too fast; otherwise openUserData or the handler restores it.
						isKey = false;
						if (CommonMethod.isFastDoubleClick())
						{
							isKey = true;
						}
						else
						{
							openUserData();
						}
					}
					
					break;
				// Retry after an empty first load: the animation restarts and the current page and
				// type are requested again.
				case R.id.anim_imageview:
					initAnim(R.anim.little_devil);
					startAnim();
					new getDataThread().start();
					break;
					// 查看我的作品
				case R.id.my_data_button :
					if (!CommonMethod.isFastDoubleClick())
					{
						if (isKey)
						{
							isKey = false;
							if (Main.userData.getId().equals("")) {
								noIdentity();//判断有没有登录
								isKey = true;
							}else {
								// A null or "-1" entry value shows the not-entered prompt and
								// reopens isKey; otherwise the user's own entry is fetched with
								// lookup type 2.
								if (MainActivity.isGoGame != null) {
									if (!MainActivity.isGoGame.equals("-1")){
										myDataThread myDataThread = new myDataThread(MainActivity.isGoGame,2);
										myDataThread.start();		
									}else {
										promptAlreadyEntryTwo(view);			
										isKey = true;
									}
								} else {
									promptAlreadyEntryTwo(view);
									isKey = true;
								}
							}
						}
					}
					break;
				case R.id.button_yes:
					dialog.dismiss();
					break;
					// 去登录
				case R.id.login:
					if (!CommonMethod.isFastDoubleClick()){
						dialog.dismiss();
						// Going to log in returns result 1 to the activity that started this one
						// and closes this screen.
						oldIntent.putExtra("result", 1);
						setResult(RESULT_OK, oldIntent);
						finish();
					}
					break;
			}

		}

	}
	/**
	 * 两个查询数据的方式
	 * type == 1，查找所输入ID的作品
	 * type == 2 ,我要查看本人作品
	 *
	 */
	class myDataThread extends Thread{
		private String entry;
		private int type;
		public myDataThread(String entry,int type){
			this.entry = entry;
			this.type = type;
		}
		
		@Override
		public void run(){
			userMap = ExerciseDataHttp.getMyWorks(entry);
			if (userMap == null) {
				Message msg = mUIHandler.obtainMessage(NO_WIFI);
				msg.sendToTarget();
			}else {
				if (userMap.isEmpty()) {
					// arg1 carries the lookup type so the handler picks a toast for an unknown
					// typed ID (1) or for having no entry (2).
					Message msg = mUIHandler.obtainMessage(NO_GO_GAME);
					msg.arg1 = type;
					msg.sendToTarget();
					
				}else {
					Message msg = mUIHandler.obtainMessage(JUMP_ACTIVITY);
					// The id comes from the reply so jumpActivity passes the right work id even
					// when the lookup used an entry value.
					tempWorkID = userMap.get("id").toString();
					msg.sendToTarget();
					
				}
			}
		}
	}

	/**
	 * 切换排序方式并重新加载数据
	 */
	private void setView(){// 排序按钮的背景图片影响
		if (type == 1) {
			setCenterLeftBackground(R.drawable.title_nav_new_on);
			setCenterRightBackground(R.drawable.title_nav_hot_off);
		}else if (type == 2){
			setCenterLeftBackground(R.drawable.title_nav_new_off);
			setCenterRightBackground(R.drawable.title_nav_hot_on);
		}
		// The animation restarts only if the last load was the first load or a sort switch; after
		// a refresh or load-more the list stays visible. dataType is then reset to 0 so the reply
		// replaces the list and stops the animation.
		if (dataType == 0) {
			initAnim(R.anim.little_devil);
			startAnim();
		}
		isKey = false;
		page = 1;
		dataType = 0;
		new getDataThread().start();
	}
	
	/**
	 * 弹出提示框
	 */
	private void promptAlreadyEntry(String data)
	{
		View ex_noLogin_comfirmView = LayoutInflater.from(this).inflate(R.layout.one_game, null);
		TextView textview_prompt = ex_noLogin_comfirmView.findViewById(R.id.textview_prompt);
		textview_prompt.setText(data);
		Button btn_again_look = ex_noLogin_comfirmView.findViewById(R.id.button_yes);
		btn_again_look.setOnClickListener(new MyOnClick());
		// The one Dialog instance is shared by every prompt; each prompt replaces its content view
		// before showing it.
		dialog.setContentView(ex_noLogin_comfirmView);
		DialogUtil.DialogSet(0.7, dialog, ExerciseShowPhotosActivtity.this);
	}

	/**
	 * 提示尚未参赛
	 */
	private void promptAlreadyEntryTwo(View view)
	{
		View ex_noLogin_comfirmView = LayoutInflater.from(this).inflate(R.layout.one_game_no, null);
		Button btn_again_look = ex_noLogin_comfirmView.findViewById(R.id.again_look);
		Button btn_login = ex_noLogin_comfirmView.findViewById(R.id.go_game);
		btn_again_look.setOnClickListener(new MyOnClick());
		btn_login.setOnClickListener(new MyOnClick());
		dialog.setContentView(ex_noLogin_comfirmView);
		DialogUtil.DialogSet(0.7, dialog, ExerciseShowPhotosActivtity.this);
	}

	/**
	 * 没有登录
	 */
	private void noIdentity()
	{
		View ex_noLogin_comfirmView = LayoutInflater.from(this).inflate(R.layout.item_nologin_exchange_comfirm, null);
		Button btn_again_look = ex_noLogin_comfirmView.findViewById(R.id.again_look);
		Button btn_login = ex_noLogin_comfirmView.findViewById(R.id.login);
		btn_again_look.setOnClickListener(new MyOnClick());
		btn_login.setOnClickListener(new MyOnClick());
		dialog.setContentView(ex_noLogin_comfirmView);
		DialogUtil.DialogSet(0.7, dialog, ExerciseShowPhotosActivtity.this);
	}
	
	private void openUserData(){
		String data = ((EditText) findViewById(R.id.work_id_edittext)).getText().toString();
		// An empty field reopens isKey at once and shows a toast; otherwise the typed text is
		// looked up as an entry with type 1.
		if (data.equals("")) {
			isKey = true;
			CommonMethod.setToast(ExerciseShowPhotosActivtity.this, "\u8f93\u5165\u7684\u53c2\u8d5bID\u4e0d\u80fd\u4e3a\u7a7a");
		}else{
			myDataThread myDataThread = new myDataThread(data,1);
			myDataThread.start();		
		}
	}

	@Override
	protected void setViews() {
		super.setViews();
		setContentLayout(R.layout.exercise_show_photos);
		myXListView = findViewById(R.id.exercise_waterfall);
		// A single dialog, made once here, is reused by every prompt and by the dismiss buttons in
		// MyOnClick.
		dialog = new Dialog(this, R.style.dialog);
	}

	@Override
	protected void initData() {
		super.initData();
		// Kept so this screen can hand result 1 back through the same intent before it finishes.
		oldIntent = getIntent();
		type = 1;// type 1:最新
		page = 1;
		isKey = false;
		flag = true;
		dataType = 0;
		// The handler is bound to the looper of the thread running initData, so handleMessage and
		// its view updates run on that thread.
		mUIHandler = new MyExerciseHandler(Looper.myLooper());
		userList = new ArrayList<Map<String, Object>>();
		titleIDList = new ArrayList<String>();
		
		// userList is passed once and afterwards only changed in place with clear and addAll,
		// never reassigned.
		myAdapter = new ExerciseDataAdapter(this, userList, new MyGoodPointListener());
		myXListView.setAdapter(myAdapter);
		initAnim(R.anim.little_devil);
	}
	
	@Override
	protected void setListeners() {
		super.setListeners();
		myXListView.setXListViewListener(new MyIXListViewListener());
		animImageview.setOnClickListener(new MyOnClick());
		EditText editText = findViewById(R.id.work_id_edittext);
		editText.setOnKeyListener(new MyOnKeyListener());
	}
	
	class MyOnKeyListener implements View.OnKeyListener{

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// onKey fires for both key down and key up; Enter down clears isKey and starts the
			// search, so the matching key-up event is ignored.
			if (isKey) {
				isKey = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (CommonMethod.isFastDoubleClick()) {
						isKey = true;
						return true;
					}
					else {
						openUserData();
					}
				} else {
					isKey = true;
				}
			}
			// Returning false lets the EditText still handle the key; only a too-fast repeated
			// Enter is consumed.
			return false;
		}
		
	}
	@Override
	protected void setViewsStatus() {
		super.setViewsStatus();
		myXListView.setPullLoadEnable(true);
		setLeftBackground(R.drawable.fa_canle);
		setRightBackground(R.drawable.let_go);
		setCenterLeftBackground(R.drawable.title_nav_new_on);
		setCenterRightBackground(R.drawable.title_nav_hot_off);
		// Each view gets its own MyOnClick; the class has no fields, so the instances behave the
		// same.
		centerLeftButton.setOnClickListener(new MyOnClick());
		centerRightButton.setOnClickListener(new MyOnClick());
		rightButton.setOnClickListener(new MyOnClick());
		rightLinear.setOnClickListener(new MyOnClick());
		centerLeftLinear.setOnClickListener(new MyOnClick());
		centerRightLinear.setOnClickListener(new MyOnClick());
		findViewById(R.id.my_search_button).setOnClickListener(new MyOnClick());
		Button searchButton = findViewById(R.id.search_button);
		searchButton.setOnClickListener(new MyOnClick());
		Button mydataButton = findViewById(R.id.my_data_button);
		mydataButton.setOnClickListener(new MyOnClick());
		myXListView.setPullLoadEnable(true);
		
	}
	class MyExerciseHandler extends Handler{
		public MyExerciseHandler(Looper looper){
			super(looper);
			
		}
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
				// USER_DATA is what getDataThread posts.
				case USER_DATA:
					setData((List<Map<String, Object>>) msg.obj);
					// isKey is reopened only after setData has applied the reply, so a new load
					// cannot overlap the update of userList and page.
					isKey = true;
					break;
				case GOOD_POINT:
					// Only these two values of ExerciseMainActivity.exerciseFlag act on a like
					// reply; for any other value the reply is dropped. A like never clears isKey,
					// so this case leaves it unchanged.
					if (ExerciseMainActivity.exerciseFlag == 12307) {
						// 点赞结果的回调
						goodPointListener((Map<String, String>) msg.obj);
					} 
					else if (ExerciseMainActivity.exerciseFlag == 12308) {
						promptAlreadyEntry("\u4eb2\uff0c\u6d3b\u52a8\u7ed3\u675f\u4e86\u54e6\uff01");
					}
					break;
				case JUMP_ACTIVITY:
					jumpActivity();
					// isKey is reopened after the detail page is started, while flag stays closed
					// until onResume.
					isKey = true;
					break;
				case NO_GO_GAME :
					if (msg.arg1 == 2) {
						CommonMethod.setToast(ExerciseShowPhotosActivtity.this, "\u4eb2\uff0c\u60a8\u8fd8\u672a\u53c2\u8d5b\u54e6\uff01");
						isKey = true;
					}else {// 1
						CommonMethod.setToast(ExerciseShowPhotosActivtity.this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u53c2\u8d5bID");
						isKey = true;
					}
					break;
				case NO_WIFI:// 没有网络
					CommonMethod.setToast(ExerciseShowPhotosActivtity.this, getString(R.string.no_wifi));
					isKey = true;
					break;
				}
			}
		}
	}
