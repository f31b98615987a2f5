/*
 * Fills a ListView with cloud phone rows from a list of GroupPhoneDetail. Each row shows a level
 * icon, model name, remaining time and manage and enter buttons. Taps on the two buttons go to the
 * OnItemClickListener given at construction, with the position and the item found at that
 * position. setData swaps the whole list, and updateData changes the status of one entry found by
 * cloud id; both redraw the list.
 */
package com.quavetor.cloudapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.model.GroupPhoneDetail;

import java.util.ArrayList;
import java.util.List;

public class GroupPhoneListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty so getView and updateData work before setData. setData replaces it with the
     * caller's own list object, so later changes to that list show on the next redraw.
     */
    private List<GroupPhoneDetail> mData = new ArrayList<>();
    private OnItemClickListener mListener;

    public GroupPhoneListAdapter(Context context, OnItemClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mData != null ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        GroupPhoneDetail item = mData.get(position);
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_group_phone_item, null);
            holder = new ViewHolder();
            holder.icon = view.findViewById(R.id.level_icon);
            holder.name = view.findViewById(R.id.phone_name);
            holder.remain = view.findViewById(R.id.remain_time);
            holder.manage = view.findViewById(R.id.phone_manager);
            holder.enter = view.findViewById(R.id.phone_enter);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // 复用的item也要绑定当前位置的点击事件
        holder.manage.setOnClickListener(v -> {
            if (mListener != null) {
                // Reads mData at tap time, so the listener gets the item from whatever list
                // setData has installed since this row was bound.
                mListener.onManageClick(position, mData.get(position));
            }
        });
        holder.enter.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onEnterClick(position, mData.get(position));
            }
        });
        holder.icon.setImageResource(AppUtil.getLevelIcon(item.getLevelId()));
        holder.name.setText(item.getModelName());
        // The day count only picks the colour: 3 days or fewer use the VIP colour and anything
        // more uses green. The text itself comes from getFormatTimeInClould on the same seconds.
        int day = AppUtil.GetDayBySecond(item.getSurplusSecond());
        holder.remain.setText(AppUtil.getFormatTimeInClould(item.getSurplusSecond()));
        if (day <= 3) {
            holder.remain.setTextColor(ContextCompat.getColor(mContext, R.color.color_vip_primary));
        } else {
            holder.remain.setTextColor(ContextCompat.getColor(mContext, R.color.color_common_green));
        }
        // Status 1 shows the button as offline with the status background, and every other status
        // shows the enter label on the normal background. Both branches set text and background so
        // a recycled row never keeps the other look.
        if (item.getStatus() == 1) {
            holder.enter.setText("离线");
            holder.enter.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_btn_status));
        } else {
            holder.enter.setText("进入");
            holder.enter.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_btn));
        }
        return view;
    }

    public void setData(List<GroupPhoneDetail> list) {
        mData = list;
        notifyDataSetChanged();
    }

    /**
     * Changes only the first entry whose cloud id matches; TextUtils.equals treats two nulls as
     * equal. With no match the list is still redrawn.
     */
    public void updateData(String cloudId, int status) {
        for (int i = 0; i < mData.size(); i++) {
            if (TextUtils.equals(mData.get(i).getCloudId(), cloudId)) {
                mData.get(i).setStatus(status);
                break;
            }
        }
        notifyDataSetChanged();
    }

    private String getRemainingDays(int day) {
        return mContext.getResources().getString(R.string.remain_days, day);
    }

    /**
     * Gets the row position and its GroupPhoneDetail for taps on the manage and enter buttons.
     */
    public interface OnItemClickListener {
        void onManageClick(int position, GroupPhoneDetail detail);

        void onEnterClick(int position, GroupPhoneDetail detail);
    }

    private class ViewHolder {
        ImageView icon;
        TextView name;
        TextView remain;
        TextView manage;
        TextView enter;
    }
}
