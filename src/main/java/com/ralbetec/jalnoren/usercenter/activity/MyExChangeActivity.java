/*
 * Lists the current user's exchanged gifts in a pull-to-refresh list, fetching pages from MineData
 * on short-lived threads and applying each result on the UI thread through MyExChangeHandler.
 * setThreadDate picks the page (reset for the first load or a pull-down, advanced for a pull-up)
 * and posts the rows. setListViewData appends them to list and queues a job on the single-thread
 * infoExecutor that fetches each row's details into listInfo in the same order. Tapping a row
 * shows those details in the shared dialog, and the adapter's key callback shows the row's code
 * with a copy button. isKey, cleared while a load runs and set when its result is applied or the
 * activity pauses, gates pull gestures and the prompt's jump to ExChangeActivity.
 */
package com.ralbetec.jalnoren.usercenter.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.adapter.MyExChangeAdapter;
import com.ralbetec.jalnoren.usercenter.base.KeyClickListener;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.http.ExChangeData;
import com.ralbetec.jalnoren.usercenter.http.MineData;
import com.ralbetec.jalnoren.usercenter.util.DialogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * <p>
 * Description: 我的兑换类
 * </p>
 */
public class MyExChangeActivity extends Activity {

    /**
     * The activity itself, passed wherever a Context or the activity is needed, including the
     * back-button finish().
     */
    private MyExChangeActivity TAG = this;

    /* 设置层 */
    private PullToRefreshListView mPullToRefreshListView;
    /* 兑换提示层 */
    private LinearLayout promptExchange;
    /* 兑换图片 */
    private ImageView promptImageview;
    /* 适配器 */
    private MyExChangeAdapter myadapter;
    /* 数据集合 */
    private List<Map<String, String>> list;
    /* 翻页数字 */
    private int page;
    /* handle句柄 */
    private MyExChangeHandler mUIHandler;
    /* 弹出框 */
    private Dialog dialog;
    /* 加载类 */
    private LayoutInflater mInflater;
    /* 类型 */
    private int dataType;
    /* 详情 */
    private List<Map<String, Object>> listInfo;
    /* 限制按键 */
    private boolean isKey;
    /* 详情加载，一页接一页 */
    private ExecutorService infoExecutor = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myexchange);
        // Pull gestures and the prompt tap stay ignored until the first load's result reaches the
        // handler.
        isKey=false;
        findView();
        setOnClick();
        initMsg();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the shared image loader's memory cache, which the logo and detail images of this
        // screen fill.
        Main.imageLoader.clearMemoryCache();
        // Drops queued detail jobs and interrupts the running one, so no detail fetch keeps going
        // for a finished screen.
        infoExecutor.shutdownNow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reopens the gate on every pause, for example when ExChangeActivity is opened from the
        // prompt.
        isKey=true;
    }

    private void initMsg() {
        // 从服务器加载数据
        LoadData();
    }

    /**
     * *
     * 加载数据
     */
    private void LoadData() {
        // The fetch runs off the UI thread; only the handler touches views, after the result is
        // posted.
        new Thread(new Runnable() {
            @Override
            public void run() {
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
     * 按钮时间
     */
    private void setOnClick() {
        findViewById(R.id.back).setOnClickListener(
                new MyExChangeOnClickLisnter());
        findViewById(R.id.back_lin)
                .setOnClickListener(new MyExChangeOnClickLisnter());
    }

    /**
     * 初始化
     */
    private void findView() {
        promptExchange = findViewById(R.id.prompt_exchange);// 提示
        promptExchange.setOnClickListener(new MyExChangeOnClickLisnter());
        promptExchange.setVisibility(View.VISIBLE);

        promptImageview = findViewById(R.id.prompt_imageview);

        // Called from onCreate, so the handler is bound to the main looper and setListViewData
        // runs on the UI thread.
        mUIHandler = new MyExChangeHandler(Looper.myLooper());

        page = 1;

        mPullToRefreshListView = findViewById(R.id.user_exchange_pull);

        mPullToRefreshListView.setVisibility(View.GONE);
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // While a load is running isKey is false, so a second pull neither starts
                        // another fetch nor changes page.
                        if(isKey) {
                            if (refreshView.isHeaderShown()) {
                                MyExChangeActivity.this.onRefreshData();
                            } else if (refreshView.isFooterShown()) {
                                MyExChangeActivity.this.onMoreData();
                            }
                        }
                    }
                });

        list = new ArrayList<Map<String, String>>();

        myadapter = new MyExChangeAdapter(TAG, list,
                new MyExChangeKeyClickedIndex());

        mPullToRefreshListView.getRefreshableView().setAdapter(myadapter);
        mPullToRefreshListView.getRefreshableView().setOnItemClickListener(new MyOnItemClickListener());

        mInflater = LayoutInflater.from(TAG);


        dialog = new Dialog(this, R.style.dialog);

        // Synchronized because the detail job appends from infoExecutor's thread while the UI
        // thread reads size() and get().
        listInfo = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

        promptImageview.setBackgroundResource(R.anim.little_devil);
        setAnim(promptImageview);
    }

    /**
     * The view's background must already be an AnimationDrawable, as set from R.anim.little_devil
     * just before the call; any other drawable fails the cast.
     */
    private void setAnim(ImageView anim) {
        AnimationDrawable animationDrawable = (AnimationDrawable) anim
                .getBackground();
        animationDrawable.start();

    }

    /** 刷新 */
    public void onRefreshData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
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

    /** 加载 */
    public void onMoreData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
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

    /**
     * 加载消息
     * 
     * @param mlistViewFlag
     *            刷新标识 0：初始加载数据刷新 1：下拉刷新 2：上拉加载
     * @throws JSONException
     * @throws IOException
     * @throws ClientProtocolException
     */
    private void setThreadDate(int mlistViewFlag)
            throws ClientProtocolException, IOException, JSONException {
        List<Map<String, String>> listServe = null;
        // Kept in a field because the handler reads it to tell setListViewData whether to clear
        // the old rows.
        dataType = mlistViewFlag;
        // Example: the first load sets page 1, two pull-ups make it 2 then 3, and a pull-down sets
        // it back to 1.
        switch (mlistViewFlag) {
            case 0:
            case 1:
                page = 1;
            break;
            case 2:
                page++;
            break;
            default:
            break;
        }
        try {
            listServe = MineData
                    .getMyexchange(page, Main.userData.getId());
        } catch (JSONException | IOException e) {
            // On a JSON or network error an empty list is still posted, so the handler runs and sets
            // isKey back to true; a failed pull-up takes its page back.
            if (mlistViewFlag == 2) {
                // From page 3, a failed pull-up first makes page 4 and then returns it to 3, so
                // the next pull-up asks for 4 again.
                page--;
            }
            listServe = new ArrayList<Map<String, String>>();
            Message msg = mUIHandler
                    .obtainMessage(MyExChangeHandler.SET_INFORMATION_DATA);
            msg.obj = listServe;
            msg.sendToTarget();
            return;
        }

        Message msg = mUIHandler
                .obtainMessage(MyExChangeHandler.SET_INFORMATION_DATA);
        msg.obj = listServe;
        msg.sendToTarget();
    }

    /**
     * Runs on the UI thread from the handler; mlistViewFlag 0 or 1 replaces the rows, 2 appends
     * them.
     */
    private void setListViewData(int mlistViewFlag,
            List<Map<String, String>> listServe) {
        switch (mlistViewFlag) {
            case 0:
            case 1:
                list.clear();// 下拉刷新清空数据
                // A new list rather than clear(), so a detail job still writing for the old rows
                // fills the old list, not the one the new rows are read from.
                listInfo = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
            break;
            default:
            break;
        }
        promptImageview.clearAnimation();
        if (listServe != null) {
            for (int i = 0; i < listServe.size(); i++) {
                Map<String, String> map = listServe.get(i);

                map.put("s_gift_logo", map.get("s_gift_logo"));// 缩略图
                map.put("gift_name", map.get("gift_name"));// 名称
                map.put("gift_info", map.get("gift_info"));// 兑换码
                map.put("gift_id", map.get("gift_id"));// 兑换Id
                list.add(map);
            }
            // Taken as a local so that this job keeps writing to the listInfo in force now, even
            // if a later reload swaps the field.
            final List<Map<String, Object>> info = listInfo;
            infoExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Details are fetched for this page's rows in order, after those of the
                        // pages before, and appended to the listInfo of this result (a reload gives
                        // the rows a new one); the item dialog reads listInfo by the same position
                        // as list.
                        for (int j = 0; j < listServe.size(); j++) {
                            // 详情
                            Map<String, Object> map = ExChangeData.getExChangeInfo(
                                    listServe.get(j).get("gift_id"), "1");
                            // Any IOException, ClientProtocolException included, is printed and
                            // ends this page's loop, so the rows after the failing one get no
                            // details.
                            info.add(map);
                        }
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Any non-null result, an empty one included, switches from the prompt to the list;
            // the prompt comes back only for a null result while list is empty.
            promptExchange.setVisibility(View.GONE);
            mPullToRefreshListView.setVisibility(View.VISIBLE);
        } else {
            if (list.isEmpty()) {
                // Replaces the animated placeholder with the static empty-state image.
                promptImageview.setBackgroundResource(R.drawable.prompt_exchange);
                promptExchange.setVisibility(View.VISIBLE);
                mPullToRefreshListView.setVisibility(View.GONE);
            }
        }

        // Runs for every result, so the pull indicator is closed even when nothing was added.
        myadapter.notifyDataSetChanged();
        mPullToRefreshListView.onRefreshComplete();
    }

    class MyExChangeOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            v.getId();
        }
    }

    class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> mAdapterView, View mView,
                int position, long id) {
            // Example: tapping ListView row 3 reads index 2, which opens only once listInfo holds
            // at least 3 entries.
            position = position - 1;// 下拉刷新的头占第0行
            if (position >= listInfo.size()) return;// 详情还没加载好
            View exChange_view = mInflater.inflate(R.layout.dialog_exchange,
                    null);
            ImageView dia_pic = exChange_view
                    .findViewById(R.id.dia_logo);
            TextView tv_attr = exChange_view
                    .findViewById(R.id.dia_attr);
            // Reads details by list position; a row whose details the thread has not filled yet
            // opens nothing.
            tv_attr.setText(listInfo.get(position).get("attr").toString());
            TextView tv_title = exChange_view
                    .findViewById(R.id.dia_giftname);
            tv_title.setText(list.get(position).get("gift_name"));
            TextView mIntroduction = exChange_view
                    .findViewById(R.id.dia_introduction);
            mIntroduction.setText(listInfo.get(position).get("gift_intro")
                    .toString());
            String url = list.get(position).get("s_gift_logo");
            if (url != null) {
                String imageurl = CommonMethod.eliminateDataGarbled(url);
                Main.imageLoader.displayImage(imageurl, dia_pic, Main.options);
            } else {
                dia_pic.setImageResource(R.drawable.no_img_ip);
            }
            // The "img" entry, when present, is a map of two image strings under "img" and "img2";
            // without it the two image views keep their inflated content.
            @SuppressWarnings("unchecked")
            Map<String, String> mMap = (Map<String, String>) listInfo.get(
                    position).get("img");
            if (mMap != null) {
                String imageurl1 = CommonMethod.eliminateDataGarbled(mMap
                        .get("img"));
                String imageurl2 = CommonMethod.eliminateDataGarbled(mMap
                        .get("img2"));
                Main.imageLoader.displayImage(imageurl1,
                        (ImageView) exChange_view.findViewById(R.id.img1),
                        Main.options);
                Main.imageLoader.displayImage(imageurl2,
                        (ImageView) exChange_view.findViewById(R.id.img2),
                        Main.options);
            }
            // The one dialog is shared with the copy dialog; setContentView replaces whatever view
            // it showed last.
            dialog.setContentView(exChange_view);
            DialogUtil.DialogSet(0.9, dialog, TAG);
        }

    }

    class MyExChangeOnClickLisnter implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_lin:
                case R.id.back:
                    // 后退键
                    MyExChangeActivity.this.TAG.finish();
                    break;
                case R.id.prompt_exchange:
                    // Cleared so repeated taps start ExChangeActivity only once; onPause sets it
                    // back.
                    if(isKey) {
                        isKey=false;
                        //跳转至兑换页
                        Intent intent = new Intent(TAG,
                                ExChangeActivity.class);
                        startActivityForResult(intent, 0);
                    }
                    break;
            }

        }

    }

    class MyExChangeKeyClickedIndex implements KeyClickListener {
        @Override
        public void keyClickedIndex(String value) {
            View view = mInflater.inflate(R.layout.dialog_copy, null);
            final TextView tv_code = ((TextView) view.findViewById(R.id.ex_code));
            // value is the row's index in list as a decimal string; text that is not a number
            // makes Integer.valueOf throw NumberFormatException.
            tv_code.setText(list.get(Integer.valueOf(value)).get("gift_info"));
            TextView code_txt = ((TextView) view.findViewById(R.id.score));
            String type = list.get(Integer.valueOf(value)).get("gift_type");
            // Type "1" gets the exchange-code label; "2" and any other value get the
            // verification-code label.
            if (type.equals("1")) {
                code_txt.setText("您的兑换码是:");
            } else if (type.equals("2")) {
                code_txt.setText("您的验证码是：");
            } else {
                code_txt.setText("您的验证码是：");
            }
            view.findViewById(R.id.ok).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the android.text ClipboardManager, whose setText puts the shown
                            // code on the clipboard as plain text.
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(tv_code.getText());
                            CommonMethod.setToast(TAG, "复制成功");
                            dialog.dismiss();
                        }
                    });
            dialog.setContentView(view);
            DialogUtil.DialogSet(0.9, 0.5, dialog, TAG);
        }
    }

    class MyExChangeHandler extends Handler {

        protected static final int SET_INFORMATION_DATA = 0X07;

        public MyExChangeHandler(Looper looper) {
            super(looper);
        }

        /**
         * msg.obj is always the List<Map<String, String>> that setThreadDate posts, so the cast
         * holds.
         */
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_INFORMATION_DATA:
                    setListViewData(dataType,
                        (List<Map<String, String>>) msg.obj);
                // Set only after the rows are applied, which reopens pull gestures and the prompt
                // tap once the UI is up to date.
                isKey=true;
                break;
                default:
                break;
            }
        }
    }

    class MyExChangeItemListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
        }

    }

}
