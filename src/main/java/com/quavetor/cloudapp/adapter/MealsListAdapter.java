/*
 * Feeds a RecyclerView with a list of plans, each row showing a name, a price, a struck-through
 * original price and up to two tip labels. It reads from one of two sources: the MealsInfo given
 * to setData, or the RenewMealsData given to setRenewData, which switches every later count, bind,
 * id and item lookup to the renew list. One selected position is kept in mCurrentIndex. A row tap
 * or setCurrentIndex moves it and redraws the old and new rows. A tap then also reports the row
 * and its data object to the listener.
 */
package com.quavetor.cloudapp.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.TextShowUtils;
import com.quavetor.cloudapp.model.MealsData;
import com.quavetor.cloudapp.model.RenewMealsData;

public class MealsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "MealsListAdapter";

    private Context mContext;
    private MealsData.MealsInfo mData;
    private RenewMealsData mRenewData;
    /**
     * Set only in setData from the level id; renew mode keeps whatever setData last chose, or
     * false if it was never called.
     */
    private boolean mIsSVip = false;
    /**
     * Once setRenewData sets this it stays true, so the regular list is ignored from then on.
     */
    private boolean mIsRenew = false;
    /**
     * Position of the selected row, or -1 for none; setData resets it to -1.
     */
    private int mCurrentIndex = -1;

    private OnItemClickListener mListener;

    /**
     * obj is the MealsDetail or RenewMealData at that position, or null when the active list is
     * not set.
     */
    public interface OnItemClickListener {
        void onItemClick(View itemView, int position, Object obj);
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        LinearLayout content;
        TextView name;
        TextView original;
        TextView discounted;
        TextView tag;
        TextView tag2;
        TextView sign;

        RecyclerViewHolder(View view) {
            super(view);
            content = view.findViewById(R.id.price_content);
            name = view.findViewById(R.id.price_name);
            original = view.findViewById(R.id.original_price);
            discounted = view.findViewById(R.id.discounted_price);
            tag = view.findViewById(R.id.price_tag);
            tag2 = view.findViewById(R.id.price_tag2);
            sign = view.findViewById(R.id.price_sign);

            // The listener is attached once per holder, so the position is read at tap time; the
            // selection is updated first, so mCurrentIndex already holds pos when the listener
            // runs.
            content.setOnClickListener((v) -> {
                int pos = getAdapterPosition();
                updateItem(pos);
                if (null != mListener) {
                    mListener.onItemClick(view, pos, getItemAtPositon(pos));
                }
            });
        }
    }

    public MealsListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_price_item, null);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewHolder viewHolder = (RecyclerViewHolder)holder;
        // Applied on every bind so each holder, new or recycled, shows the original price crossed
        // out.
        viewHolder.original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        int textColor;
        Drawable borDrawable;
        Drawable bgDrawable;
        // Colours and drawables are chosen again on every bind from mIsSVip, so a level change
        // repaints rows only when they are rebound.
        if (mIsSVip) {
            textColor = mContext.getResources().getColor(R.color.color_svip_primary);
            borDrawable = mContext.getResources().getDrawable(R.drawable.bg_price_border_svip);
            bgDrawable = mContext.getResources().getDrawable(R.drawable.bg_price_svip_tag2);
        } else {
            textColor = mContext.getResources().getColor(R.color.color_vip_primary);
            borDrawable = mContext.getResources().getDrawable(R.drawable.bg_price_border_vip);
            bgDrawable = mContext.getResources().getDrawable(R.drawable.bg_price_vip_tag2);
        }

        viewHolder.discounted.setTextColor(textColor);
        viewHolder.sign.setTextColor(textColor);
        viewHolder.tag2.setBackground(bgDrawable);
        viewHolder.content.setBackground(borDrawable);

        // Only the row at mCurrentIndex is activated; the false branch clears a recycled view that
        // was activated at another position.
        if (position == mCurrentIndex) {
            viewHolder.content.setActivated(true);
        } else {
            viewHolder.content.setActivated(false);
        }

        // Each branch binds from the list that mIsRenew selects; if that list is null nothing here
        // runs. Null or empty tips hide their label with INVISIBLE, so the label still takes up
        // its space.
        if (null != mData && !mIsRenew) {
            MealsData.MealsInfo.MealsDetail detail = mData.getList().get(position);
            if ((null == detail.getTipsTop()) || detail.getTipsTop().isEmpty()) {
                viewHolder.tag.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.tag.setVisibility(View.VISIBLE);
                viewHolder.tag.setText(detail.getTipsTop());
            }

            if ((null == detail.getTipsBottom()) || detail.getTipsBottom().isEmpty()) {
                viewHolder.tag2.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.tag2.setVisibility(View.VISIBLE);
                viewHolder.tag2.setText(detail.getTipsBottom());
            }

            viewHolder.name.setText(detail.getMealName());
            TextShowUtils.setSize(viewHolder.discounted, String.valueOf(detail.getPrice()));
            viewHolder.original.setText(String.valueOf(detail.getOriginalPrice()));
        } else if (null != mRenewData && mIsRenew) {
            RenewMealsData.RenewMealData detail = mRenewData.getList().get(position);
            if ((null == detail.getTipsTop()) || detail.getTipsTop().isEmpty()) {
                viewHolder.tag.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.tag.setVisibility(View.VISIBLE);
                viewHolder.tag.setText(detail.getTipsTop());
            }

            if ((null == detail.getTipsBottom()) || detail.getTipsBottom().isEmpty()) {
                viewHolder.tag2.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.tag2.setVisibility(View.VISIBLE);
                viewHolder.tag2.setText(detail.getTipsBottom());
            }

            viewHolder.name.setText(detail.getMealName());
            TextShowUtils.setSize(viewHolder.discounted, String.valueOf(detail.getPrice()));
            viewHolder.original.setText(String.valueOf(detail.getOriginalPrice()));
        }
    }

    @Override
    public long getItemId(int position) {
        // Returns the plan's meal id when the active list is set, else the position itself.
        if (mIsRenew) {
            return null != mRenewData ? mRenewData.getList().get(position).getMealId() : position;
        } else {
            return null != mData ? mData.getList().get(position).getMealId() : position;
        }
    }

    @Override
    public int getItemCount() {
        // Without data the count is 3 in either mode, and those rows bind with no content set.
        if (mIsRenew) {
            return null != mRenewData ? mRenewData.getList().size() : 3;
        } else {
            return null != mData ? mData.getList().size() : 3;
        }
    }

    /**
     * Returns the row's object for the active mode, or null when that mode's list is unset; the
     * position must lie within the list.
     */
    public Object getItemAtPositon(int position) {
        if (mIsRenew) {
            return null != mRenewData ? mRenewData.getList().get(position) : null;
        }
        else {
            return null != mData ? mData.getList().get(position) : null;
        }
    }

    /**
     * data must not be null, as its level id is read at once; a level id of 3 selects the svip
     * colours. The selection is cleared but no change is notified here, so rows repaint only after
     * a notify call.
     */
    public void setData(MealsData.MealsInfo data) {
        mData = data;
        mIsSVip = (mData.getLevelId() == 3);
        mCurrentIndex = -1;
    }

    /**
     * Switches the adapter to renew mode for good; neither the selection nor mIsSVip changes here,
     * and no change is notified.
     */
    public void setRenewData(RenewMealsData renewData) {
        mRenewData = renewData;
        mIsRenew = true;
    }

    /**
     * Moves the selection without calling the listener.
     */
    public void setCurrentIndex(int index) {
        updateItem(index);
    }

    /**
     * Example: with the selection at 2, updateItem(5) stores 5 and notifies rows 5 and 2; from -1
     * only the new row is notified, and the same index notifies nothing.
     */
    private void updateItem(int index) {
        if (mCurrentIndex != index) {
            int precIndex = mCurrentIndex;
            mCurrentIndex = index;

            notifyItemChanged(index);
            if (precIndex >= 0) {
                notifyItemChanged(precIndex);
            }
        }
    }
}
