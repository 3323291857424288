/*
 * Runs a lottery screen: on creation it sends several HTTP requests at once, for the free-draw
 * count, whether drawing is allowed, the winner list, the rule and award images, and the address
 * of a zip of prize images. When the zip is downloaded and unpacked, its images fill the prize
 * reel, the loading animation stops and the draw buttons are wired. A draw posts to the server,
 * and the response picks the stop positions of three scrolling reels; the listener on the prize
 * reel reports the outcome. The isScroll flag blocks new draws while a request or spin is running,
 * and jpMap links prize names from the server to reel indexes.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.adapter.ZhongJiangAdapter;
import com.ralbetec.jalnoren.usercenter.bean.ZhongJiangName;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.util.DialogUtil;
import com.ralbetec.jalnoren.usercenter.util.HttpUtil;
import com.ralbetec.jalnoren.usercenter.util.HttpUtil.HttpCallBack;
import com.ralbetec.jalnoren.usercenter.util.IOUtil;
import com.ralbetec.jalnoren.usercenter.util.ImgUtil;
import com.ralbetec.jalnoren.usercenter.util.Util;
import com.ralbetec.jalnoren.usercenter.util.ZipUtil;
import com.ralbetec.jalnoren.usercenter.wiget.PopDialog;
import com.ralbetec.jalnoren.usercenter.wiget.ScrollImageView;
import com.ralbetec.jalnoren.usercenter.wiget.ScrollImageView.ScrollListener;
import com.ralbetec.jalnoren.usercenter.wiget.ScrollImageView.ScrollViewAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ChouJiangActivity extends Activity {

	/**
	 * Each HttpUtil is bound to one endpoint and callback in initHttp, so request() must not run
	 * before initHttp or these fields are still null.
	 */
	HttpUtil choujiangHttp, showHttp, freeHttp, downHttp, addressHttp,
			awardHttp, winRuleHttp, winNameHttp;
	ImageView iv_refresh, iv_anim;
	TextView tv_free;
	ListView goodLuckLv;
	ScrollView sv;
	/**
	 * freeNum and cjScore come from the chance response; is_open comes from a winning draw and
	 * decides between a toast and the delivery dialog.
	 */
	int freeNum, cjScore, is_open;
	ScrollImageView scrollView1, scrollView2, scrollViewJP;
	/**
	 * Contents of the unpacked zip directory; an index into this array is also the item position
	 * on scrollViewJP.
	 */
	File[] files;
	Bitmap winRulebBitmap, awardBitmap;
	String address, winTit,user_id;
	/**
	 * isShowPhoto is true when the is_show response is non-empty, isWin is set per draw by
	 * startLuckDraw, and isScroll is true from the draw request until the prize reel stops or the
	 * draw fails.
	 */
	boolean isShowPhoto,isWin,isScroll;
	/**
	 * POST body holding only user_id, shared by the chance request and the draw request.
	 */
	Map<String, String> mapHttp;
	Map<String, Integer> jpMap;
	/**
	 * Single dialog reused by promptAlreadyEntryTwo and dismissed by MyOnClick.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choujiang);
		MobclickAgent.updateOnlineConfig(this);
		
		// user_id is read only here, so a login made after this screen opens is not seen until the
		// activity is created again.
		user_id = Main.userData.getId();
		mapHttp = new HashMap<String, String>();
		mapHttp.put("user_id", user_id);

		dialog = new Dialog(this, R.style.dialog);
		tv_free = findViewById(R.id.tv_free);
		iv_refresh = findViewById(R.id.iv_refresh);
		iv_anim = findViewById(R.id.iv_anim);
		sv = findViewById(R.id.sv);
		goodLuckLv = findViewById(R.id.lv);
		scrollView1 = findViewById(R.id.sc_cj1);
		scrollView2 = findViewById(R.id.sc_cj2);
		scrollViewJP = findViewById(R.id.sc_jp);

		// Only scrollViewJP gets the listener, so the draw result is reported when that reel ends,
		// whatever the state of the other two.
		scrollView1.setScrollTime(7000);
		scrollView2.setScrollTime(5000);
		scrollViewJP.setScrollTime(10000);
		scrollViewJP.setScrollListener(scrollListener);

		// Both decorative reels show 20 bundled drawables named logo_0 to logo_19, looked up by
		// name; the decode options are ignored.
		scrollView1.setAdapter(new ScrollViewAdapter() {

			@Override
			public int getCount() {
				return 20;
			}

			@Override
			public Bitmap getBitmap(int position,Options options) {
				return BitmapFactory.decodeResource(getResources(),Util.getResId("logo_"+position, R.drawable.class));
			}
		});

		scrollView2.setAdapter(new ScrollViewAdapter() {

			@Override
			public int getCount() {
				return 20;
			}
			@Override
			public Bitmap getBitmap(int position,Options options) {
				return BitmapFactory.decodeResource(getResources(), Util.getResId("logo_"+position, R.drawable.class));
			}
		});

		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_refresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				request();
			}
		});
		initHttp();
		request();
	}

	/**
	 * The background of iv_anim must be an AnimationDrawable or this cast throws.
	 */
	private void stopAnim() {
		iv_anim.setVisibility(View.GONE);
		AnimationDrawable anim = (AnimationDrawable) iv_anim.getBackground();
		anim.stop();
	}

	/**
	 * Hides the content and the refresh button; sv comes back in downHttpCallBack.onSuccess, the
	 * refresh button in showRefresh.
	 */
	private void startAnim() {
		iv_anim.setVisibility(View.VISIBLE);
		sv.setVisibility(View.GONE);
		iv_refresh.setVisibility(View.GONE);
		AnimationDrawable anim = (AnimationDrawable) iv_anim.getBackground();
		anim.start();
	}

	private void initHttp() {
		showHttp = new HttpUtil(this, "http://lottery.example/api.php?s=ActiveWork/is_show/user_id/" + user_id, new HttpUtil.HttpCallBack() {

			@Override
			public void onSuccess(String result) {
				// Any non-empty body counts as permission to draw; its content is not read.
				if (!TextUtils.isEmpty(result)) {// 需要显示
					isShowPhoto = true;
					tv_free.setVisibility(View.VISIBLE);
				} else {// 不需要显示
					isShowPhoto = false;
				}
			}
		});

		// 获取图片压缩包的地址
		addressHttp = new HttpUtil(this, "http://lottery.example/api.php?s=ActiveLottery/down_url", addressCallBack);

		// 获取用户抽奖次数
		freeHttp = new HttpUtil(this, "http://lottery.example/api.php?s=ActiveLottery/chance","POST", mapHttp, new HttpUtil.HttpCallBack() {

			@Override
			public void onSuccess(String result) {
				// On a parse error freeNum and cjScore keep their previous values, which start at
				// 0, so the draw button then reports no free draws.
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						freeNum = jsonObject.getInt("chance");
						cjScore = jsonObject.getInt("score");
						tv_free.setText("今天可免费抽奖" + freeNum + "次");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

		// 抽奖
		choujiangHttp = new HttpUtil(this, null, "POST", mapHttp,new HttpUtil.HttpCallBack() {

					@Override
					public void onSuccess(String result) {
						MobclickAgent.onEvent(ChouJiangActivity.this, "active_lottery_succeed_click");
						startLuckDraw(result);
					}

					@Override
					public void onFail(int code) {
						// Failure releases isScroll so the user can try another draw.
						super.onFail(code);
						isScroll = false;
					}
				});

		// 获取中奖名单
		winNameHttp = new HttpUtil(this, "http://lottery.example/api.php?s=ActiveLottery/show", new HttpUtil.HttpCallBack() {

			@Override
			public void onSuccess(String result) {
				// An empty response keeps whatever list adapter was set before.
				if (result != null && result.length() != 0) {
					List<ZhongJiangName> nameList = new Gson().fromJson(result,new TypeToken<List<ZhongJiangName>>() {}.getType());
					goodLuckLv.setAdapter(new ZhongJiangAdapter(getApplication(),nameList));
					sv.smoothScrollTo(0, 0);
				}
			}
		});

		// 获取奖品说明图片
		awardHttp = new HttpUtil(this,"http://lottery.example/api.php?s=ActiveSetting/get_rule/type/award",
				new HttpUtil.HttpCallBack() {

					@Override
					public void onSuccess(String result) {
						// The result is an image URL; a second request saves it to the cache under
						// its last path segment, e.g. ".../x/rule.png" gives "/rule.png", which
						// resolves inside getCacheDir().
						new HttpUtil(ChouJiangActivity.this, result,new HttpUtil.HttpCallBack() {

							@Override
							public boolean onConnection(InputStream in,HttpURLConnection conn) throws IOException {
								String fileAllName = result.substring(result.lastIndexOf("/"));
								File file = new File(getCacheDir(),fileAllName);
								// The cached file is reused only when its length equals
								// Content-Length; when the server sends no length,
								// getContentLength is -1 and the image is downloaded every time.
								if (!file.exists()|| file.length() != conn.getContentLength()) {// 存在 判断是否是缓存的 如果不是 重新下载
									IOUtil.in2File(in,new File(getCacheDir(),fileAllName));
								}
								// Stays null until this finishes, which showImageDialog treats as
								// nothing to show.
								awardBitmap = BitmapFactory.decodeFile(file.getPath());
								return true;
							}
						}).connection();
					}
				});

		// 获取规则图片
		winRuleHttp = new HttpUtil(this, "http://lottery.example/api.php?s=ActiveSetting/get_rule/type/win_rule",new HttpUtil.HttpCallBack() {

					@Override
					public void onSuccess(String result) {
						new HttpUtil(ChouJiangActivity.this, result,
								new HttpUtil.HttpCallBack() {

									@Override
									public boolean onConnection(InputStream in,HttpURLConnection conn)
											throws IOException {
										String fileAllName = result.substring(result.lastIndexOf("/"));
										File file = new File(getCacheDir(),fileAllName);
										if (!file.exists()|| file.length() != conn.getContentLength()) {// 存在 判断是否是缓存的 如果不是 重新下载
											IOUtil.in2File(in,new File(getCacheDir(),fileAllName));
										}
										winRulebBitmap = BitmapFactory.decodeFile(file.getPath());
										return true;
									}
								}).connection();

					}
				});
	}

	/**
	 * Restarts the loading animation and resends all six requests; the refresh button calls this
	 * again after a failure.
	 */
	private void request() {
		startAnim();

		freeHttp.connection(); // 获取免费次数

		addressHttp.connection();// 获取下载地址

		showHttp.connection();

		winNameHttp.connection();// 获取中奖名单

		winRuleHttp.connection();

		awardHttp.connection();
	}


	/**
	 * Shown when the is_show response was empty; go_game closes this screen with a result for the
	 * caller.
	 */
	private void promptAlreadyEntryTwo() {
		View ex_noLogin_comfirmView = LayoutInflater.from(this).inflate(
				R.layout.one_game_no, null);
		ex_noLogin_comfirmView.findViewById(R.id.go_game)
				.setOnClickListener(new MyOnClick());
		ex_noLogin_comfirmView.findViewById(R.id.again_look)
				.setOnClickListener(new MyOnClick());

		dialog.setContentView(ex_noLogin_comfirmView);
		DialogUtil.DialogSet(0.7, dialog, ChouJiangActivity.this);
	}

	class MyOnClick implements OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.go_game:
				Intent intent = new Intent(ChouJiangActivity.this,
						ExerciseMainActivity.class);
				// The caller receives RESULT_OK with the extra "result" set to 1.
				intent.putExtra("result", 1);
				ChouJiangActivity.this.setResult(RESULT_OK, intent);
				ChouJiangActivity.this.finish();
				break;
			case R.id.again_look:
				dialog.dismiss();
				break;
			}
		}
	}
	

	/**
	 * Called only after the prize zip is ready, so the draw button does nothing until jpMap and
	 * the prize reel adapter exist; a later refresh sets the listeners again.
	 */
	private void initListener() {
		findViewById(R.id.iv_start).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The static flag from ExerciseMainActivity chooses the case: 12306 and 12308 only
				// show the toasts below, 12307 continues to the draw, and any other value ignores
				// the tap.
				switch (ExerciseMainActivity.exerciseFlag) {
				case 12306:
					CommonMethod.setToast(ChouJiangActivity.this, "网络不佳呀");
					break;
				case 12308:
					CommonMethod.setToast(ChouJiangActivity.this, "活动已结束");
					break;
				case 12307:
					MobclickAgent.onEvent(ChouJiangActivity.this, "active_lottery_click");
					if (!TextUtils.isEmpty(user_id)) {
						if (isShowPhoto) {
							// While a draw is running, taps are ignored without feedback.
							if (!isScroll) {
								if (freeNum == 0) {// 免费次数已用完
									CommonMethod.setToast(ChouJiangActivity.this, "免费次数已用完");
									
								} else {// 仍有免费抽奖次数
									// isScroll is set before the request so a second tap during
									// the network wait is ignored; it is cleared in onFail, on the
									// "1" response, or in endScroll.
									isScroll = true;
									String url = "http://lottery.example/api.php?s=ActiveLottery/chance_run";
									choujiangHttp.setUrl(url);
									choujiangHttp.connection();
								}
							}
						} else {
							promptAlreadyEntryTwo();
						}
					} else {
						showLoginDialog();
					}
					break;
				}

			}
		});

		findViewById(R.id.iv_gz).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showImageDialog(winRulebBitmap);
			}
		});
		findViewById(R.id.iv_jp).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showImageDialog(awardBitmap);
			}
		});
	}

	/**初始化加载图片Bitmap的View*/
	private View getBitmapView(Bitmap bitmap) {

		View view = LayoutInflater.from(this).inflate(R.layout.dialog_bg, null);
		ImageView imageView = view
				.findViewById(R.id.exercise_imageview);
		imageView.setImageBitmap(bitmap);
		return view;
	}

	/**展示图片对话框*/
	private void showImageDialog(Bitmap bitmap) {
		// Returns when the image download has not finished or failed.
		if (bitmap == null) return;// 图片还没下载好或下载失败
		Dialog dialog = new Dialog(this,R.style.dialog);
		dialog.setContentView(getBitmapView(bitmap));
		dialog.setCanceledOnTouchOutside(true);
		DialogUtil.DialogSet(dialog,this);
		
		// The window width is read after DialogUtil.DialogSet has run, and the content is rebuilt
		// with the bitmap scaled by width over bitmap width, e.g. 900 / 600 gives 1.5.
		int x = dialog.getWindow().getAttributes().width;
		int bw = bitmap.getWidth();
		dialog.setContentView(getBitmapView(ImgUtil.fitBitmap(bitmap, (float)x/bw)));
	}
	
	private void showLoginDialog() {
		PopDialog dialog = new PopDialog(this, R.layout.msg_dialog);
		((TextView) dialog.findViewById(R.id.tv_msg)).setText("艾玛，你竟然还没登录?");
		Button bt_ok = (Button) dialog.findViewById(R.id.bt_ok);
		Button bt_cancle = (Button) dialog.findViewById(R.id.bt_cancle);
		bt_ok.setText("再看看");
		bt_cancle.setText("一键登录");
		bt_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		bt_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChouJiangActivity.this,LoginActivity.class);
				// CLEAR_TOP reuses an existing LoginActivity in the task and removes the
				// activities above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		dialog.show();
	}

	/**
	 * Offers the draw for cjScore points; confirm resends choujiangHttp with its current URL, and
	 * cancel releases isScroll.
	 */
	private void showJFMsgDialog() {
		PopDialog dialog = new PopDialog(this, R.layout.msg_dialog);
		((TextView) dialog.findViewById(R.id.tv_msg)).setText("免费次数已用完，是否花费"
				+ cjScore + "积分抽奖？");
		dialog.findViewById(R.id.bt_ok).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						choujiangHttp.connection();
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.bt_cancle).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						isScroll = false;
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * A response of "1" means too few points, an empty one means no win, and anything else is read
	 * as JSON with info, name and is_open.
	 */
	private void startLuckDraw(String msg) {
		Random random = new Random();
		int cj1, cj2, jp = 0;
		if ("1".equals(msg)) {
			isScroll = false;
			CommonMethod.setToast(ChouJiangActivity.this, "当前积分不足");
		} else {
			if (msg == null || msg.length() == 0) {
				// 未中奖
				isWin = false;
				// On a loss the two decorative reels are forced to different positions so they
				// never show a matching pair.
				cj1 = random.nextInt(scrollView1.getItemCount());
				do {
					cj2 = random.nextInt(scrollView2.getItemCount());
				} while (cj1 == cj2);
				jp = random.nextInt(scrollViewJP.getItemCount());
			} else {
				// 中奖
				cj1 = random.nextInt(scrollView1.getItemCount());
				cj2 = cj1;

				try {
					JSONObject jsonObject = new JSONObject(msg);
					String info = jsonObject.getString("info");
					winTit = jsonObject.getString("name");
					is_open = jsonObject.getInt("is_open");
					// jpMap exists here because the draw button is wired only after
					// downHttpCallBack has built it.
					if (jpMap.containsKey(info)) jp = jpMap.get(info);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				isWin = true;
			}
			// All three reels start together; endScroll on scrollViewJP finishes the draw.
			scrollView1.play(2, cj1);
			scrollView2.play(2, cj2);
			scrollViewJP.play(10, jp);
		}
	}

	ScrollListener scrollListener = new ScrollListener() {

		@Override
		public void startScroll() {
		}

		@Override
		public void onScroll(int position) {
		}

		@Override
		public void endScroll() {
			// Clearing the flag here is what allows the next draw.
			isScroll = false;

			if(isWin){
				if(is_open==0){
					CommonMethod.setToast(ChouJiangActivity.this, "恭喜：获得" + winTit + "。");
				}else{
					showWinDialog();
				}
			}else{
				CommonMethod.setToast(ChouJiangActivity.this, "未中奖哦,谢谢参与");
			}
			
			// When free draws remained, the count is fetched again so the label shows the draw
			// just used.
			if(freeNum!=0){
				freeHttp.connection();
			}
		}
	};

	HttpCallBack addressCallBack = new HttpCallBack() {

		@Override
		public void onSuccess(String result) {
			// Kept in a field because downHttpCallBack derives the zip and folder names from it.
			address = result;
			downHttp = new HttpUtil(ChouJiangActivity.this,address, downHttpCallBack);
			downHttp.connection();
		}

		@Override
		public void onFail(int code) {
			super.onFail(code);
			showRefresh();
		}
	};

	HttpCallBack downHttpCallBack = new HttpCallBack() {

		@Override
		public boolean onConnection(InputStream in, HttpURLConnection conn)
				throws IOException {
			// Example: ".../img/prizes.zip" gives fileAllName "/prizes.zip" and fileName
			// "/prizes", so the zip is cacheDir/prizes.zip and the folder path is the cache path
			// string plus "/prizes".
			String fileAllName = address.substring(address.lastIndexOf("/"));
			String fileName = fileAllName.substring(0,
					fileAllName.lastIndexOf("."));
			File zip = new File(getCacheDir(), fileAllName);
			File zipDir = new File(getCacheDir() + fileName);

			// Downloads and unpacks again when the zip is missing, its size differs from
			// Content-Length, or the unpacked folder is missing.
			if (!zip.exists() || zip.length() != conn.getContentLength() || !zipDir.exists()) {// 存在
																			// 判断是否是缓存的
																			// 如果不是
																			// 重新下载
				IOUtil.in2File(in, new File(getCacheDir(), fileAllName));
				ZipUtil.unzip(zip, zipDir);
			}
			files = zipDir.listFiles();

			// Maps each file name without its extension to its index in files; the server's "info"
			// value is matched against these keys.
			jpMap = new HashMap<String, Integer>();
			for (int i = 0; i < files.length; i++) {
				String name = files[i].getName().substring(0,files[i].getName().lastIndexOf("."));
				jpMap.put(name, i);
			}
			return true;
		}

		@Override
		public void onSuccess(String result) {
			// Uses the files array filled in onConnection; getCount reads files.length on each
			// call.
			scrollViewJP.setAdapter(new ScrollViewAdapter() {

				@Override
				public int getCount() {
					return files.length;
				}

				@Override
				public Bitmap getBitmap(int position, Options options) {
					return BitmapFactory.decodeFile(files[position].getPath());
				}
			});

			// Hides the fl view, shows the content and stops the loading animation, then wires the
			// draw buttons.
			findViewById(R.id.fl).setVisibility(View.GONE);
			sv.setVisibility(View.VISIBLE);
			stopAnim();
			initListener();
		}

		@Override
		public void onFail(int code) {
			super.onFail(code);
			showRefresh();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Reels are released and the rule and award bitmaps recycled; after this showImageDialog
		// would see null and do nothing.
		scrollView1.destroy();
		scrollView2.destroy();
		scrollViewJP.destroy();
		if (winRulebBitmap != null)winRulebBitmap.recycle();
		if (awardBitmap != null)awardBitmap.recycle();
		winRulebBitmap = null;
		awardBitmap = null;
	}

	/**
	 * Shown for wins whose is_open is non-zero; the second button opens EditActivity to complete
	 * the delivery details.
	 */
	private void showWinDialog() {
		PopDialog dialog = new PopDialog(this, R.layout.msg_dialog);
		((TextView) dialog.findViewById(R.id.tv_msg))
				.setText("恭喜：获得" + winTit + "。\r\n请确认物流信息");
		Button bt_ok = (Button) dialog.findViewById(R.id.bt_ok);
		bt_ok.setText("已完善");
		Button bt_cancle = (Button) dialog.findViewById(R.id.bt_cancle);
		bt_cancle.setText("完善资料");
		bt_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		bt_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(ChouJiangActivity.this,EditActivity.class);
				startActivity(intent);
			}
		});
		dialog.show();
	}

	/**
	 * Called when the zip address or zip download fails; the refresh button then calls request()
	 * again.
	 */
	public void showRefresh(){
		iv_refresh.setVisibility(View.VISIBLE);
		stopAnim();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent.onResume here is paired with MobclickAgent.onPause in onPause for session
		// statistics.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
