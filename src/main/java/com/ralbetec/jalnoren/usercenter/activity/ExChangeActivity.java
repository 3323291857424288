/*
 * Shows the exchange list and runs the exchange flow. initMsg starts a loading animation and a
 * MyThread, which fills list and listInfo over the network and then posts code 8 (loaded) or 10
 * (failed) to MyExChanegHandler. That handler runs on the looper that created it, swaps the
 * animation for the ListView or the refresh button, and toasts code 11 texts. The detail dialog
 * reads list and listInfo at the same position, so the two lists must stay index-aligned. A row's
 * key either prompts for login or stores ex_id and ex_type and opens a confirm dialog, whose yes
 * button starts MyExThread to post the exchange.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.adapter.ExchangeAdapter;
import com.ralbetec.jalnoren.usercenter.base.KeyClickListener;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.http.ExChangeData;
import com.ralbetec.jalnoren.usercenter.util.DialogUtil;
import com.ralbetec.jalnoren.usercenter.util.NetUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

// 兑换中心
public class ExChangeActivity extends Activity {
	/**
	 * The activity itself, passed wherever a Context is needed and to the toast in the handler.
	 */
	private ExChangeActivity TAG = this;
	/**
	 * Created in initMsg before any worker thread starts; both threads post through it so view
	 * changes run on the creating looper.
	 */
	private MyExChanegHandler myHandler;
	/**
	 * One Dialog reused for the detail, login prompt and confirm prompt; each use replaces its
	 * content view.
	 */
	private Dialog dialog;
	private ListView list_content;
	private ImageView iv_refresh, iv_anim;
	private FrameLayout animLinear;
	/**
	 * The adapter is built on this same list instance, so entries added or cleared here are what
	 * the ListView shows after notifyDataSetChanged.
	 */
	private List<Map<String, String>> list;
	/**
	 * One detail map per entry of list, added in the same order, read by position when an item is
	 * clicked.
	 */
	private List<Map<String, Object>> listInfo;
	private ExchangeAdapter adapter;
	private LayoutInflater mInflater;
	/**
	 * Set by the key listener for the chosen row and read later by MyExThread when the request is
	 * built.
	 */
	private String ex_id;
	private String ex_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange);
		// findView must run first because setOnClickListener and initMsg use the views it assigns.
		findView();
		setOnClickListener();
		initMsg();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 释放缓存
		Main.imageLoader.clearMemoryCache();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	class MyExChanegHandler extends Handler {
		public MyExChanegHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// 8 follows a successful load or a successful exchange, 10 a failed load, and 11
			// carries a String in obj that is shown as a toast.
			switch (msg.what) {
			// 成功后发送下面消息，刷新ListView
			case 8:// 刷新
				animLinear.setVisibility(View.GONE);
				stopAnim();
				list_content.setVisibility(View.VISIBLE);
				findViewById(R.id.list_content_linear).setVisibility(
						View.VISIBLE);
				// Re-attaching and notifying makes the ListView pick up the rows the worker added
				// to list.
				list_content.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			case 10:// 失败后发送下面消息，显示刷新按钮
				iv_refresh.setVisibility(View.VISIBLE);
				stopAnim();
				break;
			case 11:// 兑换结果提示
				CommonMethod.setToast(TAG, (String) msg.obj);
				break;

			}
		}
	}

	/**
	 * 结束动画
	 */
	private void stopAnim() {
		iv_anim.setVisibility(View.GONE);
		// The cast requires iv_anim's background to be an AnimationDrawable, otherwise it throws.
		AnimationDrawable anim = (AnimationDrawable) iv_anim.getBackground();
		anim.stop();
	}

	
	/**
	 * Each gift from getExChange is added to list, and its detail is then fetched with
	 * getExChangeInfo(id, "1") into listInfo, so there is one extra request per gift. The finally
	 * block posts exactly one message. Any exception sends 10, and entries added before the
	 * failure stay in both lists. An empty result keeps code 8 and shows an empty list.
	 */
	private class MyThread extends Thread {
		public void run() {
			int code = 8;
			try {
				List<Map<String, String>> listserve = ExChangeData
						.getExChange();
				int size = listserve.size();
				for (int i = 0; i < size; i++) {
					Map<String, String> map = listserve.get(i);
					map.put("count", map.get("count"));
					map.put("gift_name", map.get("gift_name"));
					map.put("attr", map.get("attr"));
					map.put("gift_intro", map.get("gift_intro"));
					map.put("id", map.get("id"));
					map.put("s_gift_logo", map.get("s_gift_logo"));
					map.put("score", map.get("score"));
					list.add(map);

					// 封装ListView数据,用另外一个接口再取一遍
					Map<String, Object> infoMap = ExChangeData.getExChangeInfo(
							map.get("id"), "1");
					listInfo.add(infoMap);
					code = 8;
				}
			} catch (Exception e) {
				e.printStackTrace();
				code = 10;
			} finally {
				Message msg = myHandler.obtainMessage(code);
				msg.sendToTarget();
			}
		}
	}

	/**
	 * 开始动画
	 */
	private void startAnim() {
		iv_anim.setVisibility(View.VISIBLE);
		findViewById(R.id.list_content_linear).setVisibility(View.GONE);
		iv_refresh.setVisibility(View.GONE);
		AnimationDrawable anim = (AnimationDrawable) iv_anim.getBackground();
		anim.start();
	}

	private void initMsg() {
		// initMsg is called from onCreate, so this is the main looper.
		myHandler = new MyExChanegHandler(Looper.myLooper());
		list = new ArrayList<Map<String, String>>();
		// 其他信息
		listInfo = new ArrayList<Map<String, Object>>();
		// The key listener is handed to the adapter, which reports a row by its position as a
		// String.
		adapter = new ExchangeAdapter(TAG, list, new MyExChangeKeyClickListener());
		// startAnim already hides the list container; the next lines also show the animation frame
		// and hide the ListView.
		startAnim();
		animLinear.setVisibility(View.VISIBLE);
		list_content.setVisibility(View.GONE);
		findViewById(R.id.list_content_linear).setVisibility(View.GONE);
		new MyThread().start();
	}

	private void setOnClickListener() {

		// 返回按钮
		findViewById(R.id.back)
				.setOnClickListener(new MyExChangeOnClickListener());
		findViewById(R.id.back_lin)
				.setOnClickListener(new MyExChangeOnClickListener());

		list_content.setOnItemClickListener(new MyOnItemClickLister());
		// 刷新
		iv_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both lists are cleared before reloading so they stay aligned and rows are not
				// duplicated.
				list.clear();
				listInfo.clear();
				new MyThread().start();
				startAnim();
			}
		});
	}

	private void findView() {
		iv_refresh = findViewById(R.id.iv_refresh);
		iv_anim = findViewById(R.id.iv_anim);
		animLinear = findViewById(R.id.fl);
		list_content = findViewById(R.id.list_content);
		mInflater = LayoutInflater.from(TAG);
		dialog = new Dialog(this, R.style.dialog);
	}

	// ListView点击显示详情
	class MyOnItemClickLister implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Clicks are skipped when CommonMethod.isFastDoubleClick() returns true; the other
			// handlers use the same guard.
			if (!CommonMethod.isFastDoubleClick()) {
				View exChange_view = mInflater.inflate(
						R.layout.dialog_exchange, null);

				TextView dia_giftname = exChange_view
						.findViewById(R.id.dia_giftname);
				TextView dia_introduction = exChange_view
						.findViewById(R.id.dia_introduction);
				TextView dia_attr = exChange_view
						.findViewById(R.id.dia_attr);
				ImageView img1 = exChange_view
						.findViewById(R.id.img1);
				ImageView img2 = exChange_view
						.findViewById(R.id.img2);

				// 设置dialog里面的相关内容
				dia_attr.setText(listInfo.get(position).get("attr").toString());
				dia_giftname.setText(list.get(position).get("gift_name"));
				dia_introduction.setText(listInfo.get(position).get("gift_intro")
						.toString());

				// logo赋值
				String url = list.get(position).get("s_gift_logo");
				// Without s_gift_logo the logo falls back to the no_img_ip drawable.
				if (url != null) {
					String imageurl = CommonMethod.eliminateDataGarbled(url);
					Main.imageLoader.displayImage(imageurl,(ImageView) exChange_view.findViewById(R.id.dia_logo),Main.options);
				} else {
					((ImageView) exChange_view.findViewById(R.id.dia_logo))
							.setImageResource(R.drawable.no_img_ip);
				}

				// 详情图片赋值
				Map<String, String> imgInfo = (Map<String, String>) listInfo.get(
						position).get("img");
				if (imgInfo != null) {
					String imageurl1 = CommonMethod
							.eliminateDataGarbled(imgInfo.get("img"));
					String imageurl2 = CommonMethod
							.eliminateDataGarbled(imgInfo.get("img2"));

					Main.imageLoader.displayImage(imageurl1,img1,Main.options);
					Main.imageLoader.displayImage(imageurl2,img2,Main.options);
				}

				dialog.setContentView(exChange_view);
				DialogUtil.DialogSet(0.9, dialog, TAG);
			}
		}
	}

	class MyExChangeOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// back and back_lin finish the activity, again_look closes the dialog, and login opens
			// LoginActivity and finishes this one.
			switch (view.getId()) {
			// 返回
			case R.id.back_lin:
			case R.id.back:
				// 双击
				if (!CommonMethod.isFastDoubleClick()) {
					TAG.finish();
				}
				break;
			// 再看看按钮
			case R.id.again_look:
				dialog.dismiss();
				break;
			// 登入按钮
			case R.id.login:
				if (!CommonMethod.isFastDoubleClick()) {
					Intent intent = new Intent(ExChangeActivity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				}
				break;

			
			// Builds the same confirm dialog as the key listener, but leaves ex_id and ex_type as
			// they were.
			case R.id.btn_exchange:
				if (!CommonMethod.isFastDoubleClick()) {
					View ex_comfirmView = mInflater.inflate(
							R.layout.item_exchange_comfirm, null);
					Button btn_again_look = ex_comfirmView
							.findViewById(R.id.again_look);
					Button btn_yes_Mes = ex_comfirmView
							.findViewById(R.id.yes_Mes);
					btn_again_look
							.setOnClickListener(new MyExChangeOnClickListener());
					btn_yes_Mes
							.setOnClickListener(new MyExChangeOnClickListener());
					dialog.setContentView(ex_comfirmView);
					DialogUtil.DialogSet(0.7, dialog, TAG);
				}
				break;

			case R.id.yes_Mes:
				// 双击
				if (!CommonMethod.isFastDoubleClick()) {
					// The thread uses the ex_id and ex_type stored when the confirm dialog was
					// opened.
					new MyExThread().start();
					dialog.dismiss();
				}
				break;

			}
		}
	}

	// 兑换现有物品
	class MyExThread extends Thread {
		/**
		 * Posts user_id, gift_id and gift_type. When info equals the success text, it first sends
		 * 8, which re-shows the list, and then sends 11 so info is toasted. A network or JSON
		 * error toasts a fixed failure text instead.
		 */
		public void run() {
			String url = "http://cms.kidsapp.example/api.php?s=Gift/exchange";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", Main.userData.getId()));
			params.add(new BasicNameValuePair("gift_id", ex_id));
			params.add(new BasicNameValuePair("gift_type", ex_type));
			try {
				String return_object = NetUtil.sendPostRequest(url, params);
				JSONObject json = new JSONObject(return_object);
				if (json.getString("info").equals("兑换成功")) {
					Message msg = myHandler.obtainMessage(8);
					msg.sendToTarget();
				}
				// Sent for every parsed response, success or not.
				myHandler.obtainMessage(11, json.getString("info")).sendToTarget();

			} catch (ClientProtocolException e) {
				myHandler.obtainMessage(11, "兑换失败了亲").sendToTarget();
			} catch (IOException e) {
				myHandler.obtainMessage(11, "兑换失败了亲").sendToTarget();
			} catch (JSONException e) {
				myHandler.obtainMessage(11, "兑换失败了亲").sendToTarget();
			}

		}
	}

	class MyExChangeKeyClickListener implements KeyClickListener {

		@Override
		public void keyClickedIndex(String position) {
			// 双击
			if (!CommonMethod.isFastDoubleClick()) {
				// An empty user id is treated as not logged in, so a login prompt is shown instead
				// of the confirm dialog.
				if (Main.userData.getId().equals("")) {
					View ex_noLogin_comfirmView = mInflater.inflate(
							R.layout.item_nologin_exchange_comfirm, null);
					Button btn_again_look = ex_noLogin_comfirmView
							.findViewById(R.id.again_look);
					Button btn_login = ex_noLogin_comfirmView
							.findViewById(R.id.login);
					btn_again_look
							.setOnClickListener(new MyExChangeOnClickListener());
					btn_login.setOnClickListener(new MyExChangeOnClickListener());

					dialog.setContentView(ex_noLogin_comfirmView);
					DialogUtil.DialogSet(0.7, dialog, TAG);

				} else {

					// The position arrives as a String and is parsed with Integer.valueOf to index
					// list.
					ex_type = list.get(Integer.valueOf(position)).get(
							"gift_type");
					ex_id = list.get(Integer.valueOf(position)).get("id");

					// 兑换确认框
					View ex_comfirmView = mInflater.inflate(
							R.layout.item_exchange_comfirm, null);
					Button btn_again_look = ex_comfirmView
							.findViewById(R.id.again_look);
					TextView txt_exchange = ex_comfirmView.findViewById(R.id.exchange_txt);
					Button btn_yes_Mes = ex_comfirmView
							.findViewById(R.id.yes_Mes);
					btn_again_look
							.setOnClickListener(new MyExChangeOnClickListener());
					btn_yes_Mes
							.setOnClickListener(new MyExChangeOnClickListener());
					
					// Type "1" gets a device-specific warning, while "2" and every other type
					// share the plain confirm text.
					if(ex_type.equals("1")){
						txt_exchange.setText("兑换码只适用于iphone和ipad设备,确定要兑换吗？");
					}
					else if(ex_type.equals("2")){
						txt_exchange.setText("确认要兑换该物品吗？");
					}
					else{
						txt_exchange.setText("确认要兑换该物品吗？");
					}
					
					dialog.setContentView(ex_comfirmView);
					DialogUtil.DialogSet(0.7, dialog, TAG);

				}
			}
		}

	}
}
