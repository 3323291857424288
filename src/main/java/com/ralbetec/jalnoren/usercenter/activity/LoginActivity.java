/*
 * Runs the sign-in screen: account and password login, third-party authorization through
 * OpenShareSDK, guest entry, registration and password recovery, all ending in intentActivity,
 * which opens MainActivity and finishes this screen. Network work runs on MyLoginThread workers
 * chosen by an int type, and they report back by posting numbered messages to MessageHandler on
 * the UI thread. Codes 71 and 11 mean navigate; codes 1 and 4000 mean show a toast. Third-party
 * authorization results arrive through MyLoginCallback, which keeps the message and starts the
 * type-3 worker. The shared flag is cleared when an attempt starts and set back on completion, and
 * a non-empty Main.openID is what counts as signed in.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.bean.UserData;
import com.ralbetec.jalnoren.usercenter.common.CommonData;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.common.OpenShareSDK;
import com.ralbetec.jalnoren.usercenter.common.OpenShareSDKData;
import com.ralbetec.jalnoren.usercenter.common.OpenShareSDKMark;
import com.ralbetec.jalnoren.usercenter.common.OpenShareSDKReturn;
import com.ralbetec.jalnoren.usercenter.http.LoginHttpData;
import com.ralbetec.jalnoren.usercenter.util.SharedPreUtil;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 登陆程序入口
 * 功能：登录
 * 
 */
@SuppressLint("CommitPrefEdits")
public class LoginActivity extends Activity 
{

	/**
	 * True means no login attempt is in flight. Workers and MyLoginCallback set it back to true,
	 * and every click path except password recovery checks it before acting.
	 */
	private boolean flag;//点击登录和注册的时候响应，防止频繁点击
	private Dialog dialog;//进度条对话框
	private String name,pass;//用户名密码
	public OpenShareSDK openShareSDK;//分享模块处理类
	/**
	 * The last MSG_LOGIN message from MyLoginCallback, kept so the type-3 worker can read its obj
	 * in setMain.
	 */
	private Message message;//保存第三方回调数据
	/**
	 * Set by setSina or setQQ before authorization starts, then passed as-is to
	 * LoginHttpData.getUserData.
	 */
	private String from;//从哪里，第三方登录是传递参数0 新浪 1 QQ
	private Intent intent;
	private MessageHandler messageHandler;//接受消息
	/**
	 * Time of the last back press that only showed the toast; isBack measures the 2000 ms window
	 * from it.
	 */
	private long backTime;//退出程序时间
	private SharedPreferences sharedPreferences;//保存配置信息的对象
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_main);
		dialog = new Dialog(this, R.style.dialog);
		flag = true;
		// Bound to the looper of the thread running onCreate, the main thread, so messages posted
		// by worker threads are handled where the views and dialog may be touched.
		messageHandler = new MessageHandler(Looper.myLooper());
		openShareSDK = new OpenShareSDK(new MyLoginCallback());
		openShareSDK.initSDK(this);
		// Any earlier third-party account is dropped and openID is emptied, so each visit starts
		// signed out; later code treats a non-empty openID as a successful sign-in.
		openShareSDK.removeAccount(this);
		Main.openID = "";
		
		Main.userData = new UserData();
		Main.userData.setHasData(false);
		
		SharedPreUtil.setValue(this, "openId", Main.openID);
		
		findViewById(R.id.weibolandedbutton).setOnClickListener(new ClickEvent());
		findViewById(R.id.qlandedbutton).setOnClickListener(new ClickEvent());
		findViewById(R.id.casualbutton).setOnClickListener(new ClickEvent());
		findViewById(R.id.miss_pass).setOnClickListener(new ClickEvent());
		findViewById(R.id.reg_baby).setOnClickListener(new ClickEvent());
		findViewById(R.id.login).setOnClickListener(new ClickEvent());
		// Fields are prefilled from "configure". onStop removes "pwd", so the password field
		// normally starts empty, and a missing username leaves its field blank.
		sharedPreferences = getSharedPreferences("configure",MODE_PRIVATE);
		String userName = sharedPreferences.getString("username", null);
		String pwd = sharedPreferences.getString("pwd", null);
		((EditText)findViewById(R.id.pwd)).setText(pwd);
		((EditText)findViewById(R.id.user_name)).setText(userName);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SharedPreferences sp = getSharedPreferences("configure", MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// name is set only by login() or by returned recovery data, so text that was typed but
		// never submitted doesn't replace the stored username.
		if (name != null) edit.putString("username", name);//储存用户名（未按登录时保留已存的）  
		edit.remove("pwd");//不以明文储存用户密码  
		edit.commit();//提交  
	}
	@Override
	protected void onDestroy() 
	{
		openShareSDK.stopSDK(this);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The first back press only shows a toast and returns false, leaving the event unconsumed;
		// a second press within 2000 ms drops the account and exits.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			if (isBack()) 
			{
				openShareSDK.removeAccount(this);
				finish();
				// System.exit ends the whole process, not just this activity.
				System.exit(0);
				return true;
			} 
			else 
			{
				return false;
			}
		}
		return false;
	}

	private boolean isBack() 
	{
		// Example: backTime starts at 0, so the first press is far beyond 2000 ms; the toast shows
		// and the time is recorded. A press 1500 ms later returns true. A press 2500 ms later
		// restarts the window.
		if ((System.currentTimeMillis() - backTime) > 2000) 
		{
			CommonMethod.setToast(this, "再按一次退出程序");
			backTime = System.currentTimeMillis();
			return false;
		} 
		else 
		{
			return true;
		}
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	// Request 1 is registration: if it left a non-empty openID, the user goes straight to the
    	// main screen. Request 100 is password recovery: its returned credentials feed the same
    	// type-4 login that login() starts.
    	if(requestCode == 1&&!Main.openID.equals(""))
    	{
    		intentActivity();
    	}else if(requestCode == 100 && data!=null && data.hasExtra("user_name") && data.hasExtra("pass")){//找回密码
    		name = data.getStringExtra("user_name");
    		pass = data.getStringExtra("pass");
    		View layout = LayoutInflater.from(this).inflate(R.layout.custom_progressdialog, null);  		
    		dialog.setContentView(layout);
    		dialog.setCancelable(false);
    		dialog.show();
    		new MyLoginThread(4).start();
    	}
    }
    
    
	/** 
	 * 点击事件类
	 *
	 */
	class ClickEvent implements View.OnClickListener
	{
		@Override
		public void onClick(View view) 
		{
			// Locks only this ClickEvent instance, and onCreate gave each button its own instance.
			synchronized(this)
			{
	    		switch (view.getId()) 
				{
				case R.id.weibolandedbutton://新浪登录
					// A fast repeat click is ignored.
					if(CommonMethod.isFastDoubleClick())
					{
						
					}
					else
					{
						if(flag)
						{
							flag = false;
							// Type 2 runs setSina on a worker. flag stays false until
							// MyLoginCallback reports an outcome.
							new MyLoginThread(2).start();
						}
					}
					break;
				case R.id.qlandedbutton://QQ登录
					if(CommonMethod.isFastDoubleClick())
					{
						
					}
					else
					{
						if(flag)
						{
							flag = false;
							new MyLoginThread(1).start();
						}
					}
					break;
				case R.id.casualbutton:// 跳转非登录
					if(CommonMethod.isFastDoubleClick())
					{
						
					}
					else
					{
						if(flag)
						{
							// Guest entry: the user goes on without signing in, so openID stays
							// empty.
							intentActivity();
						}
					}
					break;
				case R.id.reg_baby://注册
					if(CommonMethod.isFastDoubleClick())
					{
						
					}
					else
					{
						if(flag)
						{
							Intent intent = new Intent(LoginActivity.this, RegActivity.class);
						    // Request code 1 is matched in onActivityResult.
						    startActivityForResult(intent, 1);
						}
					}
					break;
				case R.id.miss_pass://忘记密码
					if(CommonMethod.isFastDoubleClick())
					{
						
					}
					else
					{
						// This path doesn't check flag, so recovery can open while a login is in
						// flight.
						intent = new Intent(LoginActivity.this, LoginForgetPwdActivity.class);
						startActivityForResult(intent, 100);
					}
					break;
				case R.id.login://登录
					if(CommonMethod.isFastDoubleClick())
					{
						
					}
					else
					{
						if(flag)
						{
							login();
						}
					}
					break;
				default:
					break;
				}
			}
		}
	}
	/**
	 * 登录验证
	 */
	private void login() {
		name = ((EditText) findViewById(R.id.user_name)).getText().toString();
		pass =((EditText)findViewById(R.id.pwd)).getText().toString();
		// Checks run in order: empty name, then empty password, then length outside 6..16, and
		// only one toast is shown. Example: 5 characters are rejected, 16 accepted, 17 rejected.
		if (name.equals("")) {
        	CommonMethod.setToast(this,getString(R.string.user_name_none));
		} else {
				if(pass.equals(""))
				{
					CommonMethod.setToast(this, getString(R.string.password_none));
				}else if(pass.length() < 6 || pass.length() > 16){
					CommonMethod.setToast(this, getString(R.string.password_length));
				}else{
            		View layout = LayoutInflater.from(this).inflate(R.layout.custom_progressdialog, null);  		
            		dialog.setContentView(layout);
            		dialog.setCancelable(false);
            		// The non-cancelable dialog stays up until MessageHandler dismisses it on code
            		// 71 or 1.
            		dialog.show();
            		new MyLoginThread(4).start();
				}
		}
	}
	
	
	/**
	 * 登录后页面跳转
	 */
	private void intentActivity()
	{
		intent = new Intent(LoginActivity.this, MainActivity.class);
		intent.putExtra("yes_no", 1);
		intent.putExtra("result", 1);
        startActivity(intent);
        // finish() removes the login screen from the back stack, so back from MainActivity doesn't
        // return here.
        finish();
	}

	/**
	 * 设置用户数据
	 */
	private void setMain() 
	{
		// Runs on the type-3 worker after MyLoginCallback stored the MSG_LOGIN message; its obj is
		// cast to OpenShareSDKData.
		openShareSDK.setOpenShareSDKData((OpenShareSDKData) message.obj);
		
		OpenShareSDKReturn openShareSDKReturn = openShareSDK.getOpenShareSDKData(6, 5, 4);
			try{
				// openID is taken from the SDK result and saved only if getUserData returns
				// without throwing. Then code 11 navigates, while network exceptions post 4000
				// with the no_wifi text.
				LoginHttpData.getUserData(openShareSDKReturn,from,CommonMethod.getAppVersionName(this));
				Main.openID = openShareSDKReturn.getUserID();
				SharedPreUtil.setValue(this, "openId", Main.openID);
				Message loginMessage = messageHandler.obtainMessage(11);
				loginMessage.sendToTarget();
			}catch(ClientProtocolException e)
			{
				Message message = messageHandler.obtainMessage(4000);
				message.obj = getString(R.string.no_wifi);
				message.sendToTarget();
			}catch(IOException e)
			{
				Message message = messageHandler.obtainMessage(4000);
				message.obj = getString(R.string.no_wifi);
				message.sendToTarget();
			}
	}
	
  
    
    private void setSina()
	{
		from = "0";
		// Starts authorization for the named platform, with its package name passed alongside; the
		// outcome comes back through MyLoginCallback.
		openShareSDK.createPlatfrom(this, OpenShareSDKMark.SINA_NAME,"com.sina.weibo");
	}
	
	private void setQQ()
	{
		from = "1";
		openShareSDK.createPlatfrom(this, OpenShareSDKMark.QQ_NAME,"com.tencent.mqq");
	}
	
	/**
	 * 多线程获取登录信息
	 *
	 */
	class MyLoginThread extends Thread
	{
		/**
		 * 1 starts QQ, 2 starts Sina, 3 finishes a third-party login from the stored message, and
		 * 4 is an account login; any other value does nothing.
		 */
		private int type;
		public MyLoginThread(int type)
		{
			this.type = type;
		}
		
		public void run()
		{
			switch(type)
			{
			case 1:
				setQQ();
				break;
			case 2:
				setSina();
				break;
			case 3:
				setMain();
				break;
			case 4://验证
				// The worker checks and clears flag itself, because the recovery path in
				// onActivityResult starts type 4 without touching flag.
				if(flag)
				{
					flag = false;
					try
					{
						// Status "1" means "info" carries the open ID; any other status means
						// "info" is the server's message. An empty map leaves info as "", so code
						// 1 is posted and MessageHandler shows no toast.
						Map<String,String> map = LoginHttpData.login(name,pass,CommonMethod.getAppVersionName(LoginActivity.this));
						String info = "";
						if(!map.isEmpty())
						{
							if(map.get("status").toString().equals("1"))
							{
								Main.openID= map.get("info").toString();
							}else
							{
								info = map.get("info").toString();
							}
						}
						// A non-empty openID is taken as success: it is saved and code 71
						// dismisses the dialog and navigates.
						if(!Main.openID.equals(""))
						{
							SharedPreUtil.setValue(LoginActivity.this, "openId", Main.openID);
							Message messageLoginUserData = messageHandler.obtainMessage(71);
							messageLoginUserData.sendToTarget();
							// flag is set back on success, on failure and on all three exception
							// paths, so a new attempt can start.
							flag = true;
						}else
						{
							
							Message message = messageHandler.obtainMessage(1);
							message.obj = info;
							message.sendToTarget();
							flag = true;
						}
					}catch(ClientProtocolException e){
						Message message = messageHandler.obtainMessage(1);
						message.obj = getString(R.string.no_wifi);
						message.sendToTarget();
						flag = true;
					}catch(IOException e){
						Message message = messageHandler.obtainMessage(1);
						message.obj = getString(R.string.no_wifi);
						message.sendToTarget();
						flag = true;
					}catch(JSONException e){
						Message message = messageHandler.obtainMessage(1);
						message.obj = getString(R.string.no_wifi);
						message.sendToTarget();
						flag = true;
					}
				}
				break;
			}
		}
	}

	/**
	 * Each non-login outcome only re-enables attempts. MSG_LOGIN hands off to a worker because
	 * setMain does network I/O. Returning false lets the owning Handler's own handleMessage run as
	 * well.
	 */
	class MyLoginCallback implements Handler.Callback
	{
		@Override
		public boolean handleMessage(Message msg) 
		{
			switch(msg.what)
			{
				case CommonData.MSG_USERID_FOUND:
					flag = true;
					break;
				case CommonData.MSG_LOGIN://第三方授权成功
					message = msg;
					new MyLoginThread(3).start();
					break;
				case CommonData.MSG_AUTH_CANCEL:
					flag = true;
					break;
				case CommonData.MSG_AUTH_ERROR:
					flag = true;
					break;
				case CommonData.MSG_AUTH_COMPLETE:
					flag = true;
					break;
			}
			return false;
		}
	}
	
	class MessageHandler extends Handler
	{
		public MessageHandler(Looper looper) 
		{
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
	        	// Codes 71 and 1 come from account login, which showed the progress dialog, so
	        	// they dismiss it. Codes 11 and 4000 come from the third-party path, which never
	        	// shows it.
	        	case 71://账号登录成功
	        		dialog.dismiss();
	        		intentActivity();
	        		break;
	        	case 11://第三方登录成功
	        		intentActivity();
	        		break;
	        	case 4000://第三方登录失败
					String data = msg.obj.toString();
					if(data!=null&&!data.equals(""))
						{
							CommonMethod.setToast(LoginActivity.this, data);	
					}
					break;
				case 1://账号登录失败
					dialog.dismiss();
					String info = msg.obj.toString();
					if(info!=null&&!info.equals(""))
					{
						CommonMethod.setToast(LoginActivity.this, info);	
					}
					
					break;
			}
		}
	}
	
}
