/*
 * Tests the per-phone settings screen and the Wi-Fi screen it opens, against a stub backend. The
 * test waits for the hardware, system, SIM and location lists to load, sets a location again with
 * a synthetic tap, then picks a Wi-Fi history entry and applies it. It also checks that failing
 * calls on saving or on opening produce a toast and leave the saved Wi-Fi and the switch
 * unchanged. The helpers read list rows and text fields, and read 0 rows before an adapter is set,
 * so waits can poll from the start.
 */
package com.quavetor.cloudapp.activity;

import static com.quavetor.cloudapp.fragment.CloudAppFragmentTest.login;
import static com.quavetor.cloudapp.fragment.CloudAppFragmentTest.toast;
import static com.quavetor.cloudapp.fragment.CloudAppFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.TestServers;
import com.quavetor.cloudapp.widget.SettingEditTextItem;
import com.quavetor.cloudapp.widget.SettingItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class PhoneSettingTest {
    private static Backend sBackend;

    @BeforeClass
    public static void startServers() {
        sBackend = TestServers.start();
    }

    private static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * The view holder at row must already be laid out, otherwise findViewHolderForAdapterPosition
     * returns null and this throws.
     */
    private static String text(View root, int row, int id) {
        RecyclerView list = (RecyclerView) root;
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    private static String field(CloudPhoneWiFiActivity activity, int id) {
        return ((SettingEditTextItem) activity.findViewById(id)).getEditText();
    }

    @Test
    public void showsThePhonesSettingsAndSetsLocationAndWifi() {
        int uid = login();
        Backend.Phone phone = sBackend.givePhone(uid, 1, 30);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudPhoneSettingActivity.class)
                .putExtra("phoneId", phone.phoneId).putExtra("cloudId", phone.cloudId);
        CloudPhoneSettingActivity settings = Robolectric.buildActivity(CloudPhoneSettingActivity.class, intent).setup().get();
        RecyclerView hardware = settings.findViewById(R.id.rv_hardware), system = settings.findViewById(R.id.rv_system),
                sim = settings.findViewById(R.id.rv_sim), location = settings.findViewById(R.id.rv_location);
        waitFor(() -> rows(hardware) == 1 && rows(system) == 1 && rows(sim) >= 1 && rows(location) == 1);
        // The model string comes from the backend's first hardware record, which the screen is
        // expected to show.
        String model = (String) phone.hardwareHistory.get(0).get("phone_model");
        waitFor(() -> text(hardware, 0, R.id.tv_model).contains(model));

        // a tap on a location sets it again
        View row = location.findViewHolderForAdapterPosition(0).itemView;
        // The row's centre in the list's coordinates. A down event and then an up event 50 ms
        // later form a tap through the list's touch handling rather than performClick.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        location.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        location.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Setting the location again adds a second row and toasts success.
        waitFor(() -> rows(location) == 2);
        assertEquals("设置成功", toast());

        // Wi-Fi: the current one shown, a history entry picked and applied
        settings.findViewById(R.id.sli_wifi).performClick();
        Intent wifiIntent = shadowOf(settings).getNextStartedActivity();
        CloudPhoneWiFiActivity wifi = Robolectric.buildActivity(CloudPhoneWiFiActivity.class, wifiIntent).setup().get();
        RecyclerView history = wifi.findViewById(R.id.recycler_view);
        Map<String, Object> current = phone.wifi;
        waitFor(() -> rows(history) >= 1 && current.get("name").equals(field(wifi, R.id.sei_wifi_name)));
        assertEquals(current.get("mac"), field(wifi, R.id.sei_wifi_mac));

        // Saves a Wi-Fi directly through the app's network call, so the reloaded history has two
        // entries.
        TestServers.<com.quavetor.cloudapp.net.ApiResponse>call(cb -> com.quavetor.cloudapp.net.NetUtils.getInstance()
                .setWifi(phone.phoneId, "WIFI", "Home", "aa:bb:cc:dd:ee:ff", "11:22:33:44:55:66", cb));
        NestedScrollView scroll = wifi.findViewById(R.id.nsv_view);
        // The retry and the scroll share one block so that, as the comment inside says, the scroll
        // comes before the new first page.
        synchronized (sBackend) {
            // scrolled to the bottom before the new first page has come
            wifi.onClickRetry(null);
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        }
        // Two history rows plus the paging footer make 3.
        waitFor(() -> rows(history) == 3); // two and the paging footer
        history.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(current.get("name"), field(wifi, R.id.sei_wifi_name));
        // a server error is not taken for a saved Wi-Fi
        sBackend.badGateway.add("setWIFI");
        ShadowToast.reset();
        wifi.findViewById(R.id.st_simulate).findViewById(R.id.tv_switch).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNotEquals("设置成功", toast());
        assertFalse(((SettingItem) wifi.findViewById(R.id.st_simulate)).isCheckSwitch());
        wifi.findViewById(R.id.st_simulate).findViewById(R.id.tv_switch).performClick();
        waitFor(((SettingItem) wifi.findViewById(R.id.st_simulate))::isCheckSwitch);
        assertEquals(current.get("name"), phone.wifi.get("name"));

        // a server error on opening is said, not a crash
        sBackend.badGateway.add("getSimulateInfo");
        ShadowToast.reset();
        Robolectric.buildActivity(CloudPhoneWiFiActivity.class, wifiIntent).setup();
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }
}
