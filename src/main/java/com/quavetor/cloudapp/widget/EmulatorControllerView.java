/*
 * A centred XPopup panel for one running emulator. onCreate fills the title and rtt, wires three
 * key buttons to pressKey, and adds one equal-width button for each entry of
 * EmulatorUtils.floatViewList. Every action goes back through the EmulatorActivity passed in,
 * whose getEmulator may return null. Tapping an item dismisses the panel before acting, while key
 * presses leave it open.
 */
package com.quavetor.cloudapp.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.emulator.Emulator;
import com.quavetor.cloudapp.emulator.EmulatorActivity;
import com.quavetor.cloudapp.emulator.EmulatorUtils;
import com.quavetor.cloudapp.model.FloatItemData;

import java.util.List;

/**
 * 云手机控制面板：返回、主页、多任务键，以及 EmulatorUtils.floatViewList 的上传、退出、音量-、音量+、剪切板
 */
public class EmulatorControllerView extends CenterPopupView {
    private final EmulatorActivity mActivity;
    private final String mSeries;
    private final int mPhoneId;

    public EmulatorControllerView(Context context, EmulatorActivity activity, String series, int phoneId) {
        super(context);
        mActivity = activity;
        mSeries = series;
        mPhoneId = phoneId;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.view_emulator_controller;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ((TextView) findViewById(R.id.tv_emu_title)).setText(getContext().getString(R.string.emu_panel_title, mSeries == null ? "" : mSeries, mPhoneId));
        // A null series becomes an empty string in the title, and the phone id fills the second
        // format argument. The rtt below is read once here, so it does not refresh while the panel
        // stays open, and it is empty when no emulator exists yet.
        Emulator emulator = mActivity.getEmulator();
        ((TextView) findViewById(R.id.tv_emu_rtt)).setText(emulator == null ? "" : emulator.rtt);
        findViewById(R.id.tv_emu_back).setOnClickListener(v -> pressKey(0));
        findViewById(R.id.tv_emu_home).setOnClickListener(v -> pressKey(1));
        findViewById(R.id.tv_emu_recent).setOnClickListener(v -> pressKey(2));

        LinearLayout items = findViewById(R.id.ll_emu_items);
        List<FloatItemData> list = EmulatorUtils.floatViewList(getContext());
        for (int i = 0; i < list.size(); i++) {
            TextView item = new TextView(getContext());
            item.setGravity(Gravity.CENTER);
            item.setText(list.get(i).getText());
            item.setCompoundDrawablesWithIntrinsicBounds(0, list.get(i).getIconRes(), 0, 0);
            // The lambda needs an effectively final copy of i, and that index is what ties the
            // button to a case in onItemClick.
            int position = i;
            item.setOnClickListener(v -> onItemClick(position));
            // Width 0 with weight 1 gives each item an equal share of the row; five items each get
            // a fifth.
            items.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    // 与 floatViewList 的顺序一致：上传、退出、音量-、音量+、剪切板
    private void onItemClick(int position) {
        // The panel closes before the activity navigates or changes volume. Positions outside 0 to
        // 4 only dismiss it.
        dismiss();
        switch (position) {
            case 0:
                mActivity.gotoUpload();
                break;
            case 1:
                mActivity.gotoMain();
                break;
            case 2:
                mActivity.volumeDown();
                break;
            case 3:
                mActivity.volumeUp();
                break;
            case 4:
                mActivity.getClipBoard();
                break;
            default:
        }
    }

    /**
     * Key 0 is back and 1 is home. Any other value, including the 2 sent by the recent button,
     * goes to onMenu. With no emulator the press is ignored.
     */
    private void pressKey(int key) {
        Emulator emulator = mActivity.getEmulator();
        if (emulator == null) {
            return;
        }
        if (key == 0) {
            emulator.onBackPressed();
        } else if (key == 1) {
            emulator.onHome();
        } else {
            emulator.onMenu();
        }
    }
}
