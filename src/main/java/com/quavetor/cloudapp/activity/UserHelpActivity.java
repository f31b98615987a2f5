/*
 * Help screen where tapping the phone-retrieval item toggles a text block between VISIBLE and
 * GONE. mGetPhoneShow records which state was applied last.
 */
package com.quavetor.cloudapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quavetor.cloudapp.BaseActivity;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.widget.SettingListItem;

public class UserHelpActivity extends BaseActivity implements SettingListItem.SettingListItemClick {
    private SettingListItem mGetPhoneItem;
    /**
     * Starts false, so the first click sets it true and makes the text VISIBLE.
     */
    private boolean mGetPhoneShow = false;
    private TextView mGetPhoneText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_help);
        mGetPhoneItem = findViewById(R.id.sli_get_phone);
        mGetPhoneText = findViewById(R.id.tv_get_phone);
        mGetPhoneItem.setClickListener(this);
    }

    @Override
    public void onItemClick(View view) {
        // Only the sli_get_phone id is handled; clicks from any other view are ignored.
        if (view.getId() == R.id.sli_get_phone) {
            mGetPhoneShow = !mGetPhoneShow;
            if (mGetPhoneShow) {
                mGetPhoneText.setVisibility(View.VISIBLE);
            } else {
                mGetPhoneText.setVisibility(View.GONE);
            }
        }
    }
}
