/*
 * Lists SIM records with phone number, carrier and ICCID. It hides the divider under the last row
 * and passes a tapped row's item to an optional listener.
 */
package com.quavetor.cloudapp.adapter;

import android.content.Context;
import android.view.View;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.recyclerview.CommonListLoadAdapter;
import com.quavetor.cloudapp.common.recyclerview.ViewHolder;
import com.quavetor.cloudapp.model.SimData;

import java.util.List;

public class PhoneSimAdapter extends CommonListLoadAdapter<SimData.ListData> {
    /**
     * This may stay null, and clicks are then ignored. It is read at click time, so it can be set
     * after rows are bound.
     */
    private itemOnClickListener listener;
    private final List<SimData.ListData> mList;
    public PhoneSimAdapter(Context context, int layoutResId, List<SimData.ListData> list) {
        super(context, layoutResId, list);
        mList =  list;
    }

    @Override
    public void convert(ViewHolder holder, SimData.ListData item, int position) {
        holder.setText(R.id.tv_name,item.getPhone());
        holder.setText(R.id.tv_data1,"运营商 : "+item.getAirtel());
        holder.setText(R.id.tv_data2,"ICCID : "+ item.getIccid());
        View line = holder.getView(R.id.line_bottom);
        if (mList !=null && mList.size()>0){
            line.setVisibility(position+1 == mList.size()?View.GONE:View.VISIBLE);
        }

        // A new click handler is set on each bind, so a recycled row always reports the item it
        // currently shows.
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
        void itemOnClick(SimData.ListData item);
    }
}
