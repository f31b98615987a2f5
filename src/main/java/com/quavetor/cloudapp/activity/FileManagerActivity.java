/*
 * Lets the user choose apps or files on two tabs and upload them to the device given by the
 * launching intent's "phoneId" or "phoneIds" extra. The current selection lives in FileDao. The
 * upload button checks it (each file at most 3 GiB, names valid and at most 200 characters), asks
 * the fragment on the selected tab to build UploadTask objects, and starts them on the shared
 * OkUpload instance. When OkUpload reports that every task has ended, the button is re-enabled and
 * the list is remembered so an identical re-upload asks for confirmation. The storage permission
 * flow comes before the first load of the app list.
 */
package com.quavetor.cloudapp.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.task.XExecutor;
import com.lzy.okserver.upload.UploadTask;
import com.xiaochen.progressroundbutton.AnimDownloadProgressButton;
import com.quavetor.cloudapp.BaseActivity;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.bean.FileDao;
import com.quavetor.cloudapp.bean.FileInfo;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.common.FileUtils;
import com.quavetor.cloudapp.common.ScreenUtil;
import com.quavetor.cloudapp.common.TextShowUtils;
import com.quavetor.cloudapp.dialog.AlertDialogManager;
import com.quavetor.cloudapp.fragment.AppUploadFragment;
import com.quavetor.cloudapp.fragment.FilesUploadFragment;
import com.quavetor.cloudapp.model.UploadModelData;
import com.quavetor.cloudapp.net.ApiResponse;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.net.upload.UploadManager;
import com.quavetor.cloudapp.net.upload.UploadParam;
import com.quavetor.cloudapp.net.upload.UploadProgressObserver;
import com.quavetor.cloudapp.widget.CustomTitleBar;
import com.quavetor.cloudapp.widget.UploadMsgPopup;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnAllTaskEndListener so the OkUpload singleton can call back when all queued tasks
 * end; it is registered in onCreate and removed in onDestroy.
 */
public class FileManagerActivity extends BaseActivity implements XExecutor.OnAllTaskEndListener {
    private String TAG = "FileManagerActivity";
    /**
     * Tab labels: the index here is both the tab position and the index into mFragmensts, so this
     * order must match initFragment.
     */
    private final int[] TAB_STRING = new int[]{
            R.string.upload_app_tab_name,
            R.string.upload_file_tab_name
    };
    private FragmentManager mFragmentManager;
    /**
     * Index 0 is the app upload fragment and index 1 the file upload fragment; both are created
     * once and reused by switchFragment.
     */
    private Fragment[] mFragmensts;
    /**
     * Each tag is the fragment's simple class name and is used to find the fragment that is
     * currently shown through the FragmentManager.
     */
    private String[] mFragmentTag;
    /**
     * switchFragment hides the fragment with this tag before showing the next one, and onLeftClick
     * looks the fragment up by it.
     */
    private String mCurrentTag;
    private TabLayout mTabLayout;
    private AppUploadFragment mAppUpload;
    private TextView mTvSize;
    private AnimDownloadProgressButton mTvUpload;
    /**
     * Set to -1 when the intent has no "phoneId" extra; in that case mPhoneIds is sent as the
     * device id string.
     */
    private int mPhoneId;
    private String mPhoneIds;
    /**
     * Snapshot of the FileDao selection taken on the latest upload click; onAllTaskEnd stores it
     * as the last uploaded list.
     */
    private List<FileInfo> mList;
    /**
     * One request code is shared by the runtime permission request and the all-files settings
     * screen, so both result callbacks check it.
     */
    private static final int REQUEST_CODE = 1024;
    /**
     * Built by the selected tab's fragment in updateRightAdapter and started again without
     * rebuilding when a repeat upload is confirmed.
     */
    private List<UploadTask<?>> tasks;

    private OkUpload okUpload;
    private String mUploadUrl;
    private List<UploadModelData.UploadModel> mUploadList;
    /**
     * Compared with List.equals against the fresh selection, element by element in order, to
     * detect a repeat upload.
     */
    private List<FileInfo> mLastFileList;
    private TextView mErrorTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);
        Intent intent = getIntent();
        mPhoneId = intent.getIntExtra("phoneId",-1);
        mPhoneIds = intent.getStringExtra("phoneIds");
        // Clears the stored selection so each visit starts with nothing chosen; the fragments and
        // the click handler read FileDao afterwards.
        FileDao.deleteAll();
        // The tab listener is attached before the tabs are added, so a selection callback fired
        // during setup reaches switchFragment before mFragmensts exists; its null check and
        // updateData's null check make that a no-op.
        initTabView();
        initFragment();
        // Shows the app tab explicitly now that the fragments exist.
        switchFragment(0);
        CustomTitleBar customTitleBar = findViewById(R.id.file_tilebar_click);
        customTitleBar.setLeftClick(this::onLeftClick);
        // Loads the app list at once when access is already held; otherwise loading waits for
        // onRequestPermissionsResult or onActivityResult.
        requestPermission();
        //上传线程池核心线程数设为2
        okUpload = OkUpload.getInstance();
        okUpload.getThreadPool().setCorePoolSize(2);
        //监听
        okUpload.addOnAllTaskEndListener(this);
        mTvSize = findViewById(R.id.text_choosed);
        mTvUpload = findViewById(R.id.app_upload_btn);
        mTvUpload.setCurrentText(getString(R.string.upload_btn_text));
        mTvUpload.setTextSize(ScreenUtil.sp2px(14));
        mTvUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no target device the click is ignored without any message.
                if (mPhoneId == -1 && mPhoneIds==null) {
                    return;
                }
                if (isFastClick(1200)) return;//1.2秒内不能重复点击
                // Re-reads the selection from FileDao on every click instead of taking it from the
                // fragments.
                mList = FileDao.queryAll();
                if (mList.size() == 0){
                    ToastUtils.showShort(getString(R.string.check_upload_item));
                    return;
                }
                boolean tooLarge = false;
                for (int i = 0; i < mList.size();i++) {
                    // Sizes are treated as bytes, as in updateSizAndCount, and divided by 1024³ to
                    // get GiB. For example, 3758096384 bytes is 3.5 GiB, which is over 3, so the
                    // whole upload is refused; exactly 3 GiB passes.
                    if(mList.get(i).getFileSize()/(1024.0*1024*1024) > 3) {
                        tooLarge = true;
                        break;
                    }
                }
                if (tooLarge) {
                    ToastUtils.showShort(getString(R.string.check_upload_bigfile));
                    return;
                }
                // 第一个不合法的文件名，全部合法时为空
                String fileName = "";
                for (int j = 0; j < mList.size(); j++) {
                    String name = mList.get(j).getFileName();
                    // A name fails if AppUtil rejects it or it is longer than 200 characters; only
                    // the first failing name is reported in the toast.
                    if (!AppUtil.isValidFileName(name) || name.length() > 200) {
                        fileName = name;
                        break;
                    }
                }
                // fileName starts empty and is only replaced by a real name, so a non-empty value
                // means some name failed.
                if(fileName!= null && fileName.length()!=0) {
                    ToastUtils.showShort(fileName + getString(R.string.check_upload_filename));
                    return;
                }
                // A single phoneId takes precedence; otherwise the phoneIds string is used.
                String strDeviceId = mPhoneId == -1 ? mPhoneIds : String.valueOf(mPhoneId);
                // Same files in the same order as the last finished upload: ask before uploading
                // again. On confirm the existing tasks are restarted, and updateRightAdapter is
                // not called.
                if (mLastFileList != null && mLastFileList.equals(mList)) {//校验是否重复上传文件
                    AlertDialogManager.showAlertDialog(getString(R.string.sure_upload_again), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //启动上传
                            boolean started = false;
                            for (UploadTask task : tasks) {
                                if (task != null) {
                                    task.start();
                                    started = true;
                                }
                            }
                            if(started) {
                                // State 2 puts the button into its in-progress look, and it stays
                                // unclickable until onAllTaskEnd sets state 0.
                                mTvUpload.setState(2);
                                mTvUpload.setClickable(false);
                            }else{
                                ToastUtils.showShort(getString(R.string.upload_url_failed));
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // Rebuilds tasks through the fragment of the selected tab; if that fragment is
                    // missing, tasks keeps its previous value. The fragments wait for the upload
                    // URLs, so this runs off the UI thread and the tasks start back on it.
                    mTvUpload.setClickable(false);
                    new Thread(() -> {
                    updateRightAdapter(strDeviceId, mList);
                    runOnUiThread(() -> {
                    //启动上传
                    boolean started = false;
                    if (tasks != null) for (UploadTask task : tasks) {
                        if (task != null) {
                            task.start();
                            started = true;
                        }
                    }
                    // When no task was non-null, no upload began, so the button stays in its idle
                    // state and a toast is shown.
                    if(started) {
                        mTvUpload.setState(2);
                        mTvUpload.setClickable(false);
                    }else{
                        mTvUpload.setClickable(true);
                        ToastUtils.showShort(getString(R.string.unable_get_upload_url));
                    }
                    });
                    }).start();
                }
            }
        });
    }

    /**
     * Tab 0 builds tasks through mAppUpload; any other tab casts mFragmensts[1] to
     * FilesUploadFragment, so index 1 must keep that type.
     */
    private void updateRightAdapter(String strDeviceId, List<FileInfo> list) {
        if (mTabLayout.getSelectedTabPosition() == 0){
            if(mAppUpload != null) {
                tasks = mAppUpload.updateUploadTask(strDeviceId, list);
            }
        } else if(mFragmensts[1] !=null) {
            tasks = ((FilesUploadFragment) (mFragmensts[1])).updateUploadTask(strDeviceId,list);
        }
    }

    /**
     * Three API levels. From 30, all-files access is granted on a settings screen whose result
     * arrives in onActivityResult. From 23 to 29, read and write are runtime permissions handled
     * in onRequestPermissionsResult. Below 23 the permissions are held from install, so the data
     * loads directly.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//API 30
            if (Environment.isExternalStorageManager()) {
                updateData();
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                // The "package:" URI opens the settings screen for this app only.
                Uri uri = Uri.parse("package:" + getApplicationContext().getPackageName());
                intent.setData(uri);
                startActivityForResult(intent, REQUEST_CODE);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// API 23
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //申请读写存储权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
            } else {
                updateData();
            }
        } else {
            updateData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            // Checks both permissions again instead of reading grantResults, so partial grants
            // also count as failure; on failure the app list is not loaded.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showShort("存储权限获取失败");
                return;
            }
            updateData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the API 30+ branch of requestPermission starts an activity with REQUEST_CODE. The
        // resultCode is not used; access is queried again instead.
        if (requestCode == REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    ToastUtils.showShort("存储权限获取失败");
                    return;
                }
                updateData();
            }
        }
    }

    /**
     * For each file, asks NetUtils for an upload URL and list, then uploads the file with
     * UploadManager. The first file shows its progress on the main button; each later file gets
     * its own popup placed 32 dp per index above the button. Requests are sent one after another,
     * 100 ms apart.
     */
    private void uploadFiles(List<FileInfo> list) {
        for (int j = 0;j < list.size();j++){
            // Reads the button's position in window coordinates so the popups can be placed
            // relative to it.
            int[] pos=new int[2];
            mTvUpload.getLocationInWindow(pos);
            int x=pos[0],y=pos[1];
            Log.w(TAG, "上传成功x,y:" + x + y);
            final FileInfo fileInfo = list.get(j);
            String strDeviceId = mPhoneId == -1 ? mPhoneIds : String.valueOf(mPhoneId);
            // Copied into an effectively final local so the callbacks know which file they belong
            // to.
            final int index = j;
            NetUtils.getInstance().uploadRequestBatch(strDeviceId, AppUtil.getRightFileName(fileInfo.getFileName()),0 , new Callback<UploadModelData>() {
                @Override
                public void onResponse(Call<UploadModelData> call, Response<UploadModelData> response) {
                    final UploadModelData data = response.body();
                    // These are fields that each file's response overwrites; onSuccess below reads
                    // mUploadList at the time the upload completes.
                    mUploadUrl = data.getUrl();
                    mUploadList=data.getList();
                    Log.w(TAG, index+"上传url::" + mUploadUrl);
                    Log.w(TAG, "上传成功:Upload:" + mUploadList.get(0).getUploadId());
                    Log.w(TAG, "上传成功:Device:" + mUploadList.get(0).getDeviceID());
                    UploadMsgPopup popupWindow = null;
                    AnimDownloadProgressButton uploadMsgBtn = null;
                    // Index 0 has no popup and uses mTvUpload for its progress.
                    if (index>0) {
                        popupWindow = (UploadMsgPopup) new XPopup.Builder(getApplicationContext())
                                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                                .hasShadowBg(false) // 去掉半透明背景
                                .offsetY(y-index* SizeUtils.dp2px(32))
                                .offsetX(x)
                                .popupAnimation(PopupAnimation.TranslateFromBottom)
                                .asCustom(new UploadMsgPopup(FileManagerActivity.this))
                                .show();
                        uploadMsgBtn = popupWindow.findViewById(R.id.msg_upload_btn);
                        if (uploadMsgBtn != null) {
                            uploadMsgBtn.setCurrentText(getString(R.string.upload_btn_text));
                            uploadMsgBtn.setTextSize(ScreenUtil.sp2px(14));
                        }
                    }

                    UploadParam param = new UploadParam(fileInfo.getFileName(), new File(fileInfo.getFilePath()));
                    Log.w(TAG, "上传文件名:" + fileInfo.getFileName()+index);
                    // Effectively final copies that the anonymous observer can capture.
                    AnimDownloadProgressButton finalUploadMsgBtn = uploadMsgBtn;
                    UploadMsgPopup finalPopupWindow = popupWindow;
                    UploadManager.uploadFile(mUploadUrl, param, new UploadProgressObserver<ResponseBody>() {
                        @Override
                        public void onSuccess(ResponseBody t) {
                            try {
                                // ResponseBody.string() reads the body and can throw IOException,
                                // which the catch below handles; that skips the status reports
                                // after it.
                                Log.w(TAG, "上传成功:" + t.string());
                                if (finalUploadMsgBtn != null) {
                                    finalUploadMsgBtn.setCurrentText(getString(R.string.upload_completed));
                                    finalUploadMsgBtn.setClickable(true);
                                    finalPopupWindow.delayDismiss(0);
                                } else {
                                    mTvUpload.setCurrentText(getString(R.string.upload_completed));
                                    mTvUpload.setClickable(true);
                                    // Only the file shown on the main button records
                                    // mLastFileList, and it records the whole batch list.
                                    mLastFileList = list;//记录上次上传成功的列表文件
                                }
                                // Reports the status of every upload id returned with the URL; the
                                // results are only logged.
                                for (int i = 0; i < mUploadList.size(); i++) {
                                    NetUtils.getInstance().uploadStatus(mUploadList.get(i).getUploadId(), new Callback<ApiResponse>() {
                                        @Override
                                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                            Log.d(TAG, "上传成功:" + response.toString());
                                        }

                                        @Override
                                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                                            Log.d(TAG, "上传失败:" + t.getLocalizedMessage());
                                        }
                                    });
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(Throwable t) {
                            Log.d(TAG, "上传失败:" + t.getLocalizedMessage());
                            // Text changes are posted with runOnUiThread so they happen on the
                            // main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (finalUploadMsgBtn != null) {
                                        finalUploadMsgBtn.setCurrentText(getString(R.string.upload_failed));
                                        finalUploadMsgBtn.setClickable(true);
                                    } else {
                                        mTvUpload.setCurrentText(getString(R.string.upload_failed));
                                        mTvUpload.setClickable(true);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onProgress(UploadParam uploadParams, int progress) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (finalUploadMsgBtn != null) {
                                        // Progress is shown as a percentage, for example "42%",
                                        // and the button stays unclickable while it runs.
                                        finalUploadMsgBtn.setCurrentText(String.valueOf(progress) + "%");
                                        finalUploadMsgBtn.setClickable(false);
                                    } else {
                                        mTvUpload.setCurrentText(String.valueOf(progress) + "%");
                                        mTvUpload.setClickable(false);
                                    }
                                }
                            });
                        }
                    });
                }

                @Override
                public void onFailure(Call<UploadModelData> call, Throwable t) {
                    TextShowUtils.showNetException(t.getMessage());
                }
            });
            // Pauses the calling thread for 100 ms after each request is sent, before the next
            // file.
            try {
                Thread.sleep( 100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    private void onLeftClick(View v) {
        onLeftClick();
    }


    private void initFragment() {
        mFragmentManager = getSupportFragmentManager();
        mFragmensts = new Fragment[2];
        mAppUpload = new AppUploadFragment();
        mFragmensts[0] = mAppUpload;
        mFragmensts[1] = new FilesUploadFragment();
        mFragmentTag = new String[mFragmensts.length];
        for(int i = 0; i < mFragmensts.length; i++) {
            // Tags come out as "AppUploadFragment" and "FilesUploadFragment", so each fragment
            // class may appear only once in this array.
            mFragmentTag[i] = mFragmensts[i].getClass().getSimpleName();
        }
        // Nothing is added under this tag yet, so the first switchFragment(0) finds no fragment to
        // hide.
        mCurrentTag = mFragmentTag[0];
    }

    private void initTabView() {
        mTabLayout = findViewById(R.id.file_tab);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onTabItemSelected(tab.getPosition());

                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                    TabLayout.Tab customTab = mTabLayout.getTabAt(i);
                    // Every tab has a custom view from getTabView, so the text view can be found;
                    // the selected tab gets colorPrimary and the rest grey.
                    View tabContextView = customTab.getCustomView();
                    TextView textView = tabContextView.findViewById(R.id.tab_content_text);
                    if (i == tab.getPosition()){
                        textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }else{
                        textView.setTextColor(getResources().getColor(R.color.color_login_grey));
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Adds one tab per TAB_STRING entry; each position matches a fragment index.
        for (int i = 0; i < TAB_STRING.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(getTabView(this, i)));
        }
    }

    private View getTabView(Context context, int position) {
        // Inflated without a parent. It is made non-clickable so that touches go to the tab
        // itself.
        View view = LayoutInflater.from(this).inflate(R.layout.view_score_tab_item, null);
        view.setClickable(false);
        TextView textView = view.findViewById(R.id.tab_content_text);
        textView.setText(TAB_STRING[position]);
        return view;
    }

    /**
     * The app tab clears the selection and reloads the app list. The file tab keeps FileDao as it
     * is and calls the fragment's updata.
     */
    private void onTabItemSelected(int position) {
        Log.d(TAG, "onTabItemSelected " + position);
        switchFragment(position);
        if (position == 0){
            FileDao.deleteAll();
            updateData();
        }else {
            if (mFragmensts[1] != null) {
                ((FilesUploadFragment)(mFragmensts[1])).updata();
            }
        }
    }

    private void updateData() {
        if (mAppUpload != null) {
            mAppUpload.updateAppAdapter();
        }
    }

    /**
     * Hides the current fragment and shows the target one; the target is added to home_container
     * under its tag the first time it is shown. Positions outside the array are ignored.
     */
    private void switchFragment(int position) {
        if (mFragmensts == null) return;
        if (position < 0 || position >= mFragmensts.length) return;
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        String fragmentTag = mFragmentTag[position];
        Fragment fragment = mFragmensts[position];
        Fragment currentFragment = mFragmentManager.findFragmentByTag(mCurrentTag);
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.home_container, fragment, fragmentTag);
            ft.show(fragment);
        }
        ft.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // commitAllowingStateLoss avoids the IllegalStateException a normal commit throws after
        // the activity state is saved.
        ft.commitAllowingStateLoss();
        // Recorded right away even though the commit runs later, so the next switch hides this
        // fragment.
        mCurrentTag = fragmentTag;
    }

    /**
     * Adds up the byte sizes of the current FileDao selection into the size label and resets the
     * button text.
     */
    public void updateSizAndCount() {
        List<FileInfo> list = FileDao.queryAll();
        if (list.size() == 0) {
            // An empty selection shows the literal "0B" without going through FormatFileSize.
            mTvSize.setText("0B");
        } else {
            long size = 0L;
            for (int i = 0; i < list.size(); i++) {
                size += list.get(i).getFileSize();
            }
            mTvSize.setText(FileUtils.FormatFileSize(size));
        }
        mTvUpload.setCurrentText(getString(R.string.upload_btn_text));
    }

    @Override
    public void onBackPressed() {
        onLeftClick();
    }

    /**
     * On the file tab, back is passed to the fragment found by mCurrentTag through
     * tryIfOnBackPressed. Otherwise the activity finishes with RESULT_OK and its own launching
     * intent.
     */
    private void onLeftClick() {
        if (mTabLayout.getSelectedTabPosition() == 1){
            ((FilesUploadFragment)mFragmentManager.findFragmentByTag(mCurrentTag)).tryIfOnBackPressed(this);
        } else {
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

    @Override
    public void onAllTaskEnd() {
        mLastFileList = mList;//记录上次上传成功的列表文件
        mTvUpload.setClickable(true);
        mTvUpload.setState(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the OkUpload tasks and unregisters this listener so that the singleton no longer
        // calls back into a destroyed activity.
        okUpload.removeAll();
        okUpload.removeOnAllTaskEndListener(this);
    }
}
