/*
 * Fills four read-only lists about one cloud phone, each from its own request for page 1 with up
 * to PAGE_SIZE rows. The phone id comes from the starting intent and goes to every request and to
 * the Wi-Fi screen. One loading dialog covers all four requests, and each reply hides it through
 * DataCallback, so the first reply to arrive ends it. Tapping a location row posts that row's
 * coordinates as the phone's location and then reloads the location list.
 */
package com.quavetor.cloudapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.quavetor.cloudapp.BaseActivity;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.adapter.PhoneHardwareAdapter;
import com.quavetor.cloudapp.adapter.PhoneLocationAdapter;
import com.quavetor.cloudapp.adapter.PhoneSimAdapter;
import com.quavetor.cloudapp.adapter.PhoneSystemConfigAdapter;
import com.quavetor.cloudapp.common.TextShowUtils;
import com.quavetor.cloudapp.model.HardwareData;
import com.quavetor.cloudapp.model.LocationData;
import com.quavetor.cloudapp.model.PhoneSystemData;
import com.quavetor.cloudapp.model.SimData;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.widget.SettingListItem;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Settings of one cloud phone: hardware, system, SIM and location history (a tap sets that
 * location again), and the way into the Wi-Fi screen.
 */
public class CloudPhoneSettingActivity extends BaseActivity {
    private static final int PAGE_SIZE = 10;

    private int mPhoneId;
    private RecyclerView mRvHardware, mRvSystem, mRvSim, mRvLocation;
    private List<LocationData.LocationDataItem> mLocationList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_activity_setting);
        // Defaults to 0 when the extra is missing, and that 0 is then sent with every request.
        mPhoneId = getIntent().getIntExtra("phoneId", 0);
        ((TextView) findViewById(R.id.tv_cloud_id)).setText(getString(R.string.order_serial) + "：" + getIntent().getStringExtra("cloudId"));

        SettingListItem wifi = findViewById(R.id.sli_wifi);
        wifi.setClickListener(v -> {
            Intent intent = new Intent(this, CloudPhoneWiFiActivity.class);
            intent.putExtra("phoneId", mPhoneId);
            startActivity(intent);
        });
        mRvHardware = initList(R.id.rv_hardware);
        mRvSystem = initList(R.id.rv_system);
        mRvSim = initList(R.id.rv_sim);
        mRvLocation = initList(R.id.rv_location);
        // position indexes mLocationList, the same list handed to the location adapter;
        // getLocationHistory replaces both together, so they stay in step.
        mRvLocation.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                setLocation(mLocationList.get(position));
            }
        });

        showLoadingDialog();
        getData();
    }

    /**
     * Each list gets a vertical layout with nested scrolling turned off, so it does not run a
     * nested scroll of its own inside the page.
     */
    private RecyclerView initList(int id) {
        RecyclerView list = findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setNestedScrollingEnabled(false);
        return list;
    }

    /**
     * The four requests are sent at once and may finish in any order; each list is set only when
     * its own body arrives.
     */
    private void getData() {
        NetUtils net = NetUtils.getInstance();
        net.getHardwareDetail(mPhoneId, 1, PAGE_SIZE, new DataCallback<HardwareData>() {
            @Override
            void onData(HardwareData body) {
                mRvHardware.setAdapter(new PhoneHardwareAdapter(CloudPhoneSettingActivity.this, R.layout.item_phone_hardware, body.getList()));
            }
        });
        net.getSystemDetail(mPhoneId, 1, PAGE_SIZE, new DataCallback<PhoneSystemData>() {
            @Override
            void onData(PhoneSystemData body) {
                mRvSystem.setAdapter(new PhoneSystemConfigAdapter(CloudPhoneSettingActivity.this, R.layout.item_phone_system, body.getList()));
            }
        });
        net.getSimDetail(mPhoneId, 1, PAGE_SIZE, new DataCallback<SimData>() {
            @Override
            void onData(SimData body) {
                PhoneSimAdapter adapter = new PhoneSimAdapter(CloudPhoneSettingActivity.this, R.layout.item_phone_sim, body.getList());
                adapter.setLoadState(3);
                mRvSim.setAdapter(adapter);
            }
        });
        getLocationHistory();
    }

    private void getLocationHistory() {
        // Also called after a location is set, which loads page 1 again and swaps in a new
        // adapter.
        NetUtils.getInstance().getLocationHistory(mPhoneId, 1, PAGE_SIZE, new DataCallback<LocationData>() {
            @Override
            void onData(LocationData body) {
                mLocationList = body.getList();
                mRvLocation.setAdapter(new PhoneLocationAdapter(R.layout.item_phone_location, mLocationList));
            }
        });
    }

    private void setLocation(LocationData.LocationDataItem item) {
        showLoadingDialog();
        // The three strings must parse as floats, or parseFloat throws before the request is made.
        // Longitude comes first, then latitude, then accuracy.
        NetUtils.getInstance().setLocation(mPhoneId, Float.parseFloat(item.getLongtitude()), Float.parseFloat(item.getLatitude()),
                Float.parseFloat(item.getAccuracy()), new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        hideLoadingDialog();
                        shortToast("设置成功");
                        // History is fetched again, so the list shows the server's state after the
                        // change.
                        getLocationHistory();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        hideLoadingDialog();
                        TextShowUtils.showNetException(t.getMessage());
                    }
                });
    }

    /**
     * Hands a body on to onData; a failure is toasted.
     */
    private abstract class DataCallback<T> implements Callback<T> {
        /**
         * Subclasses fill one list from the body; it runs only when the body is not null.
         */
        abstract void onData(T body);

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // The dialog is hidden whatever the outcome. Retrofit gives a null body for an
            // unsuccessful reply, so such a reply leaves the list unset and shows no toast.
            hideLoadingDialog();
            T body = response.body();
            if (body != null) {
                onData(body);
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            hideLoadingDialog();
            // A network failure is logged under the activity's TAG and also shown to the user.
            Log.d(TAG, "onFailure " + t.getMessage());
            TextShowUtils.showNetException(t.getMessage());
        }
    }
}
