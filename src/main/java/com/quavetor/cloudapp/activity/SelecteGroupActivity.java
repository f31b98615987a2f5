/*
 * Lets the user pick a group to move a set of phones into. It shows a loading dialog, loads the
 * group list into the adapter, and when an item is chosen sends a move request with the phone ids
 * the caller passed in. A successful reply returns RESULT_OK to the caller and closes the screen.
 * A failed request or an error status leaves the screen open and shows the error text.
 */
package com.quavetor.cloudapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.quavetor.cloudapp.BaseActivity;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.adapter.SelecteGroupListAdapter;
import com.quavetor.cloudapp.model.MyGroupInfo;
import com.quavetor.cloudapp.net.ApiResponse;
import com.quavetor.cloudapp.net.NetUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelecteGroupActivity extends BaseActivity {
    private SelecteGroupListAdapter mAdapter;
    private ListView mGroupList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoadingDialog();
        // Read once and captured by the item callback. If the caller passed no extra, it stays
        // null and is handed to moveToNewGroup unchanged.
        String ids = getIntent().getStringExtra("phoneIds");
        setContentView(R.layout.activity_selecte_group);
        mAdapter = new SelecteGroupListAdapter(this, id -> {
            NetUtils.getInstance().moveToNewGroup(ids, id, new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    // Retrofit calls onResponse for any HTTP reply, error statuses included, so
                    // an error status is shown like a failure.
                    if (!response.isSuccessful()) {
                        Toast.makeText(SelecteGroupActivity.this, response.message(), Toast.LENGTH_LONG).show();
                        return;
                    }
                    setResult(Activity.RESULT_OK);
                    finish();
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {

                    Toast.makeText(SelecteGroupActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        });
        mGroupList = findViewById(R.id.group_list);
        mGroupList.setAdapter(mAdapter);
        getGroupData();
    }

    private void getGroupData() {
        NetUtils.getInstance().getPhonetoGroups(new Callback<MyGroupInfo>() {
            @Override
            public void onResponse(Call<MyGroupInfo> call, Response<MyGroupInfo> response) {
                // The dialog shown in onCreate is hidden on both paths, so it never stays up after
                // the request ends.
                hideLoadingDialog();
                MyGroupInfo model = response.body();
                // A null body, as with an HTTP error status, leaves the adapter's data unchanged.
                if (model != null) {
                    mAdapter.setData(model.getList());
                }
            }

            @Override
            public void onFailure(Call<MyGroupInfo> call, Throwable t) {
                hideLoadingDialog();
                Toast.makeText(SelecteGroupActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
