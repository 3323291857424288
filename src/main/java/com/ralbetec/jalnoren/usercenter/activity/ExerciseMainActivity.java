/*
 * A menu screen that opens the event's child screens and relays their results back to whoever
 * opened it. The base class drives the setViews, initData, setListeners and setViewsStatus hooks,
 * which build the layout, reset state, wire clicks and pick the photo button's image. onCreate
 * starts a thread that asks ExerciseDataHttp whether the event is open and writes the answer into
 * the static exerciseFlag. Each click starts a child activity with its own request code. When a
 * child returns result 1, this screen either closes and passes result 1 upward or opens the photos
 * screen.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.http.ExerciseDataHttp;
import com.ralbetec.jalnoren.usercenter.multiple.ExerciseMainTopActivity;

public class ExerciseMainActivity extends ExerciseMainTopActivity{
	private Button showPhotos;//显示大厅
	
	/**
	 * Request codes sent with startActivityForResult and matched in onActivityResult. Only the
	 * final ones can be case labels in that switch, since Java needs constants there.
	 */
	public final int SHOW_PHOTOS = 1;//显示联欢界面的返回标志
	public int BIRTH_RECORD = 2;// 生日记录和用户注册界面的返回标志
	public final int SEND_BLESSINGS = 3;//发送贺卡的返回标志
	public final int LOTTERY = 4;//彩票的返回标志
	public int EXERCISE_PRIZES = 5;// 规则界面的返回标志
	public int EXERCISE_EVENT_DETAILS = 6;//详情活动的返回标志
	
	/**
	 * Static, so other classes can read it. initData sets 12306, and the background thread later
	 * sets 12307 if isYesExercise returned true, otherwise 12308.
	 */
	public static int exerciseFlag;
	/**
	 * Click gate checked together with CommonMethod.isFastDoubleClick before any navigation.
	 */
	private boolean isKey;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		//线程
		new getIsYesThread().start();
	}
	
	//设置views
	protected void setViews() {
		super.setViews();
		setContentLayout(R.layout.exercise_main_activity);//设置内容部分

		showPhotos = findViewById(R.id.show_photos);
	}
	
	protected void initData(){
		super.initData();
		// Resets the flag every time initData runs.
		exerciseFlag = 12306;
		isKey = true;
	}
	
	//设置事件
	protected void setListeners() {
		super.setListeners();
		// Each view gets its own listener instance, but all of them dispatch on the view id, so a
		// container and its inner view lead to the same screen.
		findViewById(R.id.show_photos_linear).setOnClickListener(new MyExerciseMainOnListeners());
		findViewById(R.id.birth_record_linear).setOnClickListener(new MyExerciseMainOnListeners());
		findViewById(R.id.send_blessings_linear).setOnClickListener(new MyExerciseMainOnListeners());
		findViewById(R.id.lottery_linear).setOnClickListener(new MyExerciseMainOnListeners());
		showPhotos.setOnClickListener(new MyExerciseMainOnListeners());
		findViewById(R.id.birth_record).setOnClickListener(new MyExerciseMainOnListeners());
		findViewById(R.id.send_blessings).setOnClickListener(new MyExerciseMainOnListeners());
		findViewById(R.id.lottery).setOnClickListener(new MyExerciseMainOnListeners());
		findViewById(R.id.prizes).setOnClickListener(new MyExerciseMainOnListeners());
		findViewById(R.id.prizes_button).setOnClickListener(new MyExerciseMainOnListeners());
		findViewById(R.id.event_details).setOnClickListener(new MyExerciseMainOnListeners());
		findViewById(R.id.event_details_button).setOnClickListener(new MyExerciseMainOnListeners());
		findViewById(R.id.show_photos_imageview).setOnClickListener(new MyExerciseMainOnListeners());
		findViewById(R.id.birth_imageview).setOnClickListener(new MyExerciseMainOnListeners());
		leftButton.setOnClickListener(new MyExerciseMainOnListeners()); // 手动返回
		leftLinear.setOnClickListener(new MyExerciseMainOnListeners()); // 手动返回
	}
	//设置视图状态
	protected void setViewsStatus() {
		super.setViewsStatus();
		setLeftBackground(R.drawable.fa_canle);
		setRightButton(View.GONE);
		setCenterLeftButton(View.GONE);
		setCenterRightButton(View.GONE);
		// A null isGoGame is treated the same as "-1" and shows the go image.
		if (MainActivity.isGoGame != null) {
			if (MainActivity.isGoGame.equals("-1")) {//无数据进入
				showPhotos.setBackgroundResource(R.drawable.go);
			} else {//有数据查看
				showPhotos.setBackgroundResource(R.drawable.look);
			}
		} else {
			showPhotos.setBackgroundResource(R.drawable.go);
		}
	}
	
	class MyExerciseMainOnListeners implements View.OnClickListener{
		public void onClick(View view) {
			switch (view.getId()) {			
			case R.id.birth_record_linear:
			case R.id.birth_record:
				// A click counts only if it is not a fast repeat and the gate is open.
				if(!CommonMethod.isFastDoubleClick() && isKey){
					
					isKey = false;
					Intent birthRecordIntent = new Intent(ExerciseMainActivity.this, BirthMemberActivity.class);
					startActivityForResult(birthRecordIntent, BIRTH_RECORD);
					isKey = true;
				}
				break;
			case R.id.send_blessings_linear:
			case R.id.send_blessings:	
				if(!CommonMethod.isFastDoubleClick() && isKey){
					
					isKey = false;
					Intent sendWishesIntent = new Intent(ExerciseMainActivity.this ,ExerciseSendWishesActivity.class);
					startActivityForResult(sendWishesIntent,SEND_BLESSINGS);
					isKey = true;
				}
				break;
			case R.id.lottery_linear:
			case R.id.lottery:
				if(!CommonMethod.isFastDoubleClick() && isKey){
					
					isKey = false;
					Intent choujiangIntent = new Intent(ExerciseMainActivity.this ,ChouJiangActivity.class);
					startActivityForResult(choujiangIntent, LOTTERY);
					isKey = true;
				}
				break;
			case R.id.show_photos_linear:
			case R.id.show_photos:
			case R.id.show_photos_imageview:
				if(!CommonMethod.isFastDoubleClick() && isKey){
					
					isKey = false;
					Intent showPhotosIntent=new Intent(ExerciseMainActivity.this, ExerciseShowPhotosActivtity.class);
				    startActivityForResult(showPhotosIntent, SHOW_PHOTOS);
					isKey = true;
				}
				break;
			case R.id.prizes:
			case R.id.prizes_button:
				if(!CommonMethod.isFastDoubleClick() && isKey){
					
					isKey = false;
					Intent exerciseDetailIntent = new Intent(ExerciseMainActivity.this, ExerciseDetailActivity.class);
					// The prizes views send type 6 and use request code 6. onActivityResult has no
					// case for that code, so any result it returns is ignored.
					exerciseDetailIntent.putExtra("type", EXERCISE_EVENT_DETAILS);
					startActivityForResult(exerciseDetailIntent, EXERCISE_EVENT_DETAILS);
					isKey = true;
				}
				break;
			case R.id.event_details:
			case R.id.event_details_button:
			case R.id.birth_imageview:
				if(!CommonMethod.isFastDoubleClick() && isKey){
					
					isKey = false;
					Intent exerciseEventDetailsIntent = new Intent(ExerciseMainActivity.this, ExerciseDetailActivity.class);
					// The event detail views and birth_imageview send type 5 and use request code
					// 5.
					exerciseEventDetailsIntent.putExtra("type", EXERCISE_PRIZES);
					startActivityForResult(exerciseEventDetailsIntent, EXERCISE_PRIZES);
					isKey = true;
				}
				break;
			case R.id.button_one_linear:          // 返回上一级
			case R.id.button_one:
				if(!CommonMethod.isFastDoubleClick() && isKey){
					isKey = false;
					// The back buttons hand getOldIntent back to the caller with RESULT_OK, the
					// same as the hardware back key.
					setResult(RESULT_OK, getOldIntent());
					finish();	
					isKey = true;
				}
				break;
			default:
				break;
			}
		 }
		}
		
	
	/**
	 * 子Activity操作完成后的返回数据        返回结果处理
	 * 参数  requestCode      返回码
	 * 参数 resultCode        结果码
	 * 参数  data             启动activity的Intent的对象
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		

		// Results without a "result" extra are dropped. So are request codes 2, 5 and 6, which
		// reach the default case.
		if (data != null && data.hasExtra("result")) {
			switch (requestCode) {
			case SHOW_PHOTOS:
				// Any value other than 1, including the default 0, leaves this screen open.
				int num = data.getIntExtra("result", 0);
				if (num == 1) { // 返回上一级刷新
					// Reuses this activity's own launch intent, so the caller gets its original
					// extras plus result=1.
					Intent intent = getIntent();
					intent.putExtra("result", 1);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			case SEND_BLESSINGS:
				int num1 = data.getIntExtra("result", 0);
				if (num1 == 1) { // 返回上一级刷新
					Intent intent1 = getIntent();
					intent1.putExtra("result", 1);
					setResult(RESULT_OK, intent1);
					finish();
				}
				break;
			case LOTTERY:
				int num3 = data.getIntExtra("result", 0);
				// Example: lottery returns result=1 under code 4, so the photos screen opens with
				// code 1. If that screen then returns result=1, the SHOW_PHOTOS case closes this
				// screen and passes result=1 upward.
				if (num3 == 1) { // 进入联欢界面
					Intent showPhotosIntent = new Intent(
							ExerciseMainActivity.this,
							ExerciseShowPhotosActivtity.class);
					startActivityForResult(showPhotosIntent, SHOW_PHOTOS);
				}
				break;
			default:
				break;
			}
		}
	}
	
	
	   /**
    *手机键盘点击返回
    *@param keyCode 键盘值
    *@param event 传过来面板的信息
    */
   public boolean onKeyDown(int keyCode, KeyEvent event){
  	boolean result = false;
      switch(keyCode){
      case KeyEvent.KEYCODE_BACK:
   	// Acts only on the first event of a press, so holding the key does not repeat the finish.
   	// Other keys return false and are not consumed here.
   	if(event.getRepeatCount() == 0){
   		// The caller gets back the intent from getOldIntent.
   		setResult(RESULT_OK, getOldIntent());
   		finish();
		result = true;
   	}
      }
      return result;
   }
   

   /**
	 * 查询活动是否开放并设置活动标志的线程
	 */
	class getIsYesThread extends Thread {
		public void run() {
			// Blocks this worker thread until the query answers. The UI thread keeps running
			// meanwhile.
			if (ExerciseDataHttp.isYesExercise()) {
				exerciseFlag=12307;
			} else {
				exerciseFlag=12308;
			}
		}
	}
	
}
