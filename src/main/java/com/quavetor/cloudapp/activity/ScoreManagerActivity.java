/*
 * Shows the user's point balance and two redemption tabs, backed by RedeemTimeFragment and
 * RedeemPhoneFragment. onCreate builds the tab strip first, then getData fetches IntegralInfo. The
 * first successful response sorts its phone list, shows the balance, creates both fragments from
 * the same data and shows the first one. Selecting a tab runs switchFragment, which hides the
 * fragment under mCurrentTag and shows or adds the chosen one, so mCurrentTag has to name the
 * visible fragment. A failure with ApiException code 58 shows a tip with a clickable tail instead;
 * other failures show the error and, for network errors, the network state.
 */
package com.quavetor.cloudapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.quavetor.cloudapp.BaseActivity;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.NetworkUtils;
import com.quavetor.cloudapp.common.TextShowUtils;
import com.quavetor.cloudapp.fragment.RedeemPhoneFragment;
import com.quavetor.cloudapp.fragment.RedeemTimeFragment;
import com.quavetor.cloudapp.model.IntegralInfo;
import com.quavetor.cloudapp.net.ApiException;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.widget.StateLayout;

import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScoreManagerActivity extends BaseActivity {

    private TextView mDetail;
    private TextView mValue;
    private TabLayout mTabLayout;
    private RedeemTimeFragment mRedeemTime;
    /**
     * Indexed by tab position in TAB_STRING order. It stays null until the first successful load,
     * and switchFragment returns early until then.
     */
    private Fragment[] mFragmensts;
    private FragmentManager mFragmentManager;
    private String mCurrentTag;
    /**
     * Each tag is its fragment's simple class name. The same tag is used when adding a fragment
     * and when looking up the current one.
     */
    private String[] mFragmentTag;
    private StateLayout mStateLayout;
    private TextView mErrorTip;

    /**
     * Tab order is index 0 for time redemption and index 1 for phone redemption. Its length sizes
     * the fragment and tag arrays.
     */
    private final int[] TAB_STRING = {
            R.string.redemption_time, R.string.redemption_phone
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_manager);

        initPointView();
        getData(false);
    }


    private void initFragment(IntegralInfo data) {

        mFragmentManager = getSupportFragmentManager();

        // The array length comes from TAB_STRING, and indexes 0 and 1 are filled below, one per
        // tab.
        mFragmensts = new Fragment[TAB_STRING.length];
        mRedeemTime = RedeemTimeFragment.newInstance(data);
        mFragmensts[0] = mRedeemTime;
        mFragmensts[1] = RedeemPhoneFragment.newInstance(data);

        mFragmentTag = new String[mFragmensts.length];
        for (int i = 0; i < mFragmensts.length; i++) {
            mFragmentTag[i] = mFragmensts[i].getClass().getSimpleName();
        }

        // The first tab counts as current. On a first run the manager holds nothing under this tag
        // yet, so switchFragment(0) hides nothing and adds the first fragment.
        mCurrentTag = mFragmentTag[0];
    }

    private void initPointView() {
        mStateLayout = findViewById(R.id.stateLayout);
        mStateLayout.setOnRetryListener(() -> {
            getData(false);
        });
        mDetail = findViewById(R.id.score_detail);
        mDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScoreManagerActivity.this, ScoreDetailActivity.class);
                ScoreManagerActivity.this.startActivity(intent);
            }
        });
        mValue = findViewById(R.id.score_value);
        mTabLayout = findViewById(R.id.score_tab);

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The fragment is switched first. Then every tab label is recolored, the selected
                // one with the primary color and the rest grey.
                ScoreManagerActivity.this.onTabItemSelected(tab.getPosition());
                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                    // Every tab gets a custom view from getTabView, so each has a view holding
                    // tab_content_text.
                    View rootView = mTabLayout.getTabAt(i).getCustomView();
                    TextView tabView = rootView.findViewById(R.id.tab_content_text);
                    if (i == tab.getPosition()) {
                        tabView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        tabView.setTextColor(getResources().getColor(R.color.color_login_grey));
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
        // Adding the first tab selects it and fires onTabSelected. At that moment mFragmensts is
        // still null, so switchFragment returns and the first fragment is shown later by showData.
        for (int i = 0; i < TAB_STRING.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(getTabView(this, i)));
        }
    }

    private View getTabView(Context context, int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_score_tab_item, null);
        view.setClickable(false);
        TextView text = view.findViewById(R.id.tab_content_text);
        // The label text is the string resource at the tab's position in TAB_STRING.
        text.setText(TAB_STRING[position]);
        return view;
    }


    private void onTabItemSelected(int position) {
        Log.d(TAG, "onTabItemSelected " + position);
        switchFragment(position);
    }

    // 切换fragment
    private void switchFragment(int pos) {
        if (mFragmensts == null) {
            return;
        }
        // Positions outside the fragment array are ignored.
        if (pos < 0 || pos >= mFragmensts.length) {
            return;
        }

        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        String fragmentTag = mFragmentTag[pos];
        Fragment newFrag = mFragmensts[pos];
        // The visible fragment is looked up by tag in the manager, so it is hidden only if the
        // manager actually holds it.
        Fragment currentFrag = mFragmentManager.findFragmentByTag(mCurrentTag);
        if (currentFrag != null) {
            fragmentTransaction.hide(currentFrag);
        }
        // A fragment is added to home_container the first time its tab is chosen and is only shown
        // or hidden after that, so it stays alive across tab switches.
        if (newFrag.isAdded()) {
            fragmentTransaction.show(newFrag);
        } else {
            fragmentTransaction.add(R.id.home_container, newFrag, fragmentTag);
            fragmentTransaction.show(newFrag);
        }

        fragmentTransaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved. If the state is later restored, the transaction may be lost.
        fragmentTransaction.commitAllowingStateLoss();
        // Updated after the commit, so the next switch hides the fragment shown here.
        mCurrentTag = fragmentTag;
    }

    private void initNoPointView() {
        mErrorTip = findViewById(R.id.score_tips);
        mErrorTip.setVisibility(View.VISIBLE);
        String errorString = getResources().getString(R.string.score_no_point_error);
        String clickString = getResources().getString(R.string.click_to_member);
        // The click text is appended to the error text. If the error text has 10 characters and
        // the click text 4, bold and the click span cover 10 to 14.
        SpannableString builder = new SpannableString(errorString+clickString);
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(ScoreManagerActivity.this, MainActivity.class);
                intent.putExtra("current", 1);
                ScoreManagerActivity.this.startActivity(intent);
                // The score screen closes after MainActivity is opened with "current" set to 1.
                finish();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Because super is not called, the default link styling is skipped and only this
                // color is applied.
                ds.setColor(getResources().getColor(R.color.color_vip_primary));
            }
        };
        int startSpan = errorString.length();
        int endSpan = errorString.length() + clickString.length();
        builder.setSpan(new StyleSpan(Typeface.BOLD), startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(clickSpan, startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mErrorTip.setText(builder);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps on the text.
        mErrorTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The update flag selects between refreshing the existing RedeemTimeFragment and creating the
     * fragments. onCreate and the retry listener both pass false.
     */
    public void getData(boolean update) {
        // Without a network, no request is made and the network state is shown. Its retry button
        // calls getData again.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            mStateLayout.showNetwork();
            return;
        }
        showLoadingDialog();
        NetUtils.getInstance().getIntegralInfo(new Callback<IntegralInfo>() {
            @Override
            public void onResponse(Call<IntegralInfo> call, Response<IntegralInfo> response) {
                hideLoadingDialog();
                IntegralInfo data = response.body();
                // A null body only shows the response message and leaves the state layout and
                // fragments unchanged.
                if (data == null) {
                    TextShowUtils.showNetException(response.message());
                    return;
                }
                mStateLayout.showContent();
                showData(data, update);
            }

            @Override
            public void onFailure(Call<IntegralInfo> call, Throwable t) {
                hideLoadingDialog();
                // Code 58 (not a member) shows the tip that leads to the Buy tab.
                if (!(t instanceof ApiException) || 58 != ((ApiException) t).code) {
                    TextShowUtils.showNetException(t.getMessage());
                    if (TextShowUtils.isNetException(t.getMessage())) {
                        mStateLayout.showNetwork();
                    }
                } else {
                    initNoPointView();
                }
            }
        });
    }

    private void showData(IntegralInfo data, boolean update) {
        // The list is sorted in place by ascending level id before either fragment receives the
        // data, so both fragments see the sorted order.
        Collections.sort(data.getPhonelist(), new LevelIdComparator());
        mValue.setText(String.valueOf(data.getIntegral()));

        if (update) {
            // Only the time fragment is refreshed. mRedeemTime is set by initFragment, so this
            // branch relies on an earlier load with update false.
            mRedeemTime.updateData(data);
        } else {
            initFragment(data);
            switchFragment(0);
        }
    }

    /**
     * Orders phone entries by ascending level id; entries with levels 3, 1, 2 come out as 1, 2, 3.
     */
    private static class LevelIdComparator implements Comparator<IntegralInfo.PhonelistData> {
        @Override
        public int compare(IntegralInfo.PhonelistData o1, IntegralInfo.PhonelistData o2) {
            return o1.getLevelId() > o2.getLevelId() ? 1 : -1;
        }
    }
}
