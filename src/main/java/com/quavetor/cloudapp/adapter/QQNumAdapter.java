/*
 * Fills each row of the given layout from a QQConfigData.ListData item through CommonListAdapter's
 * convert.
 */
package com.quavetor.cloudapp.adapter;

import android.content.Context;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.recyclerview.CommonListAdapter;
import com.quavetor.cloudapp.common.recyclerview.ViewHolder;
import com.quavetor.cloudapp.model.QQConfigData;

import java.util.List;

/**
 * QQ contacts on the about screen: name and number.
 */
public class QQNumAdapter extends CommonListAdapter<QQConfigData.ListData> {

    public QQNumAdapter(Context context, int layoutResId, List<QQConfigData.ListData> list) {
        super(context, layoutResId, list);
    }

    @Override
    public void convert(ViewHolder holder, QQConfigData.ListData item, int position) {
        holder.setText(R.id.tv_qq_name, item.getName());
        // The number is shown with a label, as "QQ：" followed by the item's QQ value.
        holder.setText(R.id.tv_qq_num, "QQ：" + item.getQq());
    }
}
