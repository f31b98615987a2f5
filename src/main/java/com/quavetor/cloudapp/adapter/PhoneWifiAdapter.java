/*
 * Lists Wi-Fi records with name, BSSID and MAC. It hides the divider under the last row and passes
 * a tapped row's item to an optional listener.
 */
package com.quavetor.cloudapp.adapter;

import android.content.Context;
import android.view.View;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.recyclerview.CommonListLoadAdapter;
import com.quavetor.cloudapp.common.recyclerview.ViewHolder;
import com.quavetor.cloudapp.model.WifiData;

import java.util.List;

public class PhoneWifiAdapter extends CommonListLoadAdapter<WifiData.ListData> {
    private itemOnClickListener listener;
    /**
     * The same list reference passed to the parent, used only to find the last row: with 5 items,
     * position 4 hides its divider.
     */
    private final List<WifiData.ListData> mList;
    public PhoneWifiAdapter(Context context, int layoutResId, List<WifiData.ListData> list) {
        super(context, layoutResId, list);
        mList =  list;
    }

    @Override
    public void convert(ViewHolder holder, WifiData.ListData item, int position) {
        holder.setText(R.id.tv_name,"WiFi 名称: "+item.getName());
        holder.setText(R.id.tv_data1,"BSSID : "+item.getBssid());
        holder.setText(R.id.tv_data2,"Mac : "+ item.getMac());
        View line = holder.getView(R.id.line_bottom);
        if (mList !=null && mList.size()>0){
            line.setVisibility(position+1 == mList.size()?View.GONE:View.VISIBLE);
        }

        // A new handler is set on every bind, so it captures the item now shown. With no listener
        // set, taps do nothing, and a listener set later also applies to rows already bound.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null){
                listener.itemOnClick(item);
            }
        });

    }

    public itemOnClickListener getListener() {
        return listener;
    }

    public void setListener(itemOnClickListener listener) {
        this.listener = listener;
    }

    public interface itemOnClickListener {
        void itemOnClick(WifiData.ListData item);
    }
}
