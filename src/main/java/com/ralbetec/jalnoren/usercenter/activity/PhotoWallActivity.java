/*
 * Shows the signed-in user's photos in a pull-to-refresh list where each row holds up to three
 * photo URLs, loading pages on worker threads. A load sets dataType and page, fetches small and
 * medium image lists through UserImage.getUserPhotos, and posts the small list to MyPhotoHandler
 * as message 4. On the main thread the handler updates image_list, and setUserData packs the
 * photos into the row maps in list, which the adapter shares. isKey is cleared when a load starts
 * and set again after its result is handled, and the refresh listener only starts a load while it
 * is true. Tapping a photo opens ViewPagerActivity on image_list.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.adapter.MyPhotoWallAdapter;
import com.ralbetec.jalnoren.usercenter.base.UserOnClick;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.http.UserImage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class PhotoWallActivity extends Activity {

	private ListView userListView;
	private MyPhotoWallAdapter userListAdapter;
	private MyPhotoHandler myHandler;
	/**
	 * Gate for new loads: false from the moment a worker thread starts a load until handleMessage
	 * has applied its result, so pull gestures made during a load are ignored.
	 */
	private boolean isKey;

	private PullToRefreshListView mPullToRefreshListView;
	
	/**
	 * Small and medium image URLs, appended by setThreadDate and cleared by setUserData on a first
	 * load or refresh.
	 */
	private List<String> image_2s_list;
	private List<String> image_2m_list;
	/**
	 * Rows for the adapter: each map holds photo_one and, when filled, photo_two and photo_three.
	 * The adapter keeps this same list instance, so it is cleared and refilled rather than
	 * replaced.
	 */
	private List<Map<String, Object>> list;

	private PhotoWallActivity TAG = this;
	private Intent oldIntent;
	/**
	 * Small-image URLs in display order, handed to ViewPagerActivity; replaced on a first load or
	 * refresh and appended to on a pull-up.
	 */
	private List<String> image_list;

	// 上拉与下拉
	private int page; //请求的页数
	/**
	 * 0 is the first load, 1 a pull-down refresh, 2 a pull-up for the next page; set by
	 * setThreadDate and read again when the result is handled.
	 */
	private int dataType; //请求的数据类型

    private ImageView no_pic;
    private LinearLayout linearlayoutNoPic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photowall);
		isKey = false;
		// The handler, lists and views must exist before loadFirstData starts its thread, which
		// appends to the lists and posts to myHandler.
		InitMsg();
		findView();
		SetOnClickListener();
		
        // Gives no_pic an animated background while the first page loads; setAnim casts the
        // background to AnimationDrawable, so this animation resource must be set first.
        no_pic.setBackgroundResource(R.anim.little_devil);
        setAnim(no_pic);
		loadFirstData();
		
	}

	private void setAnim(ImageView v) {
        AnimationDrawable anim = (AnimationDrawable)v.getBackground();
        anim.start();
    }
	
	private void InitMsg() {
		myHandler = new MyPhotoHandler(Looper.myLooper());
	}

	class MyPhotoHandler extends Handler {
		public MyPhotoHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				// For dataType 0 or 1 a fresh list replaces the old one so the viewer sees only
				// the new first page; for 2 the page is appended.
				if (dataType != 2) image_list = new ArrayList<String>();
				image_list.addAll((List<String>) msg.obj);
				setUserData((List<String>) msg.obj);

				isKey = true;
				break;
			}
		}
	}

	/**
	 * Runs on the main thread. A first load or refresh clears the rows, then new URLs top up the
	 * last row and fill new rows of three; an empty result with no rows shows the no-photo
	 * placeholder instead.
	 */
	private void setUserData(List<String> newTitleList) {
		switch (dataType) {
		case 0:
		case 1:
			image_2s_list.clear();
			image_2m_list.clear();
			list.clear();
			break;
		case 2:
			break;
		default:
			break;
		}
		if (!newTitleList.isEmpty()) {
			int size = newTitleList.size();
			int count = 0;
			int userImageSize = list.size();
			if (userImageSize != 0) {
				// fill up the last row before starting new rows
				Map<String, Object> oldMap = list.get(userImageSize - 1);
				int oldMapSize = oldMap.size();
				// A two-photo row takes one new URL and a one-photo row takes one or two; a full
				// row (size 3) takes none and count stays 0. Example: the last row has one photo
				// and five URLs arrive, so photo_two and photo_three take URLs 0 and 1 and count
				// becomes 2.
				if (oldMapSize == 2) {
					oldMap.put("photo_three", newTitleList.get(0));
					count++;

				} else if (oldMapSize == 1) {

					oldMap.put("photo_two", newTitleList.get(0));
					if (size > 1) {
						oldMap.put("photo_three", newTitleList.get(1));
						count += 2;
					} else {
						count++;
					}

				}
			}
            
            no_pic.clearAnimation();
			// Rows still needed are the remaining URLs divided by three, rounded up. Continuing
			// the example, 5 - 2 = 3 gives one row of URLs 2, 3 and 4; with no old rows, 7 URLs
			// give 3 rows holding 3, 3 and 1.
			int tempCount = size - count;
			int titleListSize;
			if(tempCount % 3 == 0) {
				titleListSize = tempCount / 3;
			}else {
				titleListSize = tempCount / 3 + 1;
			}

			for (int i = 0; i < titleListSize; i++) {
				// The nested bound checks end the last row early when fewer than three URLs
				// remain.
				if (i * 3 + count < size) {
					String mapData = newTitleList.get(i * 3 + count);
					Map<String, Object> newMap = new HashMap<String, Object>();
					newMap.put("photo_one", mapData);
					if (i * 3 + 1 + count < size) {
						String mapData1 = newTitleList.get(i * 3 + 1 + count);
						newMap.put("photo_two", mapData1);
						if (i * 3 + 2 + count < size) {
							String mapData2 = newTitleList
									.get(i * 3 + 2 + count);
							newMap.put("photo_three", mapData2);
						}
					}
					list.add(newMap);
				}
			}
			mPullToRefreshListView.setVisibility(View.VISIBLE);
	        linearlayoutNoPic.setVisibility(View.GONE);
		} else if(list.isEmpty()){
			mPullToRefreshListView.setVisibility(View.GONE);
	        linearlayoutNoPic.setVisibility(View.VISIBLE);
            no_pic.setBackgroundResource(R.drawable.no_photo);
		}
		// Reached on every path, so the adapter redraws and the pull indicator is released even
		// when nothing was added.
		userListAdapter.notifyDataSetChanged();
		mPullToRefreshListView.onRefreshComplete();
	}

	private void loadFirstData() {

		new Thread(new Runnable() {
			public void run() {
				page = 1;
				try {
					isKey = false;
					setThreadDate(0);
				} catch (ClientProtocolException e) {
				} catch (IOException e) {
				} catch (JSONException e) {
				}
			}
		}).start();

	}

	/**
	 * Runs on a worker thread, and the caller must have set page already. A null response still
	 * sends message 4, with an empty list, so the handler runs and restores isKey.
	 */
	private void setThreadDate(int type) throws ClientProtocolException,
			IOException, JSONException {
		dataType = type;
		Map<String, List<String>> map = UserImage.getUserPhotos(
				Main.userData.getId(), page);
		if (map != null) {
			List<String> image_2s_content = map.get("2s_img");
			List<String> image_2m_content = map.get("2m_img");
			// The medium list is read at the same indexes as the small one, so it must be at least
			// as long.
			int size = image_2s_content.size();
			for (int i = 0; i < size; i++) {
				image_2s_list.add(image_2s_content.get(i));
				image_2m_list.add(image_2m_content.get(i));
			}
			Message msg = myHandler
					.obtainMessage(4);
			// Only the small-image URLs go to the handler; they feed both the rows and the viewer.
			msg.obj = image_2s_content;
			msg.sendToTarget();
		}else {
			// The request failed (getExChange gives null): a failed pull-up takes its page back, so
			// the next one asks for the same page again.
			if (type == 2) {
				page--;
			}
			Message msg = myHandler
					.obtainMessage(4);
			msg.obj = new ArrayList<String>();
			msg.sendToTarget();
		}
	}

	private void findView() {
		image_2s_list = new ArrayList<String>();
		image_2m_list = new ArrayList<String>();
		mPullToRefreshListView = findViewById(R.id.content_activity_view);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// A shown header means pull-down, which reloads page 1; a shown footer
						// means pull-up, which requests the next page.
						if (isKey) {
							if (refreshView.isHeaderShown()) {
								onRefreshData();
							} else if (refreshView.isFooterShown()) {
								onMoreData();
							}
						}
					}
				});
		list = new ArrayList<Map<String, Object>>();
		userListAdapter = new MyPhotoWallAdapter(this,
				list, new MyPhotoUserOnClick());
		userListView = mPullToRefreshListView.getRefreshableView();
		userListView.setAdapter(userListAdapter);
		
        no_pic = findViewById(R.id.no_pic);
        linearlayoutNoPic = findViewById(R.id.linearlayout_no_pic);
        // The list stays hidden behind the placeholder until the first result arrives.
        mPullToRefreshListView.setVisibility(View.GONE);
        linearlayoutNoPic.setVisibility(View.VISIBLE);
	}

	public void onRefreshData() {
		new Thread(new Runnable() {
			public void run() {
				page = 1;
				try {
					isKey = false;
					setThreadDate(1);
				} catch (ClientProtocolException e) {
				} catch (IOException e) {
				} catch (JSONException e) {
				}
			}
		}).start();

	}

	public void onMoreData() {
		new Thread(new Runnable() {
			public void run() {
				// page is advanced before the request; setThreadDate steps it back if the server
				// returns nothing.
				page++;
				try {
					isKey = false;
					setThreadDate(2);
				} catch (ClientProtocolException e) {
				} catch (IOException e) {
				} catch (JSONException e) {
				}
			}
		}).start();
	}

	private void SetOnClickListener() {
		userListView
				.setOnItemClickListener(new MyPhotoOnItemClickListener());

		findViewById(R.id.back)
				.setOnClickListener(new MyPhotoOnClickListener());
		findViewById(R.id.top_back)
				.setOnClickListener(new MyPhotoOnClickListener());
	}

	class MyPhotoOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}

	}

	class MyPhotoOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
			case R.id.top_back:
				// A click that comes too soon after the previous one is ignored.
				if (CommonMethod.isFastDoubleClick()) {
				} else {
					TAG.setResult(RESULT_OK, oldIntent);
					TAG.finish();
				}

				break;

			default:
				break;
			}
		}

	}

	class MyPhotoUserOnClick implements UserOnClick {

		@Override
		public void keyClickedIndex(String titi) {
		}

		@Override
		public void keyClickedIndex(int i) {
			Intent intent = new Intent(TAG, ViewPagerActivity.class);
			// The cast relies on image_list having been created as an ArrayList in handleMessage.
			intent.putStringArrayListExtra("pic", (ArrayList<String>) image_list);
			intent.putExtra("position", i);
			startActivityForResult(intent, 0);
		}

	}
}
