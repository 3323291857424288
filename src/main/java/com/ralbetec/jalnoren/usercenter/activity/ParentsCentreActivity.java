/*
 * Shows the parents' centre text fetched from the server, drawing expression keys in it as
 * bitmaps. A getContentThread stores the fetched text in parentsCentreContent, then posts a
 * message to MessageHandler. On the UI thread the handler stops the loading animation and sets the
 * text. If the text is null or empty, it stops the animation with the little_devil drawable
 * instead. Tapping the animation image runs the fetch again.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.http.LoginHttpData;
import com.ralbetec.jalnoren.usercenter.multiple.ExerciseTopActivity;
import com.ralbetec.jalnoren.usercenter.wiget.ContentTextView;

import java.util.HashMap;
import java.util.Map;

public class ParentsCentreActivity extends ExerciseTopActivity {

	/**
	 * handle
	 */
	private MessageHandler messageHandler;

	/**
	 * TextView
	 */
	private ContentTextView parentsCentre;

	/**
	 * 表情资源
	 */
	private Map<String, Bitmap> tempMap;

	/**
	 * 查询服务器parentscentre里面的content值设置内容中不需要HTML解析的 TextView中
	 */
	private String parentsCentreContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startAnim();
		new getContentThread().start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/*
	 * 设置组件
	 */
	@Override
	protected void setViews() {
		super.setViews();
		setContentLayout(R.layout.terms_of_service);
		initAnim(R.anim.little_devil);
		Resources res = getResources();
		tempMap = new HashMap<String, Bitmap>();
		// Each key in Main.expressionString maps to the bitmap decoded from the resource id that
		// Main.map holds for it.
		int expressionLeng = Main.expressionString.length;
		for (int i = 0; i < expressionLeng; i++) {
			tempMap.put(Main.expressionString[i], BitmapFactory.decodeResource(res, Main.map.get(Main.expressionString[i])));
		}
		parentsCentre = findViewById(R.id.parents_centre);
		parentsCentre.setBitmap();
		parentsCentre.setMap(tempMap);
	}

	/*
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		super.initData();
		messageHandler = new MessageHandler(Looper.myLooper());
	}

	/*
	 * 设置监听器
	 */
	@Override
	protected void setListeners() {
		super.setListeners();
		animImageview.setOnClickListener(new MyOnClick());
	}

	/*
	 * 设置组件状态
	 */
	@Override
	protected void setViewsStatus() {
		super.setViewsStatus();
		setLeftBackground(R.drawable.fa_canle);
		setRightButton(View.GONE);
		setCenterLeftButton(View.GONE);
		setCenterRightButton(View.GONE);
	}

	/**
	 * MessageHandler
	 * 
	 */
	class MessageHandler extends Handler {

		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			if (parentsCentreContent == null) {
				stopAnim(R.drawable.little_devil);
			} else if (parentsCentreContent.equals("")) {
				stopAnim(R.drawable.little_devil);
			} else {
				stopAnim();
				parentsCentre.setText(parentsCentreContent);
			}
		}
	}

	/**
	 * getContentThread 查询服务器parentscentre里面的content值设置内容中不需要HTML解析的 TextView中
	 * 
	 */
	class getContentThread extends Thread {
		@Override
		public void run() {
			// The field is set before the message is posted, so the handler reads the new value.
			parentsCentreContent = LoginHttpData.getContentData();
			Message msg = messageHandler.obtainMessage(3000);
			msg.sendToTarget();
		}
	}

	class MyOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.anim_imageview: // 动画
				// Restarting the animation and the fetch lets a failed load be tried again. Each
				// tap starts its own thread.
				initAnim(R.anim.little_devil);
				startAnim();
				new getContentThread().start();
				break;
			}
		}

	}
}
