/*
 * Base screen with a title bar, a custom-view tab strip and a list. Subclasses set TAB_STRING,
 * mTitle and mColor and then call initView, after onCreate has set the layout. initView builds one
 * tab per string resource. Each selection calls onTabItemSelected and recolours every tab: the
 * chosen tab's text and image background get mColor, and the others get the message colour and a
 * transparent background. After the first layout pass, the tab strip's height is set to the height
 * of the last inflated tab view.
 */
package com.quavetor.cloudapp.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.google.android.material.tabs.TabLayout;
import com.quavetor.cloudapp.BaseActivity;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.widget.CustomTitleBar;

public abstract class TabSelectActivity extends BaseActivity {
    protected CustomTitleBar mTitleBar;
    protected TabLayout mTabLayout;
    protected ListView mListView;
    protected String mTitle;
    protected int mColor;

    /**
     * String resource ids, one per tab. It must be set before initView, or the loop there throws
     * NullPointerException.
     */
    protected int[] TAB_STRING;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_select);
    }

    protected void initView() {
        mTabLayout = findViewById(R.id.base_tab);
        mTitleBar = findViewById(R.id.base_title);
        if (mTitle != null) {
            mTitleBar.setTitle(mTitle);
        }
        // The listener is attached before the tabs are added. TabLayout selects the first tab as
        // it is added, so onTabSelected already fires for position 0 while only that tab exists.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogUtils.dTag("handleMessage","onTabSelected base...");
                onTabItemSelected(tab.getPosition());
                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                    // Every tab here gets a custom view from getTabView, so getCustomView returns
                    // a view with tab_text and tab_image.
                    View current = mTabLayout.getTabAt(i).getCustomView();
                    TextView textView = current.findViewById(R.id.tab_text);
                    ImageView tabImage = current.findViewById(R.id.tab_image);
                    if (i == tab.getPosition()) {
                        textView.setTextColor(mColor);
                        tabImage.setBackgroundColor(mColor);
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.color_message));
                        tabImage.setBackgroundColor(getResources().getColor(android.R.color.transparent));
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
        for (int i = 0; i < TAB_STRING.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(getTabView(i)));
        }

        mTabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTabLayout.getLayoutParams();
                // mLastTabView is the view from the last getTabView call, so the strip takes the
                // last tab's measured height.
                params.height = mLastTabView.getHeight();
                mTabLayout.setLayoutParams(params);
                // 一定要移除，否则会重复回调
                mTabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        mListView = findViewById(R.id.base_content);
    }

    /**
     * Overwritten on every getTabView call; after the loop in initView it holds the last tab's
     * view.
     */
    private View mLastTabView;

    private View getTabView(int position) {
        View v = LayoutInflater.from(this).inflate(R.layout.view_tab_item, null);
        v.setClickable(false);
        TextView textView = v.findViewById(R.id.tab_text);
        textView.setText(TAB_STRING[position]);
        mLastTabView = v;
        return v;
    }

    /**
     * Called with the zero-based tab index each time a tab becomes selected, before the tab
     * colours are updated.
     */
    protected abstract void onTabItemSelected(int position);
}
