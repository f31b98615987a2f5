/*
 * Sets up push messaging. preInit configures the push SDK and must run before init, which installs
 * the message handler and registers the device. The device token from a successful registration is
 * sent to the backend through NetUtils, and the results are only logged. Each incoming
 * notification is appended as a JSON object to the array stored under umengmsg, and the newmessage
 * flag is set. The profile screen is then refreshed, and an open message center is told the
 * message type.
 */
package com.quavetor.cloudapp.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.quavetor.cloudapp.fragment.ProfileFragment;
import com.quavetor.cloudapp.net.NetUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 友盟推送：注册设备并把 device token 交给后台；收到的消息存入 TinyDB "umengmsg"（消息中心读取），并置 "newmessage"
 */
public class PushHelper {
    private static final String TAG = "PushHelper";
    private static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";

    public static void preInit(Context context) {
        PushAgent.setup(context, APP_KEY, MESSAGE_SECRET);
    }

    public static void init(Context context) {
        PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                saveMessage(context, msg);
            }
        });
        pushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.d(TAG, "register deviceToken " + deviceToken);
                // Neither a failed registration nor a failed token upload is retried; both only
                // write a log line.
                NetUtils.getInstance().sendYouMenToken(deviceToken, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Log.d(TAG, "sendYouMenToken " + response.code());
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.d(TAG, "sendYouMenToken failed " + t.getMessage());
                    }
                });
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                Log.d(TAG, "register failed " + errCode + " " + errDesc);
            }
        });
    }

    /**
     * extra 里的 type（1 系统 2 通知 3 活动，缺省为通知）、url、id 随消息一起存
     */
    private static synchronized void saveMessage(Context context, UMessage msg) {
        Map<String, String> extra = msg.extra;
        TinyDB tinyDB = AppUtil.getMyTinyDB(context);
        int type;
        try {
            // A missing type extra means 2. A type that is not a number throws
            // NumberFormatException, which drops the whole message without touching the stored
            // list or the flag.
            type = extra != null && extra.get("type") != null ? Integer.parseInt(extra.get("type")) : 2;
            // saveMessage is synchronized so that two messages arriving together cannot both read
            // the old array and overwrite each other's append.
            String jsonString = tinyDB.getString("umengmsg");
            // TinyDB returns an empty string for a missing key, which starts a new array.
            JSONArray jsonArray = jsonString.length() == 0 ? new JSONArray() : new JSONArray(jsonString);
            JSONObject msgObject = new JSONObject();
            msgObject.put("type", type);
            msgObject.put("content", msg.text == null ? "" : msg.text);
            // The current time is passed in seconds, not milliseconds.
            msgObject.put("time", AppUtil.formatDate(System.currentTimeMillis() / 1000));
            msgObject.put("title", msg.title);
            if (extra != null) {
                msgObject.put("url", extra.get("url"));
                msgObject.put("id", extra.get("id"));
            }
            jsonArray.put(msgObject);
            tinyDB.putString("umengmsg", jsonArray.toString());
        } catch (JSONException | NumberFormatException e) {
            Log.d(TAG, "bad message " + msg.msg_id + " " + e.getMessage());
            return;
        }
        // Reached only when the message was stored.
        tinyDB.putBoolean("newmessage", true);
        // Fragment calls must run on the main thread, so the refresh is posted there. Calling
        // onHiddenChanged(false) re-runs the profile's on-shown handling while it is visible.
        new Handler(Looper.getMainLooper()).post(() -> {
            ProfileFragment profile = ProfileFragment.getInstance();
            if (profile.isVisible()) profile.onHiddenChanged(false);
        });
        // 消息中心打开时切到这条消息的分类
        if (AppUtil.handler != null) {
            Message message = Message.obtain();
            // arg1 carries the message type, e.g. 3 for an activity message.
            message.arg1 = type;
            AppUtil.handler.sendMessage(message);
        }
    }
}
