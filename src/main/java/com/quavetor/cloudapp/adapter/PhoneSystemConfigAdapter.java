/*
 * Binds one device record per row, showing its name and id each after a fixed label, and hides the
 * bottom divider on the last row.
 */
package com.quavetor.cloudapp.adapter;

import android.content.Context;
import android.view.View;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.recyclerview.CommonListAdapter;
import com.quavetor.cloudapp.common.recyclerview.ViewHolder;
import com.quavetor.cloudapp.model.PhoneSystemData;

import java.util.List;

public class PhoneSystemConfigAdapter extends CommonListAdapter<PhoneSystemData.ListData> {
    /**
     * The list given at construction, compared with the position to find the last row.
     */
    private List<PhoneSystemData.ListData> mList;
    /**
     * @param context     上下文
     * @param layoutResId item的layout id
     * @param list        数据源
     */
    public PhoneSystemConfigAdapter(Context context, int layoutResId, List<PhoneSystemData.ListData> list) {
        super(context, layoutResId, list);
        mList = list;
    }

    @Override
    public void convert(ViewHolder holder, PhoneSystemData.ListData item, int position) {

        holder.setText(R.id.tv_name,"设备名称："+item.getName());
        holder.setText(R.id.tv_id,"Android Id："+ item.getId());
        View line = holder.getView(R.id.line_bottom);
        if (mList != null && mList.size() > 0) {
            // With 4 items, only position 3 meets position + 1 == size, so only that row loses its
            // divider.
            line.setVisibility(position + 1 == mList.size() ? View.GONE : View.VISIBLE);
        }
    }

}
