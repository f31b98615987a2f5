package com.quavetor.cloudapp.activity;

import android.content.DialogInterface;

import com.quavetor.cloudapp.common.TextShowUtils;
import com.quavetor.cloudapp.net.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Clears the local list after the clear-orders request succeeds. The activity and dialog
 * are held for the whole call.
 */
class ClearOrderCallback implements Callback<ApiResponse> {
    final OrderListActivity activity;
    final DialogInterface dialog;

    ClearOrderCallback(OrderListActivity activity, DialogInterface dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        // An error status has no body: nothing was cleared, and the dialog stays open.
        if (response.body() == null) {
            TextShowUtils.showNetException(response.message());
            return;
        }
        if (null != activity.mAdapter) {
            activity.mAdapter.clearData();
        }
        if (null != activity.mCounter) {
            // With the total set to 0, the counter reports no more pages, so scrolling does not
            // request more.
            activity.mCounter.setTotalItem(0);
        }
        dialog.dismiss();
    }

    @Override
    public void onFailure(Call<ApiResponse> call, Throwable t) {
        // The dialog stays open on a network failure.
        TextShowUtils.showNetException(t.getMessage());
    }
}
