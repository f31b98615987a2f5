/*
 * Shows group names in one-line rows and reports the tapped group's id to the listener given at
 * construction. setData copies the given list into the adapter's own list, so later changes to the
 * caller's list show only after another setData call. Passing null just empties the list.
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
 * List of groups; tapping one hands its id to the listener.
 */
public class SelecteGroupListAdapter extends BaseAdapter {
    private final Context mContext;
    private final Listener mListener;
    private final List<GroupInfo> mData = new ArrayList<>();

    public interface Listener {
        void onGroupSelected(int groupId);
    }

    public SelecteGroupListAdapter(Context context, Listener listener) {
        mContext = context;
        mListener = listener;
    }

    public void setData(List<GroupInfo> data) {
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
        // The row id is the group id, so two rows with the same group share an id.
        return mData.get(position).getGroupId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused as given. The built-in simple_list_item_1 layout has a TextView at
        // its root, which the cast relies on.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false));
        GroupInfo info = mData.get(position);
        // The name passes through TextShowUtils.groupName before it is shown.
        view.setText(TextShowUtils.groupName(info.getGroupName()));
        // Set on every bind, so a reused view reports the group now at this position.
        view.setOnClickListener(v -> mListener.onGroupSelected(info.getGroupId()));
        return view;
    }
}
