/*
 * Fetches the user's cloud phones and phone counts from the server through NetUtils and passes
 * every result to all registered LoadPhoneCallback listeners. Each request is asynchronous: its
 * Retrofit callback stores what it parsed (the grouped data in mData, the counts in the four
 * counter fields) and then notifies listeners. The getters therefore return the values from the
 * last completed response, or zero/null before any has arrived. Responses are not replayed, so a
 * listener added with setCallback only hears about responses that arrive afterwards. One lazily
 * created instance is shared through getInstance.
 */
package com.quavetor.cloudapp.manager;

import com.quavetor.cloudapp.model.GroupPhoneData;
import com.quavetor.cloudapp.model.GroupPhoneDetail;
import com.quavetor.cloudapp.model.MyPhoneWithGroup;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.net.ResponseCode;
import com.quavetor.cloudapp.socket.SocketApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CloudPhoneManager {
    /**
     * Created on the first getInstance call and held in this static field from then on.
     */
    private static CloudPhoneManager sPhoneManager;
    private NetUtils mNetUtils;

    /**
     * Holds the count parsed for any type other than 0, 1 or 2; getPhoneNumAll passes -1, so its
     * result lands here.
     */
    private int mTotalPhoneNum;
    private int mAllPhoneNum;
    private int mRecentPhoneNum;
    private int mExpiredNum;

    /**
     * Duplicates are allowed, so a listener added twice is notified twice. Dispatch walks this
     * list with for-each, so a listener must not add or remove listeners from inside a callback.
     */
    private ArrayList<LoadPhoneCallback> mCallback = new ArrayList<>();
    private GroupPhoneData mData;

    CloudPhoneManager() {
        mNetUtils = NetUtils.getInstance();
    }

    public static final CloudPhoneManager getInstance() {
        if (sPhoneManager == null) {
            sPhoneManager = new CloudPhoneManager();
        }
        return sPhoneManager;
    }

    /**
     * Fires four independent requests whose responses may arrive in any order. Types 0 to 2 each
     * end in onGetNumComplete, while the overall count only updates mTotalPhoneNum and notifies no
     * listener.
     */
    public void initPhoneNum(int groupId) {
        // 0: all, 1: recent, 2: expired
        getPhoneNum(0, groupId);
        getPhoneNum(1, groupId);
        getPhoneNum(2, groupId);
        getPhoneNumAll();
    }

    public void getMyPhoneAllGroup() {
        mNetUtils.getMyPhoneAllGroup(new Callback<GroupPhoneData>() {
            @Override
            public void onResponse(Call<GroupPhoneData> call, Response<GroupPhoneData> response) {
                // Assigned before the null check, so a response with no body clears previously
                // cached data, and getData then returns null.
                mData = response.body();
                if (mData != null && mCallback != null) {
                    for (LoadPhoneCallback callback : mCallback) {
                        callback.onAllLoaded(mData);
                    }
                }
            }

            @Override
            public void onFailure(Call<GroupPhoneData> call, Throwable t) {
                if (mCallback != null) {
                    for (LoadPhoneCallback callback : mCallback) {
                        callback.onLoadFail(t.getMessage());
                    }
                }
            }
        });
    }

    public void getPhoneNum(final int type, int groupId) {
        getPhoneNum(type, groupId, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        String data = response.body().string();
                        // A non-success code or malformed JSON yields 0. Listeners still receive
                        // onGetNumComplete with that 0, while the stored counter keeps its old
                        // value.
                        int num = getNumFromData(data, type);
                        if (mCallback != null) {
                            for (LoadPhoneCallback callback : mCallback) {
                                callback.onGetNumComplete(type, num);
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Routes a body-reading failure to onFailure, so listeners see it as
                    // onLoadFail.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (mCallback != null) {
                    for (LoadPhoneCallback callback : mCallback) {
                        callback.onLoadFail(t.getMessage());
                    }
                }
            }
        });
    }

    public void getPhoneNumAll() {
        getPhoneNumAll(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        String data = response.body().string();
                        // Type -1 falls to the default branch of getNumFromData, which stores the
                        // result in mTotalPhoneNum; the returned value is not passed on to
                        // listeners.
                        getNumFromData(data, -1);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (mCallback != null) {
                    for (LoadPhoneCallback callback : mCallback) {
                        callback.onLoadFail(t.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Listeners get only the list of this type and group; lists are not merged here.
     */
    public void getPhoneWithGroup(int type , int groupId) {
        mNetUtils.getPhoneWithGroup(type, groupId, new Callback<MyPhoneWithGroup>() {

            @Override
            public void onResponse(Call<MyPhoneWithGroup> call, Response<MyPhoneWithGroup> response) {
                MyPhoneWithGroup myPhoneWithGroup = response.body();
                if (myPhoneWithGroup != null) {
                    if (mCallback != null) {
                        // Every phone in the list is followed over the socket before any listener
                        // receives the list.
                        for (int i = 0; i < myPhoneWithGroup.getList().size(); i++) {
                            // 关注云机
                            SocketApi.getInstance().followEmit(myPhoneWithGroup.getList().get(i).getCloudId());
                        }

                        for (LoadPhoneCallback callback : mCallback) {
                            callback.onLoadSuccess(myPhoneWithGroup.getList());
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<MyPhoneWithGroup> call, Throwable t) {
                if (mCallback != null) {
                    for (LoadPhoneCallback callback : mCallback) {
                        callback.onLoadFail(t.getMessage());
                    }
                }
            }
        });
    }

    public GroupPhoneData getData() {
        return mData;
    }

    /**
     * Hands the caller's callback straight to NetUtils, bypassing the parsing and listener
     * dispatch of the one-callback overload.
     */
    public void getPhoneNum(int type, int groupId, Callback<ResponseBody> callback) {
        mNetUtils.getPhoneNum(type, groupId, callback);
    }

    public void getPhoneNumAll(Callback<ResponseBody> callback) {
        mNetUtils.getPhoneNumAll(callback);
    }

    public int getTotalPhoneNum() {
        return mTotalPhoneNum;
    }

    public int getAllPhoneNum() {
        return mAllPhoneNum;
    }

    public int getRecentPhoneNum() {
        return mRecentPhoneNum;
    }

    public int getExpiredNum() {
        return mExpiredNum;
    }

    public void setCallback(LoadPhoneCallback callback) {
        mCallback.add(callback);
    }

    public void removeCallback(LoadPhoneCallback callback) {
        mCallback.remove(callback);
    }

    /**
     * 根据type从json格式的Sting 中获取云机数量
     */
    private int getNumFromData(String data, int type) {
        // Expects {"code":..., "data":{"total":n}}. When code equals ResponseCode.SUCCESS, n is
        // stored in the counter for the type and returned. Otherwise, or when a key is missing, 0
        // is returned and no counter changes. Example: total 7 with type 2 sets mExpiredNum to 7
        // and returns 7; the same total with type -1 sets mTotalPhoneNum instead.
        int num = 0;
        try {
            JSONObject object = new JSONObject(data);
            int code = object.getInt("code");
            if (code == ResponseCode.SUCCESS) {
                JSONObject jsonObject = object.getJSONObject("data");
                num = jsonObject.getInt("total");
                switch (type) {
                    case 0:
                        mAllPhoneNum = num;
                        break;

                    case 2:
                        mExpiredNum = num;
                        break;

                    case 1:
                        mRecentPhoneNum = num;
                        break;

                    default:
                        mTotalPhoneNum = num;
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * The type in onGetNumComplete is the same 0/1/2 value passed to getPhoneNum. onLoadFail
     * receives the Throwable's message, which may be null.
     */
    public interface LoadPhoneCallback{
        void onAllLoaded(GroupPhoneData groupData);
        void onLoadSuccess(List<GroupPhoneDetail> data);
        void onLoadFail(String mes);
        void onGetNumComplete(int type, int num);
    }
}
