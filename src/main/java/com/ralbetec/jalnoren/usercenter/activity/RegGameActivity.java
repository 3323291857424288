/*
 * Hosts the sign-in game drawn by RegGameSurfaceView and acts as its GameCallBlack. On creation, a
 * worker thread fetches the user's sign state and sign record into the shared MainActivity.SIGN.
 * It then posts init to the main thread, which hands SIGN to the view along with whether a user id
 * was given. The view's water, sun and harvest callbacks each send a GET request on a worker
 * thread and report success back through sun, water or mature. On finish, the seed level is
 * returned as the result when a user id is present.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.usercenter.animator.GameCallBlack;
import com.ralbetec.jalnoren.usercenter.bean.UseSign;
import com.ralbetec.jalnoren.usercenter.util.NetUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class RegGameActivity extends Activity implements GameCallBlack {
	/**签到场景*/
	private RegGameSurfaceView regGameSurfaceView;
	/**用户id*/
	private String useId ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		useId = getIntent().getStringExtra("userId");
		regGameSurfaceView = new RegGameSurfaceView(this);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String data = NetUtil.sendGetRequest("http://cms.sample-studio.example/api.php?s=User/get_sign/user_id/" + useId);
					// The first reply's is_sign_off value decides below whether the sign day is
					// reset.
					String issign = new JSONObject(data).getString("is_sign_off");
					 data = NetUtil.sendGetRequest("http://cms.sample-studio.example/api.php?s=User/get_user_sign/user_id/" + useId);
					 Gson gson = new Gson();
					 // Gson can return null for an empty reply, hence the fallback to an empty
					 // UseSign.
					 MainActivity.SIGN = gson.fromJson(data, UseSign.class);
					 if(MainActivity.SIGN ==null){
						 MainActivity.SIGN = new UseSign();
					 }
					 // When is_sign_off is "1", the day count is set to "0".
					 if(issign.equals("1")){
						 MainActivity.SIGN.setSign_day("0");
					 }
				} catch (Exception e) {
					// A failure in either request or in parsing drops SIGN, and init then replaces
					// it with an empty UseSign.
					MainActivity.SIGN = null;
				}finally{
					// init runs in finally, so the view is set up after a failure too, on the
					// thread that owns handler.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							init();
						}
					});
				}
			}
		}).start();
		MobclickAgent.updateOnlineConfig(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		regGameSurfaceView.onDestroyed();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The content view is set on every start rather than once in onCreate.
		setContentView(regGameSurfaceView);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
		MobclickAgent.onEventBegin(this, "signgame_stay_time");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onEventEnd(this,"signgame_stay_time") ;
		MobclickAgent.onPause(this);
	}
	
	private void init() {
		if(MainActivity.SIGN==null){
			MainActivity.SIGN = new UseSign();
		}
		// The flag tells the view whether a user id is available.
		if(useId != null && useId.length() != 0) {
			regGameSurfaceView.setUseSign(MainActivity.SIGN, true);
		}else {
			regGameSurfaceView.setUseSign(MainActivity.SIGN, false);
		}
	}
	@Override
	public void onWater() {
		requese = WATER;
		request("http://cms.sample-studio.example/api.php?s=User/userSign/user_id/"+ useId +"/type/is_water");
	}
	
	@Override
	public void onSun() {
		requese = SUN;
		request("http://cms.sample-studio.example/api.php?s=User/userSign/user_id/"+ useId +"/type/is_sun");
	}
	
	@Override
	public void onMature(){
		requese = MATURE;
		request("http://cms.sample-studio.example/api.php?s=User/userSign/user_id/" + useId +"/type/is_harvest");
	}
	
	@Override
	public void onFinish() {
		if(!TextUtils.isEmpty(useId)){
			Intent oldIntent = new Intent();
			oldIntent.putExtra("result", regGameSurfaceView.getSeedLevel());
			setResult(RESULT_OK,oldIntent) ;
		}
		finish();
	}
	private  final int SUN = 1;
	private  final int WATER = 2;
	private  final int MATURE = 3;
	/**
	 * Records which callback issued the latest request. It is read when a request ends to choose
	 * sun, water or mature, so it holds whichever call came most recently at that moment.
	 */
	private int requese ;
	/**
	 * Created along with the activity, so it posts to the main thread's looper.
	 */
	Handler handler = new Handler();
	private void request(final String url) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				boolean isSuccess = false;
				String data = "";
				try {
					data = NetUtil.sendGetRequest(url);
					isSuccess = true;
				} catch (Exception e) {
					e.printStackTrace();
					isSuccess = false;
				} finally {
					// The outcome is reported from the worker thread; data stays empty on failure
					// and is passed only to mature.
					switch (requese) {
					case SUN:
						regGameSurfaceView.sun(isSuccess);
						break;
					case WATER:
						regGameSurfaceView.water(isSuccess);
						break;
					case MATURE:
						regGameSurfaceView.mature(isSuccess,data);
						break;
					}
				}
			}
		}).start();
	}
	
}
