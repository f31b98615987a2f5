/*
 * Shows the apps to upload as rows built from a file list and an app list matched by position.
 * Each row shows the icon, name, size and check state. A click on a row passes its checkbox view
 * and file entry to the listener, and updateData swaps both lists and redraws every row.
 */
package com.quavetor.cloudapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.bean.FileInfo;
import com.quavetor.cloudapp.common.AppInfo;
import com.quavetor.cloudapp.view.CheckBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传列表页面的适配器
 */
public class UploadAppManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "UploadAppManagerAdapter";
    private OnItemClickListener mListener;
    private Context mContext;
    private List<FileInfo> mData = new ArrayList<>();
    private List<AppInfo> mAppInfos = new ArrayList<>();

    public UploadAppManagerAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_uploadapp_item, null);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewHolder viewHolder = (RecyclerViewHolder)holder;
        // mAppInfos is read at the same position, so it must be at least as long as mData. A null
        // file entry leaves the row's views as the recycled holder had them.
        FileInfo fileInfo = mData.get(position);
        if(fileInfo!=null){
            AppInfo app = mAppInfos.get(position);
            if(app!=null){
                viewHolder.ico.setImageDrawable(app.getApk_icon());
                viewHolder.name.setText(app.getApk_name());
                viewHolder.size.setText(app.getSize());
                viewHolder.cb.setChecked(fileInfo.getIsCheck(),false);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Both branches return the position, so an item's id changes whenever rows move.
        return mData==null?position:position;
    }
    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Returns null only when mData is null. Otherwise the position must be within the list.
     */
    public Object getItemAtPositon(int postion){
        return mData==null?null:mData.get(postion);
    }

    /**
     * Keeps both lists by reference, so later changes to them show only after another notify.
     */
    public void updateData(List<FileInfo> mData,List<AppInfo> appInfos) {
        this.mData = mData;
        this.mAppInfos = appInfos;
        notifyDataSetChanged();
    }

    private class RecyclerViewHolder extends RecyclerView.ViewHolder {

        ImageView ico;
        TextView  name;
        TextView  size;
        private CheckBox cb;

        RecyclerViewHolder(View view) {
            super(view);
            ico  = view.findViewById(R.id.app_ico);
            name = view.findViewById(R.id.app_name);
            size = view.findViewById(R.id.app_size);
            cb = view.findViewById(R.id.app_cb);
            // The checkbox view is passed, not the whole row, so the listener can toggle it.
            view.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onItemClick(cb,getItemAtPositon(getAdapterPosition()));
                }
            });
        }


    }


    public interface OnItemClickListener {
        void onItemClick(View view, Object data);
    }

    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
}
