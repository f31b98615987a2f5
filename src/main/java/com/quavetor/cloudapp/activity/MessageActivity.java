/*
 * Loads locally stored pushed messages, sorts them into three sets by type and shows one set at a
 * time in a tabbed list. Each load (onResume, reloadData, pull-to-refresh or the retry button)
 * clears the adapter, parses the stored JSON array in getLocalData, fills the sets through
 * addData, then selects a tab and calls onTabItemSelected, which hands that tab's set to the
 * adapter before the final notify. A static handler on AppUtil records a preferred tab number in
 * mMsgType, which overrides the remembered tabType on later loads.
 */
package com.quavetor.cloudapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.badoo.mobile.util.WeakHandler;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.adapter.MessageListAdapter;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.common.NetworkUtils;
import com.quavetor.cloudapp.common.TinyDB;
import com.quavetor.cloudapp.model.MessageData;
import com.quavetor.cloudapp.widget.CustomSwipeRefreshLayout;
import com.quavetor.cloudapp.widget.StateLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends TabSelectActivity
        implements CustomSwipeRefreshLayout.RefreshLayout {

    private StateLayout mStateLayout;

    /**
     * The lists are built from HashSets, so row order follows set iteration order rather than the
     * order of the stored JSON array.
     */
    private Set<MessageData> mMessageData = new HashSet<>();
    private Set<MessageData> mNotifiyData = new HashSet<>();
    private Set<MessageData> mActivityData = new HashSet<>();
    private MessageListAdapter mAdapter;

    private SwipeRefreshLayout mMsgRefresh;

    /**
     * tabType is the 1-based tab last shown; mMsgType stays -1 until the shared handler receives a
     * message and stores its arg1.
     */
    private int tabType = 1;
    private int mMsgType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.dTag("handleMessage", "onCreate  ...");
        mStateLayout = findViewById(R.id.stateLayout);

        // Retrying runs the same path as a pull-to-refresh.
        mStateLayout.setOnRetryListener(() -> onRefresh());

        mMsgRefresh = findViewById(R.id.msg_refresh);
        CustomSwipeRefreshLayout refreshLayout = new CustomSwipeRefreshLayout(mMsgRefresh);
        refreshLayout.setOnRefreshListener(this);


        // These inherited fields are assigned before initView() runs, and mListView is only read
        // after that call.
        mTitle = getResources().getString(R.string.message_center);
        mColor = getResources().getColor(R.color.colorPrimary);
        TAB_STRING = new int[]{R.string.system_message,
                R.string.notification_message,
                R.string.event_message};


        // The adapter starts with null data and is filled later through setData in
        // onTabItemSelected.
        mAdapter = new MessageListAdapter(this, null);

        initView();
        mListView.setAdapter(mAdapter);

        // The handler is stored statically on AppUtil, so code elsewhere that sends it a Message
        // chooses the tab for the next load through arg1; the callback only records the value and
        // does not reload the list.
        AppUtil.handler = new WeakHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                mMsgType = msg.arg1;
                LogUtils.dTag("handleMessage", "handleMessage" + mMsgType);
                return true;
            }
        });

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes later getIntent() calls return the newest one.
        setIntent(intent);
    }

    /**
     * getLocalData ends by giving the adapter a fresh list, so the notify has to come after it.
     */
    public void reloadData() {
        mAdapter.clearData();
        getLocalData();
        mAdapter.dataChagenotify();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes messages stored while the screen was hidden appear
        // without a manual refresh.
        mAdapter.clearData();
        getLocalData();
        mAdapter.dataChagenotify();
    }

    @Override
    protected void onTabItemSelected(int position) {
        LogUtils.dTag("handleMessage", "onTabItemSelected....");

        // position is zero-based, and adding 1 matches the type numbers used by addData, so tab 0
        // shows type 1; any other position leaves the adapter as it was.
        switch (position + 1) {

            case 1:
                tabType = 1;
                if (mMessageData.size() == 0)
                    mStateLayout.showEmpty();
                else
                    mStateLayout.showContent();

                // The set is copied into a new ArrayList, so the adapter holds a snapshot and not
                // the live set.
                mAdapter.setData(new ArrayList<>(mMessageData));
                break;
            case 2:
                tabType = 2;
                if (mNotifiyData.size() == 0)
                    mStateLayout.showEmpty();
                else
                    mStateLayout.showContent();

                mAdapter.setData(new ArrayList<>(mNotifiyData));
                break;
            case 3:
                tabType = 3;
                if (mActivityData.size() == 0)
                    mStateLayout.showEmpty();
                else
                    mStateLayout.showContent();

                mAdapter.setData(new ArrayList<>(mActivityData));
                break;
            default:
                break;

        }

    }


    private void getLocalData() {

        // An empty stored string returns before the sets or tabs are touched, so the previous
        // lists and the selected tab stay as they were.
        TinyDB tinyDB = AppUtil.getMyTinyDB(null);
        String jsonString = tinyDB.getString("umengmsg");

        if (jsonString.length() == 0) {
            return;
        }

        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            // The sets are only cleared when the array has entries; a stored "[]" keeps the
            // messages from the previous load.
            if (jsonArray.length() > 0) {
                mMessageData.clear();
                mActivityData.clear();
                mNotifiyData.clear();
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject msgobject = jsonArray.getJSONObject(i);
                // names() returns null for an object with no keys, so empty entries are skipped.
                JSONArray msgNames = msgobject.names();
                String url = null;
                String title = null;
                String id = null;
                // The default time is the current time converted from milliseconds to seconds
                // before formatting.
                String time = AppUtil.formatDate(System.currentTimeMillis() / 1000);
                if (msgNames != null) {
                    // "content" is required; a missing key throws JSONException and skips all
                    // remaining entries. A missing or non-numeric type reads as 0, which addData
                    // drops.
                    int type = msgobject.optInt("type");
                    String content   = msgobject.getString("content");

                    if (msgobject.has("time"))
                        time = msgobject.getString("time");

                    if (msgobject.has("url"))
                        url = msgobject.getString("url");

                    if (msgobject.has("title"))
                        title = msgobject.getString("title");

                    if (msgobject.has("id"))
                        id = msgobject.getString("id");
                    
                    addData(new MessageData(type, content, time, url, title, id));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: mMsgType 3 gives index 2, the third tab; with mMsgType still -1 and tabType 1,
        // the index is 0. Once mMsgType is above 0, it takes precedence over tabType on every
        // later load.
        int tabIndex = mMsgType > 0 ? mMsgType : tabType;
        tabIndex--;

        mTabLayout.getTabAt(tabIndex).select();

        // Calling onTabItemSelected directly pushes the freshly parsed set to the adapter on every
        // load, whatever the tab listener does.
        onTabItemSelected(tabIndex);

    }


    /**
     * Removes the first stored entry whose "messageId" matches and writes the array back. An entry
     * without that key makes getString throw, which ends the search and leaves the store
     * unchanged. Note that getLocalData reads "id", not "messageId".
     */
    private void removeLocalData(String messageId) {

        int index = -1;
        TinyDB tinyDB = AppUtil.getMyTinyDB(null);
        String jsonString = tinyDB.getString("umengmsg");

        if (jsonString.length() == 0) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject msgobject = jsonArray.getJSONObject(i);
                if (msgobject.getString("messageId").equals(messageId)) {
                    index = i;
                    break;
                }
            }

            if (index >= 0) {
                jsonArray.remove(index);
                tinyDB.putString("umengmsg", jsonArray.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A type outside 1 to 3 leaves every set unchanged.
     */
    private void addData(MessageData data) {

        // 1 = system, 2 = notification, 3 = activity
        switch (data.getType()) {
            case 1:
                mMessageData.add(data);
                break;
            case 2:
                mNotifiyData.add(data);
                break;
            case 3:
                mActivityData.add(data);
                break;
            default:
                break;
        }

    }

    public void endRefresh() {
        if (mMsgRefresh != null) {
            mMsgRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        // With no connection, only a toast is shown; otherwise the list is rebuilt from local
        // storage, since no network call happens here. In both cases the spinner is stopped.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort(R.string.please_check_internet);
            endRefresh();
        } else {
            reloadData();
            endRefresh();
        }
    }

}
