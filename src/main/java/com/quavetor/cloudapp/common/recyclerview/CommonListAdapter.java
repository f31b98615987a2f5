/*
 * Inflates the same row layout for every position and hands each row's holder and item to the
 * subclass's convert.
 */
package com.quavetor.cloudapp.common.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over a list, one row layout; subclasses bind a row in convert.
 */
public abstract class CommonListAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    private final int mLayoutId;

    public CommonListAdapter(Context context, int layoutResId, List<T> list) {
        mContext = context;
        mLayoutId = layoutResId;
        // The list is kept by reference, so changes the caller makes to it show only after the
        // caller notifies the adapter.
        mDatas = list;
    }

    public abstract void convert(ViewHolder holder, T item, int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return mDatas == null ? 0 : mDatas.size();
    }
}
