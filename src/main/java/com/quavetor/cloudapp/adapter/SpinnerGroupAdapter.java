/*
 * Feeds a Spinner with GroupInfo filters, showing each entry's name and using its group id as the
 * item id. The mIsTime flag is fixed at construction and picks how names are shown: time filters
 * as stored, groups passed through TextShowUtils.groupName. The closed view and the drop-down
 * share one bind step and differ only in the platform layout.
 */
package com.quavetor.cloudapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavetor.cloudapp.common.TextShowUtils;
import com.quavetor.cloudapp.model.GroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner of the phone filters: the time filters (names with counts, shown as they are) or the
 * groups (names cut by TextShowUtils.groupName).
 */
public class SpinnerGroupAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * True for the time filters. bind reads it to decide whether the name is cut.
     */
    private final boolean mIsTime;
    private final List<GroupInfo> mData = new ArrayList<>();

    public SpinnerGroupAdapter(Context context, List<GroupInfo> data, boolean isTime) {
        mContext = context;
        mIsTime = isTime;
        if (data != null) {
            mData.addAll(data);
        }
    }

    /**
     * Unlike the constructor, this takes no null, since addAll would throw on it.
     */
    public void updateData(List<GroupInfo> data) {
        mData.clear();
        mData.addAll(data);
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
        return mData.get(position).getGroupId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(layout, parent, false));
        // The name is read on every bind, so the text always follows the list as it stands after
        // the latest updateData.
        String name = mData.get(position).getGroupName();
        view.setText(mIsTime ? name : TextShowUtils.groupName(name));
        return view;
    }
}
