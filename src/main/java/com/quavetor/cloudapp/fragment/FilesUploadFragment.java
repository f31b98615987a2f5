/*
 * A folder browser over external storage in which the user ticks files to upload. showFiles lists
 * one folder as directory rows (type 1) and file rows (type 2) and clears all saved picks in
 * FileDao each time. Tapping a file toggles it in FileDao, and tapping a folder opens it. Back
 * moves to the parent folder, or closes the activity at the root. updateUploadTask asks the server
 * for an upload target for each picked file shown in the current folder, then attaches the
 * resulting OkUpload task to that file's row.
 */
package com.quavetor.cloudapp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.upload.UploadTask;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.activity.FileManagerActivity;
import com.quavetor.cloudapp.adapter.MultipleItem;
import com.quavetor.cloudapp.adapter.UploadFileAdapter;
import com.quavetor.cloudapp.bean.FileDao;
import com.quavetor.cloudapp.bean.FileInfo;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.common.FileUtils;
import com.quavetor.cloudapp.model.UploadModelData;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.view.CheckBox;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Collections;

public class FilesUploadFragment extends Fragment {
    private RecyclerView mListSDCard;

    private String TAG = "FilesUploadFragment";

    private List<FileInfo> fileInfos = new ArrayList<>();
    private List<MultipleItem> mMultipleItems=new ArrayList<>();

    private UploadFileAdapter mAdapter;
    /**
     * The folder shown now; it is null until the first showFiles call.
     */
    private File mCurrentPathFile = null;
    private File mSDCardPath = null;
    private String path;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_upload_files, container, false);
        // The root that browsing starts from and that Back stops at.
        mSDCardPath = Environment.getExternalStorageDirectory();
        mListSDCard = view.findViewById(R.id.uploadapp_list);
        mListSDCard.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListSDCard.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mAdapter=new UploadFileAdapter(mMultipleItems);
        mListSDCard.setAdapter(mAdapter);
        // 启动时显示内置存储器根目录中的文件
        showFiles(mSDCardPath);

        ((FileManagerActivity)getActivity()).updateSizAndCount();

        mListSDCard.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position also indexes fileInfos, because showFiles adds one row per fileInfos
                // entry in the same order.
                int viewType = adapter.getItemViewType(position);
                if (viewType==2) {
                    boolean checked=fileInfos.get(position).getIsCheck();
                    fileInfos.get(position).setIsCheck(!checked);
                    if (fileInfos.get(position).getIsCheck()) {
                        FileDao.insertFile(fileInfos.get(position));
                        CheckBox checkBox=view.findViewById(R.id.cb_file);
                        checkBox.setChecked(true,true);

                    }else {
                        FileDao.deleteFile(fileInfos.get(position));
                        CheckBox checkBox=view.findViewById(R.id.cb_file);
                        checkBox.setChecked(false,true);
                    }
                    ((FileManagerActivity)getActivity()).updateSizAndCount();
                }else {
                    // Opening a folder goes through showFiles, which drops every pick made so far.
                    showFiles(new File(fileInfos.get(position).getFilePath()));
                }

            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
    }

    /**
     * Reloads the current folder, which also clears the picks; it does nothing before the first
     * listing.
     */
    public void updata(){
        if (mCurrentPathFile!=null){
            showFiles(mCurrentPathFile);
        }

    }
    private void showFiles(File path) {

        // Picks are cleared on every listing, so a selection never outlasts a change of folder.
        FileDao.deleteAll();

        ((FileManagerActivity) getActivity()).updateSizAndCount();

        mMultipleItems.clear();
        mCurrentPathFile = path;
        File[] arrFiles = FileUtils.fileFilter(mCurrentPathFile);

        // An empty or unreadable folder leaves mMultipleItems empty and shows the empty view.
        if (arrFiles == null || arrFiles.length == 0) {
            mAdapter.setEmptyView(getEmptyView());
            Log.e("files", "files::为空啦");
        } else {
            fileInfos = FileUtils.getFileInfosFromFileArray(arrFiles);
            // 1 为目录条目，2 为文件条目
            for (int i = 0; i < fileInfos.size(); i++) {
                if (fileInfos.get(i).isDirectory) {
                    mMultipleItems.add(new MultipleItem(1,fileInfos.get(i)));
                }else {
                    mMultipleItems.add(new MultipleItem(2,fileInfos.get(i)));
                }
            }

        }

        // The adapter was built on mMultipleItems itself, so this redraws the list that was just
        // refilled.
        mAdapter.notifyDataSetChanged();
    }
    private View getEmptyView(){
        return getLayoutInflater().inflate(R.layout.empty_view,(ViewGroup) mListSDCard.getParent(),false);
    }

    public void tryIfOnBackPressed(final Activity activity) {
        // Needs onCreateView to have run; both paths are compared as absolute path strings.
        if (mSDCardPath.getAbsolutePath().equals(mCurrentPathFile.getAbsolutePath())) {
            activity.finish();
        } else {
            //返回上级目录
            mCurrentPathFile = mCurrentPathFile.getParentFile();
            showFiles(mCurrentPathFile);
        }
    }
    
    /**
     * Starts one thread per selected file that is visible in the current folder. It blocks until
     * every thread has ended, so it must not run on the main thread.
     */
    public List<UploadTask<?>> updateUploadTask(final String phoneIds, List<FileInfo> list){
        // Synchronized because each worker thread adds its task to this list.
        List<UploadTask<?>> tasks=Collections.synchronizedList(new ArrayList<>());
        if (mAdapter!=null){

            List<Thread> threads = new ArrayList<>();
            // The rows as they are now: the UI thread refills mMultipleItems when another folder
            // is opened while the URLs are fetched.
            List<MultipleItem> items = new ArrayList<>(mMultipleItems);

            // Pairs picked files with visible rows by file name, so picks that are not in the
            // current folder start no request.
            for (int i = 0; i < items.size(); i++) {
                for (final FileInfo fileInfo : list) {
                    if (fileInfo.getFileName().equals(items.get(i).getData().getFileName())) {

                        final int finalI = i;
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // A blocking network call; each matched file waits for its own
                                // reply on its own thread.
                                UploadModelData uploadModelData = NetUtils.getInstance().uploadRequestBatch(phoneIds, AppUtil.getRightFileName(fileInfo.getFileName()), 0);
                                // If the server returns no data or no target, no task is made.
                                if (uploadModelData != null && uploadModelData.getList() != null && !uploadModelData.getList().isEmpty()) {

                                    String uploadUrl = uploadModelData.getUrl();                            //上传地址
                                    List<UploadModelData.UploadModel> uploadList = uploadModelData.getList();   //上传信息（uploadId、DeviceId）

                                    Log.w(TAG, finalI + "上传url::" + uploadUrl);
                                    Log.w(TAG, "上传成功:Upload:" + uploadList.get(0).getUploadId());
                                    Log.w(TAG, "上传成功:Device:" + uploadList.get(0).getDeviceID());

                                    // A multipart POST with the file sent under the part name that
                                    // getRightFileName gives.
                                    PostRequest<String> request = OkGo.<String>post(uploadUrl)
                                            .headers("Authorization", " Bearer YOUR_TOKEN_HERE")
                                            .isMultipart(true)
                                            .params(AppUtil.getRightFileName(fileInfo.getFileName()), new File(fileInfo.getFilePath()))
                                            .converter(new StringConvert());

                                    // The task is keyed by the file's path and carries the server
                                    // reply as extra1.
                                    UploadTask<String> uploadTask = OkUpload.request(fileInfo.getFilePath(), request).extra1(uploadModelData).save();
                                    // items is a shallow copy, so setting the task here also
                                    // changes the same MultipleItem that mMultipleItems holds.
                                    MultipleItem item=items.get(finalI);
                                    item.setTask(uploadTask);
                                    // Worker threads set distinct rows of items; tasks is synchronized.
                                    items.set(finalI,item);
                                    tasks.add(uploadTask);
                                }
                            }
                        });
                        threads.add(thread);
                        thread.start();
                        // Spaces the threads 100 ms apart, so for n matches this loop alone takes
                        // at least n × 100 ms.
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            try {
                // If interrupted, it stops waiting, and tasks holds only the threads that have
                // finished by then.
                for (Thread thread : threads) thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Posted to the main thread because this method runs off it.
            new Handler(Looper.getMainLooper()).post(mAdapter::notifyDataSetChanged);
            // Tasks are in the order the requests finished, not in row order.
            return tasks;
        }
        // Null before onCreateView has made the adapter.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter!=null){
            mAdapter.unRegister();
        }
    }
}
