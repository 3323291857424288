package com.ralbetec.jalnoren.usercenter.activity;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.adapter.MyTitleAdapter;
import com.ralbetec.jalnoren.usercenter.base.KeyClickListener;
import com.ralbetec.jalnoren.usercenter.base.TitleListItem;
import com.ralbetec.jalnoren.usercenter.common.CommonData;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.http.TitleHttpData;
import com.ralbetec.jalnoren.usercenter.util.DialogUtil;
import com.ralbetec.jalnoren.usercenter.util.SharedPreUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

@SuppressLint("HandlerLeak")
public class TitleActivity extends Activity {
	private Intent oldIntent;
	// 定义头部更新的按钮
	private Button titleNewHomeBtn, titleNewBabyBtn, titleNewHotImgBtn;
	// 下拉刷新View
	private PullToRefreshListView mPullToRefreshListView;
	// 存储标题的数据源
	private MyTitleAdapter myTitleAdapter;
	// 用于 页面数据的加载等UI更新操作(在不同的线程中实现数据的加载操作)
	private MyTitleHandler mUIHandler;
	// 包含当前标题的一系列数据如：id(子标题接口参数)、title、created、type等 数据集
	private List<TitleListItem> titleDatalist;
	// 当前线程状态(0、1、2)
	private int dataType;
	// 当前页码
	private int page;
	// 按键状态(true:可以用，false:不可以用)
	private boolean isKey;
	// 防止重复退出
	private boolean isBackFlag;
	// 每次按的标题id(接口参数)
	private String titleID;
	// 存放的标题id
	private List<String> titleList;
	//动画加载背景页
	private ImageView animImageview;
	private LinearLayout animLinear;
	private boolean flag;
	//话题更新标示条
	private LinearLayout updateOne;
	//话题，贴图更新数量
	private int say;
	private int show;
	//图片更新标示条
	private LinearLayout updateTwo;
	//类型
	private int type;
	private int orderby;
	private boolean first;
	//未登陆确认框
	private Dialog dialog;
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_hot_new_main);
		MobclickAgent.updateOnlineConfig(this);
		// 控制排序方式
		orderby = 0;
		isBackFlag = true;
		// 初始化listItem
		titleList = new ArrayList<String>();
		// 初始化UI线程Handler
		mUIHandler = new MyTitleHandler(Looper.myLooper());
		oldIntent = getIntent();
		isKey = false;
		// 标题类型
		if (oldIntent != null)
		{
			type = oldIntent.getIntExtra("titletype", 0);
		}
		getOutUserDataListView();
		// Runs independently of the list load; its result arrives as message 255.
		new getUpdateDataThread().start();
	}
	private void setAnim (ImageView imageView)
	{
		AnimationDrawable anim = (AnimationDrawable) imageView.getBackground();
		anim.start();
	}
	private void getOutUserDataListView ()
	{
		//底层动画加载布局
		animLinear = findViewById(R.id.anim_linear);
		animLinear.setVisibility(View.VISIBLE);
		
		animImageview = findViewById(R.id.anim_imageview);
		animImageview.setVisibility(View.VISIBLE);

		animLinear.setOnClickListener(new ClickEvent());
		//更新显示部分
		updateOne = findViewById(R.id.update_one);
		updateTwo = findViewById(R.id.update_two);
		updateOne.setVisibility(View.INVISIBLE);
		updateTwo.setVisibility(View.INVISIBLE);
		// 主页面
		// 初始化一个listView
		flag = true;
		dialog = new Dialog(this, R.style.dialog);
		mPullToRefreshListView = findViewById(R.id.pull_down_view);
		mPullToRefreshListView.setVisibility(View.GONE);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh (PullToRefreshBase<ListView> refreshView)
			{
				// 更新数据
				if (isKey == true)
				{
					if (refreshView.isHeaderShown())
					{
						//下滑刷新
						onRefreshData();
						if (type == 0)
						{
							MobclickAgent.onEvent(TitleActivity.this, "topic_hot_pullup_click");
						} else if (type == 1)
						{
							MobclickAgent.onEvent(TitleActivity.this, "topic_talk_pullup_click");
						} else if (type == 2)
						{
							MobclickAgent.onEvent(TitleActivity.this, "topic_show_pullup_click");
						}
					} else if (refreshView.isFooterShown())
					{
						//加载更多
						onMoreData();
						if (type == 0)
						{
							MobclickAgent.onEvent(TitleActivity.this, "topic_hot_pullup_click");
						} else if (type == 1)
						{
							MobclickAgent.onEvent(TitleActivity.this, "topic_talk_pullup_click");
						} else if (type == 2)
						{
							MobclickAgent.onEvent(TitleActivity.this, "topic_show_pullup_click");
						}
					}
				}
			}
		});
		initListView();
		// 获取添加按钮
		findViewById(R.id.title_add_m_btn).setOnClickListener(new ClickEvent());
		// 获取返回按钮
		findViewById(R.id.title_back_m_btn).setOnClickListener(new ClickEvent());
		// 获取对应的三个按钮控件
		titleNewHomeBtn = findViewById(R.id.title_new_home_btn);
		titleNewHomeBtn.setOnClickListener(new ClickEvent());
		titleNewBabyBtn = findViewById(R.id.title_new_baby_btn);
		titleNewBabyBtn.setOnClickListener(new ClickEvent());
		titleNewHotImgBtn = findViewById(R.id.title_new_hot_img_btn);
		titleNewHotImgBtn.setOnClickListener(new ClickEvent());
		findViewById(R.id.back_linear).setOnClickListener(new ClickEvent());
		findViewById(R.id.add_linear).setOnClickListener(new ClickEvent());
		// 设置选中按钮的样式
		switch (type)
		{
			case 0 :
				titleNewHomeBtn.setBackgroundResource(R.drawable.new_home_on);
				break;
			case 1 :
				titleNewBabyBtn.setBackgroundResource(R.drawable.new_baby_on);
				break;
			case 2 :
				titleNewHotImgBtn.setBackgroundResource(R.drawable.new_img_on);
				break;
		}
		setNewData(1, type, 0);
	}
	private void initListView ()
	{
		titleDatalist = new ArrayList<TitleListItem>();
		// 给listView对象设置数据并设置监听事件
		myTitleAdapter = new MyTitleAdapter(this, titleDatalist, new MyTitleKeyClickListener());
		ListView titleListView = mPullToRefreshListView.getRefreshableView();
		titleListView.setAdapter(myTitleAdapter);
		titleListView.setOnItemClickListener(new MyTitleOnItemClickListener());
	}
	/**
	 * 根据标示信息，向服务器请求数据 type = 0 : 第一次加载数据 type = 1 : 下拉刷新 type = 2 : 点击加载更多
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	private void setThreadDate (int type) throws ClientProtocolException, IOException, JSONException
	{
		this.dataType = type;
		listviewAddData(type);
	}
	/**
	 * 加载首次数据
	 */
	private void loadFirstData ()
	{
		new Thread(new Runnable() {

			@Override
			public void run ()
			{
				// 在线程中执行数据加载
				try
				{
					// Set on the loading thread before the request so the result handler sees a
					// first load.
					first = true;
					isKey = false;
					setThreadDate(0);
				} catch (ClientProtocolException e)
				{

				} catch (IOException e)
				{

				} catch (JSONException e)
				{
				}
			}

		}).start();
	}
	/**
	 * 下拉刷新数据
	 */
	public void onRefreshData ()
	{
		// 在线程中执行数据加载
		new Thread(new Runnable() {

			@Override
			public void run ()
			{
				try
				{
					// Blocks further pull refreshes until message 3 arrives.
					isKey = false;
					setThreadDate(1);
				} catch (ClientProtocolException e)
				{

				} catch (IOException e)
				{
				} catch (JSONException e)
				{
				}
			}

		}).start();

	}
	/**
	 * 刷新加载更多的数据
	 * 
	 */
	public void onMoreData ()
	{
		// 在线程中执行数据加载
		new Thread(new Runnable() {

			@Override
			public void run ()
			{
				try
				{
					isKey = false;
					setThreadDate(2);
				} catch (ClientProtocolException e)
				{

				} catch (IOException e)
				{
				} catch (JSONException e)
				{
				}

			}

		}).start();
	}
	/**
	 * 自定义 handler，用于在UI线程中更新列表数据和更新标示
	 */
	class MyTitleHandler extends Handler
	{

		public MyTitleHandler (Looper mainLooper)
		{
			super(mainLooper);
		}

		@Override
		public void handleMessage (Message msg)
		{
			switch (msg.what)
			{
				case 3 :
				{
					// 列表数据加载完成
					List<Map<String, Object>> dataList = (List<Map<String, Object>>) msg.obj;
					// dataType was set on the loading thread before this message was sent, so it
					// tells whether to replace or append the rows.
					setListViewData(dataType, dataList);
					// Only a finished load re-enables pull refresh (isKey) and tab switching
					// (flag); both are cleared before a load starts.
					isKey = true;
					flag = true;
					break;
				}
				case 255 :
				{
					Map<String, Integer> map = (Map<String, Integer>) msg.obj;
					updateData(map);
					break;
				}
			}
		}
	}
	/**
	 * 设置标题的点击事件
	 */
	class MyTitleKeyClickListener implements KeyClickListener
	{
		@Override
		public void keyClickedIndex (String topicId)
		{
			// 判断按下是否过快
			if (!CommonMethod.isFastDoubleClick())
			{
				// 设置每次点击（增加浏览量）
				new AddTopicLookThread(topicId).start();
				// 跳转到相应的activity中去
				Intent it = new Intent(TitleActivity.this, ContentActivity.class);
				// 传递参数数据给下一个activity
				titleID = topicId;
				it.putExtra(CommonData.TITLE_ID, titleID);// 标题ID
				// 启动下一个Activity
				startActivityForResult(it, 0);
			}
		}
	}
	/**
	 * 监听listView的item项被点击的事件
	 */
	class MyTitleOnItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick (AdapterView<?> parent, View view, int position, long id)
		{
			// 判断按下是否过快
			if (!CommonMethod.isFastDoubleClick() && type != 2)
			{
				//设置每次点击（增加浏览量）
				new AddTopicLookThread(titleList.get(position - 1)).start();
				// 跳转到相应的activity中去
				Intent it = new Intent(TitleActivity.this, ContentActivity.class);
				// 传递参数数据给下一个activity
				titleID = titleList.get(position - 1);
				it.putExtra(CommonData.TITLE_ID, titleID);// 标题ID
				// 启动下一个Activity
				startActivityForResult(it, 0);
			}
		}

	}
	/**
	 * 标题增加浏览量
	 * 
	 */
	class AddTopicLookThread extends Thread
	{
		private String topic_id;
		public AddTopicLookThread (String topic_id)
		{
			this.topic_id = topic_id;
		}
		@Override
		public void run ()
		{
			try
			{
				TitleHttpData.addTopicLook(topic_id);
			} catch (ClientProtocolException e)
			{
				// Thrown only for the protocol error; other failures are ignored.
				CommonMethod.setToast(TitleActivity.this, getString(R.string.client_protocol_exception));

			} catch (IOException e)
			{
			} catch (JSONException e)
			{
			}
		}
	}
	//设置最外层数据
	private void updateData (final Map<String, Integer> map)
	{
		// A null or empty result from getUpdateData leaves both bars hidden.
		if (map != null && !map.isEmpty())
		{
			say = map.get("say");
			show = map.get("show");
			// A non-zero count shows the bar; opening the matching tab hides it and resets the
			// count.
			if (say != 0)
			{
				updateOne.setVisibility(View.VISIBLE);
			}
			if (show != 0)
			{
				updateTwo.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 更新listView的数据
	 * 
	 * @param dataType , dataList
	 */
	private void setListViewData (int dataType, List<Map<String, Object>> dataList)
	{
		// Status 9 (set by listviewAddData on a failed request) matches no case here, so the
		// current rows are kept rather than cleared or appended to.
		switch (dataType)
		{
			case 0 :
			case 1 :
			{
				// 先清空内存数据
				titleList.clear();
				titleDatalist.clear();
				break;
			}
			case 2 :
			{
				break;
			}
		}

		if (dataList != null)
		{
			if (!dataList.isEmpty())
			{
				// 将获取到的数据封装
				if (type != 2)
				{
					int length = dataList.size();
					for (int i = 0; i < length; i++)
					{
						Map<String, Object> listItemMap = dataList.get(i);
						// comment_num is stored as a String here; onActivityResult reads it back
						// with toString and Integer.valueOf.
						listItemMap.put("comment_num", String.valueOf(listItemMap.get("comment_num")));
						String strDate = CommonMethod.getTimePoor(Integer.valueOf(String.valueOf(listItemMap.get("createtime"))));
						listItemMap.put("createtime", strDate);
						listItemMap.put("2c_img", listItemMap.get("2c_img"));
						// titleList stays parallel to titleDatalist for types 0 and 1, so row i's
						// topic id is titleList.get(i).
						titleList.add(listItemMap.get("id").toString());
						// 封装的临时列表 (在循环中必须实例化)
						List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
						mList.add(listItemMap);
						TitleListItem listItem = new TitleListItem(type, mList);
						titleDatalist.add(listItem);
					}
				} else
				{
					// In type 2 each row holds two items side by side: temp is length/2 rounded
					// up, e.g. 6 items give 3 rows and 7 items give 4, the last with one item.
					int length = dataList.size();
					int temp = 0;
					if (length % 2 == 0)
					{
						temp = length / 2;
					} else
					{
						temp = length / 2 + 1;
					}
					for (int j = 0; j < temp; j++)
					{
						Map<String, Object> listItemMap = dataList.get(j * 2);
						listItemMap.put("comment_num", listItemMap.get("comment_num"));
						titleList.add(listItemMap.get("id").toString());
						List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
						mList.add(listItemMap);
						if ((dataList.size()) > (j * 2 + 1))
						{
							Map<String, Object> listItemMap2 = dataList.get(j * 2 + 1);
							listItemMap2.put("comment_num", listItemMap2.get("comment_num"));
							mList.add(listItemMap2);
						}
						TitleListItem listItem = new TitleListItem(type, mList);
						titleDatalist.add(listItem);
					}
				}
				animImageview.clearAnimation();
				animLinear.setVisibility(View.GONE);
				mPullToRefreshListView.setVisibility(View.VISIBLE);
			} else if (first && titleDatalist.size() == 0)
			{
				//暂无数据提示
				animImageview.clearAnimation();
				animImageview.setBackgroundResource(R.drawable.little_devil);
				first = false;
			}
		}
		// 更新listView的布局文件中的内容
		myTitleAdapter.notifyDataSetChanged();
		// 停止刷新(因为不经过点击监听，所以执行不到onComplet 方法,需要我们手动调用属性方法已停止刷新)
		mPullToRefreshListView.onRefreshComplete();
	}

	/**
	 * 数据请求(status==0 : 首次加载数据;page=1, status==1: 下拉刷新;page=1, status==2 : 上拉加载更多;page>1)
	 */
	private void listviewAddData (int status)
	{
		switch (status)
		{
			case 0 :
			case 1 :
				// Statuses 0 and 1 always restart at page 1; status 2 moves to the next page.
				page = 1;
				break;
			case 2 :
				page++;
				break;
		}
		List<Map<String, Object>> dataList;
		try
		{
			if (type == 0)
			{
				dataList = TitleHttpData.getTitleBrowseData(page, type, orderby, false);
			} else if (type == 1)
			{
				dataList = TitleHttpData.getTitleBrowseData(page, type, orderby, true);
			} else
			{
				dataList = TitleHttpData.getTitleBrowseData(page);
			}
		} catch (JSONException e)
		{
			dataList = new ArrayList<Map<String, Object>>();
			// On JSON or IO failure an empty list is sent, so a first load can still show the
			// no-data image.
			dataType = 9;
		} catch (ClientProtocolException e1)
		{
			// On a protocol failure null is sent, so setListViewData skips all row handling and
			// only stops the refresh indicator.
			dataList = null;
			dataType = 9;
			CommonMethod.setToast(this, getString(R.string.client_protocol_exception));
		} catch (IOException e1)
		{
			dataList = new ArrayList<Map<String, Object>>();
			dataType = 9;
		}
		// 加载更多失败时退回页码，下次仍请求这一页
		if (dataType == 9 && status == 2)
		{
			page--;
		}
		// Every outcome sends message 3, so the refresh indicator is always stopped and isKey
		// re-enabled.
		Message msg = mUIHandler.obtainMessage(3);
		msg.obj = dataList;
		msg.sendToTarget();
	}
	@Override
	protected void onDestroy ()
	{
		super.onDestroy();
		// Tab switches clear the same image cache before loading another list.
		Main.imageLoader.clearMemoryCache();
	}
	/**
	 * The third parameter sets orderby, not the field type; titleType sets type. initListView
	 * gives a new empty list and adapter each time.
	 */
	private void setNewData (int current, int titleType, int orderby)
	{
		initListView();
		page = current;
		this.type = titleType;
		this.orderby = orderby;
		animImageview.setVisibility(View.VISIBLE);
		animLinear.setVisibility(View.VISIBLE);
		mPullToRefreshListView.setVisibility(View.GONE);
		// setAnim casts the background to AnimationDrawable, so this must be the animated
		// resource; the no-data branch later swaps in the static drawable.
		animImageview.setBackgroundResource(R.anim.little_devil);
		setAnim(animImageview);
		this.loadFirstData();
	}
	private void setShowBack (boolean hotNews, boolean modelTalk, boolean xwShow)
	{
		if (hotNews)
		{
			titleNewHomeBtn.setBackgroundResource(R.drawable.new_home_on);
		} else
		{
			titleNewHomeBtn.setBackgroundResource(R.drawable.new_home_off);
		}
		if (modelTalk)
		{
			titleNewBabyBtn.setBackgroundResource(R.drawable.new_baby_on);
		} else
		{
			titleNewBabyBtn.setBackgroundResource(R.drawable.new_baby_off);
		}
		if (xwShow)
		{
			titleNewHotImgBtn.setBackgroundResource(R.drawable.new_img_on);
		} else
		{
			titleNewHotImgBtn.setBackgroundResource(R.drawable.new_img_off);
		}
	}
	/* 单击事件类，需要实现OnClickListener接口 */
	class ClickEvent implements View.OnClickListener
	{
		@Override
		public void onClick (View v)
		{
			switch (v.getId())
			{
				case R.id.anim_linear :
					// Retry from the loading area. loadFirstData uses status 0, which resets page
					// to 1, so the page passed here is overwritten.
					if (flag)
					{
						flag = false;
						setNewData(page, type, orderby);
					}
					break;
				case R.id.title_new_home_btn :

				{
					// 切换到热门话题
					if (!CommonMethod.isFastDoubleClick() && type != 0 && flag)
					{
						Main.imageLoader.clearMemoryCache();
						if (type == 1)
						{
							MobclickAgent.onEventEnd(TitleActivity.this, "topic_talk_time");
						} else if (type == 2)
						{
							MobclickAgent.onEventEnd(TitleActivity.this, "topic_show_time");
						}
						MobclickAgent.onEventBegin(TitleActivity.this, "topic_hot_time");
						MobclickAgent.onEvent(TitleActivity.this, "topic_hot_click");
						flag = false;
						setShowBack(true, false, false);
						setNewData(1, 0, orderby);
					}
					break;
				}
				case R.id.title_new_baby_btn :
				{
					if (!CommonMethod.isFastDoubleClick() && type != 1 && flag)
					{
						Main.imageLoader.clearMemoryCache();
						flag = false;
						setShowBack(false, true, false);
						setNewData(1, 1, orderby);

						if (type == 0)
						{
							MobclickAgent.onEventEnd(TitleActivity.this, "topic_hot_time");
						} else if (type == 2)
						{
							MobclickAgent.onEventEnd(TitleActivity.this, "topic_show_time");
						}
						MobclickAgent.onEventBegin(TitleActivity.this, "topic_talk_time");
						MobclickAgent.onEvent(TitleActivity.this, "topic_talk_click");
						//判断是否是全局更新，更新条是否消失
						if (say != 0)
						{
							// The first 10 digits of a 13-digit millisecond time are whole
							// seconds. The value is kept in Main and in preferences so the next
							// unread check counts only newer topics.
							String temp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
							Main.sayTime = String.valueOf(Integer.valueOf(temp));
							say = 0;
							updateOne.setVisibility(View.INVISIBLE);
							SharedPreUtil.setValue(TitleActivity.this, "say_time", Main.sayTime);
						}
					}
					break;
				}
				case R.id.title_new_hot_img_btn :
				{
					if (!CommonMethod.isFastDoubleClick() && type != 2 && flag)
					{
						Main.imageLoader.clearMemoryCache();
						flag = false;
						setShowBack(false, false, true);
						setNewData(1, 2, orderby);
						if (type == 1)
						{
							MobclickAgent.onEventEnd(TitleActivity.this, "topic_talk_time");
						} else if (type == 0)
						{
							MobclickAgent.onEventEnd(TitleActivity.this, "topic_hot_time");
						}
						MobclickAgent.onEventBegin(TitleActivity.this, "topic_show_time");
						MobclickAgent.onEvent(TitleActivity.this, "topic_show_click");
						//判断是否是全局更新，更新条是否消失
						if (show != 0)
						{
							String temp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
							Main.showTime = String.valueOf(Integer.valueOf(temp));
							show = 0;
							updateTwo.setVisibility(View.INVISIBLE);
							//设置写入第三个界面的更新时间
							SharedPreUtil.setValue(TitleActivity.this, "show_time", Main.showTime);
						}
					}
					break;
				}
				case R.id.title_back_m_btn :
				case R.id.back_linear :
					// 按返回键时返回主界面
					if (!CommonMethod.isFastDoubleClick() && isBackFlag)
					{
						// Cleared before finish so a second tap cannot finish the activity again.
						isBackFlag = false;
						// The caller receives its own starting intent back.
						TitleActivity.this.setResult(RESULT_OK, oldIntent);
						TitleActivity.this.finish();
					}
					break;
				case R.id.title_add_m_btn :
				case R.id.add_linear :
				{
					if (!CommonMethod.isFastDoubleClick())
					{
						// An empty user id shows the confirm dialog instead of opening the posting
						// page.
						if (Main.userData.getId().equals(""))
						{
							noIdentity();
						} else
						{
							// 发贴
							Intent titlePostingIt = new Intent(TitleActivity.this, PostingContentActivity.class);
							titlePostingIt.putExtra("type_topic", type); // 主界面的话题类型
							titlePostingIt.putExtra("type_title", 0);
							startActivityForResult(titlePostingIt, 1);
						}
					}
					break;
				}
				case R.id.login :
				{
					if (!CommonMethod.isFastDoubleClick())
					{
						// result = 1 is passed back to the caller, the same value onActivityResult
						// forwards from the content page.
						oldIntent.putExtra("result", 1);
						TitleActivity.this.setResult(RESULT_OK, oldIntent);
						TitleActivity.this.finish();
					}
					break;
				}
				case R.id.again_look :
				{
					dialog.dismiss();
					break;
				}
			}
		}
	}
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			// 从内容页面返回的回调
			case 0 :
			{
				int result = 0;
				// A missing intent or extra counts as result 0.
				if (data != null && data.hasExtra("result"))
				{
					result = data.getIntExtra("result", 0);
				}
				if (result == 1)
				{
					oldIntent.putExtra("result", 1);
					TitleActivity.this.setResult(RESULT_OK, oldIntent);
					TitleActivity.this.finish();
				} else
				{
					// The comment count from the content page is added to the topic last opened
					// (titleID); both loops stop at the first matching id.
					int count = data != null ? data.getIntExtra("count", 0) : 0;
					int dataLength = titleDatalist.size();
					TitleListItem listItem;
					boolean tempFlag = false;
					for (int i = 0; i < dataLength; i++)
					{
						listItem = titleDatalist.get(i);
						List<Map<String, Object>> mList = listItem.getmList();
						int dataLength2 = mList.size();
						for (int j = 0; j < dataLength2; j++)
						{
							Map<String, Object> map = mList.get(j);
							String str = map.get("id").toString();
							if (str.equals(titleID))
							{
								str = map.get("comment_num").toString();
								int comment_num = Integer.valueOf(str);
								comment_num += count;
								str = String.valueOf(comment_num);
								map.put("comment_num", str);
								tempFlag = true;
								break;
							}
						}
						if (tempFlag)
						{
							break;
						}
					}
					myTitleAdapter.notifyDataSetChanged();
					mPullToRefreshListView.onRefreshComplete();
				}
				break;
			}
			// 跳转到发贴页面根据标题回调
			case 1 :
			{
				// -1 means the posting page returned no topic type, and the list is left as is.
				int temp = data != null ? data.getIntExtra("topicType", -1) : -1; // 主界面的话题类型
				if (temp != -1)
				{
					// Reloads the posted topic's tab from page 1 with orderby 0; only the first
					// three flags map to buttons.
					setNewData(1, temp, 0);
					boolean[] flag = new boolean[4];
					for (int i = 0; i < 4; i++)
					{
						if (temp == i)
						{
							flag[i] = true;
						} else
						{
							flag[i] = false;
						}
					}
					setShowBack(flag[0], flag[1], flag[2]);
				}
				break;
			}
		}
	}
	//获取更新的未读数据
	class getUpdateDataThread extends Thread
	{
		@Override
		public void run ()
		{
			Message msg = mUIHandler.obtainMessage(255);
			msg.obj = TitleHttpData.getUpdateData(Main.sayTime, Main.showTime);
			msg.sendToTarget();
		}
	}

	private void noIdentity ()
	{
		View ex_noLogin_comfirmView = LayoutInflater.from(this).inflate(R.layout.item_nologin_exchange_comfirm, null);
		Button btn_again_look = ex_noLogin_comfirmView.findViewById(R.id.again_look);
		Button btn_login = ex_noLogin_comfirmView.findViewById(R.id.login);
		btn_again_look.setOnClickListener(new ClickEvent());
		btn_login.setOnClickListener(new ClickEvent());
		dialog.setContentView(ex_noLogin_comfirmView);
		DialogUtil.DialogSet(0.7, dialog, this);

	}

	@Override
	protected void onRestart ()
	{
		super.onRestart();
	}
	
	@Override
	protected void onResume ()
	{
		super.onResume();
		// The tab timer begun here is ended in onPause for the same type, so each visit is timed
		// once.
		MobclickAgent.onResume(this);
		if(type==0)
		{
			MobclickAgent.onEventBegin(TitleActivity.this, "topic_hot_time");
		}
		else if(type==1)
		{
			MobclickAgent.onEventBegin(TitleActivity.this, "topic_talk_time");
		}
		else if(type==2)
		{
			MobclickAgent.onEventBegin(TitleActivity.this, "topic_show_time");
		}
	}
	
	@Override
	protected void onPause ()
	{
		super.onPause();
		if(type==0)
		{
			MobclickAgent.onEventEnd(TitleActivity.this, "topic_hot_time");
		}
		else if(type==1)
		{
			MobclickAgent.onEventEnd(TitleActivity.this, "topic_talk_time");
		}
		else if(type==2)
		{
			MobclickAgent.onEventEnd(TitleActivity.this, "topic_show_time");
		}
		MobclickAgent.onPause(this);
	}
}
