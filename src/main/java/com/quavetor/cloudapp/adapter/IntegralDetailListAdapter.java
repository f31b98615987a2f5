/*
 * Shows a points history in a RecyclerView, with the loading footer from LoadMoreAdapter. Each
 * IntegralDetailData becomes one row with its description, formatted date and signed amount.
 * setData appends each fetched page to mData, so pages pile up as more load; when mIsDelete is
 * set, the next page replaces what is held instead.
 */
package com.quavetor.cloudapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.model.IntegralDetail;

import java.util.ArrayList;
import java.util.List;

public class IntegralDetailListAdapter extends LoadMoreAdapter {

    private static final String TAG = "IntegralDetailListAdapter";

    private List<IntegralDetail.IntegralDetailData> mData = new ArrayList<>();
    private Context mContext;
    private boolean mIsDelete;   //标记清空data了，添加新数据时，需要reset

    public IntegralDetailListAdapter(Context context) {
        mContext = context;
    }

    public void setData(IntegralDetail data) {
        if (mIsDelete) {
            mData.clear();
            mIsDelete = false;
        }
        // Appends rather than replaces, so passing the same page twice shows its rows twice.
        mData.addAll(data.getList());
        notifyDataSetChanged();
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false applies the layout's params without attaching the
        // view, which RecyclerView does itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_integral_list_item, parent, false);
        return new IntegralDetailListAdapter.RecyclerViewHolder(view);
    }

    @Override
    protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        IntegralDetail.IntegralDetailData item = mData.get(position);
        RecyclerViewHolder vh = (RecyclerViewHolder) holder;
        vh.desc.setText(item.getDesc());
        vh.date.setText(AppUtil.formatDate(item.getCreateTime()));
        int integral = item.getIntegral();
        String value = String.valueOf(integral);
        // Positive amounts get a plus sign, so 20 shows "+20". Negatives already carry "-" from
        // String.valueOf, and zero shows "0".
        if (integral > 0) {
            value = "+" + integral;
        }
        vh.value.setText(value);
        // Hides the divider under the last data row only. The VISIBLE branch matters because a
        // recycled holder may last have been the final row.
        if(position == mData.size() - 1){
            vh.divider.setVisibility(View.GONE);
        } else {
            vh.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getDataItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView desc;
        TextView date;
        TextView value;
        View divider;

        RecyclerViewHolder(View view) {
            super(view);
            desc = view.findViewById(R.id.integral_desc);
            date = view.findViewById(R.id.integral_date);
            value = view.findViewById(R.id.integral_value);
            divider = view.findViewById(R.id.integral_divider);
        }
    }
}
