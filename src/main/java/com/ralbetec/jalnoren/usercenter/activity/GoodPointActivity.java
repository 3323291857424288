/*
 * Shows a contest entry's photos in a swipeable pager next to its vote count, lets the user vote
 * for it or share it, and hands the current count back to the screen that started it. init reads
 * everything from the launch extras and wires one MyOnClick type to every clickable view. A vote
 * runs GoodPointThread, which posts the server reply through mUIHandler to goodPointListener on
 * the main thread. There the count is raised on success. One Dialog is reused for both the login
 * prompt and the notice prompt. Every exit path sets RESULT_OK with a "result" extra: -2 means the
 * user chose to log in, and any other value is the vote count.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnoren.bbmodule.plugin.sharesdk.PluginShareSDK;
import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.adapter.MyPhotoBrowserAdapter;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.http.ExerciseDataHttp;
import com.ralbetec.jalnoren.usercenter.util.DialogUtil;
import com.ralbetec.jalnoren.usercenter.wiget.HackyViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 入口类：点赞
 * 
 */
public class GoodPointActivity extends Activity {

	/**
	 * Built in init from the looper of the thread running onCreate, which is the main thread, so
	 * replies from GoodPointThread are handled where views may be changed.
	 */
	private MyGoodPointHandler mUIHandler;

	// 大图操作
	private ViewPager mViewPager; // 图片滑动展示区域
	private int mPosition; // 展示图片在List集合中的位置
	private List<String> list; // 展示图片的List集合

	private Dialog dialog; // 弹出对话框
	private String workID; // 作品ID

	/**
	 * Starts as the parsed good_num and grows by one per accepted vote; it is sent back under
	 * "result" by the back button and the back key.
	 */
	private int resultData; // 传给父类的返回值
	private String goodNum; // 点赞数
	/**
	 * The launching Intent is reused as the result, so the caller's own extras come back along
	 * with "result".
	 */
	private Intent oldIntent; // 启动本界面的Intent，用于回传结果

	// 界面显示
	private String birthday;
	private String babySex;

	// 常量集合
	private final int GOOD_POINT = 1;

	// 分享组件
	private PluginShareSDK pShareSDK;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_point_activity);
		MobclickAgent.updateOnlineConfig(this);
		init();

	}

	/** 初始化 */
	private void init() {
		pShareSDK = new PluginShareSDK(this);
		pShareSDK.load();

		oldIntent = getIntent();

		mUIHandler = new MyGoodPointHandler(Looper.myLooper());

		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);

		// 设置监听器
		findViewById(R.id.my_tablelayout_two).setOnClickListener(
				new MyOnClick());
		findViewById(R.id.my_tablelayout).setOnClickListener(new MyOnClick());
		findViewById(R.id.good_share_linear).setOnClickListener(
				new MyOnClick());

		// 获取传递过来的值
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Requires launch extras. A missing position gives 0, and good_num must parse as an
		// integer or Integer.valueOf throws NumberFormatException.
		mPosition = bundle.getInt("position");
		list = bundle.getStringArrayList("pic");
		goodNum = bundle.getString("good_num");
		resultData = Integer.valueOf(goodNum);
		workID = bundle.getString("work_id");
		birthday = bundle.getString("birthday");
		babySex = bundle.getString("baby_sex");

		// Shared by noIdentity and promptAlreadyEntry; each call replaces the content view, so
		// only one prompt exists at a time.
		dialog = new Dialog(this, R.style.dialog);

		((TextView) findViewById(R.id.good_point)).setText(goodNum);
		((TextView) findViewById(R.id.work_id)).setText("参赛ID:"
				+ workID + "号");

		String sexAndAge;
		// Any value other than "1" selects the girl label.
		if (babySex.equals("1")) {
			sexAndAge = "男宝宝" + "(" + CommonMethod.getYearAge(birthday)
					+ ")";
		} else {
			sexAndAge = "女宝宝" + "(" + CommonMethod.getYearAge(birthday)
					+ ")";
		}
		((TextView) findViewById(R.id.work_sex)).setText(sexAndAge);
		((TextView) findViewById(R.id.work_birth)).setText("宝宝生日:"
				+ birthday);

		findViewById(R.id.good_point_linear).setOnClickListener(
				new MyOnClick());
		findViewById(R.id.user_data_back_linear)
				.setOnClickListener(new MyOnClick());
		findViewById(R.id.user_data_back)
				.setOnClickListener(new MyOnClick());
		findViewById(R.id.user_data_back_linearlayout).setVisibility(
				View.VISIBLE);

		mViewPager.setOnClickListener(new MyOnClick());

		// The position is applied after the adapter is set, so the pager already has pages to
		// select from.
		MyPhotoBrowserAdapter myAdapter = new MyPhotoBrowserAdapter(list, this);
		// 设置适配器
		mViewPager.setAdapter(myAdapter);
		// 设置默认显示位置
		mViewPager.setCurrentItem(mPosition);

	}

	@Override
	protected void onDestroy() {
		// Closes the plugin lifecycle opened by load() in init and kept in step by onResume and
		// onPause.
		pShareSDK.unload();
		super.onDestroy();

	}

	/** 未登录时弹出框，提示登录或再看看 */
	private void noIdentity() {
		View ex_noLogin_comfirmView = LayoutInflater.from(this).inflate(
				R.layout.item_nologin_exchange_comfirm, null);
		Button btn_again_look = ex_noLogin_comfirmView
				.findViewById(R.id.again_look);
		Button btn_login = ex_noLogin_comfirmView
				.findViewById(R.id.login);
		btn_again_look.setOnClickListener(new MyOnClick());
		btn_login.setOnClickListener(new MyOnClick());
		dialog.setContentView(ex_noLogin_comfirmView);
		DialogUtil.DialogSet(0.7, dialog, this);
	}

	// 点赞操作
	class GoodPointThread extends Thread {
		@Override
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			// The voter is identified by the device MAC address from CommonMethod, not by the
			// logged-in user id.
			map.put("user_id", CommonMethod.getMacAdress(GoodPointActivity.this));
			map.put("work_id", workID);
			// Tagged GOOD_POINT so the handler routes it to goodPointListener; obj holds whatever
			// addGoodPoint returned, which may be null.
			Message msg = mUIHandler.obtainMessage(GOOD_POINT);
			msg.obj = ExerciseDataHttp.addGoodPoint(map);
			msg.sendToTarget();
		}
	}

	class MyGoodPointHandler extends Handler {

		public MyGoodPointHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/** 点赞 */
			case GOOD_POINT:
				goodPointListener((Map<String, String>) msg.obj);
				break;
			}
		}
	}

	/** 点赞监听器 - 监听服务器返回结果 */
	private void goodPointListener(Map<String, String> tempMap) {
		// A null or empty reply counts as a network failure, status "1" counts as an accepted
		// vote, and any other status shows the already-voted-today notice.
		if (tempMap == null) {
			CommonMethod.setToast(this, "亲，您的网络可能有点问题，没有点赞成功哦");
		} else if (tempMap.isEmpty()) {
			CommonMethod.setToast(this, "亲，您的网络可能有点问题，没有点赞成功哦");
		} else if (tempMap.get("status").toString().equals("1")) {
			// The new count comes from goodNum itself, for example "15" becomes 16. goodNum is
			// updated too, so the next success gives 17.
			resultData = Integer.valueOf(goodNum) + 1;
			goodNum = String.valueOf(resultData);

			((TextView) findViewById(R.id.good_point)).setText(goodNum);

		} else {
			CommonMethod.setToast(this, "亲，您今天已经为这个作品投票了哦");
		}
	}

	class MyOnClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			/** 去登录：关闭本界面并通知上一界面需要登录 */
			case R.id.login:
				dialog.dismiss();
				// -2 cannot be a vote count, so the caller can tell a login request apart from a
				// normal return.
				oldIntent.putExtra("result", -2);
				setResult(RESULT_OK, oldIntent);
				finish();
				break;
			/** 再看看 */
			case R.id.again_look:
				dialog.dismiss();
				break;
			/** 点赞：根据活动状态判断是否可以投票 */
			case R.id.good_point_linear:
				// 活动期间
				if (ExerciseMainActivity.exerciseFlag == 12307) {
					// 未登录时先提示登录，不发送投票
					if (Main.userData.getId().equals("")) {
						noIdentity();
					} else {
						// Each tap starts its own thread, so the network call never runs on the UI
						// thread.
						GoodPointThread thread = new GoodPointThread();
						thread.start();
					}
				} else if (ExerciseMainActivity.exerciseFlag == 12308) {
					// 活动结束
					promptAlreadyEntry("亲，活动结束了哦！");
				}
				break;
			/** 返回并带回当前点赞数 */
			case R.id.user_data_back_linear:
			case R.id.user_data_back:
				// The dialog is dismissed first so it is not left attached when the activity
				// finishes.
				dialog.dismiss();
				oldIntent.putExtra("result", resultData);
				setResult(RESULT_OK, oldIntent);
				finish();
				break;

			/** 关闭提示框 */
			case R.id.button_yes:
				dialog.dismiss();
				break;
			/** 分享功能 */
			case R.id.good_share_linear:// 分享
				if (Main.userData.getId().equals("")) {
					noIdentity();
				} else {

					// The text embeds workID, and the image is the URL of the page currently
					// showing in the pager, not the page first opened.
					pShareSDK.shareAll("父母中心", "#童趣乐园之星#赢ipad mini,投我一票吧~我家萌宝宝参赛ID是["
							+ workID
							+ "],网页投票链接：http://vote.example/share.php?wid="
							+ workID + "动动手参与@童趣乐园 活动万元大奖等你拿.",
							"ic_launcher.png", list.get(mViewPager
									.getCurrentItem()), 0, 0);

					MobclickAgent.onEvent(GoodPointActivity.this,
							"active_show_succeed_click");
				}
				break;
			/**
			 * 大图点击事件
			 * */
			case R.id.my_tablelayout_two:
				// These two layouts toggle: tapping either one hides it and shows the other, and
				// the back bar is shown or hidden along with them.
				findViewById(R.id.user_data_back_linearlayout).setVisibility(
						View.VISIBLE);
				findViewById(R.id.my_tablelayout).setVisibility(View.VISIBLE);
				findViewById(R.id.my_tablelayout_two).setVisibility(View.GONE);
				break;
			case R.id.my_tablelayout:
				findViewById(R.id.user_data_back_linearlayout).setVisibility(
						View.INVISIBLE);
				findViewById(R.id.my_tablelayout).setVisibility(View.GONE);
				findViewById(R.id.my_tablelayout_two)
						.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first press, ignoring auto-repeats, and returns the same resultData as
		// the back buttons.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent oldIntent = getIntent();
			oldIntent.putExtra("result", resultData);
			setResult(RESULT_OK, oldIntent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reuses the shared dialog with the one_game layout; its button_yes is handled by MyOnClick,
	 * which just dismisses the dialog.
	 */
	private void promptAlreadyEntry(String data) {
		View ex_noLogin_comfirmView = LayoutInflater.from(this).inflate(
				R.layout.one_game, null);
		((TextView) ex_noLogin_comfirmView.findViewById(R.id.textview_prompt))
				.setText(data);
		Button btn_again_look = ex_noLogin_comfirmView
				.findViewById(R.id.button_yes);
		btn_again_look.setOnClickListener(new MyOnClick());
		dialog.setContentView(ex_noLogin_comfirmView);
		DialogUtil.DialogSet(0.7, dialog, this);
	}

	/**
	 * 分享组件需要跟随生命周期
	 */
	@Override
	protected void onResume() {
		pShareSDK.resume();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		pShareSDK.pause();
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
