/*
 * Base for RecyclerView adapters whose list ends with one footer row showing load progress.
 * Subclasses supply the data rows through onCreateDataViewHolder, onBindDataViewHolder and
 * getDataItemCount. This class adds one to that count, gives the last position the footer type,
 * and sends creating and binding to the footer or the subclass by that type. setLoadState stores
 * loading, complete or end and redraws, and the footer's three views are shown or hidden from it.
 */
package com.quavetor.cloudapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetor.cloudapp.R;

import java.util.List;

public abstract class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;

    /**
     * Starts at complete, so the footer stays blank until setLoadState changes it.
     */
    private int loadState = 2;// 1正在加载 2加载完成 3加载到底
    public final int LOADING = 1;
    public final int LOADING_COMPLETE = 2;
    public final int LOADING_END = 3;

    /**
     * Ignores the payloads and forwards to the two-argument bind, so a partial update redraws the
     * whole data row.
     */
    protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        onBindDataViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为footerView
        if (position + 1 == getItemCount()) {
            // Example: with 4 data rows getItemCount is 5, so position 4 is the footer and 0 to 3
            // are items; with no data, position 0 is the footer.
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 进行判断显示类型，来创建返回不同的View
        if (viewType == TYPE_FOOTER) {
            View foot_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_load_footer, parent, false);
            return new FootViewHolder(foot_view);
        }
        return onCreateDataViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 进行判断当前ViewHolder为正常item还是FooterView
        if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // A loadState other than 1, 2 or 3 matches no case and leaves the footer views as they
            // were.
            switch (loadState){
                case LOADING:
                    footViewHolder.pbLoading.setVisibility(View.VISIBLE);
                    footViewHolder.tvLoading.setVisibility(View.VISIBLE);
                    footViewHolder.llEnd.setVisibility(View.GONE);
                    break;
                case LOADING_COMPLETE:
                    // INVISIBLE keeps the spinner and text taking space, so the footer keeps its
                    // loading height; the end state uses GONE so only the end layout takes space.
                    footViewHolder.pbLoading.setVisibility(View.INVISIBLE);
                    footViewHolder.tvLoading.setVisibility(View.INVISIBLE);
                    footViewHolder.llEnd.setVisibility(View.GONE);
                    break;
                case LOADING_END:
                    footViewHolder.pbLoading.setVisibility(View.GONE);
                    footViewHolder.tvLoading.setVisibility(View.GONE);
                    footViewHolder.llEnd.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            onBindDataViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // 最后的条目用来显示正在加载
        return getDataItemCount() + 1;
    }

    /**
     * Redraws every row, not only the footer, because it uses notifyDataSetChanged.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    protected abstract RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract int getDataItemCount();

    // 底部FooterView布局
    private class FootViewHolder extends RecyclerView.ViewHolder {
        ProgressBar pbLoading;
        TextView tvLoading;
        LinearLayout llEnd;

        FootViewHolder(View itemView) {
            super(itemView);
            pbLoading = itemView.findViewById(R.id.pb_loading);
            tvLoading = itemView.findViewById(R.id.tv_loading);
            llEnd = itemView.findViewById(R.id.ll_end);
        }
    }
}
