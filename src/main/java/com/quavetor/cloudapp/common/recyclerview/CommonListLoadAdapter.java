/*
 * Supplies the data rows to LoadMoreAdapter, which asks for their holders, bindings and count.
 * Each page of results is appended with addData, and every change redraws the whole list.
 */
package com.quavetor.cloudapp.common.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetor.cloudapp.adapter.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Like CommonListAdapter, with LoadMoreAdapter's paging footer; pages are added with addData.
 */
public abstract class CommonListLoadAdapter<T> extends LoadMoreAdapter {
    protected Context mContext;
    protected List<T> mDatas = new ArrayList<>();
    private final int mLayoutId;

    public CommonListLoadAdapter(Context context, int layoutResId, List<T> list) {
        mContext = context;
        mLayoutId = layoutResId;
        // A null list keeps the empty ArrayList. A given list is used itself, so addData and
        // clearData change the caller's list too.
        if (list != null) {
            mDatas = list;
        }
    }

    public abstract void convert(ViewHolder holder, T item, int position);

    public void addData(List<T> list) {
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateDataViewHolder makes only this ViewHolder type for data
        // rows.
        convert((ViewHolder) holder, mDatas.get(position), position);
    }

    @Override
    protected int getDataItemCount() {
        return mDatas.size();
    }
}
