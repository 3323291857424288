/*
 * Drives the signed-in home screen: it shows a looping loading animation, loads the user's
 * profile, sign level, recommended posts and active users on background threads, then swaps in the
 * main content. Each worker reports back by sending a numbered message to MessageHandler, which
 * applies the result to the views on the main thread: 7 after the profile, 16 after the sign data,
 * 290 after the recommendations, 4050 after the version check, and 3000 or 4000 from the badge
 * poller. The profile, sign and recommendation loads run as a chain, each started from the
 * previous one's worker. Results pass between threads through fields and static members of this
 * class and of Main.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.adapter.MyGridViewAdapter;
import com.ralbetec.jalnoren.usercenter.animator.ValueAnim;
import com.ralbetec.jalnoren.usercenter.bean.UseSign;
import com.ralbetec.jalnoren.usercenter.bean.UserData;
import com.ralbetec.jalnoren.usercenter.common.CommonData;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.http.ExerciseDataHttp;
import com.ralbetec.jalnoren.usercenter.http.MainDataHttp;
import com.ralbetec.jalnoren.usercenter.http.TitleHttpData;
import com.ralbetec.jalnoren.usercenter.http.UserDataHttp;
import com.ralbetec.jalnoren.usercenter.util.CheckNewUtil;
import com.ralbetec.jalnoren.usercenter.util.DialogUtil;
import com.ralbetec.jalnoren.usercenter.util.NetUtil;
import com.ralbetec.jalnoren.usercenter.util.SharedPreUtil;
import com.ralbetec.jalnoren.usercenter.wiget.MainContentTextView;
import com.ralbetec.jalnoren.usercenter.wiget.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 * 
 * @description MainActivity
 */
public class MainActivity extends Activity {
	/** 点击按钮是否可点 */
	private boolean isKey;
	/** 按钮点击时间 */
	private long exitTime = 0;
	/** 用户签名信息 */
	public static UseSign SIGN;
	/** 从网络获取到的用户信息 */
	public static Map<String, Object> UserMsgMap;
	/** 上一个intent */
	private Intent oldIntent;
	/** 推荐列表信息 */
	private List<Map<String, String>> RecommendList = new ArrayList<Map<String, String>>();
	/** 活跃用户列表 */
	private List<Map<String, Object>> HotUserList;
	/** GridView活跃用户列表显 */
	private GridView gv_active_user;
	/** 加载页面 */
	private LinearLayout ll_loading;
	/** 无网页面 */
	private LinearLayout ll_no_net;
	/** 主页面内容 */
	private LinearLayout ll_main_content;
	/** 通知提示按钮 */
	private LinearLayout ll_update;
	/** 通知提示按钮 */
	private LinearLayout ll_update_me;
	/** 用户层级 */
	private int yes_no;
	/** 网络状态 */
	private int result;
	/** 是否有网 */
	private boolean flag;
	/** 系统通知个数 */
	public static int tempNotify;
	/** 评论回复个数 */
	public static int tempComment;
	/** 是否去过游戏入口 */
	public static String isGoGame;
	/** 等级数 */
	private TextView numTextview;
	/** 用户信息的访问路径 用户id */
	private String user_urlString;
	/** 获取版本号 */
	private String versionString;
	/** 更新信息下载对话框 */
	private Dialog dialog;
	/** 推荐标题的类型 */
	private int titleType;
	/** 标识app活动 */
	private MainActivity TAG = this;
	/** Handler */
	private MessageHandler messageHandler;
	/** loding动画 */
	private AnimationDrawable loadinganimation;
	/** 控制第一个数据的接收 */
	private boolean firstDataFlag;
	/** LayoutInflater */
	private LayoutInflater mInflater;
	/** 自动更新线程是否继续 */
	private boolean threadFlag;

	/**
	 * The order of calls matters. findview creates messageHandler before any worker can post to
	 * it. getUserInfo fills Main.userData and user_urlString before the thread started by
	 * initUserInfo reads them. isGoGame starts at "-1", the same value isGoGameThread stores when
	 * the server returns nothing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		MobclickAgent.updateOnlineConfig(this);
		isGoGame = "-1";
		firstDataFlag = true;
		isKey = true;
		titleType = 0;
		// 初始化控件
		findview();
		// 获取userInfo
		getUserInfo();
		// 初始化信息
		initUserInfo();
		// 设置点击事件
		setOnClickLisnter();
		// 检查更新
		initCheckNew();
	}

	/**
	 * 启动更新检测线程
	 */
	private void initCheckNew() {
		// One version check runs each time this activity is created, and its answer arrives as
		// message 4050.
		new MyThread().start();
	}

	/**
	 * 更新检测线程
	 * 
	 */
	class MyThread extends Thread {

		@Override
		public void run() {
			// The request carries type "2", the version name and the user id. With no
			// Main.userData, the literal text "null" is sent as user_id. A network or parsing
			// failure leaves content null, and message 4050 then builds no dialog, so the prompt
			// appears only when the reply holds a "content" string.
			String url = "http://api.vendor.example/api.php?s=Ini/is_update";
			versionString = CommonMethod.getAppVersionName(TAG);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", "2"));
			params.add(new BasicNameValuePair("version", versionString));
			if (Main.userData == null) {
				params.add(new BasicNameValuePair("user_id", "null"));
			} else {
				params.add(new BasicNameValuePair("user_id", Main.userData
						.getId()));
			}

	        String content = null;	
			try {
				content = new JSONObject(NetUtil.sendPostRequest(url, params))
						.getString("content");
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			} catch (JSONException e) {
			}
			Message msg = messageHandler.obtainMessage(4050);
			msg.obj = content;
			msg.sendToTarget();
		}
	}

	/**
	 * 获取软件版本号
	 * 
	 * @return
	 * @throws Exception
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		// Reads the version name of this app's own package. Flags 0 ask for no extra package data,
		// and NameNotFoundException reaches the caller through the throws clause.
		String version = packInfo.versionName;
		return version;
	}

	/**
	 * 初始化头部信息
	 */
	private void initUserInfo() {
		// 获取用户的详细信息
		initMsg();
	}

	/**
	 * 初始化推荐信息
	 * 
	 */
	private void initRecommend() {
		// Recommendations and active users are fetched together. A failure in either sets both
		// lists to null, which message 290 treats as "leave the rows as they are". The message is
		// sent in finally, so the loading page is cleared whether or not the fetch worked.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 获取推荐
					RecommendList = MainDataHttp.getRecommed();
					HotUserList = MainDataHttp.getHotUser();

				} catch (ClientProtocolException e) {
					RecommendList = null;
					HotUserList = null;
				} catch (IOException e) {
					RecommendList = null;
					HotUserList = null;
				} catch (JSONException e) {
					RecommendList = null;
					HotUserList = null;
				} finally {
					Message msg = messageHandler.obtainMessage(290);
					msg.sendToTarget();
				}
			}
		}).start();

	}

	/**
	 * 获取游戏信息
	 */
	private void initGameMsg() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// The sign data is requested for Main.userData's id and parsed with Gson. A reply
				// that Gson turns into null becomes a blank UseSign, so message 16 still sets a
				// level. Any exception sets SIGN to null, and message 16 then leaves the level
				// text untouched.
				try {
					// 从网络获取用户数据
					String data = NetUtil.sendGetRequest("http://api.vendor.example/api.php?s="
							+ "User/get_user_sign/user_id/"
							+ Main.userData.getId());
					// 解析用户数据
					Gson gson = new Gson();
					SIGN = gson.fromJson(data, UseSign.class);
					if (SIGN == null) {
						SIGN = new UseSign();
					}
				} catch (Exception e) {
					SIGN = null;
				} finally {
					// 初始化推荐
					initRecommend();
					// initRecommend only starts another thread, so message 16 is posted at once,
					// without waiting for the recommendations.
					Message msg = messageHandler
							.obtainMessage(16);
					msg.sendToTarget();
				}

			}
		}).start();
	}

	/**
	 * 获得用户信息
	 */
	private void getUserInfo() {
		// 获得从登录界面传来的数据
		oldIntent = getIntent();
		// yes_no and result come from the launching intent and both default to 0. For a logged-in
		// user (non-empty Main.openID) the profile URL is built from the openID and the app
		// version, and yes_no is forced to 1 whatever the extra said. The welcome toast in
		// setUserDataShow then depends only on result being 1.
		if (oldIntent != null) {
			String version = CommonMethod.getAppVersionName(TAG);
			// 用户等级
			yes_no = getIntent().getIntExtra("yes_no", 0);
			// 网络状态
			result = getIntent().getIntExtra("result", 0);
			// With no openID, a fresh UserData with an empty id is created so later getId() calls
			// have an object to use. An empty openID keeps the existing object and clears only its
			// id.
			if (Main.openID == null) {
				Main.userData = new UserData();
				Main.userData.setId("");
			} else if (Main.openID.equals("")) {
				Main.userData.setId("");
			} else {
				user_urlString = "http://api.vendor.example/api.php?s="
						+ "User/get_user_info/openId/" + Main.openID
						+ "/version/" + version;
				yes_no = 1;
			}
		}
	}

	/**
	 * 初始化头像信息 多线程从后台读取用户信息
	 */
	private void initMsg() {
		// This is the start of a chain: user info, then sign data (initGameMsg), then
		// recommendations (initRecommend). Sign data runs only if user info did not throw;
		// recommendations run whether or not the sign data loaded. Message 7 is always sent.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// flag is reset on every load, so a retry from the no-net page clears the
					// error state. Only the three caught failures set it to true, and message 7
					// reads it to choose the no-net page.
					flag = false;
					if (Main.openID != null && !Main.openID.equals("")) {
						// Only a logged-in user fetches the profile. The server's user_id replaces
						// the id in Main.userData, and the sign, badge and game-entry requests
						// send that id from then on.
						UserMsgMap = UserDataHttp.getMainUserData(user_urlString);
						Main.userData.setId(UserMsgMap.get("user_id").toString());
						// 查询是否去过游戏入口
						new isGoGameThread().start();
					}
					// 获取游戏信息
					initGameMsg();
				} catch (ClientProtocolException e) {
					flag = true;
					// An empty map tells message 7 to skip setUserDataShow, so no welcome toast
					// and no badge poller follow a failed load. The exception also skips
					// initGameMsg, so no message 16 or 290 follows either.
					UserMsgMap = new HashMap<String, Object>();
					CommonMethod.setToast(TAG,
							getString(R.string.client_protocol_exception));
				} catch (IOException e) {
					flag = true;
					UserMsgMap = new HashMap<String, Object>();
				} catch (JSONException e) {
					flag = true;
					UserMsgMap = new HashMap<String, Object>();
				} finally {
					Message msg = messageHandler.obtainMessage(7);
					msg.sendToTarget();
				}
			}
		}).start();

	}

	/**
	 * 设置用户信息
	 */
	private void setUserDataShow() {
		// The login image toast shows once. yes_no goes from 1 to 2 here, so later reloads through
		// initUserInfo, after returning from another screen, skip it.
		if (yes_no == 1 && result == 1) {
			@SuppressWarnings("deprecation")
			Toast toast = new Toast(TAG);
			ImageView view = new ImageView(TAG);
			view.setImageResource(R.drawable.login_succeed_ip);
			toast.setView(view);
			toast.setGravity(Gravity.CENTER, 0, 10);
			toast.show();
			yes_no++;
		}
		// 自动更新线程继续工作，已在运行时不再另开
		if (!threadFlag && !isFinishing()) {
			// threadFlag is set on the UI thread before the poller starts. A later message 7 from
			// a reload sees it true and starts no second poller.
			threadFlag = true;
			new notifyThread().start();
		}

	}

	/**
	 * 设置推荐图片
	 * 
	 * @param i
	 *            第几个推荐
	 */
	private void setRecommend(int i) {
		// Image slot i matches entry i of RecommendList. The URL goes through
		// CommonMethod.eliminateDataGarbled before loading. A missing "img" value, or an exception
		// thrown by displayImage, shows the no_img_ip placeholder instead.
		ImageView[] re_pic = new ImageView[] {
				findViewById(R.id.re_pic01),
				findViewById(R.id.re_pic02),
				findViewById(R.id.re_pic03) };
		// 设置图片上图片
		String url = RecommendList.get(i).get("img");
		if (url != null) {
			String imageurl = CommonMethod.eliminateDataGarbled(url);
			try {
				Main.imageLoader.displayImage(imageurl, re_pic[i],
						Main.options);
			} catch (Exception e) {
				re_pic[i].setBackgroundResource(R.drawable.no_img_ip);
			}
		} else {
			re_pic[i].setBackgroundResource(R.drawable.no_img_ip);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 设置监听事件
	 * 
	 */
	private void setOnClickLisnter() {
		// 布局文件都是在最外层添加监听
		// 用户信息点击事件
		findViewById(R.id.top_banner).setOnClickListener(new MyMainOnClickListener());
		// Each view gets its own MyMainOnClickListener instance. The instances hold no state of
		// their own: onClick switches only on the view id and works on the activity's fields.
		findViewById(R.id.moreItem).setOnClickListener(new MyMainOnClickListener());
		// 话题、游戏入口、我要运动、设置点击事件
		findViewById(R.id.activity_main_title).setOnClickListener(new MyMainOnClickListener());
		findViewById(R.id.activity_main_reggame).setOnClickListener(new MyMainOnClickListener());
		findViewById(R.id.activity_main_exercise).setOnClickListener(new MyMainOnClickListener());
		findViewById(R.id.set).setOnClickListener(new MyMainOnClickListener());
		findViewById(R.id.exchange).setOnClickListener(new MyMainOnClickListener());
		// 推荐
		findViewById(R.id.recommend01).setOnClickListener(new MyMainOnClickListener());
		findViewById(R.id.recommend02).setOnClickListener(new MyMainOnClickListener());
		findViewById(R.id.recommend03).setOnClickListener(new MyMainOnClickListener());
		findViewById(R.id.check_more).setOnClickListener(new MyMainOnClickListener());
		// 热门用户
		gv_active_user.setOnItemClickListener(new MyMainOnItemClickListener());
	}

	/**
	 * 热门用户点击监听
	 * 
	 */
	class MyMainOnItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * position indexes HotUserList directly, which matches the grid because message 290 built
		 * the adapter from that same list. Request code 0 makes onActivityResult reload the page
		 * on return.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 点击按钮进行监听
			// A failed reload leaves HotUserList null while the grid still shows the former users;
			// a tap then does nothing.
			if (isKey && HotUserList != null) {
				isKey = false;
				// 跳转到用户页面
				Intent intent = new Intent(TAG, UserDataActivity.class);
				intent.putExtra("user_id", HotUserList.get(position).get("user_id").toString());
				startActivityForResult(intent, 0);
			}
		}
	}

	/**
	 * 页面按钮点击事件的监听
	 * 
	 */
	class MyMainOnClickListener implements View.OnClickListener {

		/**
		 * Each case that opens a screen closes the isKey gate first, and onResume reopens it when
		 * this screen comes back, so rapid taps cannot open two screens. The more-panel,
		 * recommendation and check-more cases reopen the gate at once.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 话题
			case R.id.activity_main_title:
				// 点击按钮进行监听
				if (isKey) {
					isKey = false;
					// 友盟点击事件
					MobclickAgent.onEvent(MainActivity.this, "main_topic_click");
					// 判断是否点击自动更新按钮
					if (Main.topic != 0) {
						// 为当前时间
						String temp = String.valueOf(
								System.currentTimeMillis()).substring(0, 10);
						Main.time = String.valueOf(Integer.valueOf(temp));
						Main.topic = 0;
						ll_update.setVisibility(View.GONE);
						SharedPreUtil.setValue(MainActivity.this, "time",
								Main.time);
					}
					// 跳转到话题界面去
					Intent intent = new Intent(MainActivity.this,
							TitleActivity.class);
					// titleType goes to TitleActivity. onActivityResult sets it back to 0 whenever
					// request 0 returns without a logout.
					intent.putExtra("titletype", titleType);
					startActivityForResult(intent, 0);
				}
				break;
			// 我要运动
			case R.id.activity_main_exercise:
				// 点击按钮进行监听
				if (isKey) {
					isKey = false;
					// 友盟点击事件
					MobclickAgent.onEvent(MainActivity.this, "main_active_click");
					Intent intent = new Intent(MainActivity.this,ExerciseMainActivity.class);
					// Request code 100: if the exercise screen returns result 1, this screen
					// finishes too and passes RESULT_OK to its own caller.
					startActivityForResult(intent, 100);
				}
				break;

			// 游戏入口
			case R.id.activity_main_reggame:
				// 点击按钮进行监听
				if (isKey) {
					isKey = false;
					// 清空imageloader的缓存
					Main.imageLoader.clearMemoryCache();
					// 友盟点击事件
					MobclickAgent.onEvent(MainActivity.this, "main_game_click");
					Intent intent = new Intent(MainActivity.this,
							RegGameActivity.class);
					intent.putExtra("userId", Main.userData.getId());
					startActivityForResult(intent, 6);
				}
				break;
			// 添加更多
			case R.id.moreItem:
				// 点击按钮进行监听
				if (isKey) {
					isKey = false;
					final ImageView imageView = findViewById(R.id.iv_more);
					final View ll_more = findViewById(R.id.ll_more);
					// The open height is the lll view's current measured height; getHeight()
					// returns 0 before layout. A hidden panel is made visible as the animation
					// starts and is animated up to that height. An open panel is animated from
					// that height and set GONE at the end, so a closed panel takes no space at
					// all.
					int height = findViewById(R.id.lll).getHeight();
					ValueAnim animator = new ValueAnim();
					animator.setDuration(500L);
					if (ll_more.getVisibility() == View.GONE) {
						animator.setEnd(height);
						animator.setAnimListener(new ValueAnim.AnimationListener() {
							@Override
							public void onAnimationStart(ValueAnim animation) {
								ll_more.setVisibility(View.VISIBLE);
							}
							@Override
							public void onAnimationEnd(ValueAnim animation) {
								imageView
										.setImageResource(R.drawable.main_close_item);
							}
						});
					} else {
						animator.setStart(height);
						animator.setAnimListener(new ValueAnim.AnimationListener() {
							@Override
							public void onAnimationStart(ValueAnim animation) {
							}
							@Override
							public void onAnimationEnd(ValueAnim animation) {
								ll_more.setVisibility(View.GONE);
                                imageView.setImageResource(R.drawable.main_more_item);
							}
						});
					}
					// Each frame writes the current value into the panel's layout height. The cast
					// requires ll_more's parent to be a LinearLayout; any other parent throws
					// ClassCastException here.
					animator.setAnimatorUpdateListener(new ValueAnim.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(float currentValue) {
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_more
									.getLayoutParams();
							params.height = (int) currentValue;
							ll_more.setLayoutParams(params);
						}
					});
					animator.start();
					// The gate reopens right after start() because no screen was opened, so
					// onResume will not run to reopen it.
					isKey = true;
				}
				break;
			// 查看个人用户信息
			case R.id.top_banner:
				// 点击按钮进行监听
				if (isKey) {
					isKey = false;
					// 友盟点击事件
					MobclickAgent.onEvent(MainActivity.this, "main_user_click");
					// 查看个人用户信息
					Intent intent = new Intent(TAG, MineActivity.class);
					// Request 5: if the profile screen returns result 1 the user is logged out.
					// Otherwise onActivityResult rechecks the "me" badge and reloads the page.
					startActivityForResult(intent, 5);
				}
				break;

			// 兑换中心
			case R.id.exchange:
				// 点击按钮进行监听
				if (isKey) {
					isKey = false;
					// 友盟点击事件
					MobclickAgent.onEvent(MainActivity.this, "main_shop_click");
					// 进入兑换中心
					Intent intent = new Intent(TAG, ExChangeActivity.class);
					startActivityForResult(intent, 0);
				}
				break;

			// 个人设置
			case R.id.set:
				// 点击按钮进行监听
				if (isKey) {
					isKey = false;
					// 友盟点击事件
					MobclickAgent.onEvent(MainActivity.this, "main_setting_click");
					// 进入个人设置
					Intent intent = new Intent(TAG, ConfigureActivity.class);
					startActivityForResult(intent, 0);
				}
				break;
			// 第一个热门推荐
			case R.id.recommend01:
				// 点击按钮进行监听
				if (isKey) {
					isKey = false;
					// Slots 0 to 2 match the three recommendation rows. ReCommend has its own fast
					// double-click check, so the gate reopens straight away.
					ReCommend(0);
					isKey = true;
				}
				break;
			// 第二个热门推荐
			case R.id.recommend02:
				// 点击按钮进行监听
				if (isKey) {
					isKey = false;
					ReCommend(1);
					isKey = true;
				}
				break;
			// 第三个热门推荐
			case R.id.recommend03:
				// 点击按钮进行监听
				if (isKey) {
					isKey = false;
					ReCommend(2);
					isKey = true;
				}
				break;
			// 查看更多
			case R.id.check_more:
				// 点击按钮进行监听
				if (isKey) {
					isKey = false;
					Intent intent = new Intent(TAG, TitleActivity.class);
					// This uses plain startActivity, not startActivityForResult. Coming back from
					// this list therefore calls no onActivityResult and triggers no reload.
					startActivity(intent);
					isKey = true;
				}
				break;
			// 立即更新按钮事件
			case R.id.update_btn:
				// 立即更新按钮事件
				// 跳转至market更新
				CheckNewUtil.launchAndroidMarket("http://www.vendor.example",
						"com.ralbetec.jalnoren.usercenter", TAG);
				dialog.dismiss();
				break;
			// 以后再说按钮事件
			case R.id.later_btn:
				// 以后再说按钮事件
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	}

	// 页面控件的初始化
	private void findview() {
		// One dialog is created here and reused for the update prompt. The Handler is bound to
		// Looper.myLooper(), which is the looper of the thread running onCreate, the main thread,
		// so handleMessage may touch views.
		dialog = new Dialog(TAG,R.style.dialog);
		// 创建一个消息接收的Handler自己的子类
		messageHandler = new MessageHandler(Looper.myLooper());
		// 初始化用户信息
		UserMsgMap = new HashMap<String, Object>();
		// 初始化 等级等解析对象
		// 等级
		numTextview = findViewById(R.id.num_textview);
		// 活跃用户数据
		gv_active_user = (MyGridView) findViewById(R.id.active_user);
		gv_active_user.setFocusable(false);
		// 提示图标
		ll_update = findViewById(R.id.update);
		ll_update.setVisibility(View.GONE);
		ll_update_me = findViewById(R.id.update_me);
		ll_update_me.setVisibility(View.GONE);
		ImageView loading_pic = findViewById(R.id.loading_pic);
		loading_pic.setBackgroundResource(R.anim.loading);
		ll_loading = findViewById(R.id.loading);
		ll_main_content = findViewById(R.id.main_content);
		ll_main_content.setVisibility(View.GONE);
		ll_loading.setVisibility(View.VISIBLE);
		loadinganimation = (AnimationDrawable) loading_pic.getBackground();
		// The loading frames come from R.anim.loading, set as the background. setOneShot(false)
		// loops them until message 290 stops the animation.
		loadinganimation.setOneShot(false);
		loadinganimation.start();
		// 无网络页面
		ll_no_net = findViewById(R.id.no_net);
		// 初始化LayoutInflater
		mInflater = LayoutInflater.from(this);

	}

	/**
	 * 按钮监听事件
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event is handled, not key repeats. The badge poller is told to stop,
		// and a user without an openID is sent to the login screen before this one finishes.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Main.userData.setHasData(true);
			// 终止线程
			threadFlag = false;
			if(Main.openID == null || Main.openID.equals("")){
				   Intent intent = new Intent(this, LoginActivity.class);
				   startActivity(intent);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:
			if (data != null) {
				if (data.hasExtra("result")) {
					int num = data.getIntExtra("result", 0);
					if (num == 1) {
						setResult(RESULT_OK, oldIntent);
						finish();
					}
				}
			}
			break;
		// Request 0 covers the topic list, user page, exchange, settings and recommendations. A
		// result of 1 sends the user to the login screen. Any other result, or no data, resets
		// titleType. The page is reloaded in both cases.
		case 0:
			int result = 0;
			if (data != null) {
				if (data.hasExtra("result")) {
					result = data.getIntExtra("result", 0);
				}
			}
			if (result == 1) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				titleType = 0;
			}
			initUserInfo();
			break;
		// Result 1 from the profile screen stops the badge poller before the user goes to login.
		// The "me" badge is hidden when Main.comment and Main.notify sum to zero, and the page is
		// then reloaded.
		case 5:
			if (data != null) {
				if (data.hasExtra("result")) {
					int num = data.getIntExtra("result", 0);
					if (num == 1) {
						threadFlag = false;
						Intent intent = new Intent(this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}
			if(Main.comment + Main.notify == 0){
				ll_update_me.setVisibility(View.GONE);
			}
			initUserInfo();
			break;
		// The game entry's result is shown directly as the level. The default 1 is never used,
		// because hasExtra is checked first.
		case 6:
			if (data != null && data.hasExtra("result")) {
				numTextview.setText(data.getIntExtra("result", 1) + "");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 推荐
	 * 
	 * @param i
	 *            第几个推荐
	 */
	private void ReCommend(int i) {
		// A failed fetch (null list) or a list of fewer than i + 1 items leaves the tap without effect.
		if (RecommendList != null && i < RecommendList.size() && !CommonMethod.isFastDoubleClick()) {
			// Type "1" opens the topic; any other type opens the exercise screen. A view is
			// recorded in both cases.
			if (RecommendList.get(i).get("type").equals("1")) {
				// The topic id goes under CommonData.TITLE_ID. Request code 0 makes the page
				// reload on return.
				Intent intent = new Intent(TAG, ContentActivity.class);
				intent.putExtra(CommonData.TITLE_ID,
						RecommendList.get(i).get("topic_id"));
				startActivityForResult(intent, 0);
			} else {
				Intent intent = new Intent(TAG, ExerciseMainActivity.class);
				if (Main.openID == null || Main.openID.equals("")) {
					
				}
				startActivityForResult(intent, 0);
			}
			// 记录帖子浏览
			new AddTopicLookThread(RecommendList.get(i).get("topic_id")).start();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// dispatchKeyEvent sees Back before onKeyDown. With a non-empty openID the first press is
		// consumed here and a second press within 2000 ms exits the process, so onKeyDown runs
		// only when openID is "" or null.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if(Main.openID == null || Main.openID.equals("")){
				// Without an openID, the caller gets RESULT_OK with the original launch intent.
				// The event then still passes to super, so onKeyDown runs as well.
				setResult(RESULT_OK, oldIntent);
			    finish();
			}else {
				// exitTime starts at 0, so the first press shows the hint. For example, presses
				// 1500 ms apart exit the app. Presses 2500 ms apart show the hint again and
				// restart the window from the second press.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					CommonMethod.setToast(TAG, "再按一次退出程序");
					exitTime = System.currentTimeMillis();					
					return true;
				} else {
					// 结束当前程序
					finish();
					// System.exit(0) ends the whole process, not just this screen, so worker
					// threads still running stop too.
					System.exit(0);
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 记录帖子浏览
	 * 
	 */
	class AddTopicLookThread extends Thread {
		private String topic_id;

		public AddTopicLookThread(String topic_id) {
			this.topic_id = topic_id;
		}

		@Override
		public void run() {
			// Records one view of the given topic id. Only a ClientProtocolException is reported
			// to the user; IO and JSON failures are dropped.
			try {
				TitleHttpData.addTopicLook(topic_id);
			} catch (ClientProtocolException e) {
				CommonMethod.setToast(TAG,
						getString(R.string.client_protocol_exception));
			} catch (IOException e) {
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * 收到消息进行UI反馈
	 * 
	 */
	class MessageHandler extends Handler {
		public MessageHandler(Looper l) {
			super(l);
		}

		/**
		 * 收到了消息 在这里进行UI反馈
		 */
		@Override
		public void handleMessage(Message msg) {
			// Codes not listed in the switch are ignored.
			switch (msg.what) {
			case 3000:
				// The "me" badge shows replies plus system notices, capped as text. For example,
				// 60 + 45 = 105 shows "99+", while 42 shows "42".
				if (Main.comment + Main.notify == 0) {
					ll_update_me.setVisibility(View.GONE);
				} else {   
					//系统通知个数
					if(Main.comment + Main.notify>99){
						((TextView) findViewById(R.id.countnum_me)).setText("99+");
					}else{
						((TextView) findViewById(R.id.countnum_me)).setText(String.valueOf(Main.comment
								+ Main.notify));
					}                               
					ll_update_me.setVisibility(View.VISIBLE);
				}
				// The topic badge shows Main.topic the same way, with any value above 99 shown as
				// "99+".
				if (Main.topic == 0) {
					ll_update.setVisibility(View.GONE);
				} else {
					//新帖子个数
					 if(Main.topic>99){
					((TextView) findViewById(R.id.countnum)).setText("99+");
					 }else{
					((TextView) findViewById(R.id.countnum)).setText(String
							.valueOf(Main.topic));
					 }
					ll_update.setVisibility(View.VISIBLE);
				}
				break;
			case 4000:
				ll_update.setVisibility(View.GONE);
				ll_update_me.setVisibility(View.GONE);
				break;
			case 4050:
				// content is null when the check failed or the server sent no "content", and then
				// no dialog is built. Each button gets its own MyMainOnClickListener, whose
				// update_btn and later_btn cases dismiss this dialog.
				if (msg.obj != null) {
					String content = msg.obj.toString();
					// 显示升级dialog
					View dialogView = mInflater.inflate(
							R.layout.dialog_check_new, null);
					((TextView) dialogView.findViewById(R.id.checkContent))
							.setText(content);
					dialogView.findViewById(R.id.update_btn).setOnClickListener(
							new MyMainOnClickListener());
					dialogView.findViewById(R.id.later_btn).setOnClickListener(
							new MyMainOnClickListener());
					dialog.setContentView(dialogView);
					DialogUtil.DialogSet(dialog, TAG);
				}
				break;
			case 16:
				// 修改运动分数
				if (SIGN != null) {
					// A level of 0 is shown as 1. A null SIGN, from a failed load, leaves the old
					// text in place.
					int i=SIGN.getFlower_level();
					if(i==0){
						numTextview.setText("1");
					}else {
						numTextview.setText(i + "");
					}
				}
				break;
			// 初始化信息
			case 290:
				// A null RecommendList means the load failed, and the rows keep their current
				// content. Row i takes its title, content, formatted reply and view counts, and
				// its image from entry i.
				if (RecommendList != null) {
					MainContentTextView[] tv_content = new MainContentTextView[] {
							findViewById(R.id.content01),
							findViewById(R.id.content02),
							findViewById(R.id.content03) };
					TextView[] tv_title = new TextView[] {
							findViewById(R.id.title01),
							findViewById(R.id.title02),
							findViewById(R.id.title03) };
					TextView[] reply = new TextView[] {
							findViewById(R.id.reply01),
							findViewById(R.id.reply02),
							findViewById(R.id.reply03) };
					TextView[] browse = new TextView[] {
							findViewById(R.id.browse01),
							findViewById(R.id.browse02),
							findViewById(R.id.browse03) };
					ImageView[] re_pic = new ImageView[] {
							findViewById(R.id.re_pic01),
							findViewById(R.id.re_pic02),
							findViewById(R.id.re_pic03) };
					WindowManager wm = TAG.getWindowManager();

					// Each image is sized from the screen width on a 320-unit scale: 100/320 of
					// the width wide and 65/320 high, using integer division. For example, a width
					// of 720 gives 225 × 146 pixels.
					int width = wm.getDefaultDisplay().getWidth();
					int size = RecommendList.size();
					for (int i = 0; i < size; i++) {
						// 推荐的内容等信息
						tv_content[i].setText(RecommendList.get(i).get(
								"content"));
						tv_title[i].setText(RecommendList.get(i).get("title"));
						reply[i].setText(CommonMethod.setNum(RecommendList
								.get(i).get("comment_num")));
						browse[i].setText(CommonMethod.setNum(RecommendList
								.get(i).get("look_num")));
						// 设置推荐
						setRecommend(i);
						re_pic[i].setLayoutParams(new LinearLayout.LayoutParams(
								(width * 100) / 320, (width * 65) / 320));
					}
				}
				// 获取活动用户信息
				if (HotUserList != null) {
					gv_active_user.setAdapter(new MyGridViewAdapter(TAG,
							HotUserList));
				}
				// The loading page is hidden even when both lists are null, so a failed
				// recommendation load still shows the main content.
				loadinganimation.stop();
				ll_main_content.setVisibility(View.VISIBLE);
				ll_loading.setVisibility(View.GONE);
				break;
			// 无网络请求
			case 7:
				// UserMsgMap is empty after a failed load, and also for a user with no openID,
				// since only a logged-in load fills it. In both cases neither the welcome toast
				// nor the badge poller starts.
				if (!UserMsgMap.isEmpty()) {
					setUserDataShow();
				}
				// On failure the no-net page replaces the loading page, and a tap on it reruns the
				// whole load chain. On success the loading page is shown and the no-net page
				// hidden; message 290 is what hides the loading page.
				if (flag) {
					ll_no_net.setVisibility(View.VISIBLE);
					ll_loading.setVisibility(View.GONE);
					ll_no_net.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							initUserInfo();
						}
					});
				} else {
					ll_loading.setVisibility(View.VISIBLE);
					ll_no_net.setVisibility(View.GONE);
				}
				break;
			}
		};
	}

	@Override
	protected void onDestroy() {
		// Clearing threadFlag lets a running poller leave its loop at its next check. The image
		// loader's memory cache is also emptied.
		super.onDestroy();
		// 终止自动更新线程
		threadFlag = false;
		Main.imageLoader.clearMemoryCache();
	}

	/**
	 * 更新信息的
	 */
	class notifyThread extends Thread {
		@Override
		public void run() {
			// setUserDataShow starts a poller only while none runs (threadFlag false) and the
			// activity is not finishing; onDestroy clears threadFlag. firstDataFlag is set true
			// only in onCreate, so only the first poll ever made skips the 60-second wait.
			// threadFlag is checked only at the top of the loop, so a poller stops after its
			// current sleep and requests finish.
			while (threadFlag) {
				Map<String, String> tempMap = null;
				try {
					if (firstDataFlag) {
						firstDataFlag = false;
					} else {
						Thread.sleep(60000);
					}
					// The user id, Main.notifyTime and Main.commentTime go to the counts request.
					// getCount receives Main.time, the seconds value saved when the topic list was
					// last opened.
					tempMap = MainDataHttp.getUserNum(Main.userData.getId(),
							Main.notifyTime, Main.commentTime);
					Main.topic = Integer.parseInt(MainDataHttp.getCount(
							Main.time).get("get_count"));
					Main.topic = Integer.parseInt(MainDataHttp.getCount(
							Main.time).get("get_count"));
				} catch (InterruptedException e) {
					// Any failure, including an interrupted sleep, drops this round. tempMap stays
					// null so no message is sent, and Main.topic is reset to 0.
					tempMap = null;
					Main.topic = 0;
				} catch (ClientProtocolException e) {
					tempMap = null;
					Main.topic = 0;
				} catch (IOException e) {
					tempMap = null;
					Main.topic = 0;
				} catch (JSONException e) {
					tempMap = null;
					Main.topic = 0;
				}
				//控制通知声音
				if (tempMap != null) {
					// A "null" text in the reply keeps the previous static count instead of being
					// parsed.
					if (!tempMap.get("comment").equals("null")) {
						tempComment = Integer.valueOf(tempMap.get("comment"));
					}
					if (!tempMap.get("notify").equals("null")) {
						tempNotify = Integer.valueOf(tempMap.get("notify"));
					}
					// If the counts are unchanged and there are no new posts, 4000 hides both
					// badges. Otherwise the sound plays only when Main.soundFlag is on and a count
					// changed, not for new posts alone. The counts are then stored in Main, and
					// 3000 redraws the badges.
					if (tempComment == Main.comment && tempNotify == Main.notify
							&& Main.topic == 0) {
						Message msg = messageHandler.obtainMessage(4000);
						msg.sendToTarget();
					} else {
						if (Main.soundFlag && (!(tempComment == Main.comment && tempNotify == Main.notify))) {
							Uri notification = RingtoneManager
									.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
							Ringtone r = RingtoneManager.getRingtone(
									getApplicationContext(), notification);
							r.play();
						}
						Main.comment = tempComment;
						Main.notify = tempNotify;
						Message msg = messageHandler.obtainMessage(3000);
						msg.sendToTarget();
					}
				}
			}
		}
	}

	/**
	 * 友盟设置
	 * 
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The stay-time event begun here is ended in onPause, so the pair brackets each period the
		// screen is in front.
		MobclickAgent.onEventBegin(MainActivity.this,"mainscene_stay_time");
		// Reopens the isKey gate that the click handlers closed when they opened another screen.
		isKey = true;
	}

	/**
	 * 友盟设置
	 * 
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onEventEnd(MainActivity.this,"mainscene_stay_time");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 判断是否去过游戏入口
	 * @description isGoGameThread
	 */
	class isGoGameThread extends Thread {
		@Override
		public synchronized void run() {
			isGoGame = ExerciseDataHttp.getEntryData(Main.userData.getId());
			// A null answer is stored as "-1", the same value onCreate sets before the first
			// check.
			if (isGoGame == null) {
				isGoGame = "-1";
			}
		}
	}
}
