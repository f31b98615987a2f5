/*
 * Binds one hardware record per row: the phone name, a labelled model and a labelled MEID, with a
 * bottom divider on every row except the last.
 */
package com.quavetor.cloudapp.adapter;

import android.content.Context;
import android.view.View;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.recyclerview.CommonListAdapter;
import com.quavetor.cloudapp.common.recyclerview.ViewHolder;
import com.quavetor.cloudapp.model.HardwareData;

import java.util.List;

/**
 * 硬件适配器
 */
public class PhoneHardwareAdapter extends CommonListAdapter<HardwareData.ListData> {

    /**
     * The list reference handed to the parent constructor, kept to find the last row.
     */
    private final List<HardwareData.ListData> mList;

    public PhoneHardwareAdapter(Context context, int layoutResId, List<HardwareData.ListData> list) {
        super(context, layoutResId, list);
        mList = list;
    }

    @Override
    public void convert(ViewHolder holder, HardwareData.ListData item, int position) {
        holder.setText(R.id.tv_name,item.getPhoneName());
        holder.setText(R.id.tv_model,"手机  ："+ item.getPhoneModel());
        holder.setText(R.id.tv_meid,"MEID : "+item.getMeid());
        View line = holder.getView(R.id.line_bottom);
        if (mList != null && mList.size() > 0) {
            // With 3 items, position 2 gives 2 + 1 == 3, so that divider is GONE, while positions
            // 0 and 1 show theirs.
            line.setVisibility(position + 1 == mList.size() ? View.GONE : View.VISIBLE);
        }
    }


}
