/*
 * ListView adapter for the phones of one VIP group, with data and listener fixed by the
 * constructor. Each row shows the model name, the remaining time, and renew and upgrade buttons
 * that are visible only when the phone's matching flag is 1. Button clicks pass the row position
 * and the phone to the listener.
 */
package com.quavetor.cloudapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.model.CloudPhoneData;

public class CloudPhoneListAdapter extends BaseAdapter {
    private CloudPhoneData.VIPGroup mData;
    private Context mContext;
    private OnItemClickListener mListener;

    public CloudPhoneListAdapter(Context context, CloudPhoneData.VIPGroup data, OnItemClickListener listener) {
        mContext = context;
        mData = data;
        mListener = listener;
    }

    public interface OnItemClickListener {
        /**
         * 续费
         *
         * @param position 下标
         * @param data     数据
         */
        void onRenewClick(int position, CloudPhoneData.VIPGroup.CloudPhoneDetail data);

        /**
         * 升级
         *
         * @param position 下标
         * @param data     数据
         */
        void onUpgradeClick(int position, CloudPhoneData.VIPGroup.CloudPhoneDetail data);
    }


    @Override
    public int getCount() {
        // The list size, not the group's total: a partial reply carries fewer phones than its total.
        return mData != null && mData.getList() != null ? mData.getList().size() : 0;
    }

    /**
     * Always null, so rows are only reached through the listener callbacks, which receive the
     * phone directly.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Row ids are plain positions.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // getView is only called for positions below getCount, which is 0 unless the group and its
        // list are non-null.
        CloudPhoneData.VIPGroup.CloudPhoneDetail data = mData.getList().get(position);
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.view_cloud_phone_item, null);
            viewHolder = new ViewHolder();
            viewHolder.name = convertView.findViewById(R.id.phone_name);
            viewHolder.remain = convertView.findViewById(R.id.remain_time);
            viewHolder.renew = convertView.findViewById(R.id.phone_renew);
            viewHolder.upgrade = convertView.findViewById(R.id.phone_upgrade);
            // The holder travels with the recycled row view, so later calls fetch it from the tag
            // instead of looking the views up again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 每次绑定都重设点击事件，避免复用的视图回调旧的数据
        viewHolder.renew.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onRenewClick(position, data);
            }
        });
        viewHolder.upgrade.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onUpgradeClick(position, data);
            }
        });
        viewHolder.name.setText(data.getModelName());
        viewHolder.remain.setText("剩余" + AppUtil.getFormatTimeInClould(data.getSurplusSecond()));
        // A flag of 1 shows a button and any other value hides it; setting this on every bind
        // stops a recycled row from keeping the previous phone's state.
        viewHolder.renew.setVisibility(data.getIsCanrenew() == 1 ? View.VISIBLE : View.GONE);
        viewHolder.upgrade.setVisibility(data.getIsCanupgrade() == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private String getRemainingDays(int days) {
        return mContext.getResources().getString(R.string.remain_days, days);
    }

    private class ViewHolder {
        TextView name;
        TextView remain;
        TextView renew;
        TextView upgrade;
    }
}
