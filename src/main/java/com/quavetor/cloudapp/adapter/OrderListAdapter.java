/*
 * Shows a paged list of the user's orders as cards and lets each card delete its order after
 * confirmation. Pages arrive through setData and are added to mData, which getDataItemCount,
 * binding and the delete click all read. A delete that gets a response sets mIsDelete and calls
 * the listener. The listener is expected to load data again, and the next setData then replaces
 * the list instead of appending to it, so the deleted order drops out.
 */
package com.quavetor.cloudapp.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.common.TextShowUtils;
import com.quavetor.cloudapp.dialog.AlertDialogManager;
import com.quavetor.cloudapp.model.MyOrderListData;
import com.quavetor.cloudapp.net.ApiResponse;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.widget.DashLine;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderListAdapter extends LoadMoreAdapter {
    private static final String TAG = "OrderListAdapter";

    private Context mContext;
    /**
     * Holds every loaded page in order; the positions used in binding and in the delete click
     * index straight into this list.
     */
    private List<MyOrderListData.MyOrderDetail> mData = new ArrayList<>();

    /**
     * Told when a delete request gets a response; if it is null, nothing reloads the list.
     */
    onItemDeleteListener mListener;
    /**
     * Set after a delete response and cleared by the next setData, so only that one call replaces
     * the list rather than appending.
     */
    boolean mIsDelete;

    public OrderListAdapter(Context context, onItemDeleteListener listener) {
        mContext = context;
        mListener = listener;
    }

    public interface onItemDeleteListener {
        void onItemDelete();
    }

    /**
     * Appends a page, or replaces all rows if a delete came first. Example: with 20 rows shown, a
     * page of 10 gives 30 rows; after a delete, the same page leaves exactly 10. listData and its
     * list must not be null, because addAll needs a collection.
     */
    public void setData(MyOrderListData listData) {
        if (mIsDelete) {
            mData.clear();
            mIsDelete = false;
        }
        mData.addAll(listData.getList());
        notifyDataSetChanged();
    }

    @Override
    public int getDataItemCount() {
        return mData != null ? mData.size() : 0;
    }

    /**
     * Empties the list and redraws, but leaves mIsDelete as it is, so a replace that is still
     * pending from a delete applies to the next setData.
     */
    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_order_list_item, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyOrderListData.MyOrderDetail orderDetail = mData.get(position);
        RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder) holder;
        Resources res = mContext.getResources();
        // Level 3 gets the svip title background, icon and dash colour. Level 2 keeps the regular
        // background and dash colour but uses the gvip icon. Every other level falls back to the
        // vip look. Each branch sets all three views, so a recycled card never keeps the previous
        // order's styling.
        if (orderDetail.getLevelId() == 3) {
            recyclerViewHolder.title.setBackground(res.getDrawable(R.drawable.bg_order_list_svip_item_title));
            recyclerViewHolder.titleIcon.setBackground(res.getDrawable(R.drawable.icon_svip));
            recyclerViewHolder.dashLine.setBgColor(res.getColor(R.color.color_svip_dashline));
        } else if (orderDetail.getLevelId() == 2) {
            recyclerViewHolder.title.setBackground(res.getDrawable(R.drawable.bg_order_list_item_title));
            recyclerViewHolder.titleIcon.setBackground(res.getDrawable(R.drawable.icon_gvip));
            recyclerViewHolder.dashLine.setBgColor(res.getColor(R.color.color_vip_dashline));
        } else {
            recyclerViewHolder.title.setBackground(res.getDrawable(R.drawable.bg_order_list_item_title));
            recyclerViewHolder.titleIcon.setBackground(res.getDrawable(R.drawable.icon_vip));
            recyclerViewHolder.dashLine.setBgColor(res.getColor(R.color.color_vip_dashline));
        }


        recyclerViewHolder.titleText.setText(orderDetail.getMealName());
        recyclerViewHolder.titleModel.setText("(" + orderDetail.getModelName() + ")");
        recyclerViewHolder.orderPrice.setTextColor(res.getColor(R.color.color_svip_primary));
        recyclerViewHolder.orderPrice.setText("¥" + orderDetail.getPrice());
        // Each detail line is HTML from getColorString parsed by Html.fromHtml, so the label and
        // its value appear in two colours within one TextView.
        String orderId = getColorString(res.getString(R.string.order_id), String.valueOf(orderDetail.getOrderId()));
        recyclerViewHolder.orderId.setText(Html.fromHtml(orderId));
        String orderSerial = getColorString(res.getString(R.string.order_serial), orderDetail.getCloudSeries());
        recyclerViewHolder.orderSerial.setText(Html.fromHtml(orderSerial));
        String orderPayType = getColorString(res.getString(R.string.order_pay_type), AppUtil.getPayTypeString(mContext, orderDetail.getPayType()));
        recyclerViewHolder.payType.setText(Html.fromHtml(orderPayType));
        String couponPrice = getColorString(res.getString(R.string.order_coupon_price), "¥" + orderDetail.getCouponPrice());
        recyclerViewHolder.couponPrice.setText(Html.fromHtml(couponPrice));
        // A pay time of 0 counts as no payment, so the card shows a red failure label instead of a
        // formatted date.
        if (orderDetail.getPayTime() == 0) {
            recyclerViewHolder.payTime.setText(Html.fromHtml("<font color=\"red\" size=\"10\">[支付失败]</font>"));
        } else {
            String payTime = getColorString(res.getString(R.string.order_pay_time), AppUtil.formatDate(orderDetail.getPayTime()));
            recyclerViewHolder.payTime.setText(Html.fromHtml(payTime));
        }
    }

    /**
     * Puts title in a dark grey span and value in a lighter grey span, with a space before the
     * value. Example: "ID:" and "42" give <font color='#4A4C4D'>ID:</font><font color='#999999'>
     * 42</font>.
     */
    private String getColorString(String title, String value) {
        return "<font color='#4A4C4D'>" + title + "</font><font color='#999999'> " + value + "</font>";
    }

    /**
     * Looks up every view of one order card once and wires its delete button to the enclosing
     * adapter's mData.
     */
    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        LinearLayout title;
        ImageView titleIcon;
        TextView titleText;
        TextView titleModel;
        DashLine dashLine;
        TextView orderId;
        TextView orderSerial;
        TextView payType;
        TextView couponPrice;
        TextView payTime;
        TextView orderPrice;
        TextView delete;

        RecyclerViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.order_item_title);
            titleIcon = view.findViewById(R.id.order_item_title_icon);
            titleText = view.findViewById(R.id.order_item_title_text);
            titleModel = view.findViewById(R.id.order_item_title_model);
            dashLine = view.findViewById(R.id.order_dashline);
            orderId = view.findViewById(R.id.order_id);
            orderSerial = view.findViewById(R.id.order_serial);
            payType = view.findViewById(R.id.order_pay_type);
            couponPrice = view.findViewById(R.id.order_coupon_price);
            payTime = view.findViewById(R.id.order_pay_time);
            orderPrice = view.findViewById(R.id.order_price);
            delete = view.findViewById(R.id.order_delete);
            // The position is read at click time rather than at bind time, so it follows the row's
            // current place in the list. A row being rebound has no position; an id of -1 means no
            // order was found and no dialog is shown.
            delete.setOnClickListener(v -> {
                int id = -1;
                if (mData != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    MyOrderListData.MyOrderDetail orderDetail = mData.get(getAdapterPosition());
                    id = orderDetail.getId();
                }
                if (id != -1) {
                    // The lambdas below can capture only effectively final locals, and id is
                    // reassigned above, so its value is copied here.
                    int finalId = id;
                    AlertDialogManager.showAlertDialog(StringUtils.getString(R.string.clear_order_single_history),
                            (dialog, which) -> {
                                // The callback runs after the request completes and after the
                                // dialog has been dismissed. On a response it sets the
                                // replace-on-next-load flag and lets the listener reload. A
                                // failure leaves the list unchanged and shows the error.
                                NetUtils.getInstance().deleteOrder(finalId, new Callback<ApiResponse>() {
                                    @Override
                                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> resp) {
                                        mIsDelete = true;
                                        if (mListener != null) {
                                            mListener.onItemDelete();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                                        // Only the throwable's message reaches the user. mIsDelete
                                        // stays false, so the next setData still appends.
                                        TextShowUtils.showNetException(t.getMessage());
                                    }
                                });
                                dialog.dismiss();
                            });
                }
            });
        }
    }

    /**
     * Uses the row position as the id, so an id follows a place in the list, not the order shown
     * there.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
