/*
 * Gathers app-wide jobs behind one lazily made singleton: per-phone task ids and float-window
 * positions kept in TinyDB, lookup of a phone in the groups loaded by CloudPhoneManager, install
 * and daily-activity reports, and the app update. The update runs from appUpdate through download
 * to install. The version check answers on a Retrofit callback, and the APK is fetched with the
 * shared OkHttp client. Every listener call is posted to the main handler, so UI code runs on the
 * main thread.
 */
package com.quavetor.cloudapp.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.azhon.appupdate.listener.OnButtonClickListener;
import com.azhon.appupdate.listener.OnDownloadListener;
import com.quavetor.cloudapp.dialog.AlertDialogBuilder;
import com.quavetor.cloudapp.manager.CloudPhoneManager;
import com.quavetor.cloudapp.model.GroupPhoneData;
import com.quavetor.cloudapp.model.GroupPhoneDetail;
import com.quavetor.cloudapp.model.TaskModelData;
import com.quavetor.cloudapp.model.UpdateInfoData;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.net.RetrofitManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * App-wide data and jobs: pending phone tasks, statistics, the app update.
 */
public class CommonData {
    private static final String TAG = "CommonData";
    private static CommonData sSingleton;
    /**
     * OkHttp callbacks arrive on a background thread and reach the listeners by posting through
     * this handler.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    // where the renew/upgrade sheet was opened from
    public String dialogFrom;

    public static synchronized CommonData getSingleton() {
        if (sSingleton == null) {
            sSingleton = new CommonData();
        }
        return sSingleton;
    }

    /**
     * Fetched from the global context on each use, so ContextProvider.setGlobalContext must have
     * run first.
     */
    private TinyDB tinyDB() {
        return AppUtil.getMyTinyDB(ContextProvider.get());
    }

    /**
     * Remembers the task started for each phone under key (e.g. "PHONE_RESTART").
     */
    public void saveTaskId(TaskModelData data, String key) {
        if (data == null || data.getList() == null) {
            return;
        }
        for (TaskModelData.TaskModel task : data.getList()) {
            // The key is the prefix joined to the cloud id, e.g. "PHONE_RESTART" and "12" give
            // "PHONE_RESTART12". A later task for the same phone overwrites the earlier id.
            tinyDB().putString(key + task.getCloudId(), task.getTaskId());
        }
    }

    /**
     * The pending task id of the phone, or null when there is none.
     */
    public String getTaskId(String key, String cloudId) {
        String taskId = tinyDB().getString(key + cloudId);
        // An empty stored string counts as no task. The key is built in the same key + cloudId
        // form as in saveTaskId.
        return taskId.isEmpty() ? null : taskId;
    }

    /**
     * The phone's task has ended: forget it.
     */
    public void updateTaskId(String key, String cloudId) {
        tinyDB().remove(key + cloudId);
    }

    /**
     * Length for input limits: a character outside ASCII (e.g. Chinese) counts twice.
     */
    public int strActLength(String str) {
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            // Example: "ab中" gives 1 + 1 + 2 = 4, and an empty string gives 0. The test runs per
            // UTF-16 char, so a character stored as a surrogate pair counts 4.
            length += str.charAt(i) > 0x7f ? 2 : 1;
        }
        return length;
    }

    public void savePhoneFloatLoction(int phoneId, int x, int y) {
        // Each phone's position has its own pair of keys, so the windows of different phones do
        // not overwrite each other.
        tinyDB().putInt("PHONE_FLOAT_X_" + phoneId, x);
        tinyDB().putInt("PHONE_FLOAT_Y_" + phoneId, y);
    }

    /**
     * The phone with this id among the loaded groups, or null.
     */
    public GroupPhoneDetail GetPhoneInfo(int phoneId) {
        GroupPhoneData data = CloudPhoneManager.getInstance().getData();
        if (data == null || data.getList() == null) {
            return null;
        }
        // Scans every group in order. Groups without a phone list are skipped, and the first phone
        // with a matching id wins.
        for (GroupPhoneData.GroupDetail group : data.getList()) {
            if (group.getList() == null) {
                continue;
            }
            for (GroupPhoneDetail detail : group.getList()) {
                if (detail.getPhoneId() == phoneId) {
                    return detail;
                }
            }
        }
        return null;
    }

    /**
     * Reports the install once; the flag "APP_FIRST_INSTALL " is set when the server has it.
     */
    public void uploadAppInstall(String channel) {
        NetUtils.getInstance().appInstall(channel, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Only a successful HTTP status sets the flag. A failure or an error status
                    // leaves it unset.
                    tinyDB().putBoolean("APP_FIRST_INSTALL ", true);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "uploadAppInstall fail " + t.getMessage());
            }
        });
    }

    public void uploadAppDayLive(String channel) {
        NetUtils.getInstance().appDayLive(channel, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d(TAG, "uploadAppDayLive " + response.code());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "uploadAppDayLive fail " + t.getMessage());
            }
        });
    }

    /**
     * Asks the server for the latest version. A newer one is offered in a dialog; its button
     * (id 0) downloads and installs the APK. With none, a manual check says so.
     */
    public void appUpdate(Context context, boolean manual, OnButtonClickListener buttonListener,
                          OnDownloadListener downloadListener) {
        NetUtils.getInstance().getAppVersion(new Callback<UpdateInfoData>() {
            @Override
            public void onResponse(Call<UpdateInfoData> call, Response<UpdateInfoData> response) {
                UpdateInfoData info = response.body();
                PackageInfo current = ApplicationUtil.getPackageInfo(context.getPackageName());
                // A missing body, unreadable package info, or a server version not above the
                // installed versionCode all count as up to date. For example, server 12 against
                // installed 12 offers nothing.
                if (info == null || current == null || info.getVersionCode() <= current.versionCode) {
                    if (manual) {
                        ToastUtils.toastForShort(context, "当前已是最新版本");
                    }
                    return;
                }
                new AlertDialogBuilder(context)
                        .setTitle("发现新版本 " + info.getVersionName())
                        .setMessage(info.getDesc())
                        .setPositiveText("立即更新")
                        .setPositiveButton((dialog, which) -> {
                            dialog.dismiss();
                            // The listener hears button 0 before the download starts. From then
                            // on, download reports to downloadListener.
                            buttonListener.onButtonClick(0);
                            download(context, info.getUrl(), downloadListener);
                        })
                        .show();
            }

            @Override
            public void onFailure(Call<UpdateInfoData> call, Throwable t) {
                // A failed automatic check stays silent. Only a manual check shows the error.
                if (manual) {
                    TextShowUtils.showNetException(t.getMessage());
                }
            }
        });
    }

    private void download(Context context, String url, OnDownloadListener listener) {
        // Falls back to the internal cache when there is no external cache. The file name is
        // fixed, so each download overwrites the previous APK.
        File cache = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File apk = new File(cache, "update.apk");
        listener.start();
        RetrofitManager.getOKHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                mMainHandler.post(() -> listener.error(e));
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                // try-with-resources closes the body, its stream and the file however the copy
                // ends.
                try (ResponseBody body = response.body(); InputStream in = body.byteStream();
                     OutputStream out = new FileOutputStream(apk)) {
                    // An error status is thrown into the catch below, so it reaches listener.error
                    // like a network fault and install is skipped.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // OkHttp gives -1 when the server sends no length, so listeners may see -1 as
                    // max.
                    int max = (int) body.contentLength();
                    byte[] buffer = new byte[8192];
                    int read;
                    int progress = 0;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        progress += read;
                        // The lambda needs its own final copy, because progress keeps changing.
                        int done = progress;
                        mMainHandler.post(() -> listener.downloading(max, done));
                    }
                } catch (IOException e) {
                    mMainHandler.post(() -> listener.error(e));
                    // Returning here keeps done and install from running after a failed copy.
                    return;
                }
                // Posted after the streams are closed, so the APK is complete when install opens
                // it.
                mMainHandler.post(() -> {
                    listener.done(apk);
                    install(context, apk);
                });
            }
        });
    }

    private void install(Context context, File apk) {
        Uri uri = FileProvider.getUriForFile(context, ApplicationUtil.getFileProvider(), apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI. NEW_TASK is set because context
        // need not be an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
