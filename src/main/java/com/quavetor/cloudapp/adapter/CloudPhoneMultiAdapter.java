/*
 * ListView adapter with two modes. The default VIP mode lists the phones of one VIPGroup, either
 * all of them or, when an index array is given, only the phones at those indices. setGroupData
 * switches to group mode, which lists GroupPhoneDetail items, and no method switches back. Rows
 * show a level icon and a name, with the remaining time in VIP mode only. The check icon is hidden
 * for the rows of an index array.
 */
package com.quavetor.cloudapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.model.CloudPhoneData;
import com.quavetor.cloudapp.model.GroupPhoneDetail;

import java.util.List;

public class CloudPhoneMultiAdapter extends BaseAdapter {
    private CloudPhoneData.VIPGroup mData;
    /**
     * Holds indices into the group's list; when non-null it sets the row count, for example {2, 0}
     * makes row 0 show phone 2 and row 1 show phone 0.
     */
    private long[] mShow = null;
    private Context mContext;
    private boolean mIsVip = true;
    private List<GroupPhoneDetail> mGroupData;

    public CloudPhoneMultiAdapter(Context context) {
        mContext = context;
    }


    @Override
    public int getCount() {
        // The index array is checked before the mode flag, so whenever it is set its length is the
        // count in either mode.
        if (mShow != null) {
            return mShow.length;
        }
        if (mIsVip) {
            return mData != null && mData.getList() != null ? mData.getList().size() : 0;
        } else {
            return mGroupData != null ? mGroupData.size() : 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (mShow != null) {
            return mData.getList().get((int) mShow[position]);
        }
        if (mIsVip) {
            return mData != null ? mData.getList().get(position) : null;
        } else {
            return mGroupData != null ? mGroupData.get(position) : 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // VIP rows use their position as id, while group rows use the phone id.
        if (mIsVip) {
            return position;
        } else {
            return mGroupData != null ? mGroupData.get(position).getPhoneId() : 0;
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Leaves the mode flag unchanged, so after setGroupData the VIP group passed here is not
     * shown.
     */
    public void setData(CloudPhoneData.VIPGroup data, long[] show) {
        mData = data;
        mShow = show;
        notifyDataSetChanged();
    }

    /**
     * Switches to group mode for good, since no method sets mIsVip back to true.
     */
    public void setGroupData(List<GroupPhoneDetail> data) {
        mIsVip = false;
        mGroupData = data;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean isShow = false;
        CloudPhoneData.VIPGroup.CloudPhoneDetail data = null;
        // In group mode data stays null; it is read only in the VIP branch further down.
        if (mIsVip) {
            if (mShow != null) {
                isShow = true;
                data = mData.getList().get((int) mShow[position]);
            } else {
                data = mData.getList().get(position);
            }
        }
        ViewHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.view_phone_multi_item, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = convertView.findViewById(R.id.level_icon);
            viewHolder.phone = convertView.findViewById(R.id.phone_name);
            viewHolder.remain = convertView.findViewById(R.id.remain_time);
            viewHolder.check = convertView.findViewById(R.id.multi_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (mIsVip) {
            // In VIP mode every row shows the group's level icon, while group mode uses each
            // phone's own level.
            viewHolder.icon.setImageResource(AppUtil.getLevelIcon(mData.getLevelId()));
            viewHolder.phone.setText(data.getName());
            AppUtil.GetDayBySecond(data.getSurplusSecond());
            viewHolder.remain.setText(AppUtil.getFormatTimeInClould(data.getSurplusSecond()));
        } else {
            GroupPhoneDetail groupDetail = mGroupData.get(position);
            viewHolder.icon.setImageResource(AppUtil.getLevelIcon(groupDetail.getLevelId()));
            viewHolder.phone.setText(groupDetail.getName());
            // The remaining-time text is hidden in group mode, where no time is shown.
            viewHolder.remain.setVisibility(View.INVISIBLE);
        }
        // In show mode the check icon is hidden; other rows show it, also when recycled.
        viewHolder.check.setVisibility(isShow ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private String getRemainingDays(int days) {
        return mContext.getResources().getString(R.string.remain_days, days);
    }

    private class ViewHolder {
        ImageView icon;
        TextView phone;
        TextView remain;
        ImageView check;
    }
}
