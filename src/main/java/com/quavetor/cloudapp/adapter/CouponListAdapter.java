/*
 * Feeds a ListView with coupon rows drawn by CouponItemView, picking which of a CouponData's lists
 * to show from a state number. setData or setState rebuilds mDetail through updateDetail, and
 * getCount, getItem and getView all read mDetail; neither setter calls notifyDataSetChanged, so
 * the caller must do that. In state 4 the rows are the available coupons followed by the
 * unavailable ones. getItemViewType and getView both use the size of the available list to find
 * that boundary and the two rows that carry a section title. A listener can hear taps on usable
 * coupons when the adapter was built with fromActivity 5.
 */
package com.quavetor.cloudapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.model.CouponData;
import com.quavetor.cloudapp.widget.CouponItemView;

import java.util.ArrayList;
import java.util.List;

public class CouponListAdapter extends BaseAdapter {
    private Context mContext;
    private CouponData mData;
    private List<CouponData.CouponDetail> mDetail;
    /**
     * mState selects the rows: 0 available, 1 used, 2 expired, 4 available plus unavailable; any
     * other value leaves mDetail as an empty new list.
     */
    private int mState = 0;
    private boolean mChooseMode = false;
    private CouponToUseListener listener;

    /**
     * Only the value 5 makes usable rows call the listener in getView.
     */
    private int mFromActivity;  //标记从哪个界面打开列表

    public void setListener(CouponToUseListener listener) {
        this.listener = listener;
    }

    public CouponListAdapter(Context context) {
        this(context , false);
    }

    public CouponListAdapter(Context context, boolean isChooseMode) {
        this(context, isChooseMode, 0);
    }

    /**
     * This constructor leaves mFromActivity at 0, so the use-coupon click listener is never
     * attached.
     */
    public CouponListAdapter(Context context, boolean isChooseMode, int state) {
        mContext = context;
        mChooseMode = isChooseMode;
        mState = state;
    }

    /**
     * The only constructor that sets mFromActivity, so it is the one to use when usable coupons
     * should report taps through the listener.
     */
    public CouponListAdapter(Context context, boolean isChooseMode, int state,int fromActivity) {
        mContext = context;
        mChooseMode = isChooseMode;
        mState = state;
        mFromActivity = fromActivity;
    }

    @Override
    public int getCount() {
        return mDetail == null ? 0 : mDetail.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only while no data has been set; a position past the list throws.
        return mDetail == null ? null : mDetail.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public void setData(CouponData data) {
        mData = data;
        updateDetail();
    }

    /**
     * Keeps mData, so a later setState rebuilds mDetail from it and the rows come back.
     */
    public void clearData() {
        if (mDetail != null)
            mDetail.clear();
        notifyDataSetChanged();
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
        updateDetail();
    }

    /**
     * Returns early without data, so a setState before setData only records the state.
     */
    private void updateDetail() {
        if (mData == null)
            return;

        mDetail = new ArrayList<>();
        switch (mState) {
            case 1:
                mDetail = mData.getUsedlist();
                break;
            case 2:
                mDetail = mData.getExpirelist();
                break;
            case 0:
                mDetail = mData.getList();
                break;
            // State 4 copies the available list, then the unavailable one, so clearing the adapter
            // does not touch the model's lists.
            case 4:
                mDetail.addAll(mData.getList());
                mDetail.addAll(mData.getNotavaillist());
                break;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * State 4 has titled rows (first available, first unavailable) besides plain coupon rows.
     */
    @Override
    public int getItemViewType(int position) {
        // Example: with 3 available and 2 unavailable coupons, positions 0 and 3 get type 1 and
        // positions 1, 2 and 4 get type 0. Outside state 4 every row is type 0. In state 4, mData
        // must be set before this runs.
        return mState == 4 && (position == 0 || position == mData.getList().size()) ? 1 : 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CouponItemView item = null;
        int useageState = mState;
        if (mState == 4) {//包含可用和不可用两类数据
            // Positions below the available count are usable (0) and the rest unusable (3); this
            // picks how CouponItemView draws the row and which click handling follows.
            if (position < mData.getList().size()) {
                useageState = 0;   // 0可用
            } else {
                useageState = 3;   //3不可用
            }
            if (position == 0 || position == mData.getList().size()) {  //可用优惠券列表和不可用优惠券列表前显示title
                ViewHolder holder;
                View v = view;
                if (v == null) {
                    v = LayoutInflater.from(mContext).inflate(R.layout.view_coupon_with_title, null);
                    holder = new ViewHolder();
                    holder.title = v.findViewById(R.id.coupon_title);
                    holder.coupon = v.findViewById(R.id.coupon_view);
                    v.setTag(holder);
                } else {
                    holder = (ViewHolder) v.getTag();
                }
                // A recycled titled row may come from the other section, so both set title and taps.
                if (position == mData.getList().size()) {  //不可用优惠券列表前的title
                    holder.title.setText(mContext.getResources().getString(R.string.coupon_invaild));
                    v.setOnClickListener(l -> {
                    });
                } else {
                    holder.title.setText(R.string.coupon_available);
                    v.setClickable(false);
                }
                holder.coupon.setState(useageState);
                holder.coupon.setChooseMode(mChooseMode);
                // The titled row also shows the coupon at its own position, so a title takes no
                // slot of its own in mDetail.
                holder.coupon.setData(mDetail.get(position));
                return v;
            }
        }
        if (view == null) {
            item = new CouponItemView(mContext, mDetail.get(position), useageState, mChooseMode);
        } else {
            // getItemViewType keeps titled rows from being recycled here.
            item = (CouponItemView) view;
            item.setState(useageState);
            item.setChooseMode(mChooseMode);
            item.setData(mDetail.get(position));
        }
        // Unavailable items get an empty listener so taps do nothing; other rows leave taps to the
        // list (a recycled row may have been unavailable).
        if (useageState == 3) { //不可用，点击无响应
            item.setOnClickListener(l -> {
            });
        } else if (useageState == 0 && mFromActivity == 5) {  //点击可使用的优惠券，通知监听者去使用
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClickCouponToUse();
                }
            });
        } else {
            item.setClickable(false);
        }
        return item;
    }

    /**
     * Told that a usable coupon row was tapped, with no data on which one.
     */
    public interface CouponToUseListener {
        void onClickCouponToUse();
    }

    /**
     * Holds the title and coupon views of a titled row, stored as the view's tag so a recycled
     * titled row skips findViewById.
     */
    class ViewHolder {
        TextView title;
        CouponItemView coupon;
    }
}
