/*
 * Loads the user's cloud phones grouped by VIP level, shows one group per tab, lets the user tick
 * phones in a multi-choice list and sends the chosen group with the checked item IDs to
 * BatchOrderDetailActivity. onCreate builds the adapter before initView so the list can bind it,
 * then starts the network load. Tab position and group level are linked by levelId = tab + 1, and
 * mCurrentTab holds that tab index for updateData, getSelectedData and the tab switch. Each tab
 * switch reloads the adapter and clears the checks, so only the current tab's ticks reach the
 * renew step.
 */
package com.quavetor.cloudapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.quavetor.cloudapp.BaseActivity;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.adapter.CloudPhoneMultiAdapter;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.common.TextShowUtils;
import com.quavetor.cloudapp.model.CloudPhoneData;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.widget.StateLayout;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BatchRenewalActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout mTabLayout;
    /**
     * Index-aligned with TAB_COLOR and with tab positions 0..2, so TAB_STRING.length fixes how
     * many tabs initView adds.
     */
    private final String[] TAB_STRING = {"VIP", "GVIP", "SVIP"};
    private final int[] TAB_COLOR = {R.color.color_vip_primary, R.color.color_vip_primary, R.color.color_svip_primary};
    private CloudPhoneMultiAdapter mAdapter;
    private StateLayout mStateLayout;
    private TextView mCount;
    private LinearLayout mAllSelecte;
    private TextView mRenewButton;
    private ImageView mAllIcon;
    private ListView mList;
    /**
     * Tab index 0..2, always one less than the levelId of the group on screen.
     */
    private int mCurrentTab = 0;
    private CloudPhoneData mData;
    Map<Integer ,long[]> mSelected = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_renew);
        mAdapter = new CloudPhoneMultiAdapter(this);
        initView();
        getCloudPhoneData();

    }

    private void initView() {
        AppUtil.setStatuBar(this, ContextCompat.getColor(this, R.color.colorPrimary),false);
        mStateLayout = findViewById(R.id.stateLayout);
        // Retry repeats the whole load, which also reselects the first group's tab.
        mStateLayout.setOnRetryListener( () -> {
                getCloudPhoneData();
        });
        mCount = findViewById(R.id.batch_selecte_value);
        mAllSelecte = findViewById(R.id.batch_all_selecte);
        mAllSelecte.setOnClickListener(this::onClick);
        mAllIcon = findViewById(R.id.batch_all_selecte_icon);
        mRenewButton = findViewById(R.id.batch_renew);
        mRenewButton.setOnClickListener(this::onClick);

        mList = findViewById(R.id.batch_list);
        // Multi-choice mode lets the ListView track the checked rows itself; updateSeletedCount
        // and the renew step read the checks back from it.
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The ListView has already toggled the row's checked state before this runs, so
                // the count reflects the tap.
                updateSeletedCount();
            }
        });

        mTabLayout = findViewById(R.id.batch_tab_layout);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onTabItemSelected(tab.getPosition());

                // Recolours every tab on each selection: the selected tab gets its TAB_COLOR text
                // and a visible indicator in that colour, all others grey text and an invisible
                // indicator.
                for(int i = 0; i < mTabLayout.getTabCount(); i++){

                    View tabView =  mTabLayout.getTabAt(i).getCustomView();
                    TextView text = tabView.findViewById(R.id.tab_content_text);
                    ImageView indicator = tabView.findViewById(R.id.tab_content_image);

                    if(i == tab.getPosition()){
                       int color =  getResources().getColor(TAB_COLOR[i]);
                        text.setTextColor(color);
                        indicator.setVisibility(View.VISIBLE);
                        indicator.setBackgroundColor(color);
                    }else{
                        text.setTextColor(getResources().getColor(R.color.color_login_grey));
                        indicator.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The listener is registered before the tabs are added because TabLayout selects the first
        // tab added, and that selection must already get the custom-view styling.
        for (int i = 0; i < TAB_STRING.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(getTabView(i)));
        }

    }

    private void getCloudPhoneData() {
        showLoadingDialog();
        NetUtils.getInstance().getMyPhoneWithVip(new Callback<CloudPhoneData>() {
            @Override
            public void onResponse(Call<CloudPhoneData> call, Response<CloudPhoneData> response) {
                hideLoadingDialog();
                mStateLayout.showContent();
                mData = response.body();
                // A null body or an empty list leaves the content view showing with no data in the
                // adapter.
                if (mData != null && mData.getList().size() > 0){
                    // level ids start at 1, tab positions at 0
                    mCurrentTab = mData.getList().get(0).getLevelId() - 1;
                    // If the target tab is already selected, TabLayout reports a reselect and
                    // onTabSelected does not run; the next line loads the group directly so the
                    // list is filled in that case too.
                    mTabLayout.selectTab(mTabLayout.getTabAt(mCurrentTab));
                    mAdapter.setData(mData.getList().get(0),null);
                }
            }

            @Override
            public void onFailure(Call<CloudPhoneData> call, Throwable t) {
                hideLoadingDialog();
                TextShowUtils.showNetException(t.getMessage());
                if (TextShowUtils.isNetException(t.getMessage())) {
                    mStateLayout.showNetwork();
                }
            }
        });
    }

    private void updateSeletedCount() {
        int count = mList.getCheckedItemCount();
        mCount.setText(String.valueOf(count));
        // An empty list never shows the all-checked icon, because count must be non-zero as well
        // as equal to the adapter size.
        if (count != 0 && count == mAdapter.getCount())
            mAllIcon.setImageResource(R.drawable.ic_batch_checked);
        else
            mAllIcon.setImageResource(R.drawable.ic_uncheck);
    }

    private View getTabView(int position ) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_buy_tab_item, null);
        // Made non-clickable so taps fall through to the tab itself and the tab listener handles
        // selection.
        view.setClickable(false);
        TextView text = view.findViewById(R.id.tab_content_text);
        text.setText(TAB_STRING[position]);
        return view;
    }

    private void onTabItemSelected(int position) {
        mSelected.put(mCurrentTab, mList.getCheckedItemIds());
        mCurrentTab = position;

        // Before data arrives there is nothing to show, so only the tab index changes.
        if(mData != null){
            updateData(mCurrentTab);
            // Checks are cleared so ticks from the previous tab do not carry over onto rows of the
            // new group.
            mList.clearChoices();
            updateSeletedCount();
        }
    }

    private void updateData(int position) {
        boolean find = false;
        if (mData != null){
            for (int i = 0; i< mData.getList().size(); i++){
                // Matches by levelId, not list order: tab 1 picks the group with levelId 2
                // wherever it sits in the list.
                if (mData.getList().get(i).getLevelId() == position + 1){
                    mAdapter.setData(mData.getList().get(i),null);
                    find = true;
                    break;
                }
            }
        }
        // When no group has this level, the adapter gets null so the tab shows an empty list.
        if (!find){
            mAdapter.setData(null,null);
        }
    }

    private void selectAll() {
        int count = mAdapter.getCount();
        boolean status;
        // Toggles: with 5 rows and 3 checked every row becomes checked; with 5 of 5 checked all
        // are unchecked. An empty list has 0 == 0 and so takes the uncheck branch with nothing to
        // loop over.
        if (count != mList.getCheckedItemCount())
            status = true;
        else
            status = false;

        for (int i = 0; i < count; i++) {
            mList.setItemChecked(i,status);
        }
        updateSeletedCount();
    }

    /**
     * Returns the group for the current tab by the same levelId = tab + 1 rule as updateData, or
     * null when there is none.
     */
    private CloudPhoneData.VIPGroup getSelectedData(){
        if (mData != null){
            for (int i = 0; i< mData.getList().size(); i++){
                if (mData.getList().get(i).getLevelId() == mCurrentTab + 1){
                    return mData.getList().get(i);
                }
            }
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.batch_all_selecte:
                selectAll();
                break;
            case R.id.batch_renew:
                // ListView reports IDs here only when the adapter has stable IDs; an empty array
                // leads to the toast below.
                long[] checked = mList.getCheckedItemIds();
                if (mData != null && checked != null && checked.length != 0){
                    Intent intent = new Intent(this,BatchOrderDetailActivity.class);
                    intent.putExtra("data",getSelectedData());
                    intent.putExtra("item",checked);
                    startActivity(intent);
                    // Closes the selection screen so going back from the order screen does not
                    // return to these ticks.
                    finish();
                }else{
                    Toast.makeText(this,getString(R.string.choose_phones),Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
