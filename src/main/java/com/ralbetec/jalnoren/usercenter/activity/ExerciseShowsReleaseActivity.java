/*
 * Posting screen for a baby photo entry: the user picks up to five pictures (slot 0 is the cover),
 * writes text by keyboard or speech, sets the baby's sex and birthday, then sends. Slot state
 * lives in four parallel arrays (imageview, pathList, imageviewFlag, imageType) plus the free-slot
 * count photoSize, which the camera, album and delete results all update. Sending is a chain:
 * releaseData uploads slot 0 on a photoThread, each result comes back to the main thread through
 * MyShowsHandler as message 150, and isOpenThread either uploads the next slot or starts a
 * dataThread. That thread's answer arrives as message 160 in isResult. A rule image is fetched in
 * the background at creation and shown on request.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.multiimagechooser.AlbumActivity;
import com.example.util.ImageManager2;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.http.ExerciseDataHttp;
import com.ralbetec.jalnoren.usercenter.multiple.ExerciseShowReleaseActivity;
import com.ralbetec.jalnoren.usercenter.util.DialogUtil;
import com.ralbetec.jalnoren.usercenter.util.HttpUtil;
import com.ralbetec.jalnoren.usercenter.util.IOUtil;
import com.ralbetec.jalnoren.usercenter.util.ImageUtil;
import com.ralbetec.jalnoren.usercenter.util.ImgUtil;
import com.ralbetec.jalnoren.usercenter.wiget.MyKeyboardLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 晒宝宝的发布
 */
public class ExerciseShowsReleaseActivity extends ExerciseShowReleaseActivity {

	/**
	 * Post text; speech results are appended to what is already typed.
	 */
	private EditText exerciseContent;
	/**
	 * Five picture views indexed by ONE..FIVE; index 0 is the cover, which releaseData requires
	 * before sending.
	 */
	private ImageView[] imageview; // 图片ImageView集合
	/**
	 * Absolute picture paths per slot, where "" marks an empty slot; upload walks this array from
	 * slot 0 and stops at the first "".
	 */
	private String[] pathList; // 图片的绝对路径集合
	/**
	 * True when a slot's view shows a picture; a click on a flagged slot opens the delete screen
	 * instead of the picture source popup.
	 */
	private boolean[] imageviewFlag; // 图片的标记集合
	/**
	 * Free slots: starts at 5, drops by one per added picture and is recounted after a delete;
	 * releaseData takes 5 - photoSize as the number chosen, and the album is told this many may
	 * still be picked.
	 */
	private int photoSize; // 还能添加的图片数量

	private int ONE = 0, TWO = 1, THREE = 2, FOUR = 3, FIVE = 4; // 标识

	/**
	 * Set to 1 by cutPhoto, 2 by setImageViewData and back to 0 when deleteImage clears every
	 * slot.
	 */
	private int[] imageType; // 图片类型，0为不插入图片，1为 拍照，2为相片

	/**
	 * Stays null until both requests in initHttp finish; clicks on the rule button do nothing
	 * until then, and onDestroy recycles it.
	 */
	private Bitmap winRulebBitmap; // 进入规则的图片
	private HttpUtil winRuleHttp; // 进入规则网络访问

	/**
	 * Sent as the "sex" field; defaults to 0 and is set to 1 in initData when the stored sex is
	 * not "1".
	 */
	private int babyflag; // 宝宝性别标识，0为男，1为女

	/**
	 * Loading dialog shared by the send chain; showImageDialog uses its own local dialog of the
	 * same name instead.
	 */
	private Dialog dialog; // 加载的等待框

	/**
	 * Index of the slot whose upload is in flight; reset to 0 in releaseData and advanced after
	 * each successful upload.
	 */
	private int releaseInt; // 第几张图片上传成功

	/**
	 * One json_string per uploaded picture, in slot order; the same list object goes into the
	 * final request as "image".
	 */
	private List<String> jsonString; // 图片的json_string集合

	/**
	 * Holds whichever popup was built last, the picture source one or the sex one; closeDialog and
	 * the sex clicks dismiss it.
	 */
	private PopupWindow mPopupWindowDialog;
	private LayoutInflater mInflater;

	/**
	 * Bound to the looper of the thread running initData, so worker results are handled on the UI
	 * thread.
	 */
	private MyShowsHandler mUIHandler;

	private RecognizerDialog recognizerDialog; // 语音识别窗口

	private ImageView faKeyboardIpImageView;

	/**
	 * True after the keyboard layout reports -3, false after -2; setEnterShow and setContent read
	 * false as the keyboard being down.
	 */
	private boolean myKeyboardFlag;

	/**
	 * month_bir is 1-based (March is 3); DatePickerDialog takes months from 0, hence month_bir - 1
	 * in setBirthday.
	 */
	private int year_bir, month_bir, day_bir; // 日期

	/**
	 * Set in openCamera before the camera starts and read by cutPhoto when request 1 returns,
	 * because that result path does not use the returned intent.
	 */
	private String cameraFile; // 拍照的存储绝对路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs right after super.onCreate so the rule image can load while the user fills in the
		// form.
		initHttp();

		// 语音识别初始化
		SpeechUser.getUser().login(ExerciseShowsReleaseActivity.this, null,
				null, "appid=YOUR_APP_ID", new MySpeechListener());
	}

	/**
	 * 加载所有的View
	 */
	protected void setViews() {
		super.setViews();

		setContentLayout(R.layout.exercise_edittext);

		setBottomContentLayout(R.layout.posting_content_bottom);

		setViewLayout(R.layout.exercise_show_photos_imageview);

		// Five slots; pathList, imageviewFlag and imageType use the same indices.
		imageview = new ImageView[5];
		imageview[ONE] = findViewById(R.id.imageview_one);
		imageview[TWO] = findViewById(R.id.imageview_two);
		imageview[THREE] = findViewById(R.id.imageview_three);
		imageview[FOUR] = findViewById(R.id.imageview_four);
		imageview[FIVE] = findViewById(R.id.imageview_five);

		exerciseContent = findViewById(R.id.exercise_content);

		faKeyboardIpImageView = findViewById(R.id.fa_keyboard_ip_imageview);

	}

	/**
	 * 初始化数据
	 */
	protected void initData() {
		super.initData();

		myKeyboardFlag = false;

		dialog = new Dialog(this, R.style.dialog);

		jsonString = new ArrayList<String>();

		imageType = new int[5];
		for (int i = 0; i < 5; i++) {
			imageType[i] = 0;
		}

		// Looper.myLooper() returns the calling thread's looper, which the worker threads post to.
		mUIHandler = new MyShowsHandler(Looper.myLooper());
		mInflater = LayoutInflater.from(this);
		pathList = new String[5];
		for (int i = 0; i < 5; i++) {
			pathList[i] = "";
		}

		// All five slots start empty, so five pictures may be added.
		photoSize = 5;

		imageviewFlag = new boolean[5];
		for (int i = 0; i < 5; i++) {
			imageviewFlag[i] = false;
		}

		// 宝宝的性别与生日
		if (MainActivity.UserMsgMap.get("baby_sex").toString().equals("1")) {
			((TextView) findViewById(R.id.txt_babysex)).setText(R.string.boy);
		} else {
			((TextView) findViewById(R.id.txt_babysex)).setText(R.string.girl);
			babyflag = 1;
		}
		String birthday = MainActivity.UserMsgMap.get("birthday").toString();
		((TextView) findViewById(R.id.txt_babybirmsg)).setText(birthday);

		// Expects "year-month-day", so "2015-3-7" gives 2015, 3 and 7; fewer than three parts or a
		// non-numeric part throws here.
		String[] arr = birthday.split("-");
		year_bir = Integer.parseInt(arr[0]);
		month_bir = Integer.parseInt(arr[1]);
		day_bir = Integer.parseInt(arr[2]);

	}

	/**
	 * 控件监听
	 */
	protected void setListeners() {
		super.setListeners();

		// Every clickable view gets a MyOnClick, which dispatches on view id, so a new clickable
		// needs a case there.
		findViewById(R.id.fa_keyboard_ip_btn).setOnClickListener(
				new MyOnClick());
		findViewById(R.id.fa_sound_ip_btn)
				.setOnClickListener(new MyOnClick());

		imageview[ONE].setOnClickListener(new MyOnClick());
		imageview[TWO].setOnClickListener(new MyOnClick());
		imageview[THREE].setOnClickListener(new MyOnClick());
		imageview[FOUR].setOnClickListener(new MyOnClick());
		imageview[FIVE].setOnClickListener(new MyOnClick());

		baseCenter.setOnClickListener(new MyOnClick());
		exerciseContent.setOnClickListener(new MyOnClick());

		// Keeps myKeyboardFlag in step with the soft keyboard through MyOnKybdsChangeListener.
		baseTopLayout.setOnkbdStateListener(new MyOnKybdsChangeListener());

		findViewById(R.id.txt_babysex).setOnClickListener(new MyOnClick());
		findViewById(R.id.txt_babybirmsg).setOnClickListener(new MyOnClick());
		rightButton.setOnClickListener(new MyOnClick());
		rightLinear.setOnClickListener(new MyOnClick());
		findViewById(R.id.rule).setOnClickListener(new MyOnClick());

	}

	/**
	 * 界面初始状态
	 */
	protected void setViewsStatus() {
		super.setViewsStatus();

		setLeftBackground(R.drawable.fa_canle);
		setRightBackground(R.drawable.fa_send);

		setCenterLeftButton(View.GONE);
		setCenterRightButton(View.GONE);

		// Only the keyboard and sound buttons stay in the bottom bar; the hidden buttons' ids have
		// no case in MyOnClick.
		findViewById(R.id.fa_photo_ip_btn)
				.setVisibility(View.GONE);
		findViewById(R.id.fa_image_ip_btn)
				.setVisibility(View.GONE);
		findViewById(R.id.fa_face_ip_btn)
				.setVisibility(View.GONE);

		findViewById(R.id.gone_1).setVisibility(View.INVISIBLE);
		findViewById(R.id.gone_2).setVisibility(View.INVISIBLE);
		findViewById(R.id.gone_3).setVisibility(View.INVISIBLE);

		// The picture panel starts visible, which the keyboard toggles below treat as the "panel
		// open" state.
		setViewLayoutStatus(View.VISIBLE);

		faKeyboardIpImageView.setBackgroundResource(R.drawable.fa_image_ip);

	}

	// 网络访问的处理
	private void initHttp() {
		// Two chained requests: the first returns the rule image's URL as its result, the second
		// downloads that URL into the cache directory and decodes it into winRulebBitmap.
		winRuleHttp = new HttpUtil(
				ExerciseShowsReleaseActivity.this,
				"http://cms.example/api.php?s=ActiveSetting/get_rule/type/entry_rule",
				new HttpUtil.HttpCallBack() {
					@Override
					public void onSuccess(final String result) {

						new HttpUtil(ExerciseShowsReleaseActivity.this, result,
								new HttpUtil.HttpCallBack() {

									@Override
									public boolean onConnection(
											InputStream is,
											HttpURLConnection httpUrlConnection)
											throws IOException {

										String fileAllName = result
												.substring(result
														.lastIndexOf("/"));

										File file = new File(getCacheDir(),
												fileAllName);
										// The cached copy is reused only when its length equals
										// the reported Content-Length; otherwise the stream is
										// written to the file again.
										if (!file.exists()
												|| file.length() != httpUrlConnection
														.getContentLength()) {
											IOUtil.in2File(is, new File(
													getCacheDir(), fileAllName));
										}

										// decodeFile gives null when the file cannot be decoded,
										// which leaves the rule button inert.
										winRulebBitmap = BitmapFactory
												.decodeFile(file.getPath());

										return true;
									}
								}).connection();

					}

				});

		winRuleHttp.connection();
	}

	// 语音输入
	private void soundOnClick() {

		// A new dialog on every click, set up for Mandarin Chinese dictation at a 16000 Hz sample
		// rate; results arrive in MyRecognizerDialogListener.
		recognizerDialog = new RecognizerDialog(this);

		recognizerDialog.setParameter("domain", "iat");
		recognizerDialog.setParameter("language", "zh_cn");
		recognizerDialog.setParameter("accent", "mandarin");
		recognizerDialog.setParameter("sample_rate", "16000");

		recognizerDialog.setListener(new MyRecognizerDialogListener());

		recognizerDialog.show();

	}

	// 键盘的状态显示
	private void setEnterShow() {

		// Keyboard down and panel closed: toggle the keyboard and make the editor unfocusable.
		// Otherwise the panel is flipped: an open panel closes and the editor becomes focusable, a
		// closed one opens and the editor becomes unfocusable, then the keyboard is toggled.
		if (!myKeyboardFlag && getViewLayoutStatus() == View.GONE) {

			setInputMethodManager();
			exerciseContent.setFocusableInTouchMode(false);
			exerciseContent.setFocusable(false);
			faKeyboardIpImageView.setBackgroundResource(R.drawable.fa_image_ip);

		} else {

			if (getViewLayoutStatus() == View.VISIBLE) {
				setViewLayoutStatus(View.GONE);
				exerciseContent.setFocusableInTouchMode(true);
				exerciseContent.setFocusable(true);
				faKeyboardIpImageView
						.setBackgroundResource(R.drawable.fa_image_ip);
			} else {
				setViewLayoutStatus(View.VISIBLE);
				exerciseContent.setFocusableInTouchMode(false);
				exerciseContent.setFocusable(false);
				faKeyboardIpImageView
						.setBackgroundResource(R.drawable.fa_image_ip);
			}

			setInputMethodManager();
		}

	}

	/**
	 * toggleSoftInput flips the keyboard, showing it when hidden and hiding it when shown, so
	 * callers pick the call by the current state.
	 */
	private void setInputMethodManager() {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);

	}

	// 图片点击事件
	private void imageViewOnClick(View v, int mark) {

		if (imageviewFlag[mark]) { // 表示true，代表该图片被选择过

			Intent intent = new Intent(this, DeleteMultiActivity.class);
			List<String> list = new ArrayList<String>();
			// Starts at 1 because the cover goes separately as "first"; only non-empty slots 1-4
			// go into "pic".
			for (int i = 1; i < 5; i++) {
				if (!pathList[i].equals("")) {
					list.add(pathList[i]);
				}
			}
			intent.putExtra("first", pathList[0]);
			intent.putStringArrayListExtra("pic", (ArrayList<String>) list);
			intent.putExtra("position", mark);
			this.startActivityForResult(intent, 70);

		} else {

			if (photoSize != 0) {

				mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View image_view = mInflater.inflate(
						R.layout.dialog_picture_choose, null);

				TextView mTextViewDialogTakePicture = image_view
						.findViewById(R.id.textview_dialog_take_picture);
				TextView mTextViewDialogAlbum = image_view
						.findViewById(R.id.textview_dialog_album);
				TextView mTextViewDialogCancel = image_view
						.findViewById(R.id.textview_dialog_cancel);

				mPopupWindowDialog = new PopupWindow(image_view,
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				mPopupWindowDialog.setFocusable(true);
				mPopupWindowDialog.update();
				// A non-null background lets the outside-touchable popup close when the user taps
				// outside it.
				mPopupWindowDialog
						.setBackgroundDrawable(new BitmapDrawable(
								getResources(), (Bitmap) null));
				mPopupWindowDialog.setOutsideTouchable(true);

				mTextViewDialogTakePicture.setOnClickListener(new MyOnClick());
				mTextViewDialogAlbum.setOnClickListener(new MyOnClick());
				mTextViewDialogCancel.setOnClickListener(new MyOnClick());

				// The keyboard is hidden first so it does not cover the popup.
				InputMethodManager imm_banner = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm_banner.isActive()) {
					imm_banner.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}

				if (mPopupWindowDialog != null) {
					mPopupWindowDialog.showAtLocation(
							(View) findViewById(v.getId()), Gravity.BOTTOM
									| Gravity.CENTER_HORIZONTAL, 0, 0);
				}

			}

		}

	}

	// 点击删除照片的结果
	private void deleteImage(Intent data) {

		// Expects "pic" to be a five-element String[] with removed pictures set to "". With none
		// left, every slot is reset. Otherwise slots 1-4 are compacted and redrawn, and photoSize
		// is recounted.
		if (data != null) {
			pathList = (String[]) data.getExtras().get("pic");

			boolean flag = true;
			for (int i = 0; i < 5; i++) {
				if (!pathList[i].equals("")) {
					flag = false;
					break;
				}
			}

			if (flag) {

				for (int i = 0; i < 5; i++) {
					pathList[i] = "";
					ImageManager2.from(this).displayImage(imageview[i], null,
							R.drawable.photo_bg, 100, 100);
					imageType[i] = 0;
					photoSize = 5;
					imageviewFlag[i] = false;
				}

			} else {
				// An empty cover slot stays empty; pictures from slots 1-4 are not moved into it.
				if (pathList[0].equals("")) { // 表示，封面删除了
					ImageManager2.from(this).displayImage(imageview[0], null,
							R.drawable.photo_bg, 100, 100);
					imageviewFlag[0] = false;

				}

				// Compaction example: slots ["a","","c","","e"] give temp [c,e], so slots 1-4
				// become c, e, "", "" and photoSize becomes 2.
				List<String> temp = new ArrayList<String>();
				for (int i = 1; i < 5; i++) {
					if (!pathList[i].equals("")) {
						temp.add(pathList[i]);
					}
				}

				int tempNum = temp.size();

				int j = 1;
				for (j = 1; j < tempNum + 1; j++) {
					pathList[j] = temp.get(j - 1);
				}

				// j continues from where the copy loop stopped, blanking the rest of slots 1-4.
				for (; j < 5; j++) {
					pathList[j] = "";
				}

				for (int i = 1; i < 5; i++) {
					if (pathList[i].equals("")) {
						imageviewFlag[i] = false;
						ImageManager2.from(this).displayImage(imageview[i],
								null, R.drawable.photo_bg, 100, 100);
					} else {
						imageviewFlag[i] = true;
						ImageManager2.from(this).displayImage(imageview[i],
								pathList[i], R.drawable.photo_bg, 100, 100);
					}
				}

				int tempSize = 0;
				for (int i = 0; i < 5; i++) {
					if (pathList[i].equals("")) {
						tempSize++;
					}
				}

				photoSize = tempSize;
			}

		}

	}

	// 相机、相册和删除照片的回调
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// Request codes: 1 is the camera, 2 is the album, 70 is the delete screen; cancelled
		// results change nothing.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 1:
				cutPhoto(data);
				break;
			case 2:
				setImageViewData(data);
				break;
			case 70:
				deleteImage(data);
				break;
			default:
				break;
			}

		}

	}

	// 拍照的结果
	private void cutPhoto(Intent data) {
		// The photo goes into the first empty path slot and is shown in the first unflagged view,
		// and photoSize drops by one.
		for (int i = 0; i < 5; i++) {
			if (pathList[i].equals("")) {
				pathList[i] = cameraFile;
				imageType[i] = 1;
				ImageManager2.from(this).putBitmap(cameraFile);
				break;
			}
		}

		for (int i = 0; i < 5; i++) {
			if (!imageviewFlag[i]) {// 表示false,代表该图片没被选择过
				ImageManager2.from(this).displayImage(imageview[i], cameraFile,
						R.drawable.photo_bg, 100, 100);
				imageviewFlag[i] = true;

				photoSize--;

				break;
			}
		}

	}

	// 网络访问处理结果
	private void isResult(String result) {
		// Handles the final submit result: null, "" and "0" show the network toast, and "1" means
		// the entry was accepted. Any other value only closes the loading dialog.
		dialog.dismiss();

		if (result == null) {
			CommonMethod.setToast(ExerciseShowsReleaseActivity.this,
					"亲，您的网络不给哦");
		} else if (result.equals("")) {
			CommonMethod.setToast(ExerciseShowsReleaseActivity.this,
					"亲，您的网络不给哦");
		} else if (result.equals("0")) {
			CommonMethod.setToast(ExerciseShowsReleaseActivity.this,
					"亲，您的网络不给哦");
		} else if (result.equals("1")) {

			CommonMethod.setToast(ExerciseShowsReleaseActivity.this,
					"亲，您终于已经参赛了");

			// The launching intent, with result 1 added, is returned to the caller and also
			// started again before this screen finishes.
			Intent oldIntent = getIntent();
			oldIntent.putExtra("result", 1);
			setResult(RESULT_OK, oldIntent);

			startActivity(oldIntent);
			finish();

		}

	}

	// 上传一张图片的回调结果
	private void isOpenThread(Map<String, String> map) {

		// Stopping at the first empty slot relies on filled slots being contiguous from slot 0;
		// deleteImage compacts slots 1-4 and releaseData refuses to send without a cover.
		if (map != null) {
			if (!map.isEmpty()) {
				if (!map.get("img").toString().equals("null")) {

					// 网络请求成功且有返回结果

					jsonString.add(map.get("json_string").toString());

					releaseInt++;

					// Trace with slots 0-2 filled: uploads of 0, 1 and 2 move releaseInt to 3,
					// pathList[3] is "", so the final data is sent. With all five filled,
					// releaseInt reaches 5 and the else branch sends.
					if (releaseInt < 5) {
						if (!pathList[releaseInt].equals("")) { // 不为空就上传

							// 上传数据
							new photoThread(pathList[releaseInt]).start();

						} else {
							// 为空，就上传照片组成功的数据
							Map<String, Object> tempMap = new HashMap<String, Object>();
							tempMap.put("user_id", Main.userData.getId());
							tempMap.put("content",
									exerciseContent.getText().toString());
							tempMap.put("image", jsonString);
							tempMap.put("birthday",
									((TextView) findViewById(R.id.txt_babybirmsg))
											.getText().toString());
							tempMap.put("sex", String.valueOf(babyflag));

							new dataThread(tempMap).start();

						}
					} else {
						// 图片全部传完，就上传照片组成功的数据
						Map<String, Object> tempMap = new HashMap<String, Object>();
						tempMap.put("user_id", Main.userData.getId());
						tempMap.put("content",
								exerciseContent.getText().toString());
						tempMap.put("image", jsonString);
						tempMap.put("birthday",
								((TextView) findViewById(R.id.txt_babybirmsg))
										.getText().toString());
						tempMap.put("sex", String.valueOf(babyflag));

						new dataThread(tempMap).start();

					}

				} else {
					// 请求超时，或者有网络问题
					CommonMethod.setToast(
							ExerciseShowsReleaseActivity.this, "亲，您的网络不给力哦，再传一次吧");
					// Collected results are dropped so the next send starts from an empty list.
					jsonString.clear();
					dialog.dismiss();
				}
			} else {
				// 网络失败
				CommonMethod.setToast(
						ExerciseShowsReleaseActivity.this, "亲，您的网络不给力哦，再传一次吧");
				dialog.dismiss();
			}

		}
	}

	// 发布：校验内容后开始上传图片
	private void releaseData() {
		// Pictures chosen, for example photoSize 3 gives 2, which passes the minimum below.
		int size = 5 - photoSize;

		String content = exerciseContent.getText().toString();

		// Checks run in order: text that is not empty after CommonMethod.removalBlankWrapEnter,
		// then a cover in slot 0, then at least two pictures; each failure shows its own toast and
		// nothing is sent.
		if (CommonMethod.removalBlankWrapEnter(content).equals("")) {
			// 提醒用户输入内容
			CommonMethod.setToast(ExerciseShowsReleaseActivity.this,
					"亲，不能够没有文字内容哦!");
		} else {

			if (!imageviewFlag[0]) {// 表示false，代表该图片没被选择过
				CommonMethod.setToast(ExerciseShowsReleaseActivity.this,
						"亲，至少要上传封面哦!");

			} else {

				if (size < 2) {

					CommonMethod.setToast(ExerciseShowsReleaseActivity.this,
							"亲，至少上传2张图片哦！");

				} else {

					View view = LayoutInflater
							.from(ExerciseShowsReleaseActivity.this).inflate(
									R.layout.custom_progressdialog, null);

					dialog.setContentView(view);
					// Not cancelable, so the loading dialog stays up while the upload chain runs;
					// it is dismissed in isResult, or in isOpenThread when a photo upload fails.
					dialog.setCancelable(false);
					dialog.show();

					releaseInt = 0; // 第一张上传
					jsonString.clear(); // 上次发送留下的图片不再带上

					// 上传图片
					new photoThread(pathList[releaseInt]).start();

				}
			}
		}

	}

	// 相册的返回结果，把选中的图片填入空的位置
	private void setImageViewData(Intent data) {

		// Each album path fills the next unflagged view and the first empty path slot. The loop
		// stops once all returned paths are placed or all five slots have been visited, so extra
		// paths are left out.
		ArrayList<String> dataList = (ArrayList<String>) data.getExtras()
				.getSerializable("dataList");

		int tempCount = 0;

		int size = dataList.size();

		if (size != 0) {

			for (int i = 0; i < 5; i++) {

				if (!imageviewFlag[i]) {// 表示false,代表该图片没被选择过

					String path = dataList.get(tempCount);
					tempCount++;

					for (int j = 0; j < 5; j++) { // 存图片的绝对路径
						if (pathList[j].equals("")) {
							pathList[j] = path;
							imageType[j] = 2;
							ImageManager2.from(this).putBitmap(path);
							break;
						}
					}

					ImageManager2.from(this).displayImage(imageview[i], path,
							R.drawable.photo_bg, 100, 100);
					imageviewFlag[i] = true;

					photoSize--;

					// Stops as soon as every returned path is placed, so dataList.get never reads
					// past its end.
					if (size == tempCount) {

						break;
					}
				}
			}

		}

	}

	// 打开相机
	private void openCamera() {
		// Prefers a camera activity whose app lives under /system/app; if none is found, the
		// intent stays implicit and the system picks the handler.
		closeDialog();

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		List<ResolveInfo> list = this.getPackageManager().queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);

		for (ResolveInfo resolveInfo : list) {
			if (resolveInfo.activityInfo.applicationInfo.sourceDir
					.startsWith("/system/app")) {
				intent.setClassName(
						resolveInfo.activityInfo.applicationInfo.packageName,
						resolveInfo.activityInfo.name);
				break;
			}
		}

		// The camera writes the full-size photo to this file through EXTRA_OUTPUT, and cutPhoto
		// reads the path back.
		cameraFile = Main.file + CommonMethod.getOpenID() + ".jpg";

		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(cameraFile)));
		startActivityForResult(intent, 1);

		if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
			mPopupWindowDialog.dismiss();
		}

	}

	private void closeDialog() {

		if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
			mPopupWindowDialog.dismiss();
		}
	}

	// 打开相册
	private void openAlbum() {
		// image_count tells the album how many more pictures fit; the chosen paths come back as
		// "dataList" with request 2.
		closeDialog();

		Intent intent = new Intent(this, AlbumActivity.class);

		Bundle bundle = new Bundle();
		bundle.putStringArrayList("dataList",
				CommonMethod.getIntentArrayList(new ArrayList<String>()));
		bundle.putInt("image_count", photoSize);
		intent.putExtras(bundle);

		startActivityForResult(intent, 2);

	}

	// 点击输入键，存在就关闭，不存在就打开
	private void setContent() {

		// Closes an open panel first; then, if the keyboard is down, shows it and lets the editor
		// take focus. With the keyboard up and the panel closed, nothing changes.
		if (getViewLayoutStatus() == View.VISIBLE) {
			setViewLayoutStatus(View.GONE);
			exerciseContent.setFocusableInTouchMode(false);
			exerciseContent.setFocusable(false);
			faKeyboardIpImageView.setBackgroundResource(R.drawable.fa_image_ip);
		}

		if (!myKeyboardFlag) {

			setInputMethodManager();
			exerciseContent.setFocusableInTouchMode(true);
			exerciseContent.setFocusable(true);
			faKeyboardIpImageView.setBackgroundResource(R.drawable.fa_image_ip);

		}

	}

	// 设置性别
	private void setSex(View v) {
		// Same popup pattern as the picture source popup; the boy and girl cases in MyOnClick set
		// babyflag to 0 or 1 and dismiss it.
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View baby_view = mInflater.inflate(R.layout.dialog_babysex_choose,
				null);

		TextView mTextViewDialog_boy = baby_view
				.findViewById(R.id.textview_dialog_boy);
		TextView mTextViewDialog_girl = baby_view
				.findViewById(R.id.textview_dialog_girl);
		TextView mTextViewDialogCancel = baby_view
				.findViewById(R.id.textview_dialog_cancel);

		mPopupWindowDialog = new PopupWindow(baby_view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindowDialog.setFocusable(true);
		mPopupWindowDialog.update();
		mPopupWindowDialog.setBackgroundDrawable(new BitmapDrawable(
				getResources(), (Bitmap) null));
		mPopupWindowDialog.setOutsideTouchable(true);

		mTextViewDialog_boy.setOnClickListener(new MyOnClick());
		mTextViewDialog_girl.setOnClickListener(new MyOnClick());
		mTextViewDialogCancel.setOnClickListener(new MyOnClick());

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}

		if (mPopupWindowDialog != null) {
			mPopupWindowDialog.showAtLocation(v, Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0);
		}

	}

	// 设置生日
	@SuppressWarnings("deprecation")
	private void setBirthday() {
		// Before Android 3.0 the listener itself rejects future dates by comparing year, then
		// month, then day with today; from 3.0 on, the picker's max date keeps future dates out
		// instead.
		int currentapiVersion = Build.VERSION.SDK_INT;
		Calendar calendar = Calendar.getInstance();

		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker datePicker, int year, int month,
					int dayOfMonth) {
				if (currentapiVersion < Build.VERSION_CODES.HONEYCOMB) // 当前系统为android 3.0
											// 之前采用简单的方法，处理时间
				{

					Time t = new Time();
					t.setToNow(); // 取得系统时间。
					int _year = t.year;
					int _month = t.month;
					int _date = t.monthDay;

					// DatePicker months and Time.month both count from 0, so they compare
					// directly; choosing year 2015, month 2, day 7 shows "2015-3-7" and stores
					// month_bir as 3.
					if (year > _year) {
						CommonMethod.setToast(
								ExerciseShowsReleaseActivity.this, "日期选择不正确");
					} else if (year == _year) {
						if (month > _month) {
							CommonMethod.setToast(
									ExerciseShowsReleaseActivity.this,
									"日期选择不正确");

						} else if (month == _month) {

							if (dayOfMonth > _date) {
								CommonMethod.setToast(
										ExerciseShowsReleaseActivity.this,
										"日期选择不正确");
							} else {
								((TextView) findViewById(R.id.txt_babybirmsg))
										.setText(year + "-" + (month + 1) + "-"
												+ dayOfMonth);

								year_bir = year;
								month_bir = month + 1;
								day_bir = dayOfMonth;
							}

						} else {
							((TextView) findViewById(R.id.txt_babybirmsg))
									.setText(year + "-" + (month + 1) + "-"
											+ dayOfMonth);

							year_bir = year;
							month_bir = month + 1;
							day_bir = dayOfMonth;
						}

					} else {
						((TextView) findViewById(R.id.txt_babybirmsg))
								.setText(year + "-" + (month + 1) + "-"
										+ dayOfMonth);

						year_bir = year;
						month_bir = month + 1;
						day_bir = dayOfMonth;
					}

				} else {
					((TextView) findViewById(R.id.txt_babybirmsg)).setText(year
							+ "-" + (month + 1) + "-" + dayOfMonth);

					year_bir = year;
					month_bir = month + 1;
					day_bir = dayOfMonth;
				}
			}
		};
		// Opens on the current birthday, converting month_bir back to a 0-based month.
		DatePickerDialog babybir_dialog = new DatePickerDialog(this,
				dateListener, year_bir, month_bir - 1, day_bir);

		if (currentapiVersion > Build.VERSION_CODES.HONEYCOMB) {// 版本在3.0以上才做出如下的校验
			// 校验日期，来确定用户无法选择超过系统当前日期的时间
			babybir_dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
		}

		babybir_dialog.show();
	}

	// 规则图片弹窗
	private void showImageDialog(Bitmap bitmap) {
		// The content is set once, DialogUtil.DialogSet is applied, and then the bitmap is
		// rescaled by window width over bitmap width (720 / 480 gives 1.5) and set again.
		final Dialog dialog = new Dialog(this, R.style.dialog);

		dialog.setContentView(getBitmapView(bitmap));
		dialog.setCanceledOnTouchOutside(true);

		DialogUtil.DialogSet(dialog, ExerciseShowsReleaseActivity.this);

		int x = dialog.getWindow().getAttributes().width;
		int bw = bitmap.getWidth();

		dialog.setContentView(getBitmapView(ImgUtil.fitBitmap(bitmap,
				(float) x / bw)));

	}

	private View getBitmapView(Bitmap bitmap) {

		View layout = LayoutInflater.from(ExerciseShowsReleaseActivity.this)
				.inflate(R.layout.dialog_bg, null);

		LinearLayout linearLayout = layout
				.findViewById(R.id.exercise_linear);

		ImageView imageView = layout
				.findViewById(R.id.exercise_imageview);
		imageView.setImageBitmap(bitmap);

		return layout;
	}

	/**
	 * Frees the rule bitmap's pixels once the screen is destroyed; it is not used after this
	 * point.
	 */
	protected void onDestroy() {
		super.onDestroy();

		if (winRulebBitmap != null) {
			winRulebBitmap.recycle();
		}

	}

	/**
	 * One listener class serves every clickable; the send and rule buttons are skipped when
	 * CommonMethod.isFastDoubleClick() returns true.
	 */
	class MyOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.exercise_content:
			case R.id.base_center:
				setContent();
				break;
			case R.id.button_two:
			case R.id.button_two_linear:
				if (!CommonMethod.isFastDoubleClick()) {
					releaseData();
				}
				break;
			case R.id.imageview_one:
				imageViewOnClick(v, ONE);
				break;
			case R.id.imageview_two:
				imageViewOnClick(v, TWO);
				break;
			case R.id.imageview_three:
				imageViewOnClick(v, THREE);
				break;
			case R.id.imageview_four:
				imageViewOnClick(v, FOUR);
				break;
			case R.id.imageview_five:
				imageViewOnClick(v, FIVE);
				break;
			case R.id.textview_dialog_take_picture:
				openCamera();
				break;
			case R.id.textview_dialog_album:
				openAlbum();
				break;
			case R.id.textview_dialog_cancel:
				closeDialog();
				break;
			case R.id.textview_dialog_boy:
				((TextView) findViewById(R.id.txt_babysex))
						.setText(R.string.boy);
				babyflag = 0;
				// Here mPopupWindowDialog is the sex popup, since these ids come from the layout
				// that setSex inflates.
				mPopupWindowDialog.dismiss();
				break;
			case R.id.textview_dialog_girl:
				((TextView) findViewById(R.id.txt_babysex))
						.setText(R.string.girl);
				babyflag = 1;
				mPopupWindowDialog.dismiss();
				break;
			case R.id.txt_babysex:
				setSex(v);
				break;
			case R.id.txt_babybirmsg:
				setBirthday();
				break;

			case R.id.rule:

				if (!CommonMethod.isFastDoubleClick()) {
					if (winRulebBitmap != null) {
						showImageDialog(winRulebBitmap);
					}
				}
				break;

			case R.id.fa_sound_ip_btn:
				soundOnClick();
				break;
			case R.id.fa_keyboard_ip_btn:
				setEnterShow();
				break;

			default:
				break;
			}

		}

	}

	/**
	 * Only states -2 and -3 change myKeyboardFlag; other states are ignored.
	 */
	class MyOnKybdsChangeListener implements MyKeyboardLayout.onKybdsChangeListener {

		@Override
		public void onKeyBoardStateChange(int keyBoardState) {

			switch (keyBoardState) {
			case -2:
				myKeyboardFlag = false;

				break;
			case -3:
				myKeyboardFlag = true;

				break;
			default:
				break;
			}
		}

	}

	// http处理结果
	class MyShowsHandler extends Handler {

		/**
		 * Message 150 carries one picture upload result (a map); message 160 carries the final
		 * submit result (a string).
		 */
		public MyShowsHandler(Looper looper) {
			super(looper);
		}

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 160:
				isResult(msg.obj.toString());
				break;
			case 150:
				isOpenThread((Map<String, String>) msg.obj);
				break;

			default:
				break;
			}

		}

	}

	// 发布所有文字内容的子线程
	class dataThread extends Thread {

		private Map<String, Object> map;

		public dataThread(Map<String, Object> map) {
			this.map = map;
		}

		public void run() {
			Message msg = mUIHandler.obtainMessage(160);
			msg.obj = ExerciseDataHttp.addShowsData(map);
			msg.sendToTarget();
		}

	}

	// 上传图片的子线程
	class photoThread extends Thread {

		private String path;

		public photoThread(String photo_path) {
			this.path = photo_path;
		}

		public void run() {
			Message msg = mUIHandler.obtainMessage(150);
			path = ImageUtil.getSmallBitmap(path);
			msg.obj = ExerciseDataHttp.addNewPhoto(path, Main.userData.getId());
			msg.sendToTarget();
		}

	}

	/**
	 * Empty callbacks: the speech login's outcome is not acted on.
	 */
	class MySpeechListener implements SpeechListener {

		@Override
		public void onCompleted(SpeechError error) {

		}

		@Override
		public void onData(byte[] data) {

		}

		@Override
		public void onEvent(int eventType, Bundle params) {

		}

	}

	/**
	 * Joins the first candidate word of each "ws" entry, so words "hello" and "baby" give
	 * "hellobaby", and appends it to the text with the caret moved to the end. A JSON error
	 * appends nothing. The panel and keyboard state is then toggled as in setEnterShow.
	 */
	class MyRecognizerDialogListener implements RecognizerDialogListener {

		@Override
		public void onError(SpeechError error) {

		}

		@Override
		public void onResult(RecognizerResult result, boolean isLast) {

			String text = "";
			try {
				JSONObject joResult = new JSONObject(result.getResultString());

				JSONArray words = joResult.getJSONArray("ws");
				for (int i = 0; i < words.length(); i++) {
					// 转写结果词，默认使用第一个结果
					JSONArray items = words.getJSONObject(i).getJSONArray("cw");
					JSONObject obj = items.getJSONObject(0);
					text += obj.getString("w");

				}
			} catch (JSONException e) {
				text = "";
			}

			exerciseContent.setText(exerciseContent.getText() + text);
			exerciseContent.setSelection(exerciseContent.length());

			if (getViewLayoutStatus() == View.VISIBLE) {
				setViewLayoutStatus(View.GONE);
				exerciseContent.setFocusableInTouchMode(true);
				exerciseContent.setFocusable(true);

			} else if (getViewLayoutStatus() == View.GONE) {

				setInputMethodManager();

				exerciseContent.setFocusableInTouchMode(false);
				exerciseContent.setFocusable(false);
			}

		}
	}
}
