/*
 * Resets a password using a code sent to a phone number or email address. The TextWatcher enables
 * the send button only while the field looks like a mobile number or an email. send_code posts the
 * account on a background thread and the result comes back as message 224; on success a 60-second
 * TimeCount relabels and locks the button. Submit sends the account, the new password and the
 * code, and the result comes back as message 46050. When its status is "1", user_name and pass go
 * back to the caller through setResult, and LoginActivity uses them (request 100) to sign in at
 * once.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.util.NetUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 找回密码
 *
 */
public class LoginForgetPwdActivity extends Activity {
	/**
	 * This activity, used as the Context for toasts.
	 */
	private LoginForgetPwdActivity TAG = this;
	/**
	 * True while no send-code request is pending. It is cleared on click and set back in the
	 * handler's 224 case after any result.
	 */
	private boolean isKey;
	private String codeString, pwdString, userNameString;
	private Button sendcodeButton;// 发送验证码按钮
	private MyUserHandler mUIHandler;
	private EditText edit_username;
	/**
	 * Null until the first successful send. It is cancelled before the screen closes so its ticks
	 * stop changing the button.
	 */
	private TimeCount time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		isKey = true;
		edit_username = findViewById(R.id.telephone);
		sendcodeButton = findViewById(R.id.send_code);
		edit_username.addTextChangedListener(watcher);
		sendcodeButton.setOnClickListener(new MyLoginForgetOnClickListener());
		findViewById(R.id.submit).setOnClickListener(
				new MyLoginForgetOnClickListener());
		findViewById(R.id.back).setOnClickListener(
				new MyLoginForgetOnClickListener());
		findViewById(R.id.back_lin)
				.setOnClickListener(new MyLoginForgetOnClickListener());
		mUIHandler = new MyUserHandler(Looper.myLooper());
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Tests the whole field text, not just the changed part s. Input that matches neither
			// pattern disables and greys the button.
			if (CommonMethod.isMobileNO(edit_username.getText().toString())
					|| CommonMethod.isEmail(edit_username.getText().toString())) {
				sendcodeButton.setEnabled(true);
				sendcodeButton.setBackgroundResource(R.color.code_button);
			} else {
				sendcodeButton.setEnabled(false);
				sendcodeButton.setBackgroundResource(R.color.code_button_press);
			}


		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {


		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the initial press. The event still goes to super, so
		// the default back handling also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (time != null) {
				time.cancel();
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	class MyLoginForgetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.send_code:
				// isKey is cleared before the double-click test and restored if the click is
				// ignored; otherwise it stays false until message 224 arrives.
				if (isKey) {
					isKey = false;
					if (CommonMethod.isFastDoubleClick()) {
						isKey = true;
					} else {
						new Thread(new Runnable() {

							@Override
							public void run() {
								String sendURL = "https://cms.example/api.php?s=User/send_no_code/type/0";
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("user_name",
										edit_username.getText().toString()));
								// The handler treats a null or empty map as a network failure.
								Map<String, String> map = NetUtil.getResult(sendURL,
										params);
								Message msg = mUIHandler
										.obtainMessage(224);
								msg.obj = map;
								msg.sendToTarget();
							}
						}).start();
					}
				}

				break;
			case R.id.back:
			case R.id.back_lin:
				if (time != null) {
					time.cancel();
				}
				LoginForgetPwdActivity.this.finish();
				break;
			case R.id.submit:
				if (!CommonMethod.isFastDoubleClick()) {
					pwdString = ((EditText) findViewById(R.id.password))
							.getText().toString();
					userNameString = edit_username.getText().toString();
					codeString = ((EditText) findViewById(R.id.code)).getText()
							.toString();
					if (userNameString.equals("")
							|| pwdString.equals("")
							|| codeString.equals("")) {
						CommonMethod.setToast(TAG, "输入不能为空");
					} else {
						// Accepts lengths 6 to 10 inclusive. Example: 10 characters pass, 11 are
						// rejected.
						if (pwdString.length() < 6 || pwdString.length() > 10) {
							CommonMethod.setToast(TAG, "密码长度应为6~24之间");
						}else{
							new Thread(new Runnable() {

								@Override
								public void run() {
									String changePwdString = "https://cms.example/api.php?s=User/reset_no_password";
									String ticket = Base64.encodeToString("TICKET_SECRET".getBytes(), Base64.DEFAULT);
									List<NameValuePair> params = new ArrayList<NameValuePair>();
									params.add(new BasicNameValuePair("ticket", ticket));
									params.add(new BasicNameValuePair("user_name", userNameString));
									params.add(new BasicNameValuePair("password", pwdString));
									params.add(new BasicNameValuePair("code", codeString));
									Map<String, String> map = NetUtil.getResult(changePwdString,
											params);
									
									Looper.prepare();
									Message msg = mUIHandler
											.obtainMessage(46050);
									msg.obj = map;
									msg.sendToTarget();
								}
							}).start();
						}
					}
				}

				break;
			}

		}

	}

	/**
	 * Runs on the looper captured in onCreate, the main thread, so it may update the button and
	 * show toasts.
	 */
	class MyUserHandler extends Handler {
		public MyUserHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			String info = "";
			switch (msg.what) {
			case 223:// 发送次数受限
				sendcodeButton.setEnabled(false);
				sendcodeButton.setBackgroundResource(R.color.code_button_press);
				break;
			case 224:// 发送验证码结果
				if (msg.obj != null) {
					Map<String, String> map = (Map<String, String>) msg.obj;
					if (map.isEmpty()) {
						CommonMethod.setToast(TAG, getString(R.string.no_wifi));
					} else {
						// A status other than "1" shows the server's "data" text and disables the
						// button; the TextWatcher enables it again on the next edit that matches.
						if (!(map.get("status").toString().equals("1"))) {
							info = map.get("data").toString();
							sendcodeButton.setEnabled(false);
							sendcodeButton
									.setBackgroundResource(R.color.code_button_press);
							CommonMethod.setToast(TAG, info);
						} else {
							CommonMethod.setToast(TAG, "发送成功");
							// 60000 ms in total with ticks every 1000 ms. The label shows whole
							// seconds left, for example 45300 ms left reads 45.
							time = new TimeCount(60000, 1000);
							time.start();
						}
					}
				} else {
					CommonMethod.setToast(TAG, getString(R.string.no_wifi));
				}
				isKey = true;
				break;
			case 46050:
				if(msg.obj != null){//确定修改密码
					Map<String, String> map = (Map<String, String>) msg.obj;
					if (!map.isEmpty()) {
						if (map.get("status").toString().equals("1")) {
							CommonMethod.setToast(TAG, "修改成功");
							if (time != null) {
								time.cancel();
							}
							// The launching intent is reused to carry the account and the new
							// password back for automatic login.
							Intent intent = getIntent();
							intent.putExtra("user_name",edit_username.getText().toString());
							intent.putExtra("pass",((EditText)findViewById(R.id.password)).getText().toString());
							setResult(RESULT_OK,intent);
							LoginForgetPwdActivity.this.finish();
						} else {
							CommonMethod.setToast(TAG, map.get("data").toString());
						}
					}else{
						CommonMethod.setToast(TAG, getString(R.string.no_wifi));
					}
				}else{
					CommonMethod.setToast(TAG, getString(R.string.no_wifi));
				}
			}
		}

	}
	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Only clickable and colour are restored here; the enabled state is left to the
			// TextWatcher.
			sendcodeButton.setText("重新验证");
			sendcodeButton.setClickable(true);
			sendcodeButton.setBackgroundResource(R.color.code_button);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick locks the button through clickable, a separate property from the enabled
			// state the TextWatcher toggles. A recolour from typing is overwritten by the next
			// tick.
			sendcodeButton.setClickable(false);
			sendcodeButton.setText("(" + millisUntilFinished / 1000 + "秒)重新验证");
			sendcodeButton
					.setBackgroundResource(R.color.code_button_press);
		}
	}
}
