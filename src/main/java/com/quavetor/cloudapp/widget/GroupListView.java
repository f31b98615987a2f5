/*
 * A vertical block for one group. The inflated header shows the formatted group name, the total
 * and an optional operate icon. Below it, a multiple-choice ListView lists the group's phones
 * through CloudPhoneMultiAdapter. Clicks go to the optional GroupItemClicked listener, and the
 * owner reads the selection back through getCheckedItemCount and getCheckedItemIds.
 */
package com.quavetor.cloudapp.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.adapter.CloudPhoneMultiAdapter;
import com.quavetor.cloudapp.common.TextShowUtils;
import com.quavetor.cloudapp.model.GroupInfo;
import com.quavetor.cloudapp.model.GroupPhoneDetail;

import java.util.List;

/**
 * 一个分组：组名、组内云手机个数、操作按钮，以及可多选的云手机列表
 */
public class GroupListView extends LinearLayout {
    private final GroupInfo mInfo;
    private final TextView mGroupName;
    private final ListView mListView;

    public interface GroupItemClicked {
        void onItemClicked();

        /**
         * anchor is the clicked operate icon itself, and info is the GroupInfo given to the
         * constructor.
         */
        void onOperateClicked(View anchor, GroupInfo info);
    }

    public GroupListView(Context context, GroupInfo info, List<GroupPhoneDetail> list, GroupItemClicked listener) {
        // The short form always shows the operate icon.
        this(context, info, list, true, listener);
    }

    public GroupListView(Context context, GroupInfo info, List<GroupPhoneDetail> list, boolean showOperate, GroupItemClicked listener) {
        super(context);
        mInfo = info;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_group_list, this, true);
        mGroupName = findViewById(R.id.group_name);
        mGroupName.setText(TextShowUtils.groupName(info.getGroupName()));
        ((TextView) findViewById(R.id.group_count)).setText(String.valueOf(info.getTotal()));
        ImageView operate = findViewById(R.id.group_operate);
        operate.setVisibility(showOperate ? VISIBLE : GONE);
        operate.setOnClickListener(v -> {
            if (listener != null) {
                listener.onOperateClicked(v, mInfo);
            }
        });
        mListView = new ListView(context) {
            // Integer.MAX_VALUE >> 2 is the largest size that still fits beside the two mode bits
            // a MeasureSpec keeps at the top of an int. With AT_MOST, that size lets the list take
            // whatever height its rows need.
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // 嵌在外层滚动视图里，列表按全部行的高度展开
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            }
        };
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        CloudPhoneMultiAdapter adapter = new CloudPhoneMultiAdapter(context);
        adapter.setGroupData(list);
        mListView.setAdapter(adapter);
        // In multiple-choice mode, ListView toggles the row's checked state before it calls this
        // listener, so onItemClicked already sees the updated count.
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onItemClicked();
            }
        });
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public int getCheckedItemCount() {
        return mListView.getCheckedItemCount();
    }

    public long[] getCheckedItemIds() {
        // The ids come from the adapter's getItemId, and ListView returns them only when the
        // adapter reports stable ids; otherwise the array is empty.
        return mListView.getCheckedItemIds();
    }

    public int getGroupId() {
        return mInfo.getGroupId();
    }

    public void updateGroupName(String name) {
        // The text is set as given, without the TextShowUtils.groupName step that the constructor
        // applies.
        mGroupName.setText(name);
    }
}
