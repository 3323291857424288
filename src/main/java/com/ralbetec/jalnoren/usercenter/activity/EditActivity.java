/*
 * Profile edit screen that loads the current user's data and shipping details on a background
 * thread, fills the form and posts edits back. LoadThread and the save thread never touch views;
 * they send LOAD or SAVE messages to EditHandler on the main looper, which updates the screen.
 * isKey gates the save button: it is false while loading or saving and set true only by the
 * handler, so a save can't start before the form is filled or while one is pending. Shipping
 * details are optional, but when any part is given all three are required and the phone must pass
 * the mobile number check.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.http.LogisticsData;
import com.ralbetec.jalnoren.usercenter.http.UserDataHttp;
import com.ralbetec.jalnoren.usercenter.util.NetUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 编辑资料：上面显示用户资料（头像、帐号、积分、等级、勋章），下面是可修改的昵称、宝宝性别、
 * 宝宝生日、家长身份和收货信息（收货人、电话、地址），点保存提交。
 * extras（可没有）："medal" String[]，"username"、"score"、"level"、"isbind"、"from"。
 * 打开时读取用户资料（User/get_user_info_new）和收货信息（LogisticsData.getLogistic）。
 * 保存：资料提交到 User/edit_user_info（user_id、nick_name、baby_sex、birthday、sex），
 * 填了收货信息时再提交到 User/edit_user_address（user_id、address、addressee、phone），
 * 回复{"status":1}为成功。
 */
public class EditActivity extends Activity {

	private static final String EDIT_INFO_URL = "http://cms.kidsapp.example/api.php?s=User/edit_user_info";
	private static final String EDIT_ADDRESS_URL = "http://cms.service.example/api.php?s=User/edit_user_address";

	/** 资料和收货信息读取完成 */
	private static final int LOAD = 1;
	/** 保存完成 */
	private static final int SAVE = 2;

	private EditText nickName, addressee, telephone, address;
	private RadioButton boy, girl, father, mother;
	private TextView babyBirthday;
	/** 正在读取或保存时不响应保存 */
	private boolean isKey;
	/**
	 * Bound to the looper of the thread running onCreate, so the background threads reach views
	 * only through this handler.
	 */
	private EditHandler mUIHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		mUIHandler = new EditHandler(Looper.myLooper());

		nickName = findViewById(R.id.txt_username);
		boy = findViewById(R.id.boy);
		girl = findViewById(R.id.girl);
		father = findViewById(R.id.father);
		mother = findViewById(R.id.mother);
		babyBirthday = findViewById(R.id.txt_babybir);
		addressee = findViewById(R.id.addressee);
		telephone = findViewById(R.id.telephone);
		address = findViewById(R.id.address);

		findViewById(R.id.back).setOnClickListener(new MyEditOnClick());
		findViewById(R.id.back_lin).setOnClickListener(new MyEditOnClick());
		findViewById(R.id.save).setOnClickListener(new MyEditOnClick());
		findViewById(R.id.ll_babybir).setOnClickListener(new MyEditOnClick());

		// 先用调用者带来的资料显示，读到最新资料后再刷新
		Bundle bundle = getIntent().getExtras();
		// With no extras the header stays empty until LOAD arrives.
		if (bundle != null) {
			showProfile(bundle.getString("username"), bundle.getString("score"),
					bundle.getString("level"), bundle.getStringArray("medal"));
		}

		// Save stays disabled until LOAD has been handled, which happens even when loading fails.
		isKey = false;
		new LoadThread().start();
	}

	/**
	 * 显示帐号、积分、等级和勋章
	 */
	private void showProfile(String userName, String score, String level, String[] medal) {
		((TextView) findViewById(R.id.user_name_textview)).setText(userName);
		((TextView) findViewById(R.id.score)).setText("积分：" + score);
		((TextView) findViewById(R.id.level)).setText("等级：" + level);
		LinearLayout medalLayout = findViewById(R.id.ll_medal);
		medalLayout.removeAllViews();
		if (medal != null) {
			for (int i = 0; i < medal.length; i++) {
				ImageView imageView = new ImageView(this);
				// Each medal string is a key into Main.badgeMap, and the value found is used as a
				// drawable resource id.
				imageView.setImageResource(Main.badgeMap.get(medal[i]));
				medalLayout.addView(imageView);
			}
		}
	}

	/**
	 * 把读到的资料和收货信息填进表单
	 */
	private void showData(Map<String, Object> map, Map<String, String> logistic) {
		// A null or empty user map is reported as a network failure, but the shipping fields are
		// still filled if they arrived.
		if (map != null && !map.isEmpty()) {
			showProfile(map.get("user_name").toString(), map.get("score").toString(),
					map.get("level").toString(), (String[]) map.get("medal"));
			Main.imageLoader.displayImage(map.get("user_logo_d").toString(),
					(ImageView) findViewById(R.id.user_pic), Main.options);
			nickName.setText(map.get("nick_name").toString());
			// "1"为男宝宝/爸爸，其它为女宝宝/妈妈
			if (map.get("baby_sex").toString().equals("1")) {
				boy.setChecked(true);
			} else {
				girl.setChecked(true);
			}
			if (map.get("sex").toString().equals("1")) {
				father.setChecked(true);
			} else {
				mother.setChecked(true);
			}
			babyBirthday.setText(map.get("birthday").toString());
		} else {
			CommonMethod.setToast(this, getString(R.string.no_wifi));
		}
		if (logistic != null) {
			addressee.setText(logistic.get("addressee"));
			telephone.setText(logistic.get("phone"));
			address.setText(logistic.get("address"));
		}
	}

	/**
	 * 检查并保存
	 */
	private void save() {
		String nick = nickName.getText().toString().trim();
		String addresseeString = addressee.getText().toString().trim();
		String phone = telephone.getText().toString().trim();
		String addressString = address.getText().toString().trim();
		if (nick.equals("")) {
			CommonMethod.setToast(this, "昵称不能为空");
			return;
		}
		// True when any of the three fields has text, which then makes all three required.
		boolean hasLogistic = !(addresseeString.equals("") && phone.equals("") && addressString.equals(""));
		if (hasLogistic) {
			if (addresseeString.equals("") || phone.equals("") || addressString.equals("")) {
				CommonMethod.setToast(this, "请填写完整的收货人、电话和地址");
				return;
			}
			if (!CommonMethod.isMobileNO(phone)) {
				CommonMethod.setToast(this, "请输入正确的手机号码");
				return;
			}
		}
		// Blocks further saves until the SAVE message is handled.
		isKey = false;
		String userID = Main.userData.getId();
		final List<NameValuePair> infoParams = new ArrayList<NameValuePair>();
		infoParams.add(new BasicNameValuePair("user_id", userID));
		infoParams.add(new BasicNameValuePair("nick_name", nick));
		// The radio choices are sent as 1 or 0, the same encoding showData reads back.
		infoParams.add(new BasicNameValuePair("baby_sex", boy.isChecked() ? "1" : "0"));
		infoParams.add(new BasicNameValuePair("birthday", babyBirthday.getText().toString()));
		infoParams.add(new BasicNameValuePair("sex", father.isChecked() ? "1" : "0"));
		final List<NameValuePair> addressParams;
		if (hasLogistic) {
			addressParams = new ArrayList<NameValuePair>();
			addressParams.add(new BasicNameValuePair("user_id", userID));
			addressParams.add(new BasicNameValuePair("address", addressString));
			addressParams.add(new BasicNameValuePair("addressee", addresseeString));
			addressParams.add(new BasicNameValuePair("phone", phone));
		} else {
			addressParams = null;
		}
		// Network calls run off the main thread, and the result map goes back in a SAVE message.
		new Thread() {
			@Override
			public void run() {
				Map<String, String> result = NetUtil.getResult(EDIT_INFO_URL, infoParams);
				// 资料保存成功后再保存收货信息
				if (addressParams != null && "1".equals(result.get("status"))) {
					result = NetUtil.getResult(EDIT_ADDRESS_URL, addressParams);
				}
				Message msg = mUIHandler.obtainMessage(SAVE);
				msg.obj = result;
				msg.sendToTarget();
			}
		}.start();
	}

	/**
	 * 选择宝宝生日，显示为yyyy-MM-dd
	 */
	private void chooseBirthday() {
		int year = 2012, month = 1, day = 1;
		// The picker starts at the shown date when the text splits into three numbers, and at
		// fixed defaults otherwise. The text uses 1-based months and DatePickerDialog 0-based
		// ones, hence month - 1 here and monthOfYear + 1 when writing back: month index 2, day 5
		// is written as 03-05.
		String[] date = babyBirthday.getText().toString().split("-");
		if (date.length == 3) {
			try {
				year = Integer.parseInt(date[0]);
				month = Integer.parseInt(date[1]);
				day = Integer.parseInt(date[2]);
			} catch (NumberFormatException e) {
			}
		}
		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						babyBirthday.setText(String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
					}
				}, year, month - 1, day);
		// Future dates can't be chosen.
		datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
		datePickerDialog.show();
	}

	class MyEditOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
			case R.id.back_lin:
				if (!CommonMethod.isFastDoubleClick()) {
					finish();
				}
				break;
			case R.id.save:
				// Ignored while isKey is false, that is, before loading finishes or while a save
				// is pending.
				if (!CommonMethod.isFastDoubleClick() && isKey) {
					save();
				}
				break;
			case R.id.ll_babybir:
				if (!CommonMethod.isFastDoubleClick()) {
					chooseBirthday();
				}
				break;
			}
		}
	}

	/**
	 * 读取用户资料和收货信息
	 */
	class LoadThread extends Thread {
		@Override
		public void run() {
			// An exception leaves map, logistic or both null, and LOAD is still sent so the
			// handler can enable saving.
			Map<String, Object> map = null;
			List<Map<String, String>> logistic = null;
			try {
				map = UserDataHttp.getUserData(Main.userData.getId());
				logistic = LogisticsData.getLogistic(Main.userData.getId());
			} catch (Exception e) {
			}
			Message msg = mUIHandler.obtainMessage(LOAD);
			// Only the first shipping record is used, and an empty list becomes null.
			msg.obj = new Object[] { map, logistic == null || logistic.isEmpty() ? null : logistic.get(0) };
			msg.sendToTarget();
		}
	}

	@SuppressLint("HandlerLeak")
	class EditHandler extends Handler {

		public EditHandler(Looper looper) {
			super(looper);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD:
				Object[] data = (Object[]) msg.obj;
				showData((Map<String, Object>) data[0], (Map<String, String>) data[1]);
				// Set after showData, so saving becomes possible only once the form is filled.
				isKey = true;
				break;
			case SAVE:
				Map<String, String> result = (Map<String, String>) msg.obj;
				// Re-enabled for every outcome so the user can retry after a failure.
				isKey = true;
				// An empty result map gives the no-network toast, and status 1 counts as success.
				if (result.isEmpty()) {
					CommonMethod.setToast(EditActivity.this, getString(R.string.no_wifi));
				} else if ("1".equals(result.get("status"))) {
					// Updates the shared Main.userData with the saved nickname, trimmed as it was
					// sent.
					Main.userData.setNick_name(nickName.getText().toString().trim());
					CommonMethod.setToast(EditActivity.this, "保存成功");
					setResult(RESULT_OK);
					finish();
				} else {
					CommonMethod.setToast(EditActivity.this, "保存失败");
				}
				break;
			}
		}
	}
}
