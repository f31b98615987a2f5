/*
 * Feeds a Spinner with the phones whose time can be redeemed. Each row is a plain TextView showing
 * the phone's name, and the item id is the phone id. The adapter keeps its own copy of the list,
 * so rows change only through the constructor or updateData. The closed spinner and its drop-down
 * share one bind step and differ only in the platform layout.
 */
package com.quavetor.cloudapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavetor.cloudapp.model.IntegralInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner of the phones whose time can be redeemed, in list order.
 */
public class SelectePhoneListAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Holds the adapter's own copy of the caller's list. A null list leaves it empty, so getCount
     * returns 0.
     */
    private final List<IntegralInfo.TimelistData> mData = new ArrayList<>();

    public SelectePhoneListAdapter(Context context, List<IntegralInfo.TimelistData> data) {
        mContext = context;
        if (data != null) {
            mData.addAll(data);
        }
    }

    /**
     * Replaces every row and redraws the spinner. A null list clears it.
     */
    public void updateData(List<IntegralInfo.TimelistData> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mData.get(position).getPhoneId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Reuses convertView when the spinner passes one back, else inflates the given platform
     * spinner layout. That layout's root is a TextView, so the cast holds either way.
     */
    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(layout, parent, false));
        view.setText(mData.get(position).getName());
        return view;
    }
}
