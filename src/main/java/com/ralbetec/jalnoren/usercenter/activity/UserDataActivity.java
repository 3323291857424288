/*
 * Shows another user's profile header and three tabs of that user's content in a pull-to-refresh
 * list: topics, photos and participated topics. onCreate looks up the views and starts
 * MyUserThread. That worker thread fetches the profile map and the first topic page, then posts
 * message 7 to MyUserHandler on the main looper. The handler fills the header and calls
 * setUserData, which rebuilds or extends the shared row list behind the adapter. Tab taps, reload
 * taps and pull-ups run getHttpData on new threads, which posts 7 or 8 depending on whether the
 * profile map holds data. The flags flag, isKey, is_key and is_load block taps until the matching
 * response has been handled.
 */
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.adapter.MyUserDataAdapter;
import com.ralbetec.jalnoren.usercenter.base.UserListItem;
import com.ralbetec.jalnoren.usercenter.base.UserOnClick;
import com.ralbetec.jalnoren.usercenter.common.CommonData;
import com.ralbetec.jalnoren.usercenter.common.CommonMethod;
import com.ralbetec.jalnoren.usercenter.http.TitleHttpData;
import com.ralbetec.jalnoren.usercenter.http.UserDataHttp;
import com.ralbetec.jalnoren.usercenter.util.DialogUtil;
import com.ralbetec.jalnoren.usercenter.wiget.CircleImageViewMatrix;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class UserDataActivity extends Activity {

    /**
     * Hidden behind promptUser until a response yields rows; its footer pull triggers onMoreData.
     */
    private PullToRefreshListView mPullToRefreshListView;

    /**
     * titleType picks the request in getHttpData (1 getUserAllTopic, 2 getUserAllPhoto, any other
     * getUserParticipateTopic) and the row layout in setUserData; page is the page sent with it,
     * reset to 1 on mSign 0 or 1 and incremented on 2.
     */
    private int titleType, page;
    /**
     * Status area holding userImageview; shown while loading, when a tab is empty, or with the
     * reload picture, where a tap retries if is_load is set.
     */
    private LinearLayout promptUser;
    private ImageView userImageview;
    /**
     * Returned unchanged with RESULT_OK when the user leaves through a back view.
     */
    private Intent oldIntent;
    /**
     * Set only by the handler after a response is applied; each tab switch requires it and clears
     * it, so a second tab load cannot start while one is running.
     */
    private boolean flag;


    private Button userTitle, userPhoto, userParticipate;

    private MyUserDataAdapter myUserDataAdapter;

    private List<UserListItem> myUserListItems;

    /**
     * Enables pull-up paging; cleared at the start of every load and set again by the handler.
     */
    private boolean isKey;
    /**
     * Profile from UserDataHttp.getUserData, written on worker threads and read on the UI thread;
     * null or empty means not yet loaded, and getHttpData fetches it again in that case.
     */
    private Map<String, Object> map;
    private LayoutInflater mInflater;
    private Dialog dialog;
    /**
     * Taken from the "user_id" extra; stays null when the activity has no intent.
     */
    private String look_user_id;
    /**
     * Set only when message 7 is handled, which gates the medal dialog.
     */
    private boolean is_key;
    private MyUserHandler mUIHandler;
    /**
     * Earned medal names from the profile's "medal" entry, kept for showMedal.
     */
    private String medalarr[];
    /**
     * Copy of mSign for setUserData: 0 and 1 replace rows, 2 appends, and 9 (set when the list
     * request returned null) leaves the rows as they are.
     */
    private int dataType;
    private boolean first;
    /**
     * True only while the reload picture is shown, so a prompt tap retries the first page.
     */
    private boolean is_load;
    /**
     * Large-image URLs ("2m_img") of the photo tab, added in the same order as photos are placed
     * into rows; handed to ViewPagerActivity with the tapped position and cleared on each tab
     * switch.
     */
    private List<String> imageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_data);
        imageList = new ArrayList<String>();
        dialog = new Dialog(this, R.style.dialog);
        flag = false;
        isKey = false;
        is_key = false;
        is_load = false;
        oldIntent = getIntent();
        if (oldIntent != null) {
            look_user_id = oldIntent.getStringExtra("user_id");
        }
        titleType = 1;
        // onCreate runs on the main thread, so this handler applies worker results on the UI
        // thread.
        mUIHandler = new MyUserHandler(Looper.myLooper());
        mInflater = LayoutInflater.from(this);
        // Must run first: setListData and setAnim use the views looked up here.
        getDate();
        setListData();
        // The animation resource makes the background an AnimationDrawable, which setAnim casts
        // to.
        userImageview.setBackgroundResource(R.anim.little_devil_two);
        setAnim(userImageview);
        // first marks the initial load, so that a null result with no profile or no rows shows the
        // reload state.
        first = true;
        // The first load always shows topics, matching titleType 1 and the publication_on button.
        new MyUserThread().start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the memory cache of the shared image loader used for avatars and photos.
        Main.imageLoader.clearMemoryCache();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Precondition: the view's background must be an AnimationDrawable, or the cast throws
     * ClassCastException.
     */
    private void setAnim(ImageView img) {
        AnimationDrawable anim = (AnimationDrawable) img.getBackground();
        anim.start();
    }

    /**
     * The adapter shares myUserListItems, so setUserData changes rows by mutating this list and
     * then notifying the adapter.
     */
    private void setListData() {
        userTitle.setBackgroundResource(R.drawable.publication_on);
        myUserListItems = new ArrayList<UserListItem>();
        myUserDataAdapter = new MyUserDataAdapter(this, myUserListItems, new MyListViewUserOnClick());
        ListView userListView = mPullToRefreshListView.getRefreshableView();
        userListView.setAdapter(myUserDataAdapter);
    }

    /**
     * Looks up views and wires listeners; it fetches nothing over the network.
     */
    private void getDate() {

        promptUser = findViewById(R.id.prompt_user);
        promptUser.setOnClickListener(new MyUserOnClick());
        userImageview = findViewById(R.id.user_imageview);
        promptUser.setVisibility(View.VISIBLE);
        userImageview.setVisibility(View.VISIBLE);
        mPullToRefreshListView = findViewById(R.id.user_data_listview);
        mPullToRefreshListView.setVisibility(View.GONE);
        // Only a footer pull while isKey is set loads more; a header pull does nothing here.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isKey && refreshView.isFooterShown()) {
                    onMoreData();
                }
            }
        });

        // Every header and tab view gets a MyUserOnClick, which dispatches on the view id.
        findViewById(R.id.user_data_tablerow).setOnClickListener(new MyUserOnClick());
        userTitle = findViewById(R.id.user_topic);
        userPhoto = findViewById(R.id.user_photo);
        userParticipate = findViewById(R.id.user_psertitle);
        findViewById(R.id.user_data_back).setOnClickListener(new MyUserOnClick());
        userTitle.setOnClickListener(new MyUserOnClick());
        userPhoto.setOnClickListener(new MyUserOnClick());
        userParticipate.setOnClickListener(new MyUserOnClick());
        findViewById(R.id.user_data_back_linearlayout).setOnClickListener(new MyUserOnClick());
        findViewById(R.id.topic_linear).setOnClickListener(new MyUserOnClick());
        findViewById(R.id.psertitle_linear).setOnClickListener(new MyUserOnClick());
        findViewById(R.id.photo_linear).setOnClickListener(new MyUserOnClick());
        findViewById(R.id.user_level).setOnClickListener(new MyUserOnClick());
    }

    /**
     * Runs on the UI thread from MyUserHandler with the list that getHttpData or MyUserThread
     * fetched; it applies the rows and then picks the status picture from the list, map and first.
     */
    private void setUserData(List<Map<String, Object>> titleList) {
        // With dataType 9 no case matches, so a failed request keeps the rows already shown.
        switch (dataType) {
            case 0:
            case 1:
                myUserListItems.clear();
                break;
            case 2:
                break;
        }
        // Branches: a non-empty list is shown. An empty list with a profile shows that tab's empty
        // picture. An empty list without a profile, or a null list (a failed request) on a first
        // load with no profile or no rows, shows the reload picture and sets is_load so a tap can
        // retry.
        if (titleList != null) {
            if (!titleList.isEmpty()) {
                // Topics and participated topics map one server item to one row.
                if (titleType == 1 || titleType == 3) {
                    int size = titleList.size();
                for (int i = 0; i < size; i++) {
                    UserListItem userListItem = new UserListItem(titleType, titleList.get(i));
                    myUserListItems.add(userListItem);
                }
                } else {
                    // Photo rows hold up to three photos under the keys photo_one, photo_two and
                    // photo_three; temp counts the new photos used to fill the last existing row.
                    int temp = 0;
                    final int titleSize = titleList.size();
                    final int listSize = myUserListItems.size();
                    // Photos are shown three per row: first fill up the last, incomplete row
                    if (listSize != 0) {
                        UserListItem userListItem = myUserListItems.get(listSize - 1);
                        Map<String, Object> map = userListItem.getmMap();
                        int mapSize = map.size();
                        // The map size counts photos in the row, because rows built below hold
                        // only photo keys: 2 leaves one free slot and 1 leaves two. Example: last
                        // row size 1 and 5 new photos fill photo_two and photo_three from items 0
                        // and 1, so temp is 2.
                        if (mapSize == 2) {
                            map.put("photo_three", titleList.get(0).get("m_img"));
                            imageList.add(titleList.get(0).get("2m_img").toString());
                            temp++;
                        } else if (mapSize == 1) {
                            map.put("photo_two", titleList.get(0).get("m_img"));
                            imageList.add(titleList.get(0).get("2m_img").toString());
                            temp++;
                            if (titleSize > 1) {
                                map.put("photo_three", titleList.get(1).get("m_img"));
                                imageList.add(titleList.get(1).get("2m_img").toString());
                                temp++;
                            }
                        }
                    }
                    // Rows needed for the rest, rounded up: continuing the example, whileSize 3
                    // gives 1 row of items 2 to 4; with no earlier rows, 4 photos give 2 rows of
                    // items 0 to 2 and item 3.
                    final int whileSize = titleSize - temp;
                    final int size = whileSize % 3 == 0 ? whileSize / 3 : whileSize / 3 + 1;
                    Map<String, Object> map, map2;
                    for (int i = 0; i < size; i++) {
                        if (i * 3 + temp < titleSize) {
                            map = titleList.get(i * 3 + temp);
                            Map<String, Object> newMap = new HashMap<String, Object>();
                            newMap.put("photo_one", map.get("m_img"));
                            imageList.add(map.get("2m_img").toString());
                            if (i * 3 + 1 + temp < titleSize) {
                                map2 = titleList.get(i * 3 + 1 + temp);
                                newMap.put("photo_two", map2.get("m_img"));
                                imageList.add(map2.get("2m_img").toString());
                                if (i * 3 + 2 + temp < titleSize) {
                                    map2 = titleList.get(i * 3 + 2 + temp);
                                    newMap.put("photo_three", map2.get("m_img"));
                                    imageList.add(map2.get("2m_img").toString());
                                }
                            }
                            UserListItem userListItem = new UserListItem(titleType, newMap);
                            myUserListItems.add(userListItem);
                        }
                    }
                }
                userImageview.clearAnimation();
                promptUser.setVisibility(View.GONE);
                mPullToRefreshListView.setVisibility(View.VISIBLE);
            } else if (map != null) {
                if (myUserListItems.isEmpty()) {
                    mPullToRefreshListView.setVisibility(View.GONE);
                    promptUser.setVisibility(View.VISIBLE);
                    userImageview.clearAnimation();
                    if (titleType == 1) {
                        userImageview.setBackgroundResource(R.drawable.no_topic);
                    } else if (titleType == 2) {
                        userImageview.setBackgroundResource(R.drawable.no_photo);
                    }
                    if (titleType == 3) {
                        userImageview.setBackgroundResource(R.drawable.no_psertitle);
                    }
                    is_load = false;
                }
            } else {
                if (myUserListItems.isEmpty()) {
                    first = false;
                    userImageview.clearAnimation();
                    userImageview.setBackgroundResource(R.drawable.little_devil_two);
                    is_load = true;
                }
            }
        } else {
            // A null list means the request failed. On a first load with no profile or no rows,
            // the reload picture is shown.
            if (first && (map == null || myUserListItems.isEmpty())) {
                first = false;
                userImageview.clearAnimation();
                userImageview.setBackgroundResource(R.drawable.little_devil_two);
                is_load = true;
            } else {
                // Otherwise a loaded profile with no rows shows the empty picture; with rows, the
                // list stays as it is.
                if (!map.isEmpty()) {
                    if (myUserListItems != null && myUserListItems.size() == 0) {
                        mPullToRefreshListView.setVisibility(View.GONE);
                        promptUser.setVisibility(View.VISIBLE);
                        userImageview.clearAnimation();
                        if (titleType == 1) {
                            userImageview.setBackgroundResource(R.drawable.no_topic);
                        } else if (titleType == 2) {
                            userImageview.setBackgroundResource(R.drawable.no_photo);
                        }
                        if (titleType == 3) {
                            userImageview.setBackgroundResource(R.drawable.no_psertitle);
                        }
                        is_load = false;
                    }
                } else {
                    first = false;
                    userImageview.clearAnimation();
                    userImageview.setBackgroundResource(R.drawable.little_devil_two);
                    is_load = true;
                }
            }
        }
        // Runs on every branch, so the adapter sees the changed rows and a pull-up indicator
        // always stops.
        myUserDataAdapter.notifyDataSetChanged();
        mPullToRefreshListView.onRefreshComplete();
    }

    /**
     * Runs on a worker thread. mSign 0 or 1 restarts at page 1 and 2 asks for the next page. After
     * the list, the profile is fetched if missing. Message 7 is posted when the profile holds
     * data, otherwise 8, carrying the list or null.
     */
    private void getHttpData(int mSign) {
        dataType = mSign;
        List<Map<String, Object>> titleList = null;
        switch (mSign) {
            case 0:
            case 1:
                page = 1;
                break;
            case 2:
                page++;
                break;
        }
        try {
            if (titleType == 1) {
                // Only the topic request also receives the profile map.
                titleList = UserDataHttp.getUserAllTopic(getResources(), look_user_id, String.valueOf(page), map);
            } else if (titleType == 2) {
                titleList = UserDataHttp.getUserAllPhoto(look_user_id, String.valueOf(page));
            } else {
                titleList = UserDataHttp.getUserParticipateTopic(getResources(), look_user_id, String.valueOf(page));
            }
            // The profile is fetched after the list and only when absent, so a failed profile
            // fetch is retried on every later load.
            if (map == null) {
                map = UserDataHttp.getUserData(look_user_id);
            } else {
                if (map.isEmpty()) {
                    map = UserDataHttp.getUserData(look_user_id);
                }
            }
            // dataType 9 tells setUserData to keep existing rows for this null result.
            if (titleList == null) {
                dataType = 9;
                Message msg = null;
                if (map != null) {
                    if (!map.isEmpty()) {
                        msg = mUIHandler.obtainMessage(7);
                    } else {
                        msg = mUIHandler.obtainMessage(8);
                    }
                } else {
                    msg = mUIHandler.obtainMessage(8);
                }
                msg.obj = titleList;
                msg.sendToTarget();
                return;
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
            // A failed pull-up takes its page back, so the next one asks for the same page again.
            if (mSign == 2 && titleList == null) {
                page--;
            }
        } catch (JSONException e) {
        }
        // Reached after a caught exception or a non-null list. A ClientProtocolException or
        // JSONException leaves titleList null, but dataType keeps mSign.
        Message msg = null;
        if (map != null) {
            if (!map.isEmpty()) {
                msg = mUIHandler.obtainMessage(7);
            } else {
                msg = mUIHandler.obtainMessage(8);
            }
        } else {
            msg = mUIHandler.obtainMessage(8);
        }
        msg.obj = titleList;
        msg.sendToTarget();
    }

    /**
     * mSign 0: page 1, and setUserData replaces the rows.
     */
    private void loadFirstData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getHttpData(0);
            }
        }).start();
    }

    /**
     * Clearing isKey inside the thread blocks further pull-ups until the handler sets it again
     * after this page.
     */
    public void onMoreData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                isKey = false;
                getHttpData(2);
            }
        }).start();
    }

    /**
     * Fills the seven slots of the medal dialog: earned names first, with icons from badgegetMap,
     * then the rest of the fixed seven-name list with icons from badgenogetMap. Example: 2 earned
     * names fill slots 0 and 1, and the 5 remaining names fill slots 2 to 6.
     */
    private void showMedal() {
        View medal_view = LayoutInflater.from(this).inflate(R.layout.dialog_medal, null);
        List<String> medalList;
        List<String> medal_arr = null;
        ImageView[] medal_Image;
        if (medalarr != null) {
            medalList = Arrays.asList(medalarr);
            medal_arr = new ArrayList<String>();
            medal_arr.add("创新达人勋章");
            medal_arr.add("活力之星勋章");
            medal_arr.add("魅力之星勋章");
            medal_arr.add("原创之星勋章");
            medal_arr.add("万人迷勋章");
            medal_arr.add("宣传大使勋章");
            medal_arr.add("先驱者勋章");
            // Leaves only unearned names; the counts line up only when every earned name is one of
            // these seven and appears once.
            medal_arr.removeAll(medalList);
        }
        if (medalarr != null) {
            medal_Image = new ImageView[]
                {
                        medal_view.findViewById(R.id.medal_1), medal_view.findViewById(R.id.medal_2), medal_view.findViewById(R.id.medal_3), medal_view.findViewById(R.id.medal_4),
                        medal_view.findViewById(R.id.medal_5), medal_view.findViewById(R.id.medal_6), medal_view.findViewById(R.id.medal_7)
                };
            for (int i = 0; i < medalarr.length; i++) {
                medal_Image[i].setImageResource(Main.badgegetMap.get(medalarr[i]));
            }
        }
        if (medal_arr != null) {
            medal_Image = new ImageView[]
                {
                        medal_view.findViewById(R.id.medal_1), medal_view.findViewById(R.id.medal_2), medal_view.findViewById(R.id.medal_3), medal_view.findViewById(R.id.medal_4),
                        medal_view.findViewById(R.id.medal_5), medal_view.findViewById(R.id.medal_6), medal_view.findViewById(R.id.medal_7)
                };
            for (int i = medalarr.length; i < medal_Image.length; i++) {
                medal_Image[i].setImageResource(Main.badgenogetMap.get(medal_arr.get(i - medalarr.length)));
            }
        }
        dialog.setContentView(medal_view);
        DialogUtil.DialogSet(0.9, 0.7, dialog, this);
    }

    /**
     * Shared listener for tabs, medals, reload, back and level; every branch ignores taps that
     * CommonMethod.isFastDoubleClick reports as a fast double click.
     */
    class MyUserOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            final int id = v.getId();
            switch (id) {
                case R.id.topic_linear://原创
                case R.id.user_topic:
                    // A tab switch needs a different tab and a finished previous load (flag); it
                    // resets the load state, shows the loading animation and loads page 1. The old
                    // rows are replaced when the response arrives.
                    if (!CommonMethod.isFastDoubleClick() && titleType != 1 && flag) {
                        Main.imageLoader.clearMemoryCache();
                        flag = false;
                        isKey = false;
                        titleType = 1;
                        first = true;
                        userTitle.setBackgroundResource(R.drawable.publication_on);
                        userPhoto.setBackgroundResource(R.drawable.picture_off);
                        userParticipate.setBackgroundResource(R.drawable.participate_off);
                        imageList.clear();
                        promptUser.setVisibility(View.VISIBLE);
                        mPullToRefreshListView.setVisibility(View.GONE);
                        userImageview.setBackgroundResource(R.anim.little_devil_two);
                        setAnim(userImageview);
                        loadFirstData();
                    }
                    break;
                case R.id.photo_linear://照片
                case R.id.user_photo:
                    if (!CommonMethod.isFastDoubleClick() && titleType != 2 && flag) {
                        Main.imageLoader.clearMemoryCache();
                        flag = false;
                        isKey = false;
                        titleType = 2;
                        first = true;
                        userTitle.setBackgroundResource(R.drawable.publication_off);
                        userPhoto.setBackgroundResource(R.drawable.picture_on);
                        userParticipate.setBackgroundResource(R.drawable.participate_off);
                        imageList.clear();
                        promptUser.setVisibility(View.VISIBLE);
                        mPullToRefreshListView.setVisibility(View.GONE);
                        userImageview.setBackgroundResource(R.anim.little_devil_two);
                        setAnim(userImageview);
                        loadFirstData();
                    }
                    break;
                case R.id.psertitle_linear://参与
                case R.id.user_psertitle:
                    if (!CommonMethod.isFastDoubleClick() && titleType != 3 && flag) {
                        Main.imageLoader.clearMemoryCache();
                        flag = false;
                        isKey = false;
                        titleType = 3;
                        first = true;
                        userTitle.setBackgroundResource(R.drawable.publication_off);
                        userPhoto.setBackgroundResource(R.drawable.picture_off);
                        userParticipate.setBackgroundResource(R.drawable.participate_on);
                        imageList.clear();
                        promptUser.setVisibility(View.VISIBLE);
                        mPullToRefreshListView.setVisibility(View.GONE);
                        userImageview.setBackgroundResource(R.anim.little_devil_two);
                        setAnim(userImageview);
                        loadFirstData();
                    }
                    break;
                case R.id.user_data_tablerow://勋章
                    // is_key is set only after a profile message was handled, so medalarr has been
                    // read by then.
                    if (!CommonMethod.isFastDoubleClick() && is_key) {
                        showMedal();
                    }
                    break;
                case R.id.prompt_user://重新加载
                    // Only after a failure showed the reload picture; it restarts the current tab
                    // from page 1.
                    if (!CommonMethod.isFastDoubleClick() && is_load) {
                        is_load = false;
                        promptUser.setVisibility(View.VISIBLE);
                        mPullToRefreshListView.setVisibility(View.GONE);
                        userImageview.setBackgroundResource(R.anim.little_devil_two);
                        setAnim(userImageview);
                        isKey = false;
                        flag = false;
                        first = true;
                        loadFirstData();
                    }
                    break;
                case R.id.user_data_back://返回
                case R.id.user_data_back_linearlayout:
                    if (!CommonMethod.isFastDoubleClick()) {
                        setResult(Activity.RESULT_OK, oldIntent);
                        finish();
                    }
                    break;
                case R.id.user_level://显示等级
                    // Needs the profile, because the dialog reads its "score" and "level" entries.
                    if (!CommonMethod.isFastDoubleClick() && map != null && !map.isEmpty()) {
                        final Dialog dialog_de = new Dialog(UserDataActivity.this, R.style.dialog);
                        View description_view = mInflater.inflate(R.layout.dialog_score, null);
                        ((TextView) description_view.findViewById(R.id.score)).setText(map.get("score").toString());
                        ((TextView) description_view.findViewById(R.id.level)).setText(map.get("level").toString());
                        description_view.findViewById(R.id.linear).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dialog_de.dismiss();
                            }
                        });
                        dialog_de.setContentView(description_view);
                        dialog_de.setCanceledOnTouchOutside(true);
                        DialogUtil.DialogSet(dialog_de, UserDataActivity.this);
                    }
                    break;
            }
        }
    }

    /**
     * Row callbacks from MyUserDataAdapter: a String index is a topic id and an int index is a
     * position in imageList.
     */
    class MyListViewUserOnClick implements UserOnClick {

        @Override
        public void keyClickedIndex(String index) {
            if (!CommonMethod.isFastDoubleClick()) {
                // Reports the view on a background thread while ContentActivity opens at once.
                new AddTopicLookThread(index).start();
                Intent intent = new Intent(UserDataActivity.this, ContentActivity.class);
                intent.putExtra(CommonData.TITLE_ID, index);
                startActivityForResult(intent, 0);
            }
        }

        @Override
        public void keyClickedIndex(int index) {
            if (!CommonMethod.isFastDoubleClick()) {
                Intent intent = new Intent(UserDataActivity.this, ViewPagerActivity.class);
                // The cast holds because imageList is created as an ArrayList in onCreate.
                intent.putStringArrayListExtra("pic", (ArrayList<String>) imageList);
                intent.putExtra("position", index);
                startActivityForResult(intent, 0);
            }
        }
    }

    /**
     * Bound to the main looper. Message 7 fills the header from the profile when it holds data;
     * both 7 and 8 then apply the list and release the tap flags. Only 7 enables the medal dialog.
     */
    @SuppressLint("HandlerLeak")
    class MyUserHandler extends Handler {

        public MyUserHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            final int what = msg.what;
            switch (what) {
                case 7:
                    if (map != null && !map.isEmpty()) {
                        ((TextView) findViewById(R.id.user_name)).setText(map.get("nick_name").toString());
                        ((TextView) findViewById(R.id.user_grade)).setText(map.get("score").toString());
                        ((TextView) findViewById(R.id.user_level)).setText(map.get("level").toString());
                        // "1" selects the male label and any other value the female one; both
                        // append the age derived from "birthday" by CommonMethod.getYearAge.
                        if (map.get("baby_sex").toString().equals("1")) {
                            ((TextView) findViewById(R.id.user_sex))
                                    .setText(getString(R.string.baby_male) + " (" + CommonMethod.getYearAge(map.get("birthday").toString()) + ")");
                        } else {
                            ((TextView) findViewById(R.id.user_sex))
                                    .setText(getString(R.string.baby_female) + " (" + CommonMethod.getYearAge(map.get("birthday").toString()) + ")");
                        }
                        // The header has seven medal slots, so the profile must hold at most seven
                        // medal names.
                        medalarr = (String[]) map.get("medal");
                        ImageView userMedal[] =
                            {
                                    findViewById(R.id.user_medal_one), findViewById(R.id.user_medal_two), findViewById(R.id.user_medal_three), findViewById(R.id.user_medal_four),
                                    findViewById(R.id.user_medal_five), findViewById(R.id.user_medal_six), findViewById(R.id.user_medal_seven)
                            };
                        if (map.get("medal") != null) {
                            String[] medal = (String[]) map.get("medal");
                            final int length = medal.length;
                            for (int i = 0; i < length; i++) {
                                userMedal[i].setBackgroundResource(Main.badgeMap.get(medal[i]));
                            }
                        } else {
                            // With no medal entry the medal row is hidden, which also hides the
                            // medal dialog's trigger.
                            findViewById(R.id.user_data_tablerow).setVisibility(View.GONE);
                        }
                        Main.imageLoader.displayImage(map.get("user_logo_d").toString(), (CircleImageViewMatrix) findViewById(R.id.user_icon), Main.options);
                    }
                    // msg.obj may be null when the request failed; setUserData handles that case.
                    setUserData((List<Map<String, Object>>) msg.obj);
                    // Released only after the rows are applied, so tabs, pull-ups and medals stay
                    // blocked until a response lands.
                    flag = true;
                    isKey = true;
                    is_key = true;
                    break;
                case 8:
                    setUserData((List<Map<String, Object>>) msg.obj);
                    flag = true;
                    isKey = true;
                    break;
            }
        }

    }

    /**
     * Reports a topic view to the server off the UI thread. A protocol error shows a toast; other
     * failures are ignored.
     */
    class AddTopicLookThread extends Thread {

        private String topic_id;

        public AddTopicLookThread(String topic_id) {
            this.topic_id = topic_id;
        }

        @Override
        public void run() {
            try {
                TitleHttpData.addTopicLook(topic_id);
            } catch (ClientProtocolException e) {
                CommonMethod.setToast(UserDataActivity.this, getString(R.string.client_protocol_exception));
            } catch (IOException e) {
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Runs the initial load: profile first, then topic page 1 with that map, then always message
     * 7. dataType is still 0, so setUserData replaces the rows.
     */
    class MyUserThread extends Thread {

        @Override
        public void run() {
            synchronized (this) {
                List<Map<String, Object>> titleList = null;
                try {
                    page = 1;
                    map = UserDataHttp.getUserData(look_user_id);
                    titleList = UserDataHttp.getUserAllTopic(getResources(), look_user_id, String.valueOf(page), map);
                } catch (ClientProtocolException e) {
                } catch (IOException e) {
                    // An empty list makes setUserData show the empty picture when a profile was
                    // loaded, or the reload picture when it was not. A ClientProtocolException
                    // instead leaves null, which on this first load shows the reload picture
                    // unless rows exist.
                    titleList = new ArrayList<Map<String, Object>>();
                } catch (JSONException e) {
                    titleList = new ArrayList<Map<String, Object>>();
                }
                Message msg = mUIHandler.obtainMessage(7);
                msg.obj = titleList;
                msg.sendToTarget();
            }
        }
    }
}
