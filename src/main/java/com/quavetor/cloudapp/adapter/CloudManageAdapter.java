/*
 * Shows a group's cloud phones in a RecyclerView, each row with a screenshot, a level icon, a name
 * and the remaining time. Binding stores the phone id in the screenshot's tag, and then either
 * shows a reboot icon for status 1 or asks NetUtils for a screenshot. The reply is applied only if
 * the tag still holds the same id. updateData changes one phone's status and rebinds only that
 * row. Clicks on the screenshot or on the manage button pass the current row's item to the
 * listener.
 */
package com.quavetor.cloudapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.model.GroupPhoneDetail;
import com.quavetor.cloudapp.model.PhoneScreenData;
import com.quavetor.cloudapp.net.NetUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CloudManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = CloudManageAdapter.class.getSimpleName();
    private Context mContext;
    private List<GroupPhoneDetail> mData;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Object data);
    }

    /**
     * Declared as an inner class so its click handlers can reach mListener and getItemAtPositon of
     * the enclosing adapter.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView screenshot;
        ImageView level;
        TextView remain;
        TextView series;
        TextView manage;

        RecyclerViewHolder(View itemView) {
            super(itemView);
            screenshot = itemView.findViewById(R.id.phone_screenshot);
            screenshot.setOnClickListener(view -> {
                if (mListener != null) {
                    // The position is read at click time rather than bind time, so it reflects the
                    // row's current place in the list.
                    mListener.onItemClick(itemView, getItemAtPositon(getAdapterPosition()));
                }
            });
            level = itemView.findViewById(R.id.phone_level);
            remain = itemView.findViewById(R.id.phone_remain);
            series = itemView.findViewById(R.id.phone_series);
            manage = itemView.findViewById(R.id.phone_manage);
            manage.setOnClickListener(view -> {
                if (mListener != null) {
                    // The manage view itself is passed instead of itemView, which lets the
                    // listener tell the two click targets apart.
                    mListener.onItemClick(manage, getItemAtPositon(getAdapterPosition()));
                }
            });
        }
    }

    public CloudManageAdapter(Context context) {
        mData = new ArrayList<>();
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_manage_phone, parent, false);
        return new RecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewHolder viewHolder = (RecyclerViewHolder) holder;

        GroupPhoneDetail detail = mData.get(position);
        //screenshot
        viewHolder.screenshot.setTag(String.valueOf(detail.getPhoneId()));
        // A phone in status 1 shows the reboot icon, and no screenshot is requested for it.
        if (detail.getStatus() == 1) {
            viewHolder.screenshot.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_home_reboot));
        } else {
            getScreenShot(viewHolder.screenshot);
        }
        viewHolder.level.setImageResource(AppUtil.getLevelIcon(detail.getLevelId()));
        viewHolder.series.setText(detail.getName());
        viewHolder.remain.setText(AppUtil.getFormatTimeInClould(detail.getSurplusSecond()));
    }

    @Override
    public long getItemId(int position) {
        //不要直接返回 position，一般的做法是返回 id，也可以按照自己的逻辑实现
        return mData != null ? mData.get(position).getPhoneId() : position;
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public Object getItemAtPositon(int position) {
        return mData != null ? mData.get(position) : null;
    }

    /**
     * Keeps the caller's list object itself, so getList returns that same list and later edits to
     * it show up here.
     */
    public void setData(List<GroupPhoneDetail> controlList) {
        mData = controlList;
        notifyDataSetChanged();
    }

    public List<GroupPhoneDetail> getList() {
        return mData;
    }

    /**
     * Only the first phone with a matching cloud id is updated; when nothing matches, nothing
     * changes and no row is refreshed.
     */
    public void updateData(String cloudId, int status) {
        for (int i = 0; i < mData.size(); i++) {
            if (TextUtils.equals(mData.get(i).getCloudId(), cloudId)) {
                mData.get(i).setStatus(status);
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 截图
     */
    private void getScreenShot(final ImageView view) {
        // Reads the id stored by onBindViewHolder; a reply that arrives after the view has been
        // bound to another phone is dropped.
        String phoneId = (String) view.getTag();
        NetUtils.getInstance().getScreenShot(phoneId, new Callback<PhoneScreenData>() {
            @Override
            public void onResponse(Call<PhoneScreenData> call, Response<PhoneScreenData> response) {
                if (!phoneId.equals(view.getTag())) {
                    return;
                }
                PhoneScreenData data = response.body();
                // A missing body, for example from an error response, or a missing list falls back
                // to the placeholder background.
                if (data == null || data.getList() == null) {
                    view.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.cloud_phone_bg));
                    return;
                }
                if (data.getList().size() == 0) {
                    view.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.cloud_phone_bg));
                } else {
                    // Every non-null screenshot is loaded into the same view, and each load
                    // replaces the earlier one, so the last non-null entry stays shown.
                    for (PhoneScreenData.ScreenShotData screenShotData : data.getList()) {
                        LogUtils.dTag("screenhot", "777");
                        String screenshot = screenShotData.getScreenshot();
                        if (screenshot != null) {
                            // The screenshot is Base64 text; the decoded bytes are handed to
                            // Glide, which decodes them as an image.
                            byte[] imageBytes = Base64.decode(screenshot, Base64.DEFAULT);
                            // Glide is bound to the application context, so the load is not tied
                            // to the lifecycle of mContext.
                            Glide.with(mContext.getApplicationContext()).load(imageBytes).centerCrop().into(view);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<PhoneScreenData> call, Throwable t) {
                if (!phoneId.equals(view.getTag())) {
                    return;
                }
                // Any network failure for a view that still shows this phone falls back to the
                // placeholder background.
                view.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.cloud_phone_bg));
            }
        });
    }
}
