/*
 * Tests the my-cloud-phone screen reached from the profile tab, the renew and upgrade sheets
 * opened from a phone row, and the two phone-list adapters fed a VIP group directly. sheet()
 * clicks a row button, takes the PayDetailView from the latest dialog and dismisses that dialog
 * before returning, so the view is inspected after its dialog is gone. Replies come through the
 * app's OkHttp client, so the test waits for its dispatcher and the main looper to go quiet before
 * making an upgrade-price call fail.
 */
package com.quavetor.cloudapp.activity;

import static com.quavetor.cloudapp.fragment.CloudAppFragmentTest.find;
import static com.quavetor.cloudapp.fragment.CloudAppFragmentTest.login;
import static com.quavetor.cloudapp.fragment.CloudAppFragmentTest.settle;
import static com.quavetor.cloudapp.fragment.CloudAppFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.TestServers;
import com.quavetor.cloudapp.activity.view.PayDetailView;
import com.quavetor.cloudapp.adapter.CloudPhoneListAdapter;
import com.quavetor.cloudapp.adapter.CloudPhoneMultiAdapter;
import com.quavetor.cloudapp.fragment.ProfileFragment;
import com.quavetor.cloudapp.model.CloudPhoneData;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.net.RetrofitManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class MyCloudPhoneTest {
    private static Backend sBackend;

    @BeforeClass
    public static void startServers() {
        sBackend = TestServers.start();
    }

    /**
     * Asserts that the click showed a dialog. It returns the sheet view so the caller can check
     * what it loaded afterwards.
     */
    private static PayDetailView sheet(View row, int button) {
        row.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        PayDetailView pay = find(dialog.getWindow().getDecorView(), PayDetailView.class);
        dialog.dismiss();
        return pay;
    }

    @Test
    public void listsPhonesPerLevelAndOpensRenewAndUpgrade() {
        int uid = login();
        // Phones at levels 1 and 2 are listed as two groups, VIP first and GVIP second.
        sBackend.givePhone(uid, 1, 30);
        sBackend.givePhone(uid, 2, 30);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Tab 3 is the profile tab; settle lets its fragment attach before the entry is clicked.
        main.get().setItemSelected(3);
        settle(100);
        ProfileFragment.getInstance().getView().findViewById(R.id.sli_cloudphone).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MyCloudPhoneActivity.class.getName(), intent.getComponent().getClassName());
        // The main screen is torn down so that only the phone list runs from here on.
        main.pause().stop().destroy();

        MyCloudPhoneActivity activity = Robolectric.buildActivity(MyCloudPhoneActivity.class, intent).setup().get();
        LinearLayout groups = activity.findViewById(R.id.group_view);
        waitFor(() -> groups.getChildCount() == 2);
        assertEquals("VIP", ((TextView) groups.getChildAt(0).findViewById(R.id.group_name)).getText().toString());
        assertEquals("GVIP", ((TextView) groups.getChildAt(1).findViewById(R.id.group_name)).getText().toString());
        ListView phones = groups.getChildAt(0).findViewById(R.id.group_list);
        View row = phones.getAdapter().getView(0, null, phones);
        // A phone given with 30 shows remaining time starting at 29 in the expected text.
        assertTrue(((TextView) row.findViewById(R.id.remain_time)).getText().toString().startsWith("剩余29天"));

        assertNotNull(sheet(row, R.id.phone_renew));
        assertNotNull(sheet(row, R.id.phone_upgrade));
        // an upgrade price list answered with an error status leaves the sheet empty;
        // the sheets opened before have their answers first, so none of them takes the error
        waitFor(() -> RetrofitManager.getOKHttpClient().dispatcher().runningCallsCount() == 0
                && RetrofitManager.getOKHttpClient().dispatcher().queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
        // The next upgrade-price request fails, so the sheet opened next must end up with no tabs.
        sBackend.badGateway.add("getUpgradeMeals");
        PayDetailView failed = sheet(row, R.id.phone_upgrade);
        // Waits for the failing call to end, then drains the main looper so its error reply is
        // handled before the tab count is read.
        waitFor(() -> RetrofitManager.getOKHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((TabLayout) failed.findViewById(R.id.buy_tab_layout)).getTabCount());
    }

    @Test
    public void aGroupListsThePhonesItCarriesAndTheWholeGroupShowsItsChecks() {
        int uid = login();
        sBackend.givePhone(uid, 1, 30);
        // Fetches the user's groups through the app's real network call and takes the first one.
        CloudPhoneData.VIPGroup group = TestServers.<CloudPhoneData>call(cb -> NetUtils.getInstance().getMyPhoneWithVip(cb)).body.getList().get(0);
        // a paged reply: the group counts more phones than it carries
        group.setTotal(3);
        Context context = RuntimeEnvironment.getApplication();
        CloudPhoneListAdapter phones = new CloudPhoneListAdapter(context, group, null);
        CloudPhoneMultiAdapter multi = new CloudPhoneMultiAdapter(context);
        multi.setData(group, null);
        // Every row of both adapters is built; an exception here would fail the test. The multi
        // adapter counts the carried phone, not the total.
        for (int i = 0; i < phones.getCount(); i++) phones.getView(i, null, null);
        for (int i = 0; i < multi.getCount(); i++) multi.getView(i, null, null);
        assertEquals(1, multi.getCount());

        // the picked phones, then the whole group: a reused row shows its check again
        multi.setData(group, new long[]{0});
        View row = multi.getView(0, null, null);
        multi.setData(group, null);
        assertEquals(View.VISIBLE, multi.getView(0, row, null).findViewById(R.id.multi_icon).getVisibility());
    }
}
