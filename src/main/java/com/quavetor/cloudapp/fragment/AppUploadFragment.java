/*
 * Lists the APK files found on external storage and lets the user tick them for upload.
 * onCreateView shows a loading popup, wires an adapter whose click handler flips a file's checked
 * state and mirrors it in FileDao, then starts updateAppAdapter. That scan runs on a worker
 * thread: it lists launcher apps, collects APK paths, builds AppInfo and FileInfo entries, and
 * marks files already saved in FileDao as checked. It then posts copies of the lists to the
 * adapter on the main thread and dismisses the popup. onDestroy clears the popup and unregisters
 * the adapter, and a scan started after that returns at once.
 */
package com.quavetor.cloudapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lzy.okserver.upload.UploadTask;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.activity.FileManagerActivity;
import com.quavetor.cloudapp.adapter.UploadAppAdapter;
import com.quavetor.cloudapp.bean.FileDao;
import com.quavetor.cloudapp.bean.FileInfo;
import com.quavetor.cloudapp.common.AppInfo;
import com.quavetor.cloudapp.common.ContextProvider;
import com.quavetor.cloudapp.common.FileManagerUtils;
import com.quavetor.cloudapp.common.FileUtils;
import com.quavetor.cloudapp.view.CheckBox;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class AppUploadFragment extends Fragment {

    private RecyclerView mGrid;

    /**
     * Tag for this fragment's log lines.
     */
    private String TAG = "AppUploadFragment";

    /**
     * Rebuilt on each scan; its entries match mApkList by index.
     */
    private List<FileInfo> fileInfos = new ArrayList<>();

    /**
     * Paths found by the scan; it is also the lock that keeps two scans from overlapping.
     */
    private List<String> mApkList = new ArrayList<>();

    private List<AppInfo> mAppList = new ArrayList<>();

    private List<ResolveInfo> mApps = new ArrayList<>();

    private PackageManager pm;

    private UploadAppAdapter mAdapter;
    /**
     * Folder that CopyRunnable writes into; copyApk names each copy after its package.
     */
    private static final String BACKUP_PATH="/sdcard/backup1/";//备份路径
    private static final String APK=".apk";
    /**
     * Non-null from onCreateView until onDestroy, and updateAppAdapter reads that as "view still
     * alive".
     */
    private LoadingPopupView loadingPopupView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        loadingPopupView = new XPopup.Builder(getActivity()).asLoading("");
        loadingPopupView.show();
        View view = inflater.inflate(R.layout.fragment_upload_app, container, false);
        // Inflate the layout for this fragment
        mAdapter = new UploadAppAdapter(getActivity());

        mAdapter.setListener(new UploadAppAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object object) {
                // The adapter passes the tapped checkbox view as v, with the row's FileInfo as
                // object.
                CheckBox checkBox=(CheckBox)v;
                checkBox.setChecked(!checkBox.isChecked(),false);
                FileInfo fileInfo=(FileInfo)object;
                // A ticked file is stored in FileDao and an unticked one is removed, so FileDao
                // always holds the current selection; the host activity then recounts the size and
                // number of picked files.
                fileInfo.setIsCheck(!fileInfo.getIsCheck());
                if (fileInfo.getIsCheck()) {
                    FileDao.insertFile(fileInfo);
                    checkBox.setChecked(true,true);

                }else {
                    FileDao.deleteFile(fileInfo);
                    checkBox.setChecked(false,true);
                }
                ((FileManagerActivity)getActivity()).updateSizAndCount();

            }
        });

        mGrid = view.findViewById(R.id.uploadapp_grid);
        mGrid.setLayoutManager(new LinearLayoutManager(getActivity()));
        mGrid.setAdapter(mAdapter);

        // The first scan starts as soon as the adapter is attached.
        updateAppAdapter();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Returns null when it is called before onCreateView has made the adapter.
     */
    public List<UploadTask<?>> updateUploadTask(String phoneIds, List<FileInfo> list){
        if (mAdapter!=null){
            return mAdapter.updateData(phoneIds, list);
        }else {
            return null;
        }
    }

    public void updateAppAdapter(){

        // Null before onCreateView or after onDestroy; no scan is started then.
        if (loadingPopupView==null){
            return;
        }

        // The storage scan runs off the UI thread, one scan at a time; the adapter gets copies of
        // the lists back on the UI thread.
        Context context = getContext();
        new Thread(() -> {
        synchronized (mApkList) {
        mApkList.clear();
        mAppList.clear();
        mApps.clear();

        // Appends the launcher activities to mApps, which was cleared just above.
        queryApps();

        File path=Environment.getExternalStorageDirectory();
        // Fills mApkList; the lines below treat each entry as an APK file path.
        FileManagerUtils.FindAllAPKFile(context,path,mApkList);

        fileInfos.clear();

        for (int i=0;i<mApkList.size();i++){
            mAppList.add(FileManagerUtils.getApkFileInfo(context, mApkList.get(i)));
        }

        // This replaces the list built above. fileInfos is matched to mApkList by index, and a
        // copy of mAppList is passed to the adapter alongside it.
        fileInfos = FileUtils.getFileInfosFromFileArray(mApkList);

        // A file counts as picked when any saved entry has the same file name, even if it lies in
        // another folder.
        List<FileInfo> savedFiles = FileDao.queryAll();
        for (int i = 0; i < fileInfos.size(); i++) {

            for (FileInfo savedFile : savedFiles) {

                if (savedFile.getFileName().equals(fileInfos.get(i).getFileName())) {

                    fileInfos.get(i).setIsCheck(true);
                }
            }

        }

        if (fileInfos!=null) {
            // Copies are handed over because the next scan clears and refills these lists while
            // the adapter is still showing them.
            List<FileInfo> files = new ArrayList<>(fileInfos);
            List<AppInfo> apps = new ArrayList<>(mAppList);
            new Handler(Looper.getMainLooper()).post(() -> {
            mAdapter.updateData(files,apps);
            // The fragment may be detached by the time this runs, and then getActivity() is null.
            if (getActivity()!=null){
                ((FileManagerActivity)getActivity()).updateSizAndCount();
            }
            // The popup may be null here if onDestroy ran while the scan was going.
            if (loadingPopupView!=null)
                if (loadingPopupView.isShow()) {
                    loadingPopupView.delayDismiss(300);
                }
            });
        }
        }
        }).start();

    }

    /**
     * ACTION_MAIN with CATEGORY_LAUNCHER matches activities that appear in the launcher, and each
     * one's package is then looked up through getApk.
     */
    private void queryApps() {
        pm = ContextProvider.get().getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> list = pm.queryIntentActivities(mainIntent, 0);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                mApps.add(list.get(i));
            }

        }

        if (mApps.size() > 0 && mApps != null) {

            for (int i = 0; i < mApps.size(); i++) {

                getApk(mApps.get(i).activityInfo.packageName);
            }
        }

    }

    /**
     * Copies the file at source to dest in a background thread and logs any error instead of
     * throwing it.
     */
    private class CopyRunnable implements Runnable {
        private String source;
        private String dest;
        private String key;

        public CopyRunnable(String source, String dest, String key) {
            this.source = source;
            this.dest = dest;
            this.key = key;
        }

        @Override
        public void run() {
            try {
                //在指定的路径建立备份文件夹
                if (!new File(BACKUP_PATH).exists()) {
                    if (new File(BACKUP_PATH).mkdirs()) {//创建成功
                        System.out.println("true");
                    }
                }
                File destFile = new File(dest);
                // An old copy is deleted and an empty file is made, so the copy always starts from
                // zero bytes.
                if (destFile.exists()) {
                    destFile.delete();
                }
                destFile.createNewFile();

                FileInputStream fi = new FileInputStream(new File(source));
                FileOutputStream fo = new FileOutputStream(destFile);

                FileChannel in = fi.getChannel();

                FileChannel out = fo.getChannel();

                //以1M大小进行复制文件
                int perFile = 1 * 1024 * 1024;
                // Copies in steps of at most 1 MiB, and the last step shrinks to what is left. A
                // 2.5 MiB file is copied as 1 MiB, 1 MiB, then 0.5 MiB, after which position
                // equals size.
                while (in.position() != in.size()) {
                    if ((in.size() - in.position()) < perFile) {
                        perFile = (int) (in.size() - in.position());
                    }

                    in.transferTo(in.position(), perFile, out);
                    in.position(in.position() + perFile);
                }
                in.close();
                out.close();
            }catch (Exception e){
                Log.e("TAG",e.toString());
            }
        }
    }


    /**
     * For example, package p gives the target "/sdcard/backup1/p.apk"; the copy runs on its own
     * thread.
     */
    private void copyApk(String pkg,String apkFullName) {

        String destPath=BACKUP_PATH+pkg+APK;
        new Thread(new CopyRunnable(apkFullName,destPath,pkg)).start();
    }
    /**
     * Returns the path of the installed package's APK, or null when the package is not found.
     */
    private String getApk(String pkg){

        String sourceDir = null;
        try{
            sourceDir=ContextProvider.get().getPackageManager().getApplicationInfo(pkg,0).sourceDir;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return sourceDir;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the popup to null makes later updateAppAdapter calls return without scanning.
        if (loadingPopupView!=null){
            loadingPopupView.dismiss();
            loadingPopupView=null;
        }
        if (mAdapter!=null){
            mAdapter.unRegister();
        }
    }
}
