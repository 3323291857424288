/*
 * Registration screen: the user enters an account (mobile number or email) and a password, must
 * keep the terms toggle on, and is registered on a worker thread through LoginHttpData. Worker
 * threads store the server reply in the shared map field, then post to MessageHandler, which reads
 * map on the main thread. Message 7 carries the account-check result and message 1000 the
 * registration result. When the account field loses focus, each distinct value is checked once. A
 * successful registration saves Main.openID under openId and returns RESULT_OK.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.http.LoginHttpData;
import com.ralbetec.jalnoren.usercenter.util.SharedPreUtil;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class RegActivity extends Activity {
	
	private MessageHandler messageHandler;
	
	private Button loginBtn;
	private Button readBtn;
	
	private Map<String, String> map;
	private Intent oldIntent ;
	
	private String name;
	private String pass;
	/**
	 * Whether the terms are accepted. It starts true and is flipped by the read button, and the
	 * register button only submits while it is true.
	 */
	private boolean loginFlag;
	private EditText accText;
	private EditText accPass;
	
	//(判断登录名或者邮箱)
	private boolean focusFlag;
	/**
	 * focusFlag is false while an account check is pending and blocks another; temp holds the last
	 * account sent, so leaving the field again with the same text does not recheck it.
	 */
	private String temp;
	private String flagString;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		// Kept so the same intent can be handed back through setResult when the screen closes.
		oldIntent = getIntent();
		messageHandler = new MessageHandler(Looper.myLooper());
		focusFlag = true;
		temp = "";
		flagString = "";
		loginFlag = true;
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void init() {
		
		findViewById(R.id.content_nav_back_btn).setOnClickListener(new MyRegOnClick());
		loginBtn = findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(new MyRegOnClick());
		findViewById(R.id.back_linear).setOnClickListener(new MyRegOnClick());
		
		findViewById(R.id.read_btn_linear).setOnClickListener(new MyRegOnClick());
		readBtn = findViewById(R.id.read_btn);
		readBtn.setOnClickListener(new MyRegOnClick());
		
		findViewById(R.id.read_content_linear).setOnClickListener(new MyRegOnClick());
		findViewById(R.id.read_content).setOnClickListener(new MyRegOnClick());
		
		accText = findViewById(R.id.acc_text);
		accText.setOnFocusChangeListener(new MyRegOnFocusChangeListener());
		accPass = findViewById(R.id.acc_pass);
	}

	class MyRegOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			int ID = v.getId();
			
			switch (ID) {
			
			case R.id.content_nav_back_btn:
			case R.id.back_linear:
				if(CommonMethod.isFastDoubleClick()) {
				} else {
					// Leaving the screen clears Main.openID before returning RESULT_OK.
					Main.openID = "";
					setResult(RESULT_OK, oldIntent);
					finish();
				}
				break;
				
			case R.id.login_btn:
				if(loginFlag) {
					regData();
				}else {
					CommonMethod.setToast(RegActivity.this, "请阅读并同意服务条款");
				}
				
				break;
			
			case R.id.read_btn_linear:
			case R.id.read_btn:
				if(loginFlag) {
					loginFlag = false;
					// Turning the toggle off swaps both buttons to their disabled images; turning
					// it on restores them.
					loginBtn.setBackgroundResource(R.drawable.reg_no);
					readBtn.setBackgroundResource(R.drawable.read_no);
				} else {
					loginFlag = true;
					loginBtn.setBackgroundResource(R.drawable.reg_yes);
					readBtn.setBackgroundResource(R.drawable.read_yes);
				}
				break;
				
			case R.id.read_content:
			case R.id.read_content_linear:
				if(CommonMethod.isFastDoubleClick()) {
				} else {
					Intent intent = new Intent(RegActivity.this,
							ParentsCentreActivity.class);
					startActivityForResult(intent, 0);
				}
				
				break;
				
			default:
				break;
			}
			
		}
		
	};
	
	class MyRegOnFocusChangeListener implements View.OnFocusChangeListener{

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			
			String account = accText.getText().toString();
			map = null;
			// Acts only when the field has lost focus and holds non-empty text that differs from
			// the last checked account.
			if(!accText.hasFocus() && !account.equals("") && !account.equals(temp)){
				if(focusFlag) {
					temp = account;
					focusFlag = false;
					// Only a value accepted as a mobile number or an email is sent to the server.
					if(CommonMethod.isMobileNO(account) || CommonMethod.isEmail(account)){
						new FocusThread(1).start();
					}else {
						CommonMethod.setToast(RegActivity.this,
								"您输入的手机号或者邮箱有误哦");
						// No thread will post message 7 here, so focusFlag is reset directly to
						// allow the next check.
						focusFlag = true;
					}
				}
			}
		}
		
	};
	
	/**
	 * type comes back as arg1 of message 7; only type 1 is created here, which makes the handler
	 * call setData.
	 */
	class FocusThread extends Thread{
		
		private int type;
		
		public FocusThread(int type) {
			this.type = type;
		}

		@Override
		public void run() {
			try {
				// Any failure leaves map null, and message 7 is still posted so setData restores
				// focusFlag.
				map = LoginHttpData.isYes(temp);
			} catch (ClientProtocolException e) {
				map = null;
			} catch (IOException e) {
				map = null;
			} catch (JSONException e) {
				map = null;
			}
			
			Message msg = messageHandler.obtainMessage(7);
			msg.arg1 = type;
			msg.sendToTarget();
		}
		
	};
	
	class MessageHandler extends Handler {
		
		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
	        
			case 7:
				if(msg.arg1 == 1) {
					setData();
				}else {
					// Any other type starts a registration thread instead.
					new MyLoginThread().start();
				}
				
				break;
				
			case 1000:
				regNewData();
				break;
			}
		}

	};
	
	/**
	 * A null or empty map gives the same error toast. Status "0" means refused, so openID is
	 * cleared and the server's data text is shown. Any other status saves the openId preference
	 * and closes with RESULT_OK.
	 */
	private void regNewData() {
		if (map != null) {
			if(map.isEmpty()) {
				CommonMethod.setToast(RegActivity.this, "账号或者密码输入可能有误哦亲");
			} else {
				if(map.get("status").toString().equals("0")) {
					Main.openID = "";
					CommonMethod.setToast(RegActivity.this, map.get("data"));
				}else {
					SharedPreUtil.setValue(this, "openId", Main.openID);
					setResult(RESULT_OK, oldIntent);
					finish();
				}
			}
		} else {
			CommonMethod.setToast(RegActivity.this, "账号或者密码输入可能有误哦亲");
		}
	}
	
	/**
	 * Shows the server's data text when status is not "1"; focusFlag is reset whatever the
	 * outcome, so the next loss of focus can check again.
	 */
	private void setData() {
		if(map != null) {
			if(!map.get("status").toString().equals("1")){
				flagString = map.get("data").toString();
				CommonMethod.setToast(RegActivity.this,
						flagString);
			}
		}
		focusFlag = true;
	}
	
	/**
	 * The checks run in order and stop at the first failure: empty name, empty password, then
	 * length outside 6 to 16. Example: a 5-character password gets the password_length toast,
	 * while 6 or 16 characters pass.
	 */
	private void regData() {
		name = accText.getText().toString();
		pass = accPass.getText().toString();
		if(name.equals("")) {
			CommonMethod.setToast(RegActivity.this,
					getString(R.string.user_name_none));
		}else if(pass.equals("")) {
			CommonMethod.setToast(RegActivity.this,
					getString(R.string.password_none));
		}else if(pass.length() < 6 || pass.length() > 16){
			CommonMethod.setToast(RegActivity.this,
					getString(R.string.password_length));
		}else {
			new MyLoginThread().start();
		}

	}
	
	class MyLoginThread extends Thread {

		@Override
		public void run() {
			// A new openID is stored on Main before the request and sent with the name, password
			// and app version name; regNewData later saves or clears it.
			Main.openID = CommonMethod.getOpenID();
            try {
				map = LoginHttpData.registration(Main.openID,
						name, pass, CommonMethod.getAppVersionName(RegActivity.this));
			} catch (ClientProtocolException e) {
				map = null;
			} catch (IOException e) {
				map = null;
			} catch (JSONException e) {
				map = null;
			}

			Message msg = messageHandler.obtainMessage(1000);
			msg.sendToTarget();
		}

	}
	
}
