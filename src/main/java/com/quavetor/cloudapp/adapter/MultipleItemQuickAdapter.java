/*
 * Binds MultipleItem entries into folder and file rows through the library's multi-type adapter,
 * which picks each row's layout from its item type. Folders show a name and a fixed folder icon;
 * other types show name, formatted size, time, check state and an icon chosen from the file name.
 */
package com.quavetor.cloudapp.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.FileUtils;

import java.util.List;

public class MultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<MultipleItem, BaseViewHolder> {
    public MultipleItemQuickAdapter(List<MultipleItem> data) {
        super(data);

        // 1: folder, 2: file
        addItemType(1, R.layout.item_fold);
        addItemType(2, R.layout.item_file);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultipleItem item) {

        // Any type other than 1 uses the file binding below.
        switch (item.getItemType()) {
            case 1:
                helper.setText(R.id.tv_file_name, item.getData().getFileName());

                Glide.with(mContext)
                        .load(R.drawable.rc_ad_list_folder_icon)
                        .fitCenter()
                        .into((ImageView) helper.getView(R.id.iv_file));

                break;
            default:
                helper.setText(R.id.tv_file_name, item.getData().getFileName())
                        .setText(R.id.tv_file_size, FileUtils.FormatFileSize(item.getData().getFileSize()))
                        .setText(R.id.tv_file_time, item.getData().getTime());

                // Both states are set because rows are recycled and would otherwise keep the
                // previous item's check.
                if (item.getData().getIsCheck()) {
                    ((com.quavetor.cloudapp.view.CheckBox) helper.getView(R.id.cb_file)).setChecked(true, false);
                } else {
                    ((com.quavetor.cloudapp.view.CheckBox) helper.getView(R.id.cb_file)).setChecked(false, false);
                }

                Glide.with(mContext)
                        .load(FileUtils.getFileTypeImageId(mContext, item.getData().getFileName()))
                        .fitCenter()
                        .into((ImageView) helper.getView(R.id.iv_file));

                break;
        }
    }
}
