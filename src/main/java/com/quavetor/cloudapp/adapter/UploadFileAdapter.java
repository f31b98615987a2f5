/*
 * Binds a list of folder rows and file rows in which a checked file row can show the progress of
 * its upload task. Binding a file row with a task registers a listener and draws the task's
 * current state. That listener later redraws the row, but only while the holder's name view still
 * carries the same tag instance. A finished upload reports each of its upload ids to the server
 * once, whether the FINISH state is met during binding or in the listener. unRegister detaches the
 * listeners by rebuilding their tags.
 */
package com.quavetor.cloudapp.adapter;

import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.upload.UploadListener;
import com.lzy.okserver.upload.UploadTask;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.FileUtils;
import com.quavetor.cloudapp.listener.LogUploadListener;
import com.quavetor.cloudapp.model.UploadModelData;
import com.quavetor.cloudapp.net.ApiResponse;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.view.CheckBox;
import com.quavetor.cloudapp.view.NumberProgressBar;

import java.text.NumberFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadFileAdapter extends BaseMultiItemQuickAdapter<MultipleItem, BaseViewHolder> {

    /**
     * A percent formatter field.
     */
    private NumberFormat numberFormat;
    private static final String TAG = "UploadFileAdapter";
    /**
     * Never changed in this adapter, so every tag has the form "-1_" plus the file path.
     */
    private int type = -1;
    /**
     * Shared by binding and listeners, so the many FINISH redraws of one task report each id only
     * once.
     */
    private final Set<String> mReported = new HashSet<>();// 已报告完成的上传 id

    /**
     * Item type 1 uses the folder layout and type 2 the file upload layout.
     */
    public UploadFileAdapter( List<MultipleItem> data) {
        super(data);
        addItemType(1, R.layout.item_fold);
        addItemType(2, R.layout.item_file_upload);
    }


    @Override
    protected void convert(BaseViewHolder helper, MultipleItem item) {

        // Both row kinds have a name view with this id.
        helper.setText(R.id.tv_file_name,item.getData().getFileName());
        // Any type other than 1 is bound as a file row.
        switch (item.getItemType()){
            case 1:
                // 文件夹图标
                Glide.with(mContext).load(R.drawable.rc_ad_list_folder_icon).fitCenter().into((ImageView) helper.getView(R.id.iv_file));
                break;
            default:
                helper.setText(R.id.tv_file_size, FileUtils.FormatFileSize(item.getData().getFileSize()));
                helper.setText(R.id.tv_file_time,item.getData().getTime());

                boolean hasfinish=false;
                // Holders are reused, so the status and bar are hidden first and shown again only
                // when a task's state calls for it.
                helper.getView(R.id.tv_file_status).setVisibility(View.GONE);
                helper.getView(R.id.pbProgress).setVisibility(View.GONE);
                // Only checked rows can show a task. Unchecked rows clear the checkbox and the tag.
                if(item.getData().getIsCheck()){
                    ((CheckBox)helper.getView(R.id.cb_file)).setChecked(true,false);
                    if(item.getTask()!=null){
                        UploadTask task = item.getTask();
                        if (task != null) {
                            // The tag is a new String instance on each bind. Only the listener
                            // created now passes the reference check in onProgress for this
                            // holder.
                            String tag = createTag(task);
                            //由于 tag 可能重复，和 type 组成可以保证唯一性
                            task.register(new ListUploadListener(tag, helper))
                                    .register(new LogUploadListener<String>());//这样可以扩展其他事件，如：Log日志。DB数据储存等
                            // The tag sits on the name view and is what the listener checks before
                            // drawing.
                            helper.setTag(R.id.tv_file_name,tag);
                            helper.setAssociatedObject(task);
                            // PAUSE, ERROR and WAITING change no visibility here, so a failed task
                            // shows "上传失败" only once the listener sees it.
                            switch (task.progress.status) {
                                case Progress.PAUSE:
                                    break;
                                case Progress.NONE:
                                    helper.getView(R.id.tv_file_status).setVisibility(View.GONE);
                                    helper.getView(R.id.pbProgress).setVisibility(View.GONE);
                                    break;
                                case Progress.ERROR:
                                    break;
                                case Progress.LOADING:
                                    // The formatted speed is computed and discarded.
                                    Formatter.formatFileSize(mContext,task.progress.speed);
                                    helper.setVisible(R.id.pbProgress,true);
                                    break;
                                case Progress.WAITING:
                                    break;
                                case Progress.FINISH:
                                    helper.getView(R.id.pbProgress).setVisibility(View.VISIBLE);
                                    helper.getView(R.id.tv_file_status).setVisibility(View.VISIBLE);
                                    ((NumberProgressBar)helper.getView(R.id.pbProgress)).setProgress(10000);
                                    helper.setText(R.id.tv_file_status, "上传成功");
                                    hasfinish=true;
                                    // Reporting can happen during binding, so a task that is
                                    // already finished still reports its ids, once each.
                                    reportFinish(task.progress);
                                    break;
                            }
                            // A fraction of 1 without FINISH is written back as 0.9999, so the bar
                            // stops at 9999 of 10000 until FINISH is seen.
                            if (task.progress.fraction == 1 && !hasfinish) {
                                task.progress.fraction = 0.9999f;
                                helper.getView(R.id.tv_file_status).setVisibility(View.GONE);
                            }
                            ((NumberProgressBar)helper.getView(R.id.pbProgress)).setMax(10000);
                            ((NumberProgressBar)helper.getView(R.id.pbProgress)).setProgress((int) (task.progress.fraction * 10000));

                        }
                    }else{
                        // A checked row without a task clears its tag, so listeners from earlier
                        // binds stop drawing into this holder.
                        helper.setTag(R.id.tv_file_name,null);
                        helper.setAssociatedObject(null);
                        helper.getView(R.id.tv_file_status).setVisibility(View.GONE);
                        helper.getView(R.id.pbProgress).setVisibility(View.GONE);
                        helper.setText(R.id.tv_file_status, "");
                    }
                }else{
                    ((CheckBox)helper.getView(R.id.cb_file)).setChecked(false,false);
                    // Listeners of the task this holder showed before stop drawing into it.
                    helper.setTag(R.id.tv_file_name,null);
                    helper.setAssociatedObject(null);

                }
                // The icon resource is chosen by FileUtils from the file name.
                Glide.with(mContext).load(FileUtils.getFileTypeImageId(mContext, item.getData().getFileName())).fitCenter().into((ImageView) helper.getView(R.id.iv_file));
                break;
        }
    }

    /**
     * Tells the server once per upload id that the file has arrived.
     */
    private void reportFinish(Progress progress) {
        // extra1 must hold the UploadModelData given when the task was made; any other value fails
        // the cast.
        for (UploadModelData.UploadModel model : ((UploadModelData) progress.extra1).getList()) {
            // Set.add returns false for an id already present. The id is recorded before sending,
            // so a failed report is not repeated.
            if (!mReported.add(model.getUploadId())) continue;
            NetUtils.getInstance().uploadStatus(model.getUploadId(), new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    Log.d(TAG, "上传成功:" + response.toString());
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                    Log.d(TAG, "上传失败:" + throwable.getLocalizedMessage());
                }
            });
        }
    }

    //取消监听的时候一定要执行
    public void unRegister() {
        // Rebuilds each tag with the current type, which matches the tags used when listeners were
        // registered because type never changes.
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
     * Redraws one file row from its task's progress while the row still holds this listener's tag.
     */
    private class ListUploadListener extends UploadListener<String> {

        private BaseViewHolder holder;

        ListUploadListener(Object tag, BaseViewHolder holder) {
            super(tag);
            this.holder = holder;
        }

        @Override
        public void onStart(Progress progress) {

        }

        @Override
        public void onProgress(Progress progress) {
            // 进度改变时会频繁的被调用，如果要处理ui，这里进行一次过滤，防止整个recycleView刷新
            if (tag == holder.getView(R.id.tv_file_name).getTag()) {

                boolean hasfinish=false;
                switch (progress.status) {
                    case Progress.PAUSE:
                        break;
                    case Progress.NONE:
                        holder.getView(R.id.tv_file_status).setVisibility(View.GONE);
                        holder.getView(R.id.pbProgress).setVisibility(View.GONE);
                        break;
                    // Unlike binding, the listener shows the failure text and the bar.
                    case Progress.ERROR:
                        holder.getView(R.id.tv_file_status).setVisibility(View.VISIBLE);
                        holder.getView(R.id.pbProgress).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_file_status, "上传失败");
                        break;
                    case Progress.LOADING:
                        Formatter.formatFileSize(mContext,progress.speed);
                        holder.setVisible(R.id.pbProgress,true);
                        break;
                    case Progress.WAITING:
                        break;
                    case Progress.FINISH:
                        holder.getView(R.id.tv_file_status).setVisibility(View.VISIBLE);
                        holder.getView(R.id.pbProgress).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_file_status, "上传成功");
                        ((NumberProgressBar)holder.getView(R.id.pbProgress)).setProgress(10000);
                        hasfinish=true;
                        // Reports from the listener when FINISH arrives while the row is still
                        // showing this task.
                        reportFinish(progress);
                        break;
                }
                // Holds the bar at 9999 when the fraction reaches 1 but the status is not yet
                // FINISH.
                if (progress.fraction == 1 && !hasfinish) {
                    progress.fraction = 0.9999f;
                    holder.getView(R.id.tv_file_status).setVisibility(View.GONE);
                }
                ((NumberProgressBar)holder.getView(R.id.pbProgress)).setMax(10000);
                ((NumberProgressBar)holder.getView(R.id.pbProgress)).setProgress((int) (progress.fraction * 10000));
            }
        }

        @Override
        public void onError(Progress progress) {
            // Only prints the exception; the row text changes through onProgress.
            Throwable throwable = progress.exception;
            if (throwable != null) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void onFinish(String result, Progress progress) {
        }

        @Override
        public void onRemove(Progress progress) {

        }
    }

    /**
     * Listed types; this adapter keeps type at -1 and does not use them.
     */
    public static final int TYPE_ALL = 0;      //全部任务
    public static final int TYPE_FINISH = 1;   //完成的任务
    public static final int TYPE_ING = 2;      //进行中的任务
}
