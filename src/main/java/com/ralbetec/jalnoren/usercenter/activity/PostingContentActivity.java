/*
 * Composes and sends a new topic (type 0), a first-level comment (type 1) or a second-level
 * comment (type 2), keeping an unsent draft in SharedPreUtil under keys picked by typeTitle.
 * onCreate reads the intent, builds the emoticon bitmaps, restores the draft into the views and
 * starts a layout listener that measures the soft keyboard, so the emoticon popup can be sized to
 * cover it. Images come from the camera or the gallery into the shared field file, and dictation
 * text from the recognizer dialog is appended to whichever field has focus. Sending validates the
 * input, fills map and starts MyPostingThread, which reports back through MyPostingHandler on the
 * UI thread with message 10, 11 or 12. The flag field gates sending while a request is pending,
 * and leaving by back saves the draft and returns result -1.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.util.ImageManager2;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.adapter.MyExpressionPageAdapter;
import com.ralbetec.jalnoren.usercenter.base.KeyClickListener;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.http.PostingHttpData;
import com.ralbetec.jalnoren.usercenter.util.CheckNewUtil;
import com.ralbetec.jalnoren.usercenter.util.ImageUtil;
import com.ralbetec.jalnoren.usercenter.util.SharedPreUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建贴子
 */
public class PostingContentActivity extends FragmentActivity{

	private EditText postingContentTitleEdittext; // 标题内容
	private ImageView postingContentTitleSpinner;
	private EditText postingContentContentEdittext; // 内容
	private ImageView postingContentContentImage; // 贴图
	private LinearLayout postingContentContentLinearlayout; // 内容的LinearLayout
	private LinearLayout postingContentContentImageviewLinearlayout;
	private LinearLayout faFaceIpBtn, faImageIpBtn, faPhotoIpBtn; // 下面的按钮
	private LinearLayout goneOne, goneTwo, goneThree;

	private boolean isKeyBoardVisible; // 判断键盘是否弹出

	/**
	 * Path of the attached image, or "" when there is none. It is restored from the draft,
	 * replaced by a camera or gallery pick, cleared when the large-photo screen reports a removal,
	 * and sent as img_file.
	 */
	private String file; // 发的帖子图片路径

	private Intent intent; // 跳转
	private Intent oldIntent;

	/**
	 * Output path handed to the camera as EXTRA_OUTPUT; cutPhoto reads the image back from this
	 * path rather than from the returned intent.
	 */
	private String cameraFile; // 调照相机的图片路径
	private Dialog dialog; // 等待对话框

	/**
	 * Filled by publicationData just before MyPostingThread starts, then read by that thread as
	 * the request body.
	 */
	private Map<String, String> map; // 发帖接口的请求参数
	private int newWidth; // 计算图片显示宽度
	private String topicID;

	private RecognizerDialog recognizerDialog; // 语音输入dialog

	private int type; // 类型参数 : 0.新增贴子 ；1.一级评论 ；2.二级评论
	private int typeTitle; // 标题参数 : 0.新增贴子 ；1.一级评论 ；2.二级评论
	/**
	 * 1 or 2 for new topics. Sending with 2 requires an image, and the spinner popup toggles
	 * between the two values.
	 */
	private int topicType;
	/**
	 * Emoticon text mapped to its decoded bitmap; built once in onCreate and passed to the pager
	 * adapter.
	 */
	private Map<String, Bitmap> expressionMap;

	/**
	 * Emoticon panel. It is not focusable, so the content field keeps the keyboard, and
	 * faceOnClick sets its height just before showing it.
	 */
	private PopupWindow popupWindow;
	private PopupWindow spinnerPopupWindow;

	private View postingEmoticons;
	/**
	 * Send gate: cleared when a send starts, and set again on each validation failure, on a
	 * missing login and on every handler result.
	 */
	private boolean flag;

	private String replyID;
	private String replyComment;

	private String commentID;

	private MyPostingHandler mUIHandler;

	/**
	 * Last nonzero keyboard height seen, used to size the panel when the keyboard is currently
	 * closed.
	 */
	private int previousHeight;

	/**
	 * Latest gap between the root view height and the bottom of the visible frame, i.e. the
	 * measured keyboard height.
	 */
	private int previousHeightDiffrence;

	private int screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.posting_content_content);

		// Decodes every emoticon up front from the resource ids in Main.map, keyed by the same
		// strings that are inserted into the text.
		expressionMap = new HashMap<String, Bitmap>();
		for (int i = 0; i < Main.expressionString.length; i++) {
			expressionMap.put(Main.expressionString[i], BitmapFactory
					.decodeResource(getResources(), Main.map
							.get(Main.expressionString[i])));
		}
		// Logs the speech user in before any recognizer dialog is opened; MySpeechListener ignores
		// every callback, so the login outcome is not checked.
		SpeechUser.getUser().login(PostingContentActivity.this, null, null,
				"appid=YOUR_APPID", new MySpeechListener());
		dialog = new Dialog(this, R.style.dialog);
		oldIntent = getIntent();
		flag = true;
		type = oldIntent.getIntExtra("type", 0);
		typeTitle = oldIntent.getIntExtra("type_title", 0);
		// The draft image key depends on typeTitle; typeTitle 2 always starts with no image.
		if (typeTitle == 0) {
			file = SharedPreUtil.getValue(PostingContentActivity.this,
					"posting_file", "");
		} else if (typeTitle == 1) {
			file = SharedPreUtil.getValue(PostingContentActivity.this,
					"posting_file_content", "");
		} else if (typeTitle == 2) {
			file = "";
		}
		// Type 1 needs only the topic id. The other types also read the reply fields, but
		// publicationData sends those only for types other than 0 and 1.
		if (type == 1) {
			topicID = oldIntent.getStringExtra("topic_id");
		} else {
			topicID = oldIntent.getStringExtra("topic_id");
			replyID = oldIntent.getStringExtra("reply_id");
			replyComment = oldIntent.getStringExtra("reply_comment");
			commentID = oldIntent.getStringExtra("comment_id");
		}
		// A missing or 0 type_topic becomes topicType 1; any other value is kept. For comments
		// topicType stays 0.
		if (type == 0) {
			int temp = oldIntent.getIntExtra("type_topic", 0);
			if (temp == 0)
				topicType = 1;
			else
				topicType = temp;

		}
		// Bound to the looper of the thread running onCreate, the UI thread, so messages sent from
		// MyPostingThread are handled there.
		mUIHandler =new MyPostingHandler(Looper.myLooper());

		// Comments have no title; publicationData also requires a title only when type is 0.
		if (type != 0) {
			findViewById(R.id.posting_title)
					.setVisibility(View.GONE);
		}

		newWidth = CommonMethod.getNewWidth(getWindowManager()
				.getDefaultDisplay().getWidth(), 80);

		// setControls must run first: setEmoticonsData uses the inflated postingEmoticons, and the
		// keyboard listener uses popupWindow and the content layout.
		setControls();

		setEmoticonsData();
	
		checkKeyboardHeight(postingContentContentLinearlayout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 设置基本控件及监听
	 */
	@SuppressLint("CutPasteId")
	private void setControls() {

		// Inflated without a parent; it becomes the popupWindow content and holds the emoticon
		// pager.
		postingEmoticons = getLayoutInflater().inflate(
				R.layout.posting_emoticons, null);

		postingContentContentLinearlayout = findViewById(R.id.posting_content_content_linearlayout);

		postingContentContentEdittext = findViewById(R.id.posting_content_content_edittext);
		postingContentContentEdittext
				.setOnClickListener(new MyClicklistener());
		// Restores the draft text from the preference key set that matches typeTitle.
		if (typeTitle == 0) {
			postingContentContentEdittext.setText(SharedPreUtil.getValue(
					PostingContentActivity.this, "posting_content", ""));
		} else if (typeTitle == 1) {
			postingContentContentEdittext.setText(SharedPreUtil.getValue(
					PostingContentActivity.this, "posting_content_one", ""));
		} else if (typeTitle == 2) {
			postingContentContentEdittext.setText(SharedPreUtil.getValue(
					PostingContentActivity.this, "posting_content_two", ""));
		}
		postingContentTitleSpinner = findViewById(R.id.posting_content_title_spinner);
		postingContentTitleSpinner.setOnClickListener(new MyClicklistener());
		if (topicType == 1) {
			postingContentTitleSpinner.setBackgroundResource(R.drawable.baby_talk);
		} else {
			postingContentTitleSpinner.setBackgroundResource(R.drawable.baby_image);
		}
		postingContentTitleEdittext = findViewById(R.id.posting_content_title_edittext);
		if (typeTitle == 0) {
			postingContentTitleEdittext.setText(SharedPreUtil.getValue(
					PostingContentActivity.this, "posting_title", ""));
		} else if (typeTitle == 1) {
			postingContentTitleEdittext.setText(SharedPreUtil.getValue(
					PostingContentActivity.this, "posting_title_one", ""));
		} else if (typeTitle == 2) {
			postingContentTitleEdittext.setText(SharedPreUtil.getValue(
					PostingContentActivity.this, "posting_title_two", ""));
		}
		// Puts the cursor after the restored title.
		postingContentTitleEdittext.setSelection(postingContentTitleEdittext
				.length());
		postingContentTitleEdittext
				.setOnClickListener(new MyClicklistener());
		postingContentTitleEdittext
				.setOnFocusChangeListener(new MyPostingOnFocusChangeListener());
       
		postingContentContentImage = findViewById(R.id.posting_content_content_imageview);
		postingContentContentImage.setOnClickListener(new MyClicklistener());

		postingContentContentImageviewLinearlayout = findViewById(R.id.posting_content_content_imageview_linearlayout);
		// The thumbnail row is made visible only when a draft image path exists.
		if (!file.equals("")) {
			ImageManager2.from(this).displayImage(postingContentContentImage,
					file, R.drawable.photo_bg, 100, 100);
			postingContentContentImageviewLinearlayout
					.setVisibility(View.VISIBLE);
		}

		goneOne = findViewById(R.id.gone_1);
		goneTwo = findViewById(R.id.gone_2);
		goneThree = findViewById(R.id.gone_3);

		faFaceIpBtn = findViewById(R.id.fa_face_ip_btn);
		faPhotoIpBtn = findViewById(R.id.fa_photo_ip_btn);
		faImageIpBtn = findViewById(R.id.fa_image_ip_btn);

		// Second-level comments cannot attach images: photo and gallery buttons are hidden, and
		// publicationData sends no img_file for type 2.
		if (type == 2) {
			faPhotoIpBtn.setVisibility(View.GONE);
			faImageIpBtn.setVisibility(View.GONE);
			goneOne.setVisibility(View.INVISIBLE);
			goneTwo.setVisibility(View.INVISIBLE);
		} else {
			faPhotoIpBtn.setOnClickListener(new MyClicklistener());
			faImageIpBtn.setOnClickListener(new MyClicklistener());
		}
		faFaceIpBtn.setOnClickListener(new MyClicklistener());

		findViewById(R.id.fa_sound_ip_btn)
				.setOnClickListener(new MyClicklistener());

		findViewById(R.id.fa_keyboard_ip_btn)
				.setOnClickListener(new MyClicklistener());
		findViewById(R.id.content_nav_back_btn).setOnClickListener(new MyClicklistener());
		findViewById(R.id.content_nav_send_btn).setOnClickListener(new MyClicklistener());
		findViewById(R.id.back_linear).setOnClickListener(new MyClicklistener());
		findViewById(R.id.send_linear).setOnClickListener(new MyClicklistener());

		// previousHeightDiffrence is still 0 here; the real height is set in faceOnClick before
		// each show.
		popupWindow = new PopupWindow(postingEmoticons, LinearLayout.LayoutParams.MATCH_PARENT,
				previousHeightDiffrence, false);
	}

	/**
	 * 设置表情数据
	 */

	private void setEmoticonsData() {

		// Works out how many emoticons fit per page from the first bitmap's size. Both cell
		// dimensions are taken from its height.
		int bitmapCount = Main.expressionString.length;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(),
				Main.map.get(Main.expressionString[0]));
		int bitmapHeight = tempBitmap.getHeight();
		int bitmapWidth = tempBitmap.getHeight();
		// Each column is the bitmap plus 20 px, and each row takes 2.5 bitmap heights. For
		// example, 1080x1920 px with 60 px bitmaps gives 1080/80 = 13 columns and 1920/150 = 12
		// rows, so 156 per page.
		int widthNum = displayMetrics.widthPixels / (bitmapWidth + 20);
		int heightNum = displayMetrics.heightPixels / (int)(2.5 * bitmapHeight);
		int count = widthNum * heightNum;

		int pageCount;

		// Ceiling division: 100 emoticons at 24 per page gives 100/24 = 4 with a remainder, so 5
		// pages.
		if (bitmapCount % (count) == 0) {
			pageCount = bitmapCount / (count);
		} else {
			pageCount = (bitmapCount / (count)) + 1;
		}
		ViewPager pager = postingEmoticons
				.findViewById(R.id.emoticons_pager);
		// Keeps every page alive instead of recreating pages while swiping.
		pager.setOffscreenPageLimit(pageCount);
		MyExpressionPageAdapter myExpressionPageAdapter = new MyExpressionPageAdapter(
				widthNum, this, bitmapCount, pageCount, count,
				new MyPostingKeyClickListener(), expressionMap);
		pager.setAdapter(myExpressionPageAdapter);
	}

	/**
	 * 判定键盘是否弹出
	 */
	private void checkKeyboardHeight(final View parentLayout) {

		// Runs on every layout pass of the content layout, including when the keyboard opens or
		// closes.
		parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Rect rect = new Rect();
						parentLayout.getWindowVisibleDisplayFrame(rect);
						screenHeight = parentLayout.getRootView().getHeight();
						// Keyboard height estimate: a root of 1920 px with the visible frame
						// ending at 1200 gives 720.
						int heightDifference = screenHeight - rect.bottom;
						// A drop of more than 50 px since the last pass means the keyboard closed,
						// for example 720 to 0, so the emoticon panel it was covering is
						// dismissed.
						if (previousHeightDiffrence - heightDifference > 50) {
							popupWindow.dismiss();
						}
						// Remembers the last nonzero height, so the panel can still be sized after
						// the keyboard has gone.
						if (previousHeightDiffrence > 0) {
							previousHeight = previousHeightDiffrence;

						}
						previousHeightDiffrence = heightDifference;
						// Above 100 px counts as a visible keyboard; smaller gaps such as system
						// bars do not.
						if (heightDifference > 100) {

							isKeyBoardVisible = true;
						} else {
							isKeyBoardVisible = false;
						}
					}
				});

	}

	/**
	 * 发表贴子信息
	 * 
	 * @throws IOException
	 */
	private void publicationData() throws IOException {
		// An empty user id means nobody is logged in; a toast is shown and sending is re-enabled.
		if (!Main.userData.getId().equals("")) {
			String title = postingContentTitleEdittext.getText().toString();
			String content = postingContentContentEdittext.getText()
					.toString();

			// The blank-stripped copies are used only for the checks; the raw title and content
			// are what get sent.
			String tempTitle = CommonMethod.removalBlankWrapEnter(title);
			String tempContent = CommonMethod.removalBlankWrapEnter(content);
			// More than 4 from CommonMethod.isContinuous on the content rejects the post with the
			// emoticon-spam toast.
			int tempSize =CommonMethod.isContinuous(content);
			if ("".equals(tempTitle) && type == 0) {
				CommonMethod.setToast(getApplicationContext(), "标题不能为空哦");
				flag = true;
			} else if ("".equals(tempContent)) {
				CommonMethod.setToast(getApplicationContext(), "亲~您输入的字数不够哦！");
				flag = true;
			} else if(tempSize > 4){
				CommonMethod.setToast(getApplicationContext(), "亲~请不要刷表情哦！");
				flag = true;
			} else if (topicType == 2 && file.equals("")) {

				CommonMethod.setToast(getApplicationContext(), "亲，晒一晒怎么能没有照片呢？");
				flag = true;

			} else {
				map = new HashMap<String, String>();
				map.put("user_id", Main.userData.getId());
				map.put("content", content);
				// Non-cancelable progress dialog; only a handler result dismisses it.
				View view = LayoutInflater.from(PostingContentActivity.this)
						.inflate(R.layout.custom_progressdialog, null);
				dialog.setContentView(view);
				dialog.setCancelable(false);
				dialog.show();
				if (type == 0) {
					// The path that ImageUtil.getSmallBitmap returns replaces file, so a draft
					// saved later keeps that path.
					if (!file.equals("")) {
						file = ImageUtil.getSmallBitmap(file);
					}

					map.put("title", title);
					map.put("type", String.valueOf(topicType));
					map.put("img_file", file);

				} else if (type == 1) {

					if (!file.equals("")) {
						file = ImageUtil.getSmallBitmap(file);
					}

					map.put("topic_id", topicID);
					map.put("img_file", file);
				} else {

					map.put("topic_id", topicID);
					map.put("comment_id", commentID);
					map.put("reply_user", replyID);
					map.put("reply_comment", replyComment);
				}
				// The network call runs off the UI thread; flag stays false until the handler gets
				// a result.
				new MyPostingThread().start();
			}
		} else {
			CommonMethod.setToast(this, "请先登入您的账号");
			flag = true;
		}

	}

	/**
	 * 物理键响应
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This local flag hides the field of the same name and only carries the return value.
		boolean flag = true;
		// Only the first back press is acted on; auto-repeat events go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			String title =  postingContentTitleEdittext.getText().toString();
			String content =  postingContentContentEdittext.getText().toString();
				// Saves the draft under the typeTitle key set; typeTitle 2 stores no image path.
				if (typeTitle == 0) {
					SharedPreUtil.setValue(PostingContentActivity.this,
							"posting_title", title);
					SharedPreUtil.setValue(PostingContentActivity.this,
							"posting_content", content);
					SharedPreUtil.setValue(PostingContentActivity.this,
							"posting_file", file);
				} else if (typeTitle == 1) {
					SharedPreUtil.setValue(PostingContentActivity.this,
							"posting_title_one", title);
					SharedPreUtil.setValue(PostingContentActivity.this,
							"posting_content_one", content);
					SharedPreUtil.setValue(PostingContentActivity.this,
							"posting_file_content", file);
				} else if (typeTitle == 2) {
					SharedPreUtil.setValue(PostingContentActivity.this,
							"posting_title_two", title);
					SharedPreUtil.setValue(PostingContentActivity.this,
							"posting_content_two", content);
				}
				oldIntent.getIntExtra("topicType", -1);
				// -1 tells the caller nothing was posted; a successful send returns 1 instead.
				oldIntent.putExtra("result", -1);
				setResult(RESULT_OK, oldIntent);
				finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	/**
	 * 查看大图
	 */
	private void lookLargePhoto() {
		// Request 4 comes back to photoActivityData, which may remove the image.
		intent = new Intent(this, LookPhotoActivity.class);
		intent.putExtra("file", file);
		startActivityForResult(intent, 4);
	}

	/**
	 * 显示话题的种类
	 */

	private void showWindow() {
		// Closes the emoticon panel so the two popups never show together.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		LinearLayout postingSpinnerListview;
		// The popup layout depends on the current topicType.
		if (topicType == 1) {
			postingSpinnerListview = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.posting_title_spinner, null);
		} else {
			postingSpinnerListview = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.posting_title_spinner_two, null);
		}
		postingSpinnerListview.findViewById(R.id.posting_title_spinner_imageview_1).setOnClickListener(new MyClicklistener());
		postingSpinnerListview.findViewById(R.id.posting_title_spinner_imageview_2).setOnClickListener(new MyClicklistener());
		spinnerPopupWindow = new PopupWindow(postingContentTitleSpinner);
		spinnerPopupWindow.setWidth(postingContentTitleSpinner.getWidth());
		spinnerPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// Together with outside-touchable and focusable, a background lets a touch outside or back
		// dismiss the dropdown.
		spinnerPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		spinnerPopupWindow.setOutsideTouchable(true);
		spinnerPopupWindow.setFocusable(true);
		spinnerPopupWindow.setContentView(postingSpinnerListview);
		// The negative y offset of the spinner height places the dropdown over the spinner instead
		// of below it.
		spinnerPopupWindow.showAsDropDown(postingContentTitleSpinner, 0, 0
				- postingContentTitleSpinner.getHeight());
	}

	/**
	 * 语音点击
	 */
	private void soundOnClick() {
		// A fresh dialog on each tap, set for dictation of Mandarin Chinese sampled at 16 kHz.
		recognizerDialog = new RecognizerDialog(this);
		// 设置听写参数
		recognizerDialog.setParameter("domain", "iat");
		recognizerDialog.setParameter("language", "zh_cn");
		recognizerDialog.setParameter("accent", "mandarin");
		recognizerDialog.setParameter("sample_rate", "16000");

		recognizerDialog.setListener(new MyRecognizerDialogListener());
		recognizerDialog.show();
	}

	/**
	 * 相册点击 进入系统相册
	 */

	private void imageOnClick() {
		// Request 2 is handled by selectPhoto.
		intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 2);
	}

	/**
	 * 照相点击 三星手机特殊处理
	 * 
	 */
	private void photoOnClick() {

		intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Prefers a camera app installed under /system/app; with none, the intent stays implicit
		// and the system resolves it.
		List<?> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (Iterator<?> iterator = list.iterator(); iterator
				.hasNext();) {
			ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
			if (resolveInfo.activityInfo.applicationInfo.sourceDir
					.startsWith("/system/app")) {
				intent.setClassName(
						resolveInfo.activityInfo.applicationInfo.packageName,
						resolveInfo.activityInfo.name);
				break;
			}
		}

		// Samsung devices write into Main.file, others into Main.cameraFile, with a name from
		// CommonMethod.getOpenID.
		if (CheckNewUtil.isSamsung()) {
			cameraFile = Main.file + CommonMethod.getOpenID() + ".jpg";
		} else {
			cameraFile = Main.cameraFile + CommonMethod.getOpenID() + ".jpg";
		}
		// The camera writes the photo to cameraFile; request 1 leads to cutPhoto.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(cameraFile)));
		startActivityForResult(intent, 1);
	}

	/**
	 * Activity结果返回
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so file and the thumbnail stay unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case 1:
				cutPhoto(data);
				break;

			case 2:
				selectPhoto(data);
				break;

			case 4:
				photoActivityData(data);
				break;
			}
		}
	}

	/**
	 * 选择图片方式处理
	 * 
	 * @param data
	 */
	private void selectPhoto(Intent data) {
		Uri uri = data.getData();
		// A content URI is resolved through the resolver, taking the file path column of the
		// first row. Without a cursor, a row or that column, the URI's own path is used.
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		if (cursor != null) {
			int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			file = cursor.moveToFirst() && index != -1 ? cursor.getString(index) : uri.getPath();
			cursor.close();
		} else {
			file = uri.getPath();
		}
		// Registers the picked file with ImageManager2 before setPhoto displays it.
		ImageManager2.from(this).putBitmap(file);
		setPhoto();
	}

	/**
	 * 照相方式处理
	 * 
	 * @param data
	 */
	private void cutPhoto(Intent data) {

		// The returned intent is not used; the photo is read from the path given to the camera.
		file = cameraFile;
		ImageManager2.from(this).putBitmap(file);
		setPhoto();
	}

	/**
	 * 看大图返回判定
	 * 
	 * @param data
	 */
	private void photoActivityData(Intent data) {
		// A true flag means the image was removed on the large-photo screen: the row hides, the
		// hint returns and file is cleared so it is not sent.
		boolean tempFlag = data.getBooleanExtra("flag", false);
		if (tempFlag) {
			postingContentContentImageviewLinearlayout.setVisibility(View.GONE);
			postingContentContentEdittext.setHint(R.string.user_string_title_content);
			file = "";
		}
	}

	/**
	 * 设置拍的图片
	 */
	private void setPhoto() {
		// The hint is dropped while an image is attached and restored when the image is removed.
		postingContentContentEdittext.setHint(null);
		postingContentContentImage.setLayoutParams(new LinearLayout.LayoutParams(
				newWidth, newWidth));
		postingContentContentImageviewLinearlayout.setVisibility(View.VISIBLE);
		ImageManager2.from(this).displayImage(postingContentContentImage,
				file, R.drawable.photo_bg, 100, 100);
		setFocusable();
	}

	/**
	 * 键盘按键点击
	 */

	private void keyboardOnClick() {
		// If the emoticon panel is open, closing it is the only action; otherwise the soft
		// keyboard is toggled.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
			.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 表情按键点击
	 */
	private void faceOnClick() {
		if (!popupWindow.isShowing()) {
			// With the keyboard open, the panel takes its exact height and covers it.
			if (isKeyBoardVisible) {
				popupWindow.setHeight(previousHeightDiffrence);

			} else {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				      .toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
						  InputMethodManager.HIDE_NOT_ALWAYS);
				// With the keyboard closed, it is opened and the last measured height is used.
				// That height stays 0 until the keyboard has been measured open and a later layout
				// pass has run.
				popupWindow.setHeight(previousHeight);
			}
			popupWindow.showAtLocation(postingContentContentLinearlayout,
					Gravity.BOTTOM, 0, 0);
		} else {
			popupWindow.dismiss();
		}

	}

	/**
	 * 获取焦点
	 */
	private void setFocusable() {
		postingContentContentEdittext.setFocusable(true);
		postingContentContentEdittext.setFocusableInTouchMode(true);
		postingContentContentEdittext.requestFocus();
	}

	/**
	 * 按键监听处理类
	 */
	class MyClicklistener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// One listener class serves every clickable view; the action is chosen by view id.
			switch (view.getId()) {
			case R.id.posting_content_content_imageview:
				// CommonMethod.isFastDoubleClick filters rapid repeat taps before opening the
				// photo.
				if (!CommonMethod.isFastDoubleClick()) {
					lookLargePhoto();
				}
				break;

			case R.id.posting_content_title_spinner:
				showWindow();
				break;

			case R.id.fa_photo_ip_btn:
				photoOnClick();
				break;

			// Same draft saving and -1 result as the hardware back key in onKeyDown.
			case R.id.back_linear:
			case R.id.content_nav_back_btn:
				if (!CommonMethod.isFastDoubleClick()) {
					String title =  postingContentTitleEdittext.getText().toString();
					String content =  postingContentContentEdittext.getText().toString();
						if (typeTitle == 0) {
							SharedPreUtil.setValue(PostingContentActivity.this,
									"posting_title", title);
							SharedPreUtil.setValue(PostingContentActivity.this,
									"posting_content", content);
							SharedPreUtil.setValue(PostingContentActivity.this,
									"posting_file", file);
						} else if (typeTitle == 1) {
							SharedPreUtil.setValue(PostingContentActivity.this,
									"posting_title_one", title);
							SharedPreUtil.setValue(PostingContentActivity.this,
									"posting_content_one", content);
							SharedPreUtil.setValue(PostingContentActivity.this,
									"posting_file_content", file);
						} else if (typeTitle == 2) {
							SharedPreUtil.setValue(PostingContentActivity.this,
									"posting_title_two", title);
							SharedPreUtil.setValue(PostingContentActivity.this,
									"posting_content_two", content);
						}
						oldIntent.getIntExtra(
								"topicType", -1);
						oldIntent.putExtra("result", -1);
						setResult(RESULT_OK, oldIntent);
						finish();
				}
				break;

			case R.id.fa_image_ip_btn:
				imageOnClick();
				break;

			case R.id.fa_face_ip_btn:
				faceOnClick();
				break;

			case R.id.fa_sound_ip_btn:
				soundOnClick();
				break;

			case R.id.fa_keyboard_ip_btn:
				keyboardOnClick();
				break;

			// The first option keeps the current topic type and only closes the dropdown.
			case R.id.posting_title_spinner_imageview_1:
				spinnerPopupWindow.dismiss();
				break;

			// The second option toggles topicType between 1 and 2 and updates the spinner icon to
			// match.
			case R.id.posting_title_spinner_imageview_2:
				spinnerPopupWindow.dismiss();
				if (topicType == 1) {
					topicType = 2;
					postingContentTitleSpinner.setBackgroundResource(R.drawable.baby_image);
				} else {
					topicType = 1;
					postingContentTitleSpinner.setBackgroundResource(R.drawable.baby_talk);
				}
				break;	
				
			case R.id.send_linear:
			case R.id.content_nav_send_btn:
				if (!CommonMethod.isFastDoubleClick()) {
					// While a send is pending, flag is false and further taps are ignored.
					if (flag) {
						flag = false;
						try {
							publicationData();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;

			}

		}
	}

	/**
	 * 类描述:添加贴子线程
	 */
	class MyPostingThread extends Thread {
		public void run() {
			try {
				mUIHandler.obtainMessage(2000);
				Map<String, String> resultMap;
				if (type == 0) {
					resultMap = PostingHttpData.addNewTopic(map);
				} else if (type == 1) {
					resultMap = PostingHttpData.setOneComment(map);
				} else {
					resultMap = PostingHttpData.setTwoComment(map);
				}

				// Status "2" becomes message 10 carrying the info text and keeps the draft; any
				// other status becomes message 11.
				if (resultMap.get("status").equals("2")) {
					Message msg = mUIHandler.obtainMessage(10);
					msg.obj = resultMap.get("info");
					msg.sendToTarget();
				} else {
					mUIHandler.obtainMessage(11).sendToTarget();
				}
			} catch (ClientProtocolException e) {
				Message msg = mUIHandler.obtainMessage(12);
				msg.sendToTarget();
			} catch (IOException e) {
				Message msg = mUIHandler.obtainMessage(12);
				msg.sendToTarget();
			} catch (JSONException e) {
				Message msg = mUIHandler.obtainMessage(12);
				msg.sendToTarget();
			}
		}

	}

	/**
	 * 类描述:更新UI handler
	 * 
	 */
	class MyPostingHandler extends Handler {

		
		public MyPostingHandler(Looper mLooper) {
			super(mLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shows the server's info text and allows another send; the activity stays open.
			case 10:
				
				dialog.dismiss();
				flag = true;
				CommonMethod.setToast(getApplicationContext(), msg.obj.toString());
				break;

			case 11:
				// Success clears the draft keys for typeTitle and returns result 1 with the topic
				// type to the caller.
				if (typeTitle == 0) {
					SharedPreUtil.setValue(PostingContentActivity.this,
							"posting_title", "");
					SharedPreUtil.setValue(PostingContentActivity.this,
							"posting_content", "");
					SharedPreUtil.setValue(PostingContentActivity.this,
							"posting_file", "");
				} else if (typeTitle == 1) {
					SharedPreUtil.setValue(PostingContentActivity.this,
							"posting_title_one", "");
					SharedPreUtil.setValue(PostingContentActivity.this,
							"posting_content_one", "");
					SharedPreUtil.setValue(PostingContentActivity.this,
							"posting_file_content", "");
				} else if (typeTitle == 2) {
					SharedPreUtil.setValue(PostingContentActivity.this,
							"posting_title_two", "");
					SharedPreUtil.setValue(PostingContentActivity.this,
							"posting_content_two", "");
				}
				dialog.dismiss();
				flag = true;
				oldIntent.putExtra("topicType", topicType);
				oldIntent.putExtra("result", 1);
				setResult(RESULT_OK, oldIntent );
				finish();
				break;
			// 网络异常
			case 12:
				dialog.dismiss();
				flag = true;
				CommonMethod.setToast(getApplicationContext(), "您的网络不给力哦");
				break;
			// Shows the same non-cancelable progress dialog that publicationData uses.
			case 2000:
				View view = LayoutInflater.from(PostingContentActivity.this).inflate(R.layout.custom_progressdialog, null);
				dialog.setContentView(view);
				dialog.setCancelable(false);
				dialog.show();
			}
		}
	}

	/**
	 * 类描述:语音登录监听类
	 * 
	 */
	class MySpeechListener implements SpeechListener {
		/**
		 * Every callback is empty, so the speech login outcome has no effect here.
		 */
		@Override
		public void onData(byte[] arg0) {
		}

		@Override
		public void onCompleted(SpeechError arg0) {
		}

		@Override
		public void onEvent(int arg0, Bundle arg1) {
		}
	}

	/**
	 * 类描述:焦点改变 监听类
	 * 
	 */
	class MyPostingOnFocusChangeListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// While the title has focus, the emoticon, gallery and camera buttons and their
			// spacers are hidden and the emoticon panel is closed.
			if (hasFocus) {
				goneOne.setVisibility(View.INVISIBLE);
				goneTwo.setVisibility(View.INVISIBLE);
				goneThree.setVisibility(View.INVISIBLE);
				faFaceIpBtn.setVisibility(View.GONE);
				faImageIpBtn.setVisibility(View.GONE);
				faPhotoIpBtn.setVisibility(View.GONE);
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			} else {
				goneOne.setVisibility(View.GONE);
				goneTwo.setVisibility(View.GONE);
				goneThree.setVisibility(View.GONE);
				faFaceIpBtn.setVisibility(View.VISIBLE);
				faImageIpBtn.setVisibility(View.VISIBLE);
				faPhotoIpBtn.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * 类描述:表情点击监听类
	 * 
	 */
	class MyPostingKeyClickListener implements KeyClickListener {
		@Override
		public void keyClickedIndex(String result) {
			// The emoticon text is always appended at the end of the content, whatever the cursor
			// position, and the cursor is moved to the end.
			setFocusable();
			postingContentContentEdittext.setText(postingContentContentEdittext
					.getText() + result);
			postingContentContentEdittext
					.setSelection(postingContentContentEdittext.length());
		}

	}

	/**
	 * 类描述：语音听写监听类
	 * 
	 */
	class MyRecognizerDialogListener implements RecognizerDialogListener {
		@Override
		public void onError(SpeechError error) {
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			String text;
			try {
				// Joins the first candidate word of each entry: ws [{cw:[{w:"A"}]},{cw:[{w:"B"}]}]
				// gives "AB". A parse error gives "", so nothing is added.
				text = "";
				JSONArray jsonArray = new JSONObject(results.getResultString())
						.getJSONArray("ws");
				int jsonArraySize = jsonArray.length();
				for (int i = 0; i < jsonArraySize; i++) {
					JSONObject wordObject = jsonArray.getJSONObject(i)
							.getJSONArray("cw").getJSONObject(0);
					text += wordObject.getString("w");
				}
			} catch (JSONException e) {
				text = "";
			}
			// Text goes to whichever field has focus; if neither does, it is dropped. The keyboard
			// is then toggled either way.
			if (postingContentContentEdittext.isFocused()) {
				postingContentContentEdittext
						.setText(postingContentContentEdittext.getText() + text);
				postingContentContentEdittext
						.setSelection(postingContentContentEdittext.length());
			} else if (postingContentTitleEdittext.isFocused()) {
				postingContentTitleEdittext
						.setText(postingContentTitleEdittext.getText() + text);
				postingContentTitleEdittext
						.setSelection(postingContentTitleEdittext.length());
			}
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
			.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
