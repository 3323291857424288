/*
 * Shows the signed-in user's profile screen and lets the user open the related feature screens. On
 * create it wires views, reads the shared MainActivity.UserMsgMap and Main.userData, and for a
 * signed-in user starts MyThread to fetch more profile data into map. Each network call runs on
 * its own thread and reports back to MyUserHandler with a message code: 7 for profile loaded, 13
 * for bind result, 223 for account check and 224 for code sent. Clicks go through
 * MyMineOnClickListener, which stays inert until isKey is set and opens feature screens only once
 * map holds a fetched profile. The upgrade dialog binds an account: typing checks the name,
 * send_code requests a code and starts a 60-second TimeCount, and submit validates the passwords
 * before posting the bind.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.http.UserDataHttp;
import com.ralbetec.jalnoren.usercenter.util.DialogUtil;
import com.ralbetec.jalnoren.usercenter.util.NetUtil;
import com.ralbetec.jalnoren.usercenter.util.SharedPreUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 我的
 */
public class MineActivity extends Activity {
	/** 上下文 **/
	private MineActivity TAG = this;
	/** 不在线登录Dialog **/
	private Dialog isLoginDialog;
	/** 自定义handler **/
	private MyUserHandler mUIHandler;
	/** 判断是否可点击 **/
	private boolean isKey;
	/** 获取奖章数组 **/
	private String[] medalarr;
	/** 传进来的intent **/
	private Intent intent, oldIntent;
	/** 升级账号 **/
	private View ll_upgrade;
	/** 升级帐号显示的Dialog **/
	private Dialog dialog;
	/** 填充器 **/
	private LayoutInflater mInflater = null;
	/** 积分的信息 **/
	private String scoreString;
	/** 用户名称 **/
	private String userNameString;
	/** 判断是否从手机注册登录的 **/
	private String fromString;
	/** 判断用户的等级 **/
	private String levelString;
	/** 绑定时动态绑定输入框 **/
	private EditText et_telephone, et_code, et_pwd, et_comfirm_pwd;
	/** 获取验证码的Button **/
	private Button sendcodeButton;
	/** 获取验证码的时间 **/
	private TimeCount time;
	/**
	 * Copies of the bind dialog's inputs, taken when submit is pressed and then read by the
	 * background thread that posts the bind.
	 */
	private String codeString, phoneString, pwdString, comfirm_pwdString;
	// 请求数据里的map,对应的数据
	private Map<String, Object> map;
	/** 是否允许更新界面，获取按钮的点击事件 **/
	private boolean isupdate = false, isCaptchaKey;
	/** TextWatcher,监听器，监听输入框 **/
	private TextWatcher watcher;
	/** 是否绑定的标志 **/
	private String is_Bind;
	/** 完善资料的时候点击获取验证码，再点击修改信息的时候 传过去之前虫点击输入聚焦 **/
	private String inputAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);
		MobclickAgent.updateOnlineConfig(this);

		// Lets the first send_code click through; it turns false while a code request is in flight
		// and back to true when message 224 is handled.
		isCaptchaKey = true;
		// findView must run before initMsg and SetOnClickListener, because both use ll_upgrade and
		// the handler that findView creates.
		findView();
		initMsg();
		SetOnClickListener();

	}

	/*******************************************************************************
	 * 動態加載用戶信息
	 */
	private void initMsg() {
		// Kept so the quit and dialog paths can put "result" = 1 into it and hand it back with
		// setResult.
		oldIntent = getIntent();

		// Guest path: with an empty user id or no cached user map, the quit icon becomes the login
		// image and clicks unlock at once, since no fetch will run. Score and the upgrade entry
		// are hidden.
		if (Main.userData.getId().equals("") || MainActivity.UserMsgMap == null) {
			((ImageView) findViewById(R.id.quit))
					.setImageResource(R.drawable.login_more_new);
			isKey = true;
			findViewById(R.id.score).setVisibility(View.INVISIBLE);
			ll_upgrade.setVisibility(View.GONE);
		} else {
			((ImageView) findViewById(R.id.quit))
					.setImageResource(R.drawable.quit);
			// 獲取圖片名
			if (MainActivity.UserMsgMap != null) {
				// All of these keys must be present in the shared map when a user is signed in,
				// because each value is cast or converted with toString without a check.
				medalarr = (String[]) MainActivity.UserMsgMap.get("medal");
				scoreString = MainActivity.UserMsgMap.get("score").toString();
				userNameString = MainActivity.UserMsgMap.get("user_name")
						.toString();

				fromString = MainActivity.UserMsgMap.get("from").toString();
				levelString = MainActivity.UserMsgMap.get("level").toString();
				is_Bind = MainActivity.UserMsgMap.get("is_bind").toString();
				// An is_bind of "1" means the account is already bound, so the upgrade entry is
				// hidden.
				if (is_Bind.equals("1")) {
					ll_upgrade.setVisibility(View.GONE);
				}
				// 從userCenter獲取用戶其餘資料信息
				isKey = false;
				// Clicks stay blocked until this thread posts message 7, and the handler for
				// message 7 sets isKey to true whether or not the fetch worked.
				new MyThread().start();
			}

		}
	}

	/*****************************************************************************
	 * 不在线登录的自定义Dialog
	 ***/
	private void mineDialog() {

		// A new dialog is built on every call. "Look again" only dismisses it; the other button
		// returns result 1 to the caller and finishes this screen.
		isLoginDialog = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.again_login,
				null);
		view.findViewById(R.id.again_look_btn)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						isLoginDialog.dismiss();
					}
				});
		view.findViewById(R.id.ysermes_btn)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						oldIntent.putExtra("result", 1);
						setResult(RESULT_OK, oldIntent);
						finish();
					}
				});

		// Touching outside the dialog does not close it, so the user has to choose one of the two
		// buttons.
		isLoginDialog.setCanceledOnTouchOutside(false);
		isLoginDialog.setContentView(view);
		DialogUtil.DialogSet(0.7, isLoginDialog, this);
	}

	/****************************************************************************************
	 * 评论信息初始化
	 */
	private void initTimeOne() {
		// The first ten digits of the millisecond clock give whole seconds since the epoch, e.g.
		// 1700000000123 becomes "1700000000". This resets the comment counters and saves the time
		// under "comment_time".
		String temp = String.valueOf(System.currentTimeMillis()).substring(0,
				10);
		Main.commentTime = String.valueOf(Integer.valueOf(temp));
		Main.comment = 0;
		MainActivity.tempComment = 0;
		SharedPreUtil.setValue(this, "comment_time",
				Main.commentTime);
	}

	/****************************************************************************************
	 * 通知信息初始化
	 */
	private void initTimeTwo() {
		// Uses the same ten-digit seconds value as initTimeOne, but for notifications: it resets
		// their counters and saves the time under "notify_time".
		String temp = String.valueOf(System.currentTimeMillis()).substring(0,
				10);
		Main.notifyTime = String.valueOf(Integer.valueOf(temp));
		Main.notify = 0;
		MainActivity.tempNotify = 0;
		SharedPreUtil.setValue(this, "notify_time", Main.notifyTime);
	}

	/*******************************************************************************
	 * 设置监听
	 */
	private void SetOnClickListener() {

		// Each row gets its own listener instance. All of them read and write the activity's
		// fields, so every instance behaves the same.
		ll_upgrade.setOnClickListener(new MyMineOnClickListener());
		findViewById(R.id.txt_edit).setOnClickListener(
				new MyMineOnClickListener());
		findViewById(R.id.txt_edit_lin)
				.setOnClickListener(new MyMineOnClickListener());
		findViewById(R.id.back).setOnClickListener(new MyMineOnClickListener());
		findViewById(R.id.top_back)
				.setOnClickListener(new MyMineOnClickListener());
		findViewById(R.id.ll_my_notification).setOnClickListener(
				new MyMineOnClickListener());// 我的通知
		findViewById(R.id.ll_my_card)
				.setOnClickListener(new MyMineOnClickListener());// 我的收藏夹
		findViewById(R.id.ll_my_collect)
				.setOnClickListener(new MyMineOnClickListener());// 我的收藏夹
		findViewById(R.id.ll_my_comment)
				.setOnClickListener(new MyMineOnClickListener());// 我的评论收件箱
		findViewById(R.id.ll_my_exchange).setOnClickListener(
				new MyMineOnClickListener());// 我的兑换记录
		findViewById(R.id.ll_my_photo).setOnClickListener(
				new MyMineOnClickListener());// 我的相册
		findViewById(R.id.user_msg).setOnClickListener(
				new MyMineOnClickListener());// 修改个人资料
		findViewById(R.id.ll_user_pic).setOnClickListener(
				new MyMineOnClickListener());// 修改个人头像

	}

	/*********************************************************************************
	 * 初始化控件
	 */
	private void findView() {
		// Both count badges start hidden; message 7 shows a badge only when its count is non-zero.
		findViewById(R.id.com_data_linearlayout)
				.setVisibility(View.INVISIBLE);
		findViewById(R.id.ni_data_linearlayout)
				.setVisibility(View.INVISIBLE);
		ll_upgrade = findViewById(R.id.ll_upgrade);

		// The handler is bound to the looper of the thread that creates it, which is the UI thread
		// here, so handleMessage can touch views.
		mUIHandler = new MyUserHandler(Looper.myLooper());
		// One Dialog is reused for every upgrade click; only its content view is replaced each
		// time.
		dialog = new Dialog(this, R.style.dialog);
		mInflater = LayoutInflater.from(this);

		// 监听listener
		watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// On each edit that looks like a mobile number or an email, the send button is
				// enabled and a name check starts. The check's result arrives as message 223,
				// which may disable the button again. Every matching keystroke starts a new
				// request.
				if (CommonMethod.isMobileNO(et_telephone.getText().toString())
						|| CommonMethod.isEmail(et_telephone.getText()
								.toString())) {
					sendcodeButton.setEnabled(true);
					sendcodeButton.setBackgroundResource(R.color.code_button);
					new Thread(new Runnable() {
						@Override
						public void run() {
							String url = "http://cms.example/api.php?s=User/check_username";
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("user_name",
									et_telephone.getText().toString()));
							// The handler treats a null or empty result as a network failure;
							// otherwise it reads the "status" and "data" keys.
							Map<String, String> data = NetUtil.getResult(url, params);
							Message msg = mUIHandler.obtainMessage(223);
							msg.obj = data;
							msg.sendToTarget();

						}
					}).start();
				} else {
					sendcodeButton.setEnabled(false);
					sendcodeButton
							.setBackgroundResource(R.color.code_button_press);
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
		// The quit button gets its listener here, not in SetOnClickListener.
		findViewById(R.id.quit).setOnClickListener(
				new MyMineOnClickListener());

		// openID为空时隐藏升级帐号入口
		if (Main.openID == null) {
			// A null or empty Main.openID hides the upgrade entry; initMsg may also hide it based
			// on is_bind.
			ll_upgrade.setVisibility(View.GONE);
		} else if (Main.openID.equals("")) {
			ll_upgrade.setVisibility(View.GONE);
		}
	};

	/*****************************************************************************************
	 * 响应startActivityResult
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request code 5, used by the edit screen, reloads the profile and sets isupdate.
		// Results from screens started with code 0 are ignored.
		switch (requestCode) {
		case 5:
			initMsg();
			isupdate = true;
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the in-memory image cache of the shared loader that drew the avatar.
		Main.imageLoader.clearMemoryCache();
	}

	/*************************************************************************************
	 * 监听类
	 */
	class MyMineOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Ignores rapid repeat taps, as judged by CommonMethod.isFastDoubleClick.
			if (CommonMethod.isFastDoubleClick()) {
		        return;
		    }
			// Drops every click until the profile load has finished or the guest path has unlocked
			// clicks.
			if (!isKey) {
				return;
			}
			int ID = v.getId();
			if (ID == R.id.quit) {
				// A guest is sent to the login screen, reordered to the front, and the caller gets
				// result 1. A signed-in user gets the confirmation dialog instead.
				if (Main.userData.getId().equals("")) {
					intent = new Intent(MineActivity.this, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					oldIntent.putExtra("result", 1);
					setResult(RESULT_OK, oldIntent);
					startActivity(intent);
					finish();
				} else {
					mineDialog();
				}
			} else {
				if (ID == R.id.back || ID == R.id.top_back) {
					// isupdate is set only after the edit screen returns with code 5, so result 0
					// is reported only in that case.
					if (isupdate) {
						setResult(0);
					}
					TAG.finish();
				}
				// All other actions need a signed-in user and a profile that has been fetched.
				if (Main.userData.getId().equals("")) {
					CommonMethod.setToast(TAG, "请先登入您的账号");
				} else if (map == null) {
					CommonMethod.setToast(TAG, "亲，你的网络不给力哦");
				} else {
					Intent intent;
					switch (ID) {
					case R.id.txt_edit:
					case R.id.txt_edit_lin:
					case R.id.ll_user_pic:// 修改个人头像
					case R.id.user_msg:// 修改个人资料
						// Passes the cached profile values and uses request code 5, so returning
						// from the edit screen reloads this screen.
						intent = new Intent(TAG, EditActivity.class);
						intent.putExtra("medal", medalarr);
						intent.putExtra("isbind", is_Bind);
						intent.putExtra("score", scoreString);
						intent.putExtra("username", userNameString);
						intent.putExtra("from", fromString);
						intent.putExtra("level", levelString);
						startActivityForResult(intent, 5);
						break;

					case R.id.ll_upgrade:// 完善帐号bingding
						MobclickAgent.onEvent(MineActivity.this, "user_binding_click");
						// Every upgrade click inflates a new view and re-points the et_telephone
						// and sendcodeButton fields. The watcher, the handler and TimeCount then
						// act on the current dialog.
						View upgrade_view = mInflater.inflate(
								R.layout.dialog_enter, null);
						et_telephone = upgrade_view
								.findViewById(R.id.telephone);
						sendcodeButton = upgrade_view
								.findViewById(R.id.send_code);
						// 判断是否是手机登录如果手机登录的时候帐号已经填写
						if (fromString.equals("2")||!TextUtils.isEmpty(inputAccount)) {
							if(TextUtils.isEmpty(inputAccount)){
								if (!userNameString.equals("null")) {
									
									et_telephone.setText(userNameString);
								}
								// 奖获取验证码按钮的状态进行调整
								sendcodeButton.setEnabled(true);
								sendcodeButton
										.setBackgroundResource(R.color.code_button);
							}else{
								et_telephone.setText(inputAccount);
							}
							// Locks the account field so it cannot differ from the account the
							// code was sent to.
							et_telephone.setFocusable(false);

						}
						et_code = upgrade_view.findViewById(R.id.code);
						et_comfirm_pwd = upgrade_view
								.findViewById(R.id.password_again);
						et_pwd = upgrade_view
								.findViewById(R.id.password);
						// The watcher is attached after the prefill above, so that setText does
						// not start a name check.
						et_telephone.addTextChangedListener(watcher);
						// Send and submit use the same listener class, so they pass the same
						// isKey, user and map checks.
						sendcodeButton
								.setOnClickListener(new MyMineOnClickListener());
						upgrade_view.findViewById(R.id.submit)
								.setOnClickListener(new MyMineOnClickListener());
						dialog.setContentView(upgrade_view);
						DialogUtil.DialogSet(dialog, TAG);
						break;

					case R.id.send_code:
						// The flag blocks overlapping code requests until message 224 comes back.
						if (isCaptchaKey) {
							isCaptchaKey = false;
							new Thread(new Runnable() {
								@Override
								public void run() {
									String url = "http://cms.example/api.php?s=User/send_code/type/1";
									List<NameValuePair> params = new ArrayList<NameValuePair>();
									params.add(new BasicNameValuePair("user_name", et_telephone.getText().toString()));
									params.add(new BasicNameValuePair("user_id", Main.userData.getId()));
									Map<String, String> data = NetUtil
											.getResult(url, params);
									Message msg = mUIHandler
											.obtainMessage(224);
									msg.obj = data;
									msg.sendToTarget();
								}
							}).start();
						}
						break;

					case R.id.submit:
						// Checks run in order: empty fields, mismatched passwords, then length. A
						// length from 6 to 10 inclusive passes: "abc123" (6) is accepted, an
						// 11-character password is refused.
						pwdString = et_pwd.getText().toString();
						comfirm_pwdString = et_comfirm_pwd.getText().toString();
						phoneString = et_telephone.getText().toString();
						codeString = et_code.getText().toString();
						if (phoneString.equals("") || pwdString.equals("")
								|| comfirm_pwdString.equals("")
								|| codeString.equals("")) {
							CommonMethod.setToast(TAG, "输入不能为空");
							break;
						} else if (!pwdString.equals(comfirm_pwdString)) {
							CommonMethod.setToast(TAG,"两次输入密码不相同");
							break;
						} else if (pwdString.length()<6 || pwdString.length()>10) {
							CommonMethod.setToast(TAG,"密码长度应为6~10之间");
							break;
						} else {
							// The inputs were already copied into fields, so the thread posts
							// these values and the result comes back as message 13.
							new Thread(new Runnable() {
								@Override
								public void run() {
									String url = "https://cms.example/api.php?s=User/bind_user";
									List<NameValuePair> params = new ArrayList<NameValuePair>();
									params.add(new BasicNameValuePair(
											"user_name", phoneString));
									params.add(new BasicNameValuePair(
											"password", pwdString));
									params.add(new BasicNameValuePair("code",
											codeString));

									params.add(new BasicNameValuePair("user_id",
											Main.userData.getId()));

									Map<String, String> data = NetUtil.getResult(url, params);
									Message msg = mUIHandler.obtainMessage(13);
									msg.obj = data;
									msg.sendToTarget();

								}
							}).start();
						}

						break;
					case R.id.ll_my_photo:
						intent = new Intent(TAG, PhotoWallActivity.class);
						startActivity(intent);
						break;
					case R.id.ll_my_card:// 我的收藏夹
						// The card and collect rows open the same screen, with "type" set to "1"
						// or "2".
						intent = new Intent(TAG, UserTopicCollectActivity.class);
						intent.putExtra("type", "1");
						startActivityForResult(intent, 0);
						break;
					case R.id.ll_my_collect:// 我的收藏夹
						intent = new Intent(TAG, UserTopicCollectActivity.class);
						intent.putExtra("type", "2");
						startActivityForResult(intent, 0);
						break;
					case R.id.ll_my_comment:// 我的评论收件箱
						intent = new Intent(TAG, UserReceiveActivity.class);
						// If either count is non-zero, opening the comment inbox hides the comment
						// badge and resets the comment counter through initTimeOne.
						if (Main.comment != 0 || Main.notify != 0) {
							findViewById(R.id.com_data_linearlayout)
									.setVisibility(View.INVISIBLE);
							initTimeOne();
						}
						startActivityForResult(intent, 0);
						break;
					case R.id.ll_my_notification:// 我的通知
						intent = new Intent(TAG, MyNotificationActivity.class);
						// Uses the same either-count test, but hides the notification badge and
						// resets the notification counter through initTimeTwo.
						if (Main.comment != 0 || Main.notify != 0) {
							findViewById(R.id.ni_data_linearlayout)
									.setVisibility(View.INVISIBLE);
							initTimeTwo();
						}
						startActivityForResult(intent, 0);
						break;
					case R.id.ll_my_exchange:// 我的兑换记录
						intent = new Intent(TAG, MyExChangeActivity.class);
						startActivityForResult(intent, 0);
						break;
					default:
						break;
					}

				}

			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics session for this screen; onPause ends it.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/*********************************************************************************
	 * 自定义的handler
	 */
	class MyUserHandler extends Handler {

		public MyUserHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7:
				// map was set by MyThread, and null means the fetch failed. Both branches unlock
				// clicks.
				if (map != null) {
				
					((TextView) findViewById(R.id.score)).setText("积分：" + scoreString);
					
					((TextView) findViewById(R.id.user_name)).setText(map.get(
							"nick_name").toString());
					// The logo URL and nick name are written into the shared Main.userData.
					String url = map.get("user_logo_d").toString();
					Main.userData.setUser_logo_d(url);
					Main.userData.setNick_name(map.get("nick_name").toString());
					if (url != null) {
						// The URL is cleaned with CommonMethod.eliminateDataGarbled and loaded
						// asynchronously. If starting the load throws, the placeholder image is
						// shown instead.
						String imageurl = CommonMethod
								.eliminateDataGarbled(url);
						try {
							Main.imageLoader.displayImage(imageurl,
									((ImageView) findViewById(R.id.image_head)),
									Main.options);// 异步加载图片
						} catch (Exception e) {
							((ImageView) findViewById(R.id.image_head))
									.setImageResource(R.drawable.no_img_ip);
						}
					}
					// A badge appears only for a non-zero count, showing that count, e.g.
					// Main.comment = 3 shows "3".
					if(Main.comment!=0){
						findViewById(R.id.com_data_linearlayout).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.com_data_num)).setText(String.valueOf(Main.comment));
					}
					if(Main.notify!=0){
						findViewById(R.id.ni_data_linearlayout).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.ni_data_num)).setText(String.valueOf(Main.notify));
					}
					isKey = true;

				} else {
					isKey = true;
					CommonMethod.setToast(TAG, "亲，网络不给力哦");
				}

				break;

			case 13:
				// A null or empty result counts as a network failure. Status "1" hides the upgrade
				// entry and writes is_bind "1" to the shared map, so a later initMsg keeps the
				// entry hidden. Any other status shows the server's "data" text.
				if (msg.obj != null) {
					Map<String, String> temp = (Map<String, String>) msg.obj;
					if (temp.isEmpty()) {
						CommonMethod.setToast(TAG,
								getString(R.string.no_wifi));
					} else if (temp.get("status").toString().equals("1")) {
						MobclickAgent.onEvent(MineActivity.this, "user_binding_succeed_click");
						ll_upgrade.setVisibility(View.GONE);
						MainActivity.UserMsgMap.put("is_bind", "1");
						CommonMethod.setToast(TAG, "绑定成功");
					} else {
						CommonMethod.setToast(TAG,
								temp.get("data").toString());
					}
				} else {
					CommonMethod.setToast(TAG,
							getString(R.string.no_wifi));
				}
				// Cancelling the countdown stops its callbacks from changing the button of the
				// dialog being dismissed; the dialog closes whatever the result.
				if (time != null) {
					time.cancel();
				}
				dialog.dismiss();
				break;

			case 223:
				if (msg.obj != null) {
					Map<String, String> temp = (Map<String, String>) msg.obj;
					if (temp.isEmpty()) {
						CommonMethod.setToast(TAG,
								getString(R.string.no_wifi));
					} else {
						// Any status other than "1" disables the send button. The server's "data"
						// message is shown in both cases.
						if (!temp.get("status").toString().equals("1")) {
							sendcodeButton.setEnabled(false);
							sendcodeButton
									.setBackgroundResource(R.color.code_button_press);
						}
						CommonMethod.setToast(TAG,
								temp.get("data").toString());
					}
				} else {
					CommonMethod.setToast(TAG,
							getString(R.string.no_wifi));
				}
				break;
			case 224:
				if (msg.obj != null) {
					Map<String, String> temp = (Map<String, String>) msg.obj;
					if (temp.isEmpty()) {
						CommonMethod.setToast(TAG,
								getString(R.string.no_wifi));
					} else {
						if (!temp.get("status").toString().equals("1")) {
							sendcodeButton.setEnabled(false);
							sendcodeButton
									.setBackgroundResource(R.color.code_button_press);
							CommonMethod.setToast(TAG, "发送失败");
						} else {
							CommonMethod.setToast(TAG, "发送成功");
							// On success the account is saved so the dialog refills and locks it.
							// The countdown then runs 60 seconds, ticking every second.
							inputAccount = et_telephone.getText().toString();
							time = new TimeCount(60000, 1000);
							time.start();
						}
					}
				}else{
					CommonMethod.setToast(TAG, getString(R.string.no_wifi));
				}
				// The send button is unlocked for the next request whatever the result.
				isCaptchaKey = true;
				break;
			default:
				break;
			}
		}
	}

	/*********************************************************************
	 * 自定义线程
	 *********************************************************************/
	class MyThread extends Thread {
		@Override
		public void run() {

			try {

				// Runs off the UI thread. Any of the three caught exceptions leaves map null,
				// which the handler treats as a failed load.
				map = UserDataHttp.getUserData(Main.userData.getId());
			} catch (ClientProtocolException e) {
				map = null;
			} catch (IOException e) {
				map = null;
			} catch (JSONException e) {
				map = null;
			}
			if (map == null) {
				isKey = true;
			}
			// Message 7 carries no object; the handler reads the map field directly.
			Message msg = mUIHandler.obtainMessage(7);
			msg.sendToTarget();
		}
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends the button is usable again and the saved account is cleared,
			// so the next dialog is not locked to it. The field stays locked for accounts
			// registered by phone.
			sendcodeButton.setText("重新验证");
			sendcodeButton.setClickable(true);
			inputAccount="";
			if (!fromString.equals("2")) {
				et_telephone.setFocusable(true);
			}
			sendcodeButton.setBackgroundResource(R.color.code_button);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			sendcodeButton.setClickable(false);
			et_telephone.setClickable(false);
			// Shows whole seconds left by integer division, e.g. 42,700 ms shows 42.
			sendcodeButton.setText("(" + millisUntilFinished / 1000 + "秒)重新验证");
			sendcodeButton
					.setBackgroundResource(R.color.code_button_press);
		}
	}

}
