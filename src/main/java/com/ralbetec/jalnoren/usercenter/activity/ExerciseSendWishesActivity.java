/*
 * Shows a pull-to-refresh list of wishes loaded page by page, and lets a logged-in user post a new
 * wish as typed text or as a voice clip recorded while holding a button. Network work runs on
 * background threads that report back through one Handler: message 7 renders a page, 4 handles a
 * send result, 8 and 10 report failures, and 9 is the once-per-second recording tick. The touch
 * listener drives recording by starting a SoundMeter, a 60-second CountDownTimer for the countdown
 * display and a Timer that feeds the tick counter mlCount. A chained download fetches a prize
 * image, and the single dialog field is reused for every prompt.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.adapter.SendWishesInfoAdapter;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.http.SendWishesData;
import com.ralbetec.jalnoren.usercenter.multiple.ExerciseShowReleaseActivity;
import com.ralbetec.jalnoren.usercenter.util.DialogUtil;
import com.ralbetec.jalnoren.usercenter.util.HttpUtil;
import com.ralbetec.jalnoren.usercenter.util.IOUtil;
import com.ralbetec.jalnoren.usercenter.util.ImgUtil;
import com.ralbetec.jalnoren.usercenter.util.NetUtil;
import com.ralbetec.jalnoren.usercenter.util.SoundMeter;
import com.ralbetec.jalnoren.usercenter.util.ThreadPool;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseSendWishesActivity extends ExerciseShowReleaseActivity{

	/**
	 * The list view's adapter reads from list, so every change to list must be followed by
	 * notifyDataSetChanged on the UI thread.
	 */
	private PullToRefreshListView mPullToRefreshListView;
	private SendWishesInfoAdapter adapter;
	/**
	 * Current recording target, created on the first ACTION_MOVE of a press; it is null when file
	 * creation failed.
	 */
	private File file;
	private SoundMeter mSensor;
	/**
	 * Time of ACTION_DOWN, used to delay recording until the press has lasted more than 100 ms.
	 */
	private long downTime;
	/**
	 * Despite the names, both hold raw Y positions; their difference decides whether an upward
	 * swipe cancels the recording.
	 */
	private float first_x,end_x;
	private LinearLayout rcChat_popup;
	private ImageView volume,volumeCount,voiceClickImg;
	private TextView mic_text;
	private File sdcardDir;
	/**
	 * path is set only when external storage is mounted; voice_time keeps the last computed
	 * duration in whole seconds.
	 */
	private String path,voice_time;
	/**
	 * Rebuilt on each sendVoice call, so parts from an earlier send are never reused.
	 */
	private MultipartEntity mpEntity;
	private EditText text;
	private Bitmap awardBitmap; //奖品图片
	/**
	 * True until the first page arrives, so the loading animation is stopped exactly once.
	 */
	private boolean first;// 控制动画动作一次
	private HttpUtil awardHttp;// 奖品数据

	private final int CONNFAIL = 8;
	private final int SENDFAIL = 10;
	/**
	 * Counts one-second recording ticks; handler message 9 increments it, and 60 ends the
	 * recording.
	 */
	private long mlCount = 0;
	private final int mlCountPlus = 9;
	/**
	 * Tick period in milliseconds used by timeStart.
	 */
	private long mlTimerUnit = 1*1000l;
	private Timer timer = null;
	private TimerTask task = null;
	/**
	 * Last tick message, kept so timeStop can remove pending ticks by their what value.
	 */
	private Message msg = null;

	private TimeCount time;
	String  [] medalarr;
	private String bindString,scoreString,userNameString,fromString,levelString,floorString;
	
	private ExerciseShowReleaseActivity TAG = this;
	private LayoutInflater mInflater = null;
	private Intent oldIntent;
	/**
	 * Gate for pull-to-refresh: cleared while a fetch is running and set again when the handler
	 * renders a result, so overlapping page requests are ignored.
	 */
	private boolean isKey;
	private List<Map<String, String>> list;
	/**
	 * dataType is written on worker threads and read by the handler when message 7 arrives, so it
	 * decides how that result is merged.
	 */
	private int page = 1,dataType;
	private Dialog dialog;
	/**
	 * data load, separate the Thread for the main UI Thread
	 */
	Runnable dataGetThread = new Runnable() {
		// First load (type 7, page 1); any exception other than the JSONException that
		// setSendWishesData handles itself ends with CONNFAIL, which stops the animation with the
		// failure image.
		public void run() {
			try {
				setSendWishesData(7); // 初始化
			} catch (Exception e) {
				e.printStackTrace();
				// 返回错误
				Message msg = handler.obtainMessage(CONNFAIL);
				handler.sendMessage(msg);
			}
		}
	};
	
	
	/**
	 * Starts the loading animation before data exists; the 60000/1000 timer gives one onTick per
	 * second for a 60-second recording limit.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		startAnim();// 加载动画
		isKey = false;
		mSensor = new SoundMeter();
		time = new TimeCount(60000, 1000);
		
	}

	/**
	 * Copies the logged-in user's profile fields so the prize dialog can pass them to
	 * EditActivity; they stay null when no one is logged in or the map is empty.
	 */
	@Override
	protected void setViews() {
		super.setViews();
		oldIntent = this.getIntent();
		// 获取usermaggage
		if (!Main.openID.equals("") && MainActivity.UserMsgMap != null
				&& !MainActivity.UserMsgMap.isEmpty()) {
			medalarr = (String[]) MainActivity.UserMsgMap.get("medal");
			scoreString = MainActivity.UserMsgMap.get("score").toString();
			userNameString = MainActivity.UserMsgMap.get("user_name").toString();
			fromString = MainActivity.UserMsgMap.get("from").toString();
			levelString = MainActivity.UserMsgMap.get("level").toString();
			bindString = MainActivity.UserMsgMap.get("is_bind").toString();
		}
		
		setContentLayout(R.layout.activity_exercise_sendwishes);
		createSDCardDir();//创建录音文件夹类
		dialog = new Dialog(this, R.style.dialog);
		mInflater = LayoutInflater.from(this);
		
		mPullToRefreshListView = findViewById(R.id.pull_down_view);
		rcChat_popup = findViewById(R.id.rcChat_popup);
		volume = findViewById(R.id.mic_img);
		mic_text = findViewById(R.id.mic_text);
		volumeCount = findViewById(R.id.mic_img02);

		voiceClickImg = findViewById(R.id.sendwishes_voice_click_img);
		text = findViewById(R.id.sendwishes_text_edittext);
		
	}

	
	/**
	 * Every click goes through MyExerciseSendWishesOnClickListener, which first checks login.
	 */
	@Override
	protected void setListeners() {
		super.setListeners();
		
		findViewById(R.id.sendwishes_text_img).setOnClickListener(
				new MyExerciseSendWishesOnClickListener());
		findViewById(R.id.sendwishes_voice_img).setOnClickListener(
				new MyExerciseSendWishesOnClickListener());
		findViewById(R.id.sendwishes_text_send).setOnClickListener(
				new MyExerciseSendWishesOnClickListener());
		
		txtEdit.setOnClickListener(new MyExerciseSendWishesOnClickListener());
		voiceClickImg.setOnTouchListener(new VoiceClickImgLintener());
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling the header reloads from page 1 (type 1, which clears the list), while
				// pulling the footer appends the next page (type 2); both are ignored while isKey
				// is false.
				if(isKey){
					if (refreshView.isHeaderShown()) {
						onMoreData();
					} else if (refreshView.isFooterShown()) {
						onRefreshData();
					}
				}
			}
		});

		// Tapping the animation after a failure retries both the list load and the prize download.
		animImageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initAnim(R.anim.little_devil);
				startAnim();
				ThreadPool.getInstance().execute(dataGetThread);// 初始化获取数据
				awardHttp.connection();
			}
		});

	}

	@Override
	protected void setViewsStatus() {
		super.setViewsStatus();

		setLeftBackground(R.drawable.fa_canle);
		setRightBackground(R.drawable.title_nav_refresh);
		setCenterLeftButton(View.GONE);
		setCenterRightButton(View.GONE);
		setBottomStatus(View.GONE);
		setShow("奖品");
	}

	/**
	 * Also called again after each send result (handler message 4), which replaces list and
	 * adapter with fresh ones and reloads page 1 along with the prize image.
	 */
	@Override
	protected void initData() {
		super.initData();
		list = new ArrayList<Map<String,String>>();
		ThreadPool.getInstance().execute(dataGetThread);// 初始化获取数据
		adapter = new SendWishesInfoAdapter(TAG, list,this,path);
		mPullToRefreshListView.getRefreshableView().setAdapter(adapter);
		
		// The first response body is itself used as the URL of a second request that downloads the
		// prize image.
		awardHttp = new HttpUtil(
				this,
				"http://cms.kidsapp.example/api.php?s=ActiveSetting/get_rule/type/floor_win",
				new HttpUtil.HttpCallBack() {
					@Override
					public void onSuccess(String result) {
						new HttpUtil(ExerciseSendWishesActivity.this, result,
								new HttpUtil.HttpCallBack() {
									@Override
									public boolean onConnection(InputStream inputStream,
											HttpURLConnection connection) throws IOException {
										// The cache name is the part from the last slash onward,
										// including the slash, so the file sits directly under the
										// cache dir.
										String fileAllName = result.substring(result
												.lastIndexOf("/"));
										File file = new File(getCacheDir(), fileAllName);
										// Downloads again only when no cached copy exists or its
										// size differs from the reported content length; otherwise
										// the cached file is decoded as is.
										if (!file.exists()
												|| file.length() != connection
														.getContentLength()) {
											IOUtil.in2File(inputStream, new File(getCacheDir(),
													fileAllName));
										}
										awardBitmap = BitmapFactory.decodeFile(file
												.getPath());
										return true;
									}

								}).connection();
					}
				});
		awardHttp.connection();
		first = true;
		initAnim(R.anim.little_devil);

	}
	
	/**
	 * Merges one fetched page into list and updates the view. Status 0 and 1 replace the list,
	 * while 2, 7 and 9 append. A null page changes nothing and hides the list only when it is
	 * already empty. A non-null empty page on the first load shows the failure image.
	 */
	private void setListViewData(int status, List<Map<String, String>> listServe) {
		// 如果是刷新，清空原来数据
		switch (status) {
		case 0:
		case 1:
			list.clear();
			break;
		// 加载数据无需清空
		}
		if (listServe != null) {
			isKey = true;
			int size = listServe.size();
			for (int i = 0; i < size; i++) {
				Map<String, String > map = listServe.get(i);
			    map.put("user_logo_d", map.get("user_logo_d"));
				map.put("nick_name", map.get("nick_name"));
				map.put("createtime", map.get("createtime"));
				map.put("floor", map.get("floor"));
				map.put("type", map.get("type"));
				map.put("user_id", map.get("user_id"));
				map.put("content", map.get("content"));
				
				map.put("voice", map.get("voice"));
				map.put("voice_time", map.get("voice_time"));
				
				list.add(map);
			}

			// Example: if the first load returns an empty page, stopAnim is called with the
			// little_devil drawable and first becomes false, so later pages never touch the
			// animation.
			if (first) {
				if (listServe.isEmpty()) {
					stopAnim(R.drawable.little_devil);// 设置动画失败图片
				} else {
					stopAnim();// 关闭动画
				}
				first = false;
			}
			mPullToRefreshListView.setVisibility(View.VISIBLE);
		} else if (list.isEmpty()) {
			mPullToRefreshListView.setVisibility(View.GONE);
		}

		adapter.notifyDataSetChanged();
		// 关闭刷新动画
		mPullToRefreshListView.onRefreshComplete();
	}
	
	/**
	 * Sets page from the request type and fetches it on the calling worker thread. Types 0, 1 and
	 * 7 reset to page 1, and 2 advances by one, so page 3 becomes 4. A JSON parse failure is
	 * turned into an empty page with type 9, while network exceptions propagate to the caller.
	 */
	private void setSendWishesData(int datatype) throws ClientProtocolException,
			IOException, JSONException {
		List<Map<String, String>> sendWishesData = null;
		this.dataType = datatype;
		switch (dataType) {
		case 0:
		case 1:
		case 7:
			page = 1;
			break;
		case 2:
			page += 1;
			break;
		}
		try {
			sendWishesData=SendWishesData.getSendWishesData("1",page);
		} catch (JSONException e) {
			sendWishesData=new ArrayList<Map<String,String>>();
			dataType=9;
			Message msg=handler.obtainMessage(7);
			msg.obj=sendWishesData;
			msg.sendToTarget();
			return;
		}

		Message msg = handler.obtainMessage(7);
		msg.obj = sendWishesData;
		msg.sendToTarget();

	}
	
	/**
	 * Runs on the main thread and is the only place that touches views after background work;
	 * message 9 is listed under the constant mlCountPlus.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7:
				setListViewData(dataType, (List<Map<String, String>>) msg.obj);
				isKey = true;
				break;

			case CONNFAIL:
				stopAnim(R.drawable.little_devil);
				break;

			case SENDFAIL:
				Dialogflase();
				break;

			case mlCountPlus:
				// At the 60th tick the recording is stopped and sent here; because mlCount is then
				// 60, the later ACTION_UP does not send it again.
				if (++mlCount==60) {
					mSensor.stop();
					timeStop();
					sendVoice(file);
					voiceClickImg.setPressed(false);
					voiceClickImg.setBackgroundResource(R.drawable.sendwishes_bottom_voice_up);
				} 
					// The volume image is updated on every tick, including the last.
					double amp = mSensor.getAmplitude();
					updateDisplay(amp);
				break;
			case 4:
				// Reloads the list first so a successful post appears; the status then chooses the
				// dialog: "1" with floor shows the winning-floor dialog, "1" without it shows the
				// thanks dialog, "2" shows the server's info or the generic failure, "0" shows the
				// generic failure, and any other value shows nothing.
				initData();
				adapter.notifyDataSetChanged();
				try {
					JSONObject result = (JSONObject) msg.obj;
					String num=result.getString("status");
					if(num.equals("1")){
						if(result.has("floor")){
							floorString=result.getString("floor");
							LogisticDialog(floorString);
						}else{
						DialogsendWish();
						}
					}else if(num.equals("2")){
						if(result.has("info")){
							Dialogflase(result.get("info")+"");
						}else {
							Dialogflase();	
						}
						
					}else if(num.equals("0")){
						Dialogflase();
					}
					
				} catch (JSONException e) {
					Dialogflase();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Single-button message dialog whose left button only dismisses, through the click listener's
	 * left_button case.
	 */
	private void Dialogflase(String falseString){
		View ex_wish = mInflater.inflate(R.layout.dialog_commen, null);

		Button btn_add = ex_wish.findViewById(R.id.left_button);
		TextView dia_con = ex_wish.findViewById(R.id.dialog_content);
		dia_con.setText(falseString);
		Button btn_photo = ex_wish.findViewById(R.id.right_button);
		btn_photo.setVisibility(View.GONE);
		btn_add.setText("确认");
		btn_add.setOnClickListener(new MyExerciseSendWishesOnClickListener());
		dialog.setContentView(ex_wish);
		DialogUtil.DialogSet(0.7, dialog, TAG);
	}
	private void Dialogflase(){
		Dialogflase("发送失败，请再发一次吧");
	}
	/**
	 * Thanks dialog: the left button dismisses, and the right one opens
	 * ExerciseShowPhotosActivtity.
	 */
	private void DialogsendWish(){
		View ex_wish = mInflater.inflate(R.layout.dialog_commen, null);

		Button btn_add = ex_wish.findViewById(R.id.left_button);
		TextView dia_con = ex_wish.findViewById(R.id.dialog_content);
		dia_con.setText("感谢亲的祝福，记得参与活动拿奖品哦");
		Button btn_photo = ex_wish.findViewById(R.id.right_button);
		btn_add.setText("已参与");
		btn_photo.setText("去秀照片");
		btn_add.setOnClickListener(new MyExerciseSendWishesOnClickListener());
		btn_photo.setOnClickListener(new MyExerciseSendWishesOnClickListener());

		dialog.setContentView(ex_wish);
		DialogUtil.DialogSet(0.7, dialog, TAG);
	}
	/**
	 * Shows the winning floor in brackets, for example "[12#]". "perfect" opens EditActivity with
	 * the profile copied in setViews and finishes this screen, while again_look only dismisses.
	 */
	private void LogisticDialog(String floorString) {
		View ex_noLogin_comfirmView = mInflater.inflate(R.layout.dialog_no_logistic, null);
		((TextView)ex_noLogin_comfirmView.findViewById(R.id.award_content)).setText("恭喜！["+floorString+"#]为中奖楼层，活动结束后您将获得一份神秘的礼品");
		ex_noLogin_comfirmView.findViewById(R.id.again_look).setOnClickListener(
				new MyExerciseSendWishesOnClickListener());
		ex_noLogin_comfirmView.findViewById(R.id.perfect).setOnClickListener(
				new MyExerciseSendWishesOnClickListener());
		dialog.setContentView(ex_noLogin_comfirmView);

		DialogUtil.DialogSet(0.7, dialog, TAG);
	}
	/**
	 * Login prompt: "login" finishes with RESULT_OK and result=1 in the launching intent.
	 */
	private void Dialog() {
		View ex_noLogin_comfirmView = mInflater.inflate(R.layout.item_nologin_exchange_comfirm, null);

		ex_noLogin_comfirmView.findViewById(R.id.again_look).setOnClickListener(
				new MyExerciseSendWishesOnClickListener());
		ex_noLogin_comfirmView.findViewById(R.id.login).setOnClickListener(
				new MyExerciseSendWishesOnClickListener());

		dialog.setContentView(ex_noLogin_comfirmView);
		DialogUtil.DialogSet(0.7, dialog, TAG);
	}
	
	

	/**
	 * Appends the next page. On IOException the page number is moved back so the same page is
	 * tried next time, and a null result with type 9 is posted so the spinner stops and isKey is
	 * restored.
	 */
	public void onRefreshData() {
		new Thread(new Runnable() {
			public void run() {
				try {
					isKey = false;
					setSendWishesData(2);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					page -= 1;// 这一页没有取到，下次再取
					dataType = 9;
					handler.obtainMessage(7).sendToTarget();// 关闭刷新动画，列表不变
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Reloads page 1 and replaces the list; on IOException a null type-9 result leaves the current
	 * list as it was.
	 */
	public void onMoreData() {
		new Thread(new Runnable() {
			public void run() {
				isKey = false;
				try {
					setSendWishesData(1);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					dataType = 9;
					handler.obtainMessage(7).sendToTarget();// 关闭刷新动画，列表不变
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 点击监听
	class MyExerciseSendWishesOnClickListener implements View.OnClickListener {

		/**
		 * Every view except again_look and login requires a non-empty openID; without one, the
		 * login prompt is shown instead.
		 */
		@Override
		public void onClick(View v) {
			if (Main.openID.equals("") && v.getId() != R.id.again_look && v.getId() != R.id.login){
				Dialog();
				return;
			}
			
			int ID = v.getId();
			final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			switch (ID) {
			case R.id.sendwishes_text_img:
				findViewById(R.id.sendwishes_voice)
						.setVisibility(View.INVISIBLE);
				findViewById(R.id.sendwishes_text)
						.setVisibility(View.VISIBLE);
				// Toggling rather than showing the keyboard means it opens only if currently
				// hidden.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				text.requestFocus();
				break;
			case R.id.sendwishes_voice_img:
				findViewById(R.id.sendwishes_voice)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.sendwishes_text)
						.setVisibility(View.INVISIBLE);
				// Switching to voice mode discards any unsent typed text.
				text.setText("");
				text.setHint("这一刻的祝福...");
				imm.hideSoftInputFromWindow(text.getWindowToken(), 0); // 强制隐藏键盘
				break;
			case R.id.sendwishes_text_send:
				sendText();

				break;
			case R.id.txt_edit:
				if (awardBitmap != null) {
					showImageDialog(awardBitmap);
				}
				break;
			case R.id.left_button:
				dialog.dismiss();

				break;
			case R.id.right_button:
				Intent sendIntent = new Intent(ExerciseSendWishesActivity.this,
						ExerciseShowPhotosActivtity.class);
				startActivityForResult(sendIntent, 0);
				dialog.dismiss();
				break;
			case R.id.again_look:
				dialog.dismiss();
				break;
				
			case R.id.perfect:
				Intent	preintent=new Intent(TAG,EditActivity.class);
				//携带信息给edit界面
				preintent.putExtra("medal", medalarr);
				preintent.putExtra("isbind", bindString);
				preintent.putExtra("score", scoreString);
				preintent.putExtra("username", userNameString);
				preintent.putExtra("from", fromString);
				preintent.putExtra("level", levelString);
				startActivityForResult(preintent, 0);
				finish();
				break;
			case R.id.login:
				dialog.dismiss();
				oldIntent.putExtra("result", 1);
				setResult(RESULT_OK, oldIntent);
				finish();
				break;
			}

		}

	}

	/**
	 * 文本发送
	 */
	public void sendText() {

		// The text is captured before the worker starts because the field is cleared right after
		// the thread is launched.
		final String textString = text.getText().toString();
		if (!textString.equals("")) {
			new Thread(new Runnable() {
				public void run() {
					String url = "http://cms.kidsapp.example/api.php?s=ActiveTopic/addGreet";
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("user_id", Main.userData
							.getId()));
					params.add(new BasicNameValuePair("type", "1"));
					params.add(new BasicNameValuePair("topic_id", "1"));
					params.add(new BasicNameValuePair("content", textString));
					// Posts a null result to message 7 before the request, which stops any pull
					// indicator and merges nothing using the current dataType.
					Message msg = handler.obtainMessage(7);
					msg.sendToTarget();
					try {

						String data = NetUtil.sendPostRequest(url, params);
						// An empty or null reply is dropped silently; only a parsed JSON reply
						// reaches message 4.
						if (data != null && StringUtils.isNotEmpty(data)) {
							JSONObject result = new JSONObject(data);
							Message msgs = handler.obtainMessage(4);
							msgs.obj = result;
							msgs.sendToTarget();
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						handler.obtainMessage(SENDFAIL).sendToTarget();// 提示发送失败
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();

			text.setText("");
		} else {
			CommonMethod.setToast(TAG, "输入不能为空");
		}
	}

	// 录音发送
	public void sendVoice(File file) {
		// Duration is rounded up to whole seconds: 2300 ms gives 2300/1000 = 2, and since 2*1000 <
		// 2300 it becomes 3. With a null file no audio part is added and voice_time keeps its
		// previous value.
		mpEntity = new MultipartEntity(); // 文件传输

		if (file != null) {
			int i = Math.abs(getMIMEDuration(file)/1000);
			if(i*1000 < getMIMEDuration(file)) i++;
			voice_time =String.valueOf(i);
			
			ContentBody cbFile = new FileBody(file);
			mpEntity.addPart("img_file", cbFile);
		}

		// 创建一个线程来运行http请求
		new Thread(new Runnable() {
			public void run() {
				try {
					// The text fields are added on the worker thread after the file part; type "2"
					// marks a voice post and type "1" marks text.
					String url = "http://cms.kidsapp.example/api.php?s=ActiveTopic/addGreet";

					mpEntity.addPart(
							"user_id",
							new StringBody(Main.userData.getId().toString(),
									Charset.forName(HTTP.UTF_8)));
					mpEntity.addPart("type", new StringBody("2",
							Charset.forName(HTTP.UTF_8)));
					mpEntity.addPart("topic_id", new StringBody("1",
							Charset.forName(HTTP.UTF_8)));
					mpEntity.addPart("voice_time", new StringBody(voice_time,
							Charset.forName(HTTP.UTF_8)));

					String data = NetUtil.sendPostImageContent(url, mpEntity);
					JSONObject result = new JSONObject(data);
					Message msg = handler.obtainMessage(4);
					msg.obj = result;
					msg.sendToTarget();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					handler.obtainMessage(SENDFAIL).sendToTarget();// 提示发送失败
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * The bitmap is set twice: first so DialogUtil.DialogSet can size the window, then scaled to
	 * that width. For example, a 600-px window and a 300-px image give a scale of 2.0.
	 */
	private void showImageDialog(Bitmap bitmap) {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(getBitmapView(bitmap));
		dialog.setCanceledOnTouchOutside(true);
		DialogUtil.DialogSet(dialog, this);

		int x = dialog.getWindow().getAttributes().width;
		int bw = bitmap.getWidth();
		dialog.setContentView(getBitmapView(ImgUtil.fitBitmap(bitmap, x / (float) bw)));
	}

	private View getBitmapView(Bitmap bitmap) {
		View layout = LayoutInflater.from(this).inflate(R.layout.dialog_bg,
				null);
		ImageView imageView = layout
				.findViewById(R.id.exercise_imageview);
		imageView.setImageBitmap(bitmap);

		return layout;
	}

	/**
	 * Press to arm, move to start recording, release to send. A release at least 200 px above the
	 * press point cancels, and clips under 500 ms or under one tick are rejected as too short.
	 */
	class VoiceClickImgLintener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (Main.openID.equals("")){
				Dialog();
				return false;
			}
			boolean result = false;
			switch (event.getAction())// 根据动作来执行代码
			{
			case MotionEvent.ACTION_DOWN:// 鼠标按下
				// Returning false here when no external storage exists means this press receives
				// no further events.
				first_x = event.getRawY();
				if (!Environment.getExternalStorageDirectory().exists()) {
					Toast.makeText(ExerciseSendWishesActivity.this, "No SDCard",
							Toast.LENGTH_LONG).show();
					return result;
				}
				mic_text.setText("上滑取消发送");
				voiceClickImg
						.setBackgroundResource(R.drawable.sendwishes_bottom_voice_press);
				volume.setVisibility(View.VISIBLE);
				volumeCount.setVisibility(View.GONE);

				// 长安时候显示弹出框
				rcChat_popup.setVisibility(View.VISIBLE);
				// Recording has not started yet; it begins on the first move more than 100 ms
				// after this time.
				downTime = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_UP:
				voiceClickImg
						.setBackgroundResource(R.drawable.sendwishes_bottom_voice_up);
				rcChat_popup.setVisibility(View.GONE);

				// Only a running recording is stopped; time.onFinish() is called directly so the
				// finished text and icon appear at once.
				if (mSensor.isStart()) {
					end_x = event.getRawY();

					if (mSensor != null) {
						mSensor.stop();
					}
					timeStop();
					time.onFinish();

					if (first_x - end_x < 200) {

						// Sends only between 1 and 59 ticks; at 60 the handler has already sent
						// the clip.
						if (mlCount < 60 && mlCount >= 1) {
                             
							 if (getMIMEDuration(file) < 500) {
								CommonMethod.setToast(TAG, "按键点击时间过短");
							}else
								sendVoice(file);
						}

					} else {
						voiceClickImg.setPressed(false);
					}

				}
				// Runs even without a recording, so a quick tap that never started one also shows
				// the too-short toast.
				if (mlCount<1) {
					CommonMethod.setToast(TAG, "按键点击时间过短");
				}
				break;
			case MotionEvent.ACTION_MOVE: // 鼠标移动
				// Starts once per press: isStart() stays true afterwards, so later move events
				// fall through.
				if (!mSensor.isStart()) {
					long nowtime = System.currentTimeMillis();
					if (nowtime - downTime > 100) {
						// The file name is "YY" plus the local time down to seconds with an .aac
						// suffix under path; two recordings started in the same second share a
						// name.
						file = new File(path + "/" + "YY"
								+ DateFormat.format("yyyyMMdd_hhmmss",
										Calendar.getInstance(Locale.CHINA))
								+ ".aac");
						try {
							file.createNewFile();
						} catch (IllegalStateException e) {
							e.printStackTrace();
							file = null;
						} catch (IOException e) {
							e.printStackTrace();
							file = null;
							// Returning without starting leaves isStart() false, so the next move
							// retries file creation.
							return true;// 没有录音文件，不录音
						}
						// The tick counter is reset before ticking starts so the 60-tick limit
						// measures this recording only.
						mlCount = 0;
						mSensor.start(file);
						time.start();
						timeStart();
					}
				}
				break;
			}
			return true;
		}
	}

	/**
	 * Drives only the on-screen countdown; the recording limit itself is enforced by mlCount in
	 * the handler.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			mic_text.setText("超出最大时间");
			volume.setVisibility(View.VISIBLE);
			volumeCount.setVisibility(View.GONE);
		}

		// 计时过程显示
		@Override
		public void onTick(long millisUntilFinished) {

			mic_text.setText("上滑取消发送");
			Long longTime = new Long(millisUntilFinished / 1000);
			int time = longTime.intValue();
			// In the last ten seconds the volume image is swapped for a countdown image; for
			// example, 7400 ms remaining gives 7 and therefore a13.
			if (time < 10) {
				volumeCount.setVisibility(View.VISIBLE);
				volume.setVisibility(View.GONE);
				reciprocal(new Long(millisUntilFinished / 1000).intValue());
			}
		}
	}

	// 获取音频时长（毫秒）
	private int getMIMEDuration(File f) {
		// Returns 0 when MediaPlayer.create yields null, so an unreadable or empty file counts as
		// too short on release.
		int d = 0;
		MediaPlayer mp = MediaPlayer.create(this, Uri.fromFile(f));
		if (mp != null)
			d = mp.getDuration();
		return d;
	}

	/**
	 * Does nothing unless both timer and task exist. Otherwise it cancels both and removes queued
	 * tick messages so no tick is handled after stopping.
	 */
	private void timeStop() {

		if (timer != null && task != null) {
			task.cancel(); // 将原任务从队列中移除
			task = null;
			timer.cancel();
			timer.purge();
			timer = null;
			if (msg != null)
				handler.removeMessages(msg.what);

		}
	}

	/**
	 * The first tick comes 150 ms after start and the rest every mlTimerUnit, so the 60th tick
	 * arrives about 59.15 s in. Each tick only posts message 9, and the counting happens on the
	 * main thread.
	 */
	private void timeStart() {
		if (timer == null) {
			if (task == null) {
				task = new TimerTask() {
					@Override
					public void run() {
						if (msg == null)
							msg = new Message();
						else
							msg = Message.obtain();
						msg.what = mlCountPlus;
						handler.sendMessage(msg);
					}
				};
			}

			timer = new Timer(true);
			timer.schedule(task, 150, mlTimerUnit);

		}
	}

	/**
	 * Maps the seconds left, 1 to 9, to one countdown image each; 0, 10 or more fall to a10.
	 */
	private void reciprocal(int time) {
		switch (time) {
		case 1:
			volumeCount.setImageResource(R.drawable.a19);
			break;
		case 2:
			volumeCount.setImageResource(R.drawable.a18);
			break;
		case 3:
			volumeCount.setImageResource(R.drawable.a17);
			break;
		case 4:
			volumeCount.setImageResource(R.drawable.a16);
			break;
		case 5:
			volumeCount.setImageResource(R.drawable.a15);
			break;
		case 6:
			volumeCount.setImageResource(R.drawable.a14);
			break;
		case 7:
			volumeCount.setImageResource(R.drawable.a13);
			break;
		case 8:
			volumeCount.setImageResource(R.drawable.a12);
			break;
		case 9:
			volumeCount.setImageResource(R.drawable.a11);
			break;
		default:
			volumeCount.setImageResource(R.drawable.a10);
			break;
		}
	}

	/**
	 * The amplitude is truncated and grouped in pairs: 5.7 becomes 5 and shows a4, while 12 or
	 * more and negative values show a8.
	 */
	private void updateDisplay(double signalEMA) { // 刷新界面
		switch ((int) signalEMA) {
		case 0:
		case 1:
			volume.setImageResource(R.drawable.a2);
			break;
		case 2:
		case 3:
			volume.setImageResource(R.drawable.a3);
			break;

		case 4:
		case 5:
			volume.setImageResource(R.drawable.a4);
			break;
		case 6:
		case 7:
			volume.setImageResource(R.drawable.a5);
			break;
		case 8:
		case 9:
			volume.setImageResource(R.drawable.a6);
			break;

		case 10:
		case 11:
			volume.setImageResource(R.drawable.a7);
			break;
		default:
			volume.setImageResource(R.drawable.a8);
			break;
		}
	}

	/**
	 * When storage is not mounted, path stays null and no folder is made.
	 */
	public void createSDCardDir() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

			sdcardDir = Environment.getExternalStorageDirectory(); // 得到一个路径，内容是sdcard的文件夹路径和名字
																	
			// 新建的文件夹用于放置文件
			path = sdcardDir.getPath() + "/ralbetec/usercenter/voice";
			File voiceDir = new File(path);
			if (!voiceDir.exists()) { // 若不存在，创建目录
				voiceDir.mkdirs();
			}
		}
	}
	
	/**
	 * The prize bitmap is recycled here; the prize dialog cannot be shown after this point.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (awardBitmap != null) {
			awardBitmap.recycle();
		}
	}
	
	/**
	 * The send_wish event begins here and ends in onPause, so each visible period is one event.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onEventBegin(ExerciseSendWishesActivity.this, "send_wish");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onEventEnd(ExerciseSendWishesActivity.this, "send_wish");
		MobclickAgent.onPause(this);
	}

}
