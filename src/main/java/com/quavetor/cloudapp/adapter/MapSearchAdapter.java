/*
 * Binds Baidu map search suggestions to rows of item_search_loaction through BaseQuickAdapter, one
 * suggestion per row.
 */
package com.quavetor.cloudapp.adapter;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavetor.cloudapp.R;

public class MapSearchAdapter extends BaseQuickAdapter<SuggestionResult.SuggestionInfo, BaseViewHolder> {

    public MapSearchAdapter() {
        super(R.layout.item_search_loaction);
    }

    @Override
    protected void convert(BaseViewHolder helper, SuggestionResult.SuggestionInfo item) {
        // Joins city, district and key with a middle dot; a null field is left empty.
        helper.setText(R.id.tv_location_name, StringUtils.format("%s·%s·%s", StringUtils.null2Length0(item.city),
                StringUtils.null2Length0(item.district), StringUtils.null2Length0(item.key)));
        // The address is set as is, without the null handling used for the name line.
        helper.setText(R.id.tv_address_name, item.address);
    }
}
