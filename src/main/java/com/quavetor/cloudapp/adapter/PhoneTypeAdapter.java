/*
 * Feeds phone model names from a PhoneModelData to an AdapterView. Rows are inflated once and then
 * recycled through a holder kept in the view's tag. With no data the list has zero rows.
 */
package com.quavetor.cloudapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.model.PhoneModelData;

/**
 * Desc: 手机型号列表
 */
public class PhoneTypeAdapter extends BaseAdapter {
    /**
     * Null until it is set by the two-argument constructor or by setData; getCount treats null as
     * no rows.
     */
    private PhoneModelData mData = null;
    private Context mContext;

    public PhoneTypeAdapter(Context context) {
        mContext = context;
    }

    public PhoneTypeAdapter(Context context, PhoneModelData data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.getList().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mData.getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_selecte_list_item, null);
            holder = new ViewHolder();
            holder.name = view.findViewById(R.id.select_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The null check lets a row bind without text before any data has arrived.
        if (mData != null) {
            holder.name.setText(mData.getList().get(position).getModelName());
        }

        return view;
    }

    class ViewHolder {
        TextView name;
    }

    /**
     * Swaps the data reference only. The list shows the new data once notifyDataSetChanged is
     * called, which this method does not do.
     */
    public void setData(PhoneModelData data) {
        mData = data;
    }
}
