/*
 * Hosts the four tab fragments in one container, showing one and hiding the rest. Every way of
 * selecting a tab ends in showFragment, which does nothing when the position is already current.
 * mCurrent starts at -1, so the first call always runs. onDestroy drops the fragment singletons,
 * so a new MainActivity gets new fragments.
 */
package com.quavetor.cloudapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.quavetor.cloudapp.BaseActivity;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.activity.view.BottomTabBar;
import com.quavetor.cloudapp.fragment.BuyFragment;
import com.quavetor.cloudapp.fragment.CloudAppFragment;
import com.quavetor.cloudapp.fragment.ProfileFragment;
import com.quavetor.cloudapp.fragment.WelfareFragment;

/**
 * The four bottom tabs; the tab fragments are singletons, added on first use and then shown or
 * hidden. The int extra "current" picks the tab, also on a new intent (singleTask).
 */
public class MainActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    private TabLayout mTabLayout;
    private Fragment[] mFragments;
    private int mCurrent = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mFragments = BottomTabBar.getFragments();
        mTabLayout = findViewById(R.id.main_tab);
        // Tabs are added unselected and the listener is attached afterwards, so building the bar
        // shows no fragment; setItemSelected then picks one.
        for (int i = 0; i < mFragments.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(BottomTabBar.getTabView(this, i)), false);
        }
        mTabLayout.addOnTabSelectedListener(this);
        setItemSelected(getIntent().getIntExtra("current", 0));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Without the extra, the current tab is kept.
        setItemSelected(intent.getIntExtra("current", mCurrent));
    }

    public void setItemSelected(int position) {
        TabLayout.Tab tab = mTabLayout.getTabAt(position);
        // An index outside the tab count is ignored.
        if (tab == null) {
            return;
        }
        // Calling select() on a tab that is already selected reports a reselect, not
        // onTabSelected, so the fragment is shown directly.
        if (tab.isSelected()) {
            showFragment(position);
        } else {
            tab.select();
        }
    }

    private void showFragment(int position) {
        if (position == mCurrent) {
            return;
        }
        Log.d(TAG, "showFragment " + position);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            // Only added fragments can be hidden, so tabs never opened are skipped.
            if (i != position && mFragments[i].isAdded()) {
                transaction.hide(mFragments[i]);
            }
        }
        Fragment fragment = mFragments[position];
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            // Added once, tagged with its class name, and after that only shown or hidden.
            transaction.add(R.id.main_container, fragment, fragment.getClass().getSimpleName());
        }
        // Allows a commit after the state was saved, for example from onNewIntent; such a change
        // may be lost on restore.
        transaction.commitAllowingStateLoss();
        mCurrent = position;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        showFragment(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The renew/upgrade sheets start ChooseCouponActivity from this activity; BuyFragment applies the coupon.
        if (requestCode == 101) {
            BuyFragment.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Done after super, so the next MainActivity builds new fragments instead of reusing
        // these.
        CloudAppFragment.deleteInstance();
        BuyFragment.deleteInstance();
        WelfareFragment.deleteInstance();
        ProfileFragment.deleteInstance();
    }
}
