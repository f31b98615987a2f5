/*
 * Lets the user spend points on a new cloud phone, choosing one of three options in each of up to
 * three levels taken from the IntegralInfo passed in the arguments. Each level section has three
 * RedeemItems; tapping one makes it the current selection, and the confirm button is enabled only
 * when its cost does not exceed the user's point balance. Confirm sends the item's level, time
 * unit, count and cost through exchangeIntegralPhone while a loading dialog shows. On success it
 * returns to the main activity.
 */
package com.quavetor.cloudapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.activity.ScoreManagerActivity;
import com.quavetor.cloudapp.common.TextShowUtils;
import com.quavetor.cloudapp.model.IntegralInfo;
import com.quavetor.cloudapp.net.ApiResponse;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.widget.RedeemItem;
import com.quavetor.cloudapp.widget.StateLayout;

import retrofit2.Callback;

public class RedeemPhoneFragment extends BaseLoadingFragment implements RedeemItem.onItemSelectListener {
    private StateLayout mStateLayoutPhone;
    private IntegralInfo mData;
    private Button mConfirm;
    /**
     * The last RedeemItem tapped in any level. It stays null until the first tap, and while null
     * the confirm button only shows a prompt.
     */
    private RedeemItem mCurrentItem;

    public static RedeemPhoneFragment newInstance(IntegralInfo data) {
        RedeemPhoneFragment fragment = new RedeemPhoneFragment();

        Bundle bundle = new Bundle();
        // The data travels in the arguments bundle, so it is still available when the system
        // recreates the fragment.
        bundle.putSerializable("BUNDLE_DATA", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_redeem_phone, container, false);

        // Without arguments, mData stays null and the view shows its empty state.
        if (getArguments() != null) {
            mData = (IntegralInfo) getArguments().getSerializable("BUNDLE_DATA");
        }
        initView(view);

        return view;
    }

    private void initView(View view) {
        mStateLayoutPhone = view.findViewById(R.id.stateLayout_phone);
        // A null or empty list only switches the layout to its empty state. The three initData
        // calls below skip each level the list does not hold.
        if (mData == null || mData.getPhonelist() == null || mData.getPhonelist().size() <= 0) {
            mStateLayoutPhone.showEmpty("暂时无法兑换云手机");
        } else {
            mStateLayoutPhone.showContent();
        }

        // Levels are 1-based and map to phone list indexes 0, 1 and 2. Each setlist must hold at
        // least 3 entries.
        initData(view.findViewById(R.id.vip_redeem), 1);
        initData(view.findViewById(R.id.gvip_redeem), 2);
        initData(view.findViewById(R.id.svip_redeem), 3);
        // Assumes the host is ScoreManagerActivity. The reference is captured once and used for
        // the toasts in the callbacks.
        ScoreManagerActivity activity = (ScoreManagerActivity) getActivity();
        mConfirm = view.findViewById(R.id.confirm_button);
        mConfirm.setOnClickListener(v -> {
            if (mCurrentItem != null && mData != null) {
                IntegralInfo.TimeInfo data = mCurrentItem.getData();
                showLoadingDialog();
                // A reply with a server error code reaches onFailure; an HTTP error status
                // arrives here without a body.
                NetUtils.getInstance().exchangeIntegralPhone(mCurrentItem.getLevel(), data.getTimeUnit(), data.getTimeCount(),
                        data.getIntegral(), new Callback<ApiResponse>() {
                            @Override
                            public void onResponse(@NonNull retrofit2.Call<ApiResponse> call, @NonNull retrofit2.Response<ApiResponse> response) {
                                hideLoadingDialog();
                                // A non-2xx status gives a generic failure toast and stays on this
                                // screen.
                                if (!response.isSuccessful()) {
                                    Toast.makeText(activity, "兑换失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Toast.makeText(activity, R.string.exchange_success, Toast.LENGTH_SHORT).show();
                                gotoMainActivity();
                            }

                            @Override
                            public void onFailure(@NonNull retrofit2.Call<ApiResponse> call, @NonNull Throwable t) {
                                hideLoadingDialog();
                                TextShowUtils.showNetException(t.getMessage());
                            }
                        });
            } else {
                // Shown when no option has been tapped yet or there is no data.
                Toast.makeText(activity, R.string.please_select_change_days, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Fills one level section from phone list entry level - 1. If the list is too short it returns
     * early; for example, with two entries, level 3 finds size 2 < 3 and its section keeps the
     * layout defaults. Each item is tagged with its level so confirm can send it.
     */
    private void initData(View view, int level) {
        if (mData == null || mData.getPhonelist() == null || mData.getPhonelist().size() < level) return;
        IntegralInfo.PhonelistData data = mData.getPhonelist().get(level - 1);
        TextView textView = view.findViewById(R.id.redeem_text);
        textView.setText(data.getLevelName());
        RedeemItem item1 = view.findViewById(R.id.redeem1);
        RedeemItem item2 = view.findViewById(R.id.redeem2);
        RedeemItem item3 = view.findViewById(R.id.redeem3);
        item1.setData(data.getSetlist().get(0));
        item2.setData(data.getSetlist().get(1));
        item3.setData(data.getSetlist().get(2));
        item1.setLevel(level);
        item2.setLevel(level);
        item3.setLevel(level);
        // All nine items report to the same listener, so selecting in one level replaces a
        // selection made in another.
        item1.setListener(this::onItemSelecte);
        item2.setListener(this::onItemSelecte);
        item3.setListener(this::onItemSelecte);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (mCurrentItem != null) {
                // Gives focus back to the selected item when the tab is shown again.
                mCurrentItem.requestFocus();
            }
        }
    }

    @Override
    public void onItemSelecte(View view) {
        // Only RedeemItem views change the selection; other views leave the current selection and
        // the button as they are.
        if (view instanceof RedeemItem) {
            mCurrentItem = (RedeemItem) view;
            updateButtonStatus();
        }
    }

    private void updateButtonStatus() {
        if (mData != null && mCurrentItem != null) {
            // Compares the option's cost with the balance held in mData. For example, a cost of
            // 500 against a balance of 300 disables the button and shows the not-enough text,
            // while a cost of 300 enables it. The balance is not refreshed here after an exchange.
            if (mCurrentItem.getData().getIntegral() > mData.getIntegral()) {
                mConfirm.setEnabled(false);
                mConfirm.setText(getResources().getString(R.string.not_enough));
            } else {
                mConfirm.setEnabled(true);
                mConfirm.setText(getResources().getString(R.string.exchange_confirm));
            }
        }
    }
}
