/*
 * Shows an upload list whose rows come from two lists matched by position: file entries and app
 * entries. It keeps a third list of upload tasks, also indexed by row, built in one of two ways.
 * The batch overload asks the server for a target for each checked row on worker threads and
 * creates tasks. updateData(int) restores saved tasks of one kind and matches them to rows by file
 * path. Binding a row registers a listener whose tag the row holder also keeps, so only the newest
 * listener redraws it. A finished row reports its upload ids once through a set shared by all
 * rows, and unRegister detaches listeners.
 */
package com.quavetor.cloudapp.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.upload.UploadListener;
import com.lzy.okserver.upload.UploadTask;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.bean.FileInfo;
import com.quavetor.cloudapp.common.AppInfo;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.listener.LogUploadListener;
import com.quavetor.cloudapp.model.UploadModelData;
import com.quavetor.cloudapp.net.ApiResponse;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.view.CheckBox;
import com.quavetor.cloudapp.view.NumberProgressBar;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashSet;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 上传列表页面的适配器
 */
public class UploadAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "UploadAppAdapter";
    /**
     * Rows of the list. onBindViewHolder reads mAppInfos at the same position, so mAppInfos must
     * hold at least as many entries as mData.
     */
    private List<FileInfo> mData = new ArrayList<>();
    private List<AppInfo> mAppInfos= new ArrayList<>();

    private NumberFormat numberFormat;
    private OnItemClickListener mListener;
    private Context mContext;
    /**
     * Upload task for each row by position; entries are null for rows without a task. It can be
     * shorter than mData after new rows are set, which the bounds check in onBindViewHolder allows
     * for.
     */
    private List<UploadTask<?>> values;
    /**
     * Becomes true on the main thread once batch tasks are handed to the rows, and false again
     * when new rows are set.
     */
    private boolean mbUploadTask;// 是否已执行上传任务
    /**
     * Prefix of every listener tag, and the selector used by onFinish. -1 means no filtered view,
     * so finished tasks then cause no reload.
     */
    private int type = -1;
    /**
     * Shared by all rows because a FINISH progress can be redrawn many times; only the first
     * redraw for an id reaches the server.
     */
    private final Set<String> mReported = new HashSet<>();// 已报告完成的上传 id
    /**
     * Restores saved tasks of one kind and lines them up with the rows. For example, rows with
     * paths A and B and one restored task tagged B give values [null, taskB]. A type other than
     * the three constants leaves values as it was before it is realigned.
     */
    public void updateData(int type) {
        this.type = type;
        if (type == TYPE_ALL) {
            values = OkUpload.restore(UploadManager.getInstance().getAll());
        }
        if (type == TYPE_FINISH) {
            values = OkUpload.restore(UploadManager.getInstance().getFinished());
        }
        if (type == TYPE_ING) {
            values = OkUpload.restore(UploadManager.getInstance().getUploading());
        }
        // Restored tasks are given a string converter, so their results arrive as String for the
        // String-typed listeners.
        for (UploadTask<?> task : values) {
            task.progress.request.converter(new StringConvert());
        }
        // Rows are bound by position, so each row takes the task whose tag is its file path.
        List<UploadTask<?>> restored = values;
        values = new ArrayList<>();
        for (FileInfo fileInfo : mData) {
            UploadTask<?> match = null;
            for (UploadTask<?> task : restored) {
                // tag must not be null, since equals is called on it. If several tasks share a
                // path, the last one in the restored list wins.
                if (task.progress.tag.equals(fileInfo.getFilePath())) match = task;
            }
            // A null is added for rows without a match, so values ends up exactly as long as
            // mData.
            values.add(match);
        }

        notifyDataSetChanged();
    }

    /**
     * values and mData both start empty, so nothing has a task until one of the update methods
     * runs.
     */
    public UploadAppAdapter(Context context) {
        this.mContext = context;
        mbUploadTask=false;
        // Percent format with at least two decimals, so 0.5 formats as 50.00% (the symbol
        // placement follows the device locale).
        numberFormat = NumberFormat.getPercentInstance();
        numberFormat.setMinimumFractionDigits(2);
        values = new ArrayList<>(mData.size());
    }

    /**
     * Starts one worker thread per checked row. It blocks the caller until every thread has
     * ended, so it must not run on the main thread, then returns tasks indexed by row. Rows that
     * are unchecked, or whose URL request returned null, hold null.
     */
    public List<UploadTask<?>> updateData(String phoneDeviceIDS,List<FileInfo> fileInfos) {
        // Batch tasks are shown outside the filtered views. Their tags start with "-1_" and
        // onFinish does not reload for them.
        type = -1;
        // With no input list, the current task list is returned unchanged and nothing is started.
        // Otherwise the rows come from mData; fileInfos is only tested for null.
        if(fileInfos==null){
            return values;
        }
        // A new list, handed to the rows on the main thread once every request has ended.
        List<UploadTask<?>> values = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        // 开始上传事件。循环
        for (int i = 0; i < mData.size(); i++) {
            // 因为要用线程对应关系，提前值初始化为null
            values.add(i,null);

            FileInfo fileInfo = mData.get(i);

            // Unchecked rows start no thread and keep their null slot.
            if(fileInfo.getIsCheck()){
                // A final copy of the loop index, needed by the anonymous Runnable so that the
                // thread writes into its own slot.
                final int index = i;
                // START THREAD
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 1. 获取url
                        UploadModelData uploadModelData = NetUtils.getInstance().uploadRequestBatch(phoneDeviceIDS,AppUtil.getRightFileName(fileInfo.getFileName()),0);
                        // A reply without any upload target makes no task.
                        if (uploadModelData != null && uploadModelData.getList() != null && !uploadModelData.getList().isEmpty()) {
                            String url = uploadModelData.getUrl();
                            List<UploadModelData.UploadModel> uploadModels = uploadModelData.getList();
                            Log.w(TAG, index+"上传url::"+uploadModelData.getUrl());
                            Log.w(TAG, "上传成功:Upload:"+uploadModels.get(0).getUploadId());
                            Log.w(TAG, "上传成功:Device:"+uploadModels.get(0).getDeviceID());

                            // Multipart POST to the returned URL, with one part named after the
                            // file and holding the file, and a string converter for the reply. The
                            // task built from it is keyed by the file path, carries the server
                            // reply as extra1 for the later finish report, and is saved to the
                            // upload database.
                            PostRequest request = OkGo.<String>post(url)//
                                    .headers("Authorization", " Bearer YOUR_TOKEN")//
                                    .isMultipart(true)
                                    .params(AppUtil.getRightFileName(fileInfo.getFileName()),
                                            //上传 file
                                            new File(fileInfo.getFilePath()))
                                    .converter(new StringConvert());

                            // 以文件路径作为任务 tag
                            UploadTask<String> task = OkUpload.<String>request(fileInfo.getFilePath(), request) //
                                    .extra1(uploadModelData)
                                    .save();
                            // Threads write to distinct indices. The reads that follow happen
                            // after join.
                            values.set(index, task);
                        }
                    }
                });
                // Kept so that every started thread can be joined below.
                threads.add(thread);
                thread.start();
                try {
                    // Spaces out thread starts by 100 ms each. Ten checked rows add about one
                    // second before the wait.
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    // Interruption ends only this pause; the loop goes on starting threads.
                    ie.printStackTrace();
                }
            }
        }

        try {
            // The caller's thread blocks here until every worker has ended.
            for (Thread thread : threads) thread.join();
        } catch (InterruptedException ie) {
            // An interruption ends the waiting early. Threads not yet joined may still fill their
            // slots after this point.
            ie.printStackTrace();
        }
        // The new list replaces values on the main thread, because RecyclerView data must change
        // there. Its length is the row count at the time of the call.
        new Handler(Looper.getMainLooper()).post(() -> {
            this.values = values;
            mbUploadTask = true;
            notifyDataSetChanged();
        });
        // The caller receives the same list instance that the rows will use.
        return values;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root's layout_ attributes get no parent to apply
        // to.
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_uploadapp_item, null);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewHolder viewHolder = (RecyclerViewHolder)holder;
        // A null file entry skips both the app fields and the reset of the progress views.
        FileInfo fileInfo = mData.get(position);
        if(fileInfo!=null){
            AppInfo app = mAppInfos.get(position);
            if(app!=null){
                viewHolder.ico.setImageDrawable(app.getApk_icon());
                viewHolder.name.setText(app.getApk_name());
                viewHolder.size.setText(app.getSize());
                viewHolder.cb.setChecked(fileInfo.getIsCheck(),false);
            }
            //重置信息，防止出现进度条与其他信息错乱
            viewHolder.status.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.GONE);
        }
        // When there are no tasks at all, the holder keeps its previous tag and task. The reset
        // above has already hidden the progress views.
        if(values!=null && values.size()!=0){
            // values has an entry for every row it was built for; rows added since have none.
            UploadTask task = position < values.size() ? values.get(position) : null;
            if (task != null) {
                // The tag joins the view type and the file path, for example "0_" plus the path
                // when type is 0. A fresh listener is registered on every bind.
                String tag = createTag(task);
                //由于 tag 可能重复，和 type 组成可以保证唯一性
                task.register(new ListUploadListener(tag, viewHolder))
                        .register(new LogUploadListener<String>());//这样可以扩展其他事件，如：Log日志。DB数据储存等

                // The tag is a new String instance on each bind. The reference comparison in
                // onProgress therefore lets only the listener from this bind update the holder,
                // and listeners from earlier binds fall silent.
                viewHolder.setTag(tag);
                viewHolder.setTask(task);
                viewHolder.refresh(task.progress);

            } else {
                // Clearing the tag makes every listener for this holder fail its check.
                // refresh(null) hides the status text and the progress bar.
                viewHolder.setTag(null);
                viewHolder.setTask(null);
                viewHolder.refresh(null);
            }
        }
    }

    //取消监听的时候一定要执行
    public void unRegister() {
        // Walks every task known to OkUpload and builds each tag with the current type. Listeners
        // registered while type had another value are not matched.
        Map<String, UploadTask<?>> taskMap = OkUpload.getInstance().getTaskMap();
        for (UploadTask<?> task : taskMap.values()) {
            String tag = createTag(task);
            task.unRegister(tag);
        }
    }

    private String createTag(UploadTask<?> task) {
        //这里为了表示任务在哪个页面被监听
        return type + "_" + task.progress.tag;
    }
    /**
     * Forwards progress of one task to one holder, but only while that holder still carries the
     * tag this listener was made with.
     */
    private class ListUploadListener extends UploadListener<String> {

        private RecyclerViewHolder holder;

        ListUploadListener(Object tag, RecyclerViewHolder holder) {
            super(tag);
            this.holder = holder;
        }

        @Override
        public void onStart(Progress progress) {

        }

        @Override
        public void onProgress(Progress progress) {
            // 进度改变时会频繁的被调用，如果要处理ui，这里进行一次过滤，防止整个recycleView刷新
            if (tag == holder.getTag()) {
                holder.refresh(progress);
            }
        }

        @Override
        public void onError(Progress progress) {
            Throwable throwable = progress.exception;
            if (throwable != null) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void onFinish(String result, Progress progress) {
            // Reloads the tasks of the current view from the database, so a finished upload can
            // move between the filtered lists.
            if(type!=-1){
                updateData(type);
            }
        }

        @Override
        public void onRemove(Progress progress) {

        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Returns the file entry for a position; the click handler passes the adapter position
     * straight to it.
     */
    private Object getItemAtPositon(int postion){

        return mData==null?null:mData.get(postion);
    }

    /**
     * Swaps in both lists by reference and keeps values. Rows beyond values' length then bind
     * without a task.
     */
    public void updateData(List<FileInfo> mDatas, List<AppInfo> mAppInfos) {
        mbUploadTask = false;
        this.mData = mDatas;
        this.mAppInfos = mAppInfos;
        notifyDataSetChanged();
    }

    private class RecyclerViewHolder extends RecyclerView.ViewHolder {

        ImageView ico;
        TextView  name;
        TextView  size;
        TextView  status;
        NumberProgressBar progressBar;
        private CheckBox cb;
        private String tag;
        private UploadTask<?> task;

        RecyclerViewHolder(View view) {
            super(view);
            ico   = view.findViewById(R.id.iv_file);
            name  = view.findViewById(R.id.tv_file_name);
            size  = view.findViewById(R.id.tv_file_size);
            status  = view.findViewById(R.id.tv_file_status);
            progressBar  = view.findViewById(R.id.pbProgress);
            cb = view.findViewById(R.id.cb_file);
            // Hands the row's checkbox view and its file entry to the listener.
            view.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onItemClick(cb,getItemAtPositon(getAdapterPosition()));
                }
            });
        }

        public void setTask(UploadTask<?> task) {
            this.task = task;
        }

        public void bind() {
            Progress progress = this.task.progress;

        }

        /**
         * With null, the status text and the bar are hidden. Otherwise the status decides what is
         * visible, and the bar then shows fraction in hundredths of a percent.
         */
        public void refresh(Progress progress) {
            if (progress == null) {
                status.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            } else {
                String currentSize = Formatter.formatFileSize(mContext, progress.currentSize);
                String totalSize = Formatter.formatFileSize(mContext, progress.totalSize);
                String speed;
                boolean hasfinish = false;

                // PAUSE and WAITING change no visibility, so the row shows whatever the last
                // status left.
                switch (progress.status) {
                    case Progress.PAUSE:
                        break;
                    case Progress.NONE:
                        status.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        break;
                    case Progress.ERROR:
                        status.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        status.setText("上传失败");
                        // A task restored from the database has no exception.
                        if (progress.exception != null) LogUtils.dTag("progress",progress.exception.getLocalizedMessage());
                        break;
                    case Progress.LOADING:
                        speed = Formatter.formatFileSize(mContext, progress.speed);
                        progressBar.setVisibility(View.VISIBLE);
                        break;
                    case Progress.WAITING:
                        break;
                    case Progress.FINISH:
                        status.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        status.setText("上传成功");
                        // 10000 is the full bar, matching the maximum set below.
                        progressBar.setProgress(10000);
                        hasfinish = true;
                        // extra1 is the UploadModelData saved when the task was created. Each
                        // upload id in it is reported to the server once.
                        for(int j=0;j<((UploadModelData)progress.extra1).getList().size();j++){
                            // Set.add returns false for an id already present. Because the id is
                            // added before the call, a failed report is not sent again.
                            if (!mReported.add(((UploadModelData)progress.extra1).getList().get(j).getUploadId())) continue;
                            NetUtils.getInstance().uploadStatus(((UploadModelData)progress.extra1).getList().get(j).getUploadId(), new Callback<ApiResponse>() {
                                @Override
                                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                    Log.d(TAG, "上传成功:"+response.toString());
                                }

                                @Override
                                public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                                    Log.d(TAG, "上传失败:"+throwable.getLocalizedMessage());
                                }
                            });
                        }
                        break;
                }
                // A maximum of 10000 lets the bar show two decimals of a percent. A fraction of
                // 0.4567 becomes 4567.
                progressBar.setMax(10000);
                LogUtils.dTag("progress", "progress:%.2f", progress.fraction);
                // A fraction of 1 without FINISH status is written back into the progress as
                // 0.9999, so the bar shows 9999 and no status text until FINISH arrives.
                if (progress.fraction == 1 && !hasfinish) {
                    progress.fraction = 0.9999f;
                    status.setVisibility(View.GONE);
                }
                progressBar.setProgress((int) (progress.fraction * 10000));
            }
        }

        /**
         * Set on each bind and read by the listeners to see whether they still own this holder.
         */
        public void setTag(String tag) {
            this.tag = tag;
        }
        public String getTag() {
            return tag;
        }


    }


    /**
     * Receives the clicked row's checkbox view and its file entry.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Object data);
    }

    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Values for type. Each one selects a database query in updateData(int) and forms the tag
     * prefix.
     */
    public static final int TYPE_ALL = 0;      //全部任务
    public static final int TYPE_FINISH = 1;   //完成的任务
    public static final int TYPE_ING = 2;      //进行中的任务
}
