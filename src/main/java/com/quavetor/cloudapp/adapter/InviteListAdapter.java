/*
 * Lists invited users in a RecyclerView with the LoadMoreAdapter footer. Each row shows an avatar
 * loaded with Glide, a mobile number, a description and a reward. setData appends every page it
 * gets to mData and redraws the whole list; nothing in this class clears it.
 */
package com.quavetor.cloudapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.model.InviteListData;

import java.util.ArrayList;
import java.util.List;

public class InviteListAdapter extends LoadMoreAdapter {
    private static final String TAG = "InviteListAdapter";

    private List<InviteListData.InviteListInfoData> mData = new ArrayList<>();
    private Context mContext;

    public InviteListAdapter(Context context) {
        mContext = context;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root layout params from the XML are not applied to the
        // row.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_invite_list_item, null);
        return new RecyclerViewHolder(view);
    }

    @Override
    protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewHolder viewHolder = (RecyclerViewHolder) holder;
        InviteListData.InviteListInfoData item = mData.get(position);
        // A null avatar shows the layout's default, so a recycled row does not keep the last one.
        Glide.with(mContext).load(item.getAvatarstr()).fallback(R.mipmap.ic_launcher).into(viewHolder.avatr);
        viewHolder.phone.setText(item.getMobile());
        viewHolder.desc.setText(item.getDesc());
        viewHolder.reward.setText(item.getReward());
    }


    @Override
    protected int getDataItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from each invite's own id field; the position is used only when mData is null.
        return mData!=null?mData.get(position).getId():position;
    }

    /**
     * Gives callers the invite at a data position; the footer position is one past the list and
     * throws.
     */
    public Object getItemAtPositon(int position) {
        return mData != null ? mData.get(position) : null;
    }

    public void setData(List<InviteListData.InviteListInfoData> data) {
        // Adds the page after the existing rows, and notifyDataSetChanged rebinds every row
        // including the footer.
        mData.addAll(data);
        this.notifyDataSetChanged();
    }

    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView avatr;
        TextView phone;
        TextView desc;
        TextView reward;

        RecyclerViewHolder(View view) {
            super(view);
            avatr = view.findViewById(R.id.avatr);
            phone = view.findViewById(R.id.phone);
            desc = view.findViewById(R.id.desc);
            reward = view.findViewById(R.id.reward);
        }
    }
}
