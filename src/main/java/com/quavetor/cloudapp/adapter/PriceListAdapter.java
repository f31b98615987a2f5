/*
 * Shows purchasable or renewal plans as priced cards in an AdapterView. setData supplies new plans
 * and turns on the svip look for level 3. setRenewData supplies renewal plans and switches every
 * count, item lookup and bind over to them. getView first applies colours and backgrounds from
 * mIsSVip, then fills in text from whichever source is active. With no active source, rows keep
 * only the styling.
 */
package com.quavetor.cloudapp.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.model.MealsData;
import com.quavetor.cloudapp.model.RenewMealsData;

public class PriceListAdapter extends BaseAdapter {
    private static final String TAG = "PriceListAdapter";
    private Context mContext;
    private MealsData.MealsInfo mData;
    private RenewMealsData mRenewData;
    /**
     * Changed only by setData, so renewal mode keeps whatever look the last setData chose, or the
     * vip look if setData was never called.
     */
    private boolean mIsSVip = false;
    /**
     * Set by setRenewData and never cleared in this class, so once renewal data arrives the
     * new-plan list is no longer shown.
     */
    private boolean mIsRenew = false;

    public PriceListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        if (!mIsRenew) {
            // When the active mode has no data, the grid still shows three rows, which get styling
            // but no plan text.
            return mData != null ? mData.getList().size() : 3;
        } else {
            return mRenewData != null ? mRenewData.getList().size() : 3;
        }
    }

    @Override
    public Object getItem(int position) {
        if (!mIsRenew) {
            // Returns null for those three placeholder rows.
            return mData != null ? mData.getList().get(position) : null;
        } else {
            return mRenewData != null ? mRenewData.getList().get(position) : null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_price_item, null);
            holder = new ViewHolder();
            holder.content = convertView.findViewById(R.id.price_content);
            holder.name = convertView.findViewById(R.id.price_name);
            holder.original = convertView.findViewById(R.id.original_price);
            holder.discounted = convertView.findViewById(R.id.discounted_price);
            holder.tag = convertView.findViewById(R.id.price_tag);
            holder.tag2 = convertView.findViewById(R.id.price_tag2);
            holder.sign = convertView.findViewById(R.id.price_sign);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Applied on every bind, so the original price is struck through whether or not the view
        // is recycled.
        holder.original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        int color = 0;
        Drawable border = null;
        Drawable tag2 = null;

        // Styling is chosen before the data check, so placeholder rows also follow the current
        // level.
        if (mIsSVip) {
            color = mContext.getResources().getColor(R.color.color_svip_primary);
            border = mContext.getResources().getDrawable(R.drawable.bg_price_border_svip);
            tag2 = mContext.getResources().getDrawable(R.drawable.bg_price_svip_tag2);
        } else {
            color = mContext.getResources().getColor(R.color.color_vip_primary);
            border = mContext.getResources().getDrawable(R.drawable.bg_price_border_vip);
            tag2 = mContext.getResources().getDrawable(R.drawable.bg_price_vip_tag2);
        }
        holder.discounted.setTextColor(color);
        holder.sign.setTextColor(color);
        holder.tag2.setBackground(tag2);
        holder.content.setBackground(border);

        if (mData != null && !mIsRenew) {
            MealsData.MealsInfo.MealsDetail mealInfo = mData.getList().get(position);
            // A missing or empty tip makes the tag INVISIBLE rather than GONE, so it keeps its
            // space in the layout.
            if (mealInfo.getTipsTop() != null && !mealInfo.getTipsTop().isEmpty()) {
                holder.tag.setVisibility(View.VISIBLE);
                holder.tag.setText(mealInfo.getTipsTop());
            } else {
                holder.tag.setVisibility(View.INVISIBLE);
            }
            if (mealInfo.getTipsBottom() != null && !mealInfo.getTipsBottom().isEmpty()) {
                holder.tag2.setVisibility(View.VISIBLE);
                holder.tag2.setText(mealInfo.getTipsBottom());
            } else {
                holder.tag2.setVisibility(View.INVISIBLE);
            }
            holder.name.setText(mealInfo.getMealName());
            holder.discounted.setText(String.valueOf(mealInfo.getPrice()));
            holder.original.setText(String.valueOf(mealInfo.getOriginalPrice()));
        } else if (mRenewData != null && mIsRenew){
            RenewMealsData.RenewMealData mealInfo = mRenewData.getList().get(position);
            if (mealInfo.getTipsTop() != null && !mealInfo.getTipsTop().isEmpty()) {
                holder.tag.setVisibility(View.VISIBLE);
                holder.tag.setText(mealInfo.getTipsTop());
            } else {
                holder.tag.setVisibility(View.INVISIBLE);
            }
            if (mealInfo.getTipsBottom() != null && !mealInfo.getTipsBottom().isEmpty()) {
                holder.tag2.setVisibility(View.VISIBLE);
                holder.tag2.setText(mealInfo.getTipsBottom());
            } else {
                holder.tag2.setVisibility(View.INVISIBLE);
            }
            holder.name.setText(mealInfo.getMealName());
            holder.discounted.setText(String.valueOf(mealInfo.getPrice()));
            holder.original.setText(String.valueOf(mealInfo.getOriginalPrice()));
        }

        return convertView;
    }

    class ViewHolder {
        LinearLayout content;
        TextView name;
        TextView original;
        TextView discounted;
        TextView tag;
        TextView tag2;
        TextView sign;
    }

    /**
     * Level 3 turns on the svip look and any other level uses the vip look. data must not be null,
     * since its level is read at once. The view is not notified here.
     */
    public void setData(MealsData.MealsInfo data) {
        mData = data;
        mIsSVip = mData.getLevelId() == 3;
    }

    public void setRenewData(RenewMealsData data) {
        mRenewData = data;
        mIsRenew = true;
    }
}
