/*
 * Settings screen that toggles app sound, clears cached files and images, opens the about screen
 * and checks the server for a newer version. All taps go through one click listener that switches
 * on the view id. The update check runs on a background thread and posts its result to a
 * main-looper handler, which shows either a toast or the update dialog. The dialog's update and
 * later buttons reuse that same listener. Sound state is shared through the static Main.soundFlag
 * and is saved to preferences under "sound".
 */
package com.ralbetec.jalnoren.usercenter.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.common.DataCleanManager;
import com.ralbetec.jalnoren.usercenter.util.CheckNewUtil;
import com.ralbetec.jalnoren.usercenter.util.DialogUtil;
import com.ralbetec.jalnoren.usercenter.util.NetUtil;
import com.ralbetec.jalnoren.usercenter.util.SharedPreUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigureActivity extends Activity{
	private Button voiceBtn;
	/**
	 * Holds the activity itself and is used as the Context inside the inner classes.
	 */
	private ConfigureActivity TAG = this;
	private Dialog dialog;
	private LayoutInflater mInflater = null;
	private MyUserHandler mUIHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configure);
		// findView must run first because setOnClickListener dereferences voiceBtn.
		findView();
		setOnClickListener();
	}
	
	private void setOnClickListener(){
		findViewById(R.id.voice).setOnClickListener(new MyConfigureOnClickListener());
		findViewById(R.id.cleanCache).setOnClickListener(new MyConfigureOnClickListener());
		voiceBtn.setOnClickListener(new MyConfigureOnClickListener());
		findViewById(R.id.back).setOnClickListener(new MyConfigureOnClickListener());
		findViewById(R.id.back_lin).setOnClickListener(new MyConfigureOnClickListener());
		findViewById(R.id.ll_configure_item_linear).setOnClickListener(new MyConfigureOnClickListener());
		findViewById(R.id.checkNew).setOnClickListener(new MyConfigureOnClickListener());
	}
	
	private void findView(){	
		voiceBtn = findViewById(R.id.voicebtn);
		// The button image starts out matching the current global sound flag.
		if(Main.soundFlag){
			voiceBtn.setBackgroundResource(R.drawable.button_open);
		}else{
			voiceBtn.setBackgroundResource(R.drawable.button_close);
		}
		// A single dialog is reused for every update check; the handler replaces its content view
		// each time.
		dialog  = new Dialog(this,R.style.dialog);
		mInflater = LayoutInflater.from(this);
		// findView runs from onCreate, so this is the main thread's looper, and handleMessage can
		// touch views.
		mUIHandler = new MyUserHandler(Looper.myLooper());
	}

	class MyConfigureOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
			case R.id.back_lin:
				// The double-click guard stops repeated taps from finishing the activity or
				// opening the about screen more than once.
				if(!CommonMethod.isFastDoubleClick()){
					TAG.finish();
				}
				break;
			case R.id.cleanCache:
				DataCleanManager.deleteFilesByDirectory(new File(Main.file));
				// The voice path is Main.file with "voice" and a separator appended, so it lies
				// inside that directory only when Main.file ends in a separator.
				DataCleanManager.deleteFilesByDirectory(new File(Main.file+"voice"+File.separator));
				Main.imageLoader.clearDiscCache();
				Main.imageLoader.clearMemoryCache();
				CommonMethod.setToast(TAG, "缓存清理成功");
				break;
			case R.id.voicebtn:
				// The flag, the button image and the stored preference are switched together, so
				// the setting survives a restart.
				if(Main.soundFlag){
					voiceBtn.setBackgroundResource(R.drawable.button_close);
					Main.soundFlag = false;
					SharedPreUtil.setValue(TAG, "sound", false);
				}else{
					voiceBtn.setBackgroundResource(R.drawable.button_open);
					Main.soundFlag = true;
					SharedPreUtil.setValue(TAG, "sound", true);
				}
				break;
			case R.id.checkNew:
				// The network call cannot run on the UI thread. Each tap starts a new thread.
				MyThread thread = new MyThread();
				thread.start();
				break;
			case R.id.ll_configure_item_linear:
				if(!CommonMethod.isFastDoubleClick()){
					Intent intent = new Intent(
							ConfigureActivity.this,
							AboutActivity.class);
					startActivityForResult(intent, 0);
				}
				break;
			// update_btn and later_btn are not in the activity layout. They live in the inflated
			// update dialog, and the handler attaches this listener to them.
			case R.id.update_btn:
				CheckNewUtil.launchAndroidMarket("http://download.example", "com.ralbetec.jalnoren.usercenter", TAG);
				dialog.dismiss();
				break;
			case R.id.later_btn:
				dialog.dismiss();
				break;
			default:
				break;
			}
			
		}
		
	}
	protected void onDestroy() {
		super.onDestroy();
	}
	
	class MyThread extends Thread {
		@Override
		public void run() {
			String url = "http://cms.example/api.php?s=Ini/is_update";
			String version = CommonMethod.getAppVersionName(TAG);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The request sends type "2", the app's version name and the user id, which is the
			// literal text "null" when no user is logged in.
			params.add(new BasicNameValuePair("type", "2"));
			params.add(new BasicNameValuePair("version", version));
			if(Main.userData == null){
				params.add(new BasicNameValuePair("user_id", "null"));
			}else{
				params.add(new BasicNameValuePair("user_id", Main.userData.getId()));
			}
			
			// on any failure content stays null, which the handler reports as a failed request; a reply
			// without "content" gives "", which it treats as "up to date"
			String content = null;
			try {
				String result = NetUtil.sendPostRequest(url, params);
				JSONObject json = new JSONObject(result);
				content = json.optString("content");
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			} catch (JSONException e) {
			}
			// The message is sent even when the request failed, so the handler always gets a
			// reply.
			Message msg = new Message();
			msg.obj = content;
			mUIHandler.sendMessage(msg);
		}
	} 
	
	class MyUserHandler extends Handler {

		public MyUserHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			// A null obj means the request or its JSON parsing failed, which produces the error
			// toast.
			if(msg.obj != null){
				String content = msg.obj.toString();
				// An empty or missing "content" from the server means no update.
				if(content.equals("")){
					CommonMethod.setToast(TAG, "亲，已然是最新版本了！");
				}
				else{
					// A fresh dialog view is inflated each time with the server's text and handed
					// to DialogUtil.DialogSet together with this activity.
					View view = mInflater.inflate(R.layout.dialog_check_new, null);
					TextView updateText = view.findViewById(R.id.checkContent);
					updateText.setText(content);
					view.findViewById(R.id.update_btn).setOnClickListener(new MyConfigureOnClickListener());
					view.findViewById(R.id.later_btn).setOnClickListener(new MyConfigureOnClickListener());
					dialog.setContentView(view);
					DialogUtil.DialogSet(dialog, ConfigureActivity.this.TAG);
				}
			}else{
				CommonMethod.setToast(TAG, getString(R.string.client_protocol_exception));
			}
		}
	}
}
