/*
 * Lets the user spend points to add time to an existing cloud phone. A spinner lists the phones
 * from the time list; choosing one loads three RedeemItems with the options of that phone's level,
 * taken from the phone list at levelId - 1. Tapping an item makes it current and enables confirm
 * if the balance covers its cost. Confirm sends the chosen phone's id and the item's unit, count
 * and cost through exchangeIntegralTime. The same three items are reused for every phone.
 */
package com.quavetor.cloudapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.activity.ScoreManagerActivity;
import com.quavetor.cloudapp.adapter.SelectePhoneListAdapter;
import com.quavetor.cloudapp.common.TextShowUtils;
import com.quavetor.cloudapp.model.IntegralInfo;
import com.quavetor.cloudapp.net.ApiResponse;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.widget.RedeemItem;
import com.quavetor.cloudapp.widget.StateLayout;

import retrofit2.Callback;

public class RedeemTimeFragment extends BaseLoadingFragment implements RedeemItem.onItemSelectListener {
    private String TAG = "RedeemTimeFragment";
    private IntegralInfo mData;

    private Spinner mSelectPhone;
    private RedeemItem mRedeemItem1;
    private RedeemItem mRedeemItem2;
    private RedeemItem mRedeemItem3;

    private SelectePhoneListAdapter mAdapter;
    private StateLayout mStateLayoutTime;

    private RedeemItem mCurrentItem;
    private Button mConfirm;
    /**
     * Index into the time list of the spinner's current choice. It is 0 until the spinner reports
     * a selection, and exchangeTime uses it to pick the phone id.
     */
    private int mCurrentPhonePos = 0;

    public static RedeemTimeFragment newInstance(IntegralInfo data) {
        RedeemTimeFragment fragment = new RedeemTimeFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_DATA", data);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_redeem_time, container, false);

        if (getArguments() != null) {
            mData = (IntegralInfo) getArguments().getSerializable("BUNDLE_DATA");
        }

        // Spinner positions map one-to-one to time list indexes, which is what onItemSelected and
        // exchangeTime rely on.
        mAdapter = new SelectePhoneListAdapter(getActivity(), mData.getTimelist());
        mSelectPhone = view.findViewById(R.id.select_phone_spinner);
        mSelectPhone.setAdapter(mAdapter);
        // A Spinner normally reports its initial position once laid out, so the three items are
        // filled for the first phone without the user touching the spinner.
        mSelectPhone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mCurrentPhonePos = position;
                // The phone's levelId selects the option set; for example, levelId 2 reads phone
                // list index 1.
                updateItem(mData.getTimelist().get(mCurrentPhonePos).getLevelId());
                updateButtonStatus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mStateLayoutTime = view.findViewById(R.id.stateLayout_time);
        if (mData == null || mData.getTimelist() == null || mData.getTimelist().size() <= 0) {
            mStateLayoutTime.showEmpty("暂时无法兑换时长");
        } else {
            mStateLayoutTime.showContent();
        }
        mRedeemItem1 = view.findViewById(R.id.redeem1);
        mRedeemItem2 = view.findViewById(R.id.redeem2);
        mRedeemItem3 = view.findViewById(R.id.redeem3);

        mRedeemItem1.setListener(this::onItemSelecte);
        mRedeemItem2.setListener(this::onItemSelecte);
        mRedeemItem3.setListener(this::onItemSelecte);
        mConfirm = view.findViewById(R.id.confirm_button);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangeTime();
            }
        });
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (mCurrentItem != null) {
                mCurrentItem.requestFocus();
            }
        }
    }

    /**
     * Unlike the phone fragment, the button state is rechecked even when the view is not a
     * RedeemItem.
     */
    @Override
    public void onItemSelecte(View view) {
        if (view instanceof RedeemItem) {
            mCurrentItem = (RedeemItem) view;
        }
        updateButtonStatus();
    }

    /**
     * Replaces the data and the spinner's list. mCurrentPhonePos, the items and the button are not
     * reset here; the new balance is used at the next button check.
     */
    public void updateData(IntegralInfo data) {
        mData = data;
        mAdapter.updateData(data.getTimelist());
    }

    private void exchangeTime() {
        ScoreManagerActivity activity = (ScoreManagerActivity) getActivity();
        if (mCurrentItem != null && mData != null) {
            IntegralInfo.TimeInfo data = mCurrentItem.getData();
            showLoadingDialog();
            // The phone id comes from the spinner's current position, while the time and cost come
            // from the selected item.
            NetUtils.getInstance().exchangeIntegralTime(mData.getTimelist().get(mCurrentPhonePos).getPhoneId(), data.getTimeUnit(), data.getTimeCount(),
                    data.getIntegral(), new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(@NonNull retrofit2.Call<ApiResponse> call, @NonNull retrofit2.Response<ApiResponse> response) {
                            hideLoadingDialog();
                            // A non-2xx status only shows a generic toast, leaving the user on
                            // this screen to retry.
                            if (!response.isSuccessful()) {
                                Toast.makeText(activity, "兑换失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Toast.makeText(activity, R.string.exchange_success, Toast.LENGTH_SHORT).show();
                            // On success, control leaves this screen for the main activity.
                            gotoMainActivity();
                        }

                        @Override
                        public void onFailure(@NonNull retrofit2.Call<ApiResponse> call, @NonNull Throwable t) {
                            hideLoadingDialog();
                            TextShowUtils.showNetException(t.getMessage());
                        }
                    });
        } else {
            Toast.makeText(activity, R.string.please_select_time, Toast.LENGTH_SHORT).show();
        }
    }

    private void updateItem(int level) {
        // Fills the three shared items from the level's option set. The set must hold at least
        // three entries, and the current selection stays on the same item object, which now shows
        // the new phone's option.
        IntegralInfo.PhonelistData data = mData.getPhonelist().get(level - 1);
        mRedeemItem1.setData(data.getSetlist().get(0));
        mRedeemItem2.setData(data.getSetlist().get(1));
        mRedeemItem3.setData(data.getSetlist().get(2));
    }

    private void updateButtonStatus() {
        if (mData != null && mCurrentItem != null) {
            // Example: a balance of 200 with a selected cost of 200 enables confirm, while a cost
            // of 201 disables it and shows the not-enough text. Nothing changes while no item is
            // selected.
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
