/*
 * Checks that the batch-operation screen loads the user's phone groups by itself and sends
 * restart, factory reset, new-device and upload operations for only the phones ticked in it. The
 * test logs in, gives the user three phones (one of them put in a named group) and clears the
 * phone manager's cache. It then drives the screen through the static helpers of
 * CloudAppFragmentTest, checking each result against the stub backend's records or CommonData.
 */
package com.quavetor.cloudapp.activity;

import static com.quavetor.cloudapp.fragment.CloudAppFragmentTest.find;
import static com.quavetor.cloudapp.fragment.CloudAppFragmentTest.group;
import static com.quavetor.cloudapp.fragment.CloudAppFragmentTest.login;
import static com.quavetor.cloudapp.fragment.CloudAppFragmentTest.settle;
import static com.quavetor.cloudapp.fragment.CloudAppFragmentTest.toast;
import static com.quavetor.cloudapp.fragment.CloudAppFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.TestServers;
import com.quavetor.cloudapp.common.CommonData;
import com.quavetor.cloudapp.dialog.CustomAlertDialog;
import com.quavetor.cloudapp.manager.CloudPhoneManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class BatchOperateTest {
    /**
     * Started once for the class and shared by every test in it, so phones and groups made here
     * live on in the stub for later tests.
     */
    private static Backend sBackend;

    @BeforeClass
    public static void startServers() {
        sBackend = TestServers.start();
    }

    /**
     * Clicks an operation button, reads the confirm dialog's title and confirms with its positive
     * button; the returned title carries the selected count, so callers check both which operation
     * and how many phones in one assert. The latest dialog must be a CustomAlertDialog or the cast
     * fails.
     */
    private static String operate(BatchOperateActivity activity, int button) {
        activity.findViewById(button).performClick();
        CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        String title = ((TextView) dialog.findViewById(R.id.title)).getText().toString();
        dialog.findViewById(R.id.positiveButton).performClick();
        return title;
    }

    @Test
    public void loadsItsOwnGroupsAndRunsBatchOperations() throws Exception {
        int uid = login();
        Backend.Phone loose = sBackend.givePhone(uid, 1, 30), grouped = sBackend.givePhone(uid, 2, 30), other = sBackend.givePhone(uid, 1, 30);
        group("办公", grouped);
        // nothing cached, as when no phone list was loaded before
        Field cache = CloudPhoneManager.class.getDeclaredField("mData");
        cache.setAccessible(true);
        cache.set(CloudPhoneManager.getInstance(), null);

        BatchOperateActivity activity = Robolectric.buildActivity(BatchOperateActivity.class).setup().get();
        LinearLayout groups = activity.findViewById(R.id.group_view);
        // Two group sections show only once the load has finished, so the clicks below never land
        // on an empty layout.
        waitFor(() -> groups.getChildCount() == 2);

        activity.findViewById(R.id.operate_restart).performClick();
        // With nothing ticked, the click shows a toast and opens no dialog.
        settle(50);
        assertEquals("请至少选择一台云手机", toast());

        // one phone of each group
        for (int g = 0; g < 2; g++) {
            ListView phones = find(groups.getChildAt(g), ListView.class);
            // Ticking row 0 of each section selects `loose` and `grouped`, while `other` stays
            // unticked as the control.
            phones.performItemClick(null, 0, phones.getAdapter().getItemId(0));
        }
        assertEquals("重启云手机(已选2台)", operate(activity, R.id.operate_restart));
        waitFor(() -> CommonData.getSingleton().getTaskId("PHONE_RESTART", grouped.cloudId) != null);
        assertNotNull(CommonData.getSingleton().getTaskId("PHONE_RESTART", loose.cloudId));
        assertEquals("操作已提交，请耐心等待", toast());

        assertEquals("恢复出厂(已选2台)", operate(activity, R.id.operate_factory_reset));
        waitFor(() -> CommonData.getSingleton().getTaskId("PHONE_FACTORY ", grouped.cloudId) != null);

        // The baseline count is taken from the unticked phone, so the wait below needs each ticked
        // phone to gain exactly one hardware entry while `other` gains none.
        int hardware = other.hardwareHistory.size();
        assertEquals("一键新机(已选2台)", operate(activity, R.id.operate_new));
        waitFor(() -> loose.hardwareHistory.size() == hardware + 1 && grouped.hardwareHistory.size() == hardware + 1);
        assertEquals(hardware, other.hardwareHistory.size());

        assertEquals("上传文件(已选2台)", operate(activity, R.id.operate_upload));
        // The upload screen receives the selected phone ids joined by commas, in the order they
        // were ticked.
        assertEquals(loose.phoneId + "," + grouped.phoneId,
                shadowOf(activity).getNextStartedActivity().getStringExtra("phoneIds"));
    }
}
