/*
 * Robolectric tests of CloudAppFragment inside MainActivity, run against the back-end that
 * TestServers starts. Each test logs in a fresh user by writing token and uid as the login screen
 * would, gives that user phones, and opens MainActivity. It then waits with waitShown until the
 * fragment's visible list or grid shows exactly the expected phones, no dialog shows, no HTTP call
 * runs and the main looper is idle. Views are looked up through mView, which openMain takes from
 * CloudAppFragment.getInstance(), so they belong to the most recently opened main screen. The
 * helpers login, waitFor, toast, settle, group and find are public and static and need no test
 * instance. closeScreens destroys every screen in mOpened after each test, and the test that
 * raises taskMillis restores it in finally.
 */
package com.quavetor.cloudapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.TestServers;
import com.quavetor.cloudapp.activity.BatchOperateActivity;
import com.quavetor.cloudapp.activity.BuyTest;
import com.quavetor.cloudapp.activity.CloudPhoneSettingActivity;
import com.quavetor.cloudapp.activity.FileManagerActivity;
import com.quavetor.cloudapp.activity.GroupManageActivity;
import com.quavetor.cloudapp.activity.MainActivity;
import com.quavetor.cloudapp.activity.view.PayDetailView;
import com.quavetor.cloudapp.adapter.CloudManageAdapter;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.common.CommonData;
import com.quavetor.cloudapp.dialog.CustomAlertDialog;
import com.quavetor.cloudapp.emulator.EmulatorActivity;
import com.quavetor.cloudapp.model.GroupPhoneDetail;
import com.quavetor.cloudapp.model.UserInfoData;
import com.quavetor.cloudapp.net.ApiResponse;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.net.RetrofitManager;
import com.quavetor.cloudapp.socket.SocketApi;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.Backend;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class CloudAppFragmentTest {
    private static Backend sBackend;
    private final List<ActivityController<?>> mOpened = new ArrayList<>();
    /**
     * Set by openMain; view() and shown() read it, so they can only be used after openMain.
     */
    private View mView;

    @BeforeClass
    public static void startServers() {
        sBackend = TestServers.start();
    }

    @After
    public void closeScreens() {
        // The first test also calls this directly before reopening MainActivity; destroyed screens
        // are skipped, so the second call at teardown does no harm.
        for (ActivityController<?> c : mOpened) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    /** A new user, logged in as after LoginActivity. */
    public static int login() {
        UserInfoData user = TestServers.register(TestServers.newMobile(), "abc12345");
        Context context = RuntimeEnvironment.getApplication();
        AppUtil.saveProtocol(context);
        AppUtil.setToken(context, user.getToken());
        AppUtil.setUid(context, user.getUid());
        return user.getUid();
    }

    /**
     * Each pass moves the looper clock forward 10 ms and also sleeps 10 ms, so delayed posts run
     * about as real time passes. The condition has 10 s of real time before the test fails.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The latest toast's text; utilcode's toasts show it in their own view. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        TextView text = find(toast.getView(), TextView.class);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Pumps the looper through waitFor until millis of real time pass. Because waitFor gives up
     * after 10 s, any millis over 10000 fails the test.
     */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /**
     * Creates the group through the API, reads group_id from the reply's data, then moves the
     * given phones into it in one call. For phones 12 and 15 the ids are "12,15"; with no phones,
     * an empty string is sent.
     */
    public static int group(String name, Backend.Phone... phones) {
        NetUtils net = NetUtils.getInstance();
        int id = TestServers.<ApiResponse>call(cb -> net.addPhoneGroup(name, cb)).body.data.getAsJsonObject().get("group_id").getAsInt();
        StringBuilder ids = new StringBuilder();
        // The comma goes only between ids, never before the first.
        for (Backend.Phone p : phones) ids.append(ids.length() == 0 ? "" : ",").append(p.phoneId);
        TestServers.<ApiResponse>call(cb -> net.moveToNewGroup(ids.toString(), id, cb));
        return id;
    }

    /**
     * The fragment's view is taken right after setup, so the fragment must already be created by
     * then.
     */
    private MainActivity openMain(Backend.Phone... phones) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        mOpened.add(c);
        mView = CloudAppFragment.getInstance().getView();
        waitShown(phones);
        return c.get();
    }

    private <T extends View> T view(int id) {
        return mView.findViewById(id);
    }

    /** The phones of the visible mode (list or grid). */
    private List<GroupPhoneDetail> shown() {
        ListView list = view(R.id.list_phone);
        RecyclerView grid = view(R.id.grid_phone);
        List<GroupPhoneDetail> rows = new ArrayList<>();
        if (list.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add((GroupPhoneDetail) list.getAdapter().getItem(i));
        } else {
            rows.addAll(((CloudManageAdapter) grid.getAdapter()).getList());
        }
        return rows;
    }

    /**
     * Ids are joined with a trailing comma and compared as text, so order and count must both
     * match. For phones 7 and 9 the target is "7,9,"; with no phones it is empty and the screen
     * must show nothing.
     */
    private void waitShown(Backend.Phone... phones) {
        StringBuilder want = new StringBuilder();
        for (Backend.Phone p : phones) want.append(p.phoneId).append(',');
        waitFor(() -> {
            StringBuilder ids = new StringBuilder();
            for (GroupPhoneDetail d : shown()) ids.append(d.getPhoneId()).append(',');
            // no reply still on its way: a late count would undo a spinner selection not yet laid out
            return !ShadowDialog.getLatestDialog().isShowing() && ids.toString().equals(want.toString())
                    && RetrofitManager.getOKHttpClient().dispatcher().runningCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    private String spinnerText(int id, int position) {
        Spinner spinner = view(id);
        // A fresh item view is built for the position, so the label of an entry that is not
        // selected can be read too; the item view must be a TextView.
        return ((TextView) spinner.getAdapter().getView(position, null, spinner)).getText().toString();
    }

    private void select(int spinnerId, int position, Backend.Phone... phones) {
        ((Spinner) view(spinnerId)).setSelection(position);
        waitShown(phones);
    }

    @Test
    public void listsPhonesByTimeAndGroupSwitchesModeAndRefreshes() {
        int uid = login();
        // month is moved to its own group below, so the default group shows only soon and gone.
        Backend.Phone month = sBackend.givePhone(uid, 1, 30), soon = sBackend.givePhone(uid, 2, 2), gone = sBackend.givePhone(uid, 1, 0);
        group("工作", month);
        MainActivity main = openMain(soon, gone);

        // grid mode at first; time filter with the counts of the default group
        assertEquals(View.VISIBLE, view(R.id.grid_phone).getVisibility());
        assertEquals(View.GONE, view(R.id.list_phone).getVisibility());
        assertEquals("全部云手机(2)", spinnerText(R.id.select_new_spinner, 0));
        assertEquals("即将到期(1)", spinnerText(R.id.select_new_spinner, 1));
        assertEquals("已过期(1)", spinnerText(R.id.select_new_spinner, 2));
        assertEquals("工作", spinnerText(R.id.select_group_spinner, 1));
        // The first cell of the grid, whose screenshot the next wait watches.
        ImageView shot = ((RecyclerView) view(R.id.grid_phone)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.phone_screenshot);
        // the screenshot, cropped to the cell (the placeholder keeps its own size)
        waitFor(() -> shot.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shot.getDrawable()).getBitmap().getHeight() == shot.getHeight());
        select(R.id.select_new_spinner, 1, soon);
        select(R.id.select_new_spinner, 2, gone);
        select(R.id.select_new_spinner, 0, soon, gone);
        // Position 1 of the group spinner is the group made above, holding only month.
        select(R.id.select_group_spinner, 1, month);

        // list mode, remembered
        view(R.id.cloud_menu).performClick();
        // The popup the menu click just opened; its list entry switches modes and stores 0 under
        // "cloud_main_menu".
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_list).performClick();
        assertEquals(View.VISIBLE, view(R.id.list_phone).getVisibility());
        assertEquals(View.GONE, view(R.id.grid_phone).getVisibility());
        assertEquals(0, AppUtil.getMyTinyDB(null).getInt("cloud_main_menu"));

        // This content view is reused for the next two menu clicks, so the test relies on the
        // fragment showing the same popup each time.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        view(R.id.cloud_menu).performClick();
        menu.findViewById(R.id.menu_group).performClick();
        // The groups intent is kept to hand its result back below.
        Intent groups = started(main, GroupManageActivity.class);
        view(R.id.cloud_menu).performClick();
        menu.findViewById(R.id.menu_batch).performClick();
        started(main, BatchOperateActivity.class);

        // back from the groups screen, and a refresh, show the phones moved meanwhile
        TestServers.<ApiResponse>call(cb -> NetUtils.getInstance().moveToNewGroup(String.valueOf(soon.phoneId), month.groupId, cb));
        // The group spinner still points at month's group, so after the result both month and soon
        // must be listed.
        shadowOf(main).receiveResult(groups, Activity.RESULT_OK, null);
        waitShown(month, soon);
        Backend.Phone added = sBackend.givePhone(uid, 3, 30);
        TestServers.<ApiResponse>call(cb -> NetUtils.getInstance().moveToNewGroup(String.valueOf(added.phoneId), month.groupId, cb));
        view(R.id.refresh_cloud_app).performClick();
        waitShown(month, soon, added);

        // The stored mode brings back the list after a fresh open. The default group now holds
        // only gone, since soon was moved.
        closeScreens();
        openMain(gone);
        assertEquals(View.VISIBLE, view(R.id.list_phone).getVisibility());
    }

    @Test
    public void aNewUserBuysTheFreePlanFromTheEmptyStateAndFiltersItInTheDefaultGroup() {
        int uid = login();
        MainActivity main = openMain();
        // A user with no groups sees only the default group in the spinner.
        assertEquals(1, ((Spinner) view(R.id.select_group_spinner)).getAdapter().getCount());
        assertEquals("默认分组", spinnerText(R.id.select_group_spinner, 0));
        assertEquals(View.VISIBLE, view(R.id.default_bg).getVisibility());

        view(R.id.default_bg).performClick();
        settle(100);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("BuyFragment").isVisible());
        assertFalse(CloudAppFragment.getInstance().isVisible());

        // the free plan brings the app back to this tab; its time filter works without leaving it
        View buy = BuyFragment.getInstance().getView();
        TextView pay = buy.findViewById(R.id.prompt_payment);
        waitFor(pay::isEnabled);
        BuyTest.plan(buy, 0);
        buy.findViewById(R.id.buy_phone_type).performClick();
        BuyTest.chooseInSheet(1);
        waitFor(pay::isEnabled);
        pay.performClick();
        // A one-element array lets the lambda keep the intent it found.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        // The started intent is handed back to the first MainActivity as a new intent, which
        // brings the app back to this tab.
        mOpened.get(0).newIntent(next[0]);
        Backend.Phone bought = sBackend.phonesOf(uid).get(0);
        waitShown(bought);
        select(R.id.select_new_spinner, 1, bought);
        // With no phones passed, waitShown waits for an empty list under the third filter.
        select(R.id.select_new_spinner, 2);
    }

    @Test
    public void socketStatusChangeUpdatesTheRowAlsoWhenItsUrlArrivesLate() throws Exception {
        int uid = login();
        Backend.Phone phone = sBackend.givePhone(uid, 1, 30);
        // as in a new process: no socket yet; the fragment asks before the back-end has told the url
        settle(200);
        SocketApi.getInstance().disconnect();
        Field instance = SocketApi.class.getDeclaredField("mSocket");
        instance.setAccessible(true);
        // A null target sets the static mSocket, so the next SocketApi.getInstance() builds a new
        // socket as a new process would.
        instance.set(null, null);
        // 0 selects list mode, which the ListView checks below rely on.
        AppUtil.getMyTinyDB(null).putInt("cloud_main_menu", 0);
        openMain(phone);
        // The socket server must have been asked to follow this phone before the restart can push
        // its status.
        waitFor(() -> StubServers.socket().followed.contains(phone.cloudId));

        TestServers.<com.quavetor.cloudapp.model.TaskModelData>call(cb -> NetUtils.getInstance().cloudRestart(String.valueOf(phone.phoneId), cb));
        ListView list = view(R.id.list_phone);
        // The restart pushes status 1 over the socket; the row built from it must show that label,
        // and status 0 must follow.
        waitFor(() -> ((GroupPhoneDetail) list.getAdapter().getItem(0)).getStatus() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("离线", ((TextView) row.findViewById(R.id.phone_enter)).getText().toString());
        waitFor(() -> ((GroupPhoneDetail) list.getAdapter().getItem(0)).getStatus() == 0);
    }

    @Test
    public void aLateScreenshotStaysOutOfARowBoundMeanwhileToAnotherPhone() {
        int uid = login();
        Backend.Phone running = sBackend.givePhone(uid, 1, 30), rebooting = sBackend.givePhone(uid, 1, 30);
        // Status 1 makes the second phone's cell show something other than a loaded screenshot.
        rebooting.status = 1;
        openMain(running, rebooting);
        RecyclerView grid = view(R.id.grid_phone);
        RecyclerView.ViewHolder row = grid.findViewHolderForAdapterPosition(0);
        ImageView shot = row.itemView.findViewById(R.id.phone_screenshot);
        waitFor(() -> shot.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shot.getDrawable()).getBitmap().getHeight() == shot.getHeight());
        // the row asks for the running phone's screenshot, then is bound to the rebooting one before the reply
        grid.getAdapter().onBindViewHolder(row, 0);
        grid.getAdapter().onBindViewHolder(row, 1);
        Drawable reboot = shot.getDrawable();
        waitShown(running, rebooting);
        settle(200);
        // assertSame checks identity: the late reply for the running phone must not have replaced
        // this drawable.
        assertSame(reboot, shot.getDrawable());
    }

    /** Opens the manage sheet of the first phone in the grid and taps its action. */
    private void manage(int action) {
        settle(50);
        RecyclerView grid = view(R.id.grid_phone);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.phone_manage).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        GridView actions = find(sheet.getWindow().getDecorView(), GridView.class);
        assertEquals(8, actions.getCount());
        actions.performItemClick(actions.getAdapter().getView(action, null, actions), action, 0);
        settle(50);
    }

    /**
     * Depth-first and pre-order: the root itself is checked first and the first match is returned;
     * null if none is found.
     */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each started screen can be checked
     * only once.
     */
    private Intent started(MainActivity main, Class<?> screen) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void manageSheetRunsEachAction() {
        int uid = login();
        Backend.Phone phone = sBackend.givePhone(uid, 1, 30);
        MainActivity main = openMain(phone);

        // restart cancelled, then factory reset confirmed: the reset runs
        manage(0);
        CustomAlertDialog confirm = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("重启云手机", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        confirm.findViewById(R.id.negativeButton).performClick();
        manage(1);
        confirm = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("恢复出厂", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        confirm.findViewById(R.id.positiveButton).performClick();
        waitFor(() -> CommonData.getSingleton().getTaskId("PHONE_FACTORY ", phone.cloudId) != null);
        // The cancelled restart left no task behind.
        assertNull(CommonData.getSingleton().getTaskId("PHONE_RESTART", phone.cloudId));
        assertEquals(main.getString(R.string.operate_restore_wait), toast());
        // and restart after it runs the restart
        manage(0);
        ((CustomAlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.positiveButton).performClick();
        waitFor(() -> CommonData.getSingleton().getTaskId("PHONE_RESTART", phone.cloudId) != null);

        // edit note
        manage(4);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        find(edit.getWindow().getDecorView(), EditText.class).setText("备用机");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !shown().isEmpty() && "备用机".equals(shown().get(0).getName()));
        // The new name must appear in the shown list and on the back-end's phone.
        assertEquals("备用机", phone.name);

        manage(5);
        assertEquals(phone.phoneId, started(main, FileManagerActivity.class).getIntExtra("phoneId", 0));
        manage(7);
        Intent settings = started(main, CloudPhoneSettingActivity.class);
        assertEquals(phone.phoneId, settings.getIntExtra("phoneId", 0));
        assertEquals(phone.cloudId, settings.getStringExtra("cloudId"));

        // renew and upgrade open their pay sheets
        manage(2);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), PayDetailView.class));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        manage(3);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), PayDetailView.class));
        // Upgrade must also leave the fragment holding its upgrade view.
        assertNotNull(CloudAppFragment.getInstance().getmUpgradeView());
    }

    @Test
    public void enteringAPhoneWaitsForItsTask() {
        int uid = login();
        Backend.Phone phone = sBackend.givePhone(uid, 1, 30);
        MainActivity main = openMain(phone);
        RecyclerView grid = view(R.id.grid_phone);

        // no task: straight in
        manage(6);
        Intent enter = started(main, EmulatorActivity.class);
        assertEquals(phone.phoneId, enter.getIntExtra("phoneId", 0));
        assertEquals(phone.cloudSeries, enter.getStringExtra("series"));

        // a restart still running
        sBackend.taskMillis = 2500;
        try {
            manage(0);
            ((CustomAlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.positiveButton).performClick();
            waitFor(() -> CommonData.getSingleton().getTaskId("PHONE_RESTART", phone.cloudId) != null);
            settle(1300);
            grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.phone_screenshot).performClick();
            waitFor(() -> "重启正在执行中，请耐心等待。".equals(toast()));
            assertNull(shadowOf(main).getNextStartedActivity());

            // done: in, and the task is forgotten
            settle(1500);
            grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.phone_screenshot).performClick();
            waitFor(() -> CommonData.getSingleton().getTaskId("PHONE_RESTART", phone.cloudId) == null);
            // its three seconds' wait holds no reply on the main thread
            assertNull(shadowOf(main).peekNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            started(main, EmulatorActivity.class);
        } finally {
            // 3000 is the value restored for the other tests.
            sBackend.taskMillis = 3000;
        }
    }
}
