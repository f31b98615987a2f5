/*
 * Static table of the four bottom tabs: parallel arrays of title and icon resources, the matching
 * fragments in the same order, and a helper that inflates the view for one tab. Index i in
 * mTabTitle, mTabRes and getFragments() describes the same tab, so the three must be kept in the
 * same order.
 */
package com.quavetor.cloudapp.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.fragment.BuyFragment;
import com.quavetor.cloudapp.fragment.CloudAppFragment;
import com.quavetor.cloudapp.fragment.ProfileFragment;
import com.quavetor.cloudapp.fragment.WelfareFragment;

public class BottomTabBar {
    public static final int[] mTabTitle = {R.string.tab_cloud_phone, R.string.tab_buy, R.string.tab_welfare, R.string.tab_profile};
    public static final int[] mTabRes = {R.drawable.bg_tab_cloud_phone, R.drawable.bg_tab_buy, R.drawable.bg_tab_welfare, R.drawable.bg_tab_profile};


    public static Fragment[] getFragments() {
        // Builds a new array on every call from the getInstance results, in the same order as
        // mTabTitle and mTabRes.
        return new Fragment[]{CloudAppFragment.getInstance(), BuyFragment.getInstance(), WelfareFragment.getInstance(), ProfileFragment.getInstance()};
    }

    /**
     * position must be 0 to 3. Any other value throws ArrayIndexOutOfBoundsException from the
     * resource arrays.
     */
    public static View getTabView(Context context, int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.tab_menu_item, null);
        // Not clickable, so touches fall through to the enclosing tab.
        v.setClickable(false);
        ImageView tabImage = v.findViewById(R.id.tab_content_image);
        tabImage.setImageResource(mTabRes[position]);
        TextView textView = v.findViewById(R.id.tab_content_text);
        textView.setText(mTabTitle[position]);

        return v;
    }
}
