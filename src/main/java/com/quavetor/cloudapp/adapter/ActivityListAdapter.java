/*
 * Supplies the data rows of a paged RecyclerView of activity cards, each showing a title and a
 * picture loaded by Glide. The base LoadMoreAdapter is reached through the onCreateDataViewHolder,
 * onBindDataViewHolder and getDataItemCount overrides. setData appends each new page to the list,
 * and clearData empties it. Clicking a card passes the card view, its position and its item to the
 * listener.
 */
package com.quavetor.cloudapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.model.ActivityListData;

import java.util.ArrayList;
import java.util.List;

public class ActivityListAdapter extends LoadMoreAdapter {
    private Context mContext;
    private List<ActivityListData.ActivityData> mData = new ArrayList<>();
    private OnItemClickListener mListener;

    public ActivityListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Appends rather than replaces and does not notify, so the caller must refresh the adapter
     * after loading a page.
     */
    public void setData(List<ActivityListData.ActivityData> activityList) {
        mData.addAll(activityList);
    }

    public void clearData() {
        if (mData != null) {
            mData.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * The list is created with the field and never reassigned, so an out-of-range pos throws
     * rather than returning null.
     */
    public ActivityListData.ActivityData getDataPosition(int pos) {
        return mData != null ? mData.get(pos) : null;
    }

    public interface OnItemClickListener {
        /**
         * 点击事件
         */
        void onItemClick(View view, int position, ActivityListData.ActivityData data);
    }

    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_activity_item, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((RecyclerViewHolder) holder).title.setText(mData.get(position).getTitle());
        // load pic
        Glide.with(mContext).load(mData.get(position).getPic()).into(((RecyclerViewHolder) holder).pic);
        ((RecyclerViewHolder) holder).cardView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(holder.itemView, position, getDataPosition(position));
            }
        });
    }

    @Override
    protected int getDataItemCount() {
        return mData.size();
    }

    /**
     * Caches the card, picture and title views of one row so binding avoids repeated lookups.
     */
    private static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView pic;
        CardView cardView;

        RecyclerViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.activity_item);
            pic = itemView.findViewById(R.id.activity_pic);
            title = itemView.findViewById(R.id.activity_title);
        }
    }
}
