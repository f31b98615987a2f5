/*
 * Shows each location record as a row, with its address as the title and a detail line built from
 * its coordinates.
 */
package com.quavetor.cloudapp.adapter;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.model.LocationData;

import java.util.List;

public class PhoneLocationAdapter extends BaseQuickAdapter<LocationData.LocationDataItem, BaseViewHolder> {
    public PhoneLocationAdapter(int layoutResId, List<LocationData.LocationDataItem> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, LocationData.LocationDataItem item) {
        helper.setText(R.id.tv_item_title,item.getAddress());
        // Longitude comes before latitude: values 116.4 and 39.9 give the fixed label followed by
        // "116.4,39.9".
        helper.setText(R.id.tv_item_detail, StringUtils.format("定位：%s,%s",item.getLongtitude(), item.getLatitude()));
    }
}
