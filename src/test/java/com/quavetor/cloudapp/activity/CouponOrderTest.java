/*
 * Robolectric tests for the coupon list, the coupon picker and the order history, run against a
 * stub backend that is started once for the class. Each test registers a fresh user and seeds
 * coupons or orders, either directly on the backend or through the app's own client. It opens
 * screens through open(), so that closeScreens() can tear each one down afterwards. Replies arrive
 * off the main thread, so tests poll adapter counts with waitFor before asserting. The scroll()
 * and tap() helpers imitate finger input on a ListView: half-row scroll steps and a down/up touch
 * pair, followed by a looper advance.
 */
package com.quavetor.cloudapp.activity;

import static com.quavetor.cloudapp.TestServers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.TestServers;
import com.quavetor.cloudapp.adapter.OrderListAdapter;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.net.RetrofitManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.Backend;

/** The coupon screens and the order history. */
@RunWith(RobolectricTestRunner.class)
public class CouponOrderTest {
    /**
     * Shared by every test in the class; tests read and change its coupons and orders directly, so
     * they filter by the current user's uid.
     */
    private static Backend sBackend;
    /**
     * Each controller built by open(), kept so that closeScreens can run the teardown lifecycle
     * for all of them.
     */
    private final List<ActivityController<? extends Activity>> mOpened = new ArrayList<>();
    /**
     * Uid of the user registered by the running test; the shared backend holds records of earlier
     * tests too.
     */
    private int mUid;

    @BeforeClass
    public static void startServers() {
        sBackend = TestServers.start();
    }

    @After
    public void closeScreens() {
        for (ActivityController<? extends Activity> c : mOpened) {
            // Teardown runs in reverse lifecycle order; screens that were already destroyed during
            // the test are skipped.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // The controller is recorded before setup(), so it is tracked even if setup throws.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        mOpened.add(controller);
        return controller.setup().get();
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Scrolls row by row, as a finger does, to the end (1) or the start (-1) of the list. */
    private static void scroll(ListView list, int direction) {
        // Scrolling down stops once the last adapter position is visible, and scrolling up once
        // position 0 is.
        while (direction > 0 ? list.getLastVisiblePosition() < list.getCount() - 1 : list.getFirstVisiblePosition() > 0) {
            // Each step is half the first child's height, signed by direction; for example, 100 px
            // rows with direction -1 give scrollListBy(-50).
            list.scrollListBy(direction * list.getChildAt(0).getHeight() / 2);
        }
    }

    private static void tap(ListView list, int position) {
        // getChildAt counts only attached rows, so the adapter position is shifted by the first
        // visible one; position 11 with first visible 4 is child 7, and an off-screen position
        // gives null.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // Centre of the row in the list's own coordinates.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advancing the looper lets the ListView's posted press and click handling run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void usedAndExpiredCouponsShowWithoutAnUnusedOneAndUsingAnUnusedOneOpensTheBuyTab() {
        mUid = TestServers.register(TestServers.newMobile(), "abc12345").getUid();
        // One coupon is marked used and the next has ended yesterday; tabs 1 and 2 each list one
        // of them, and tab 0 lists none.
        sBackend.giveCoupon(mUid, 1).used = true;
        sBackend.giveCoupon(mUid, 2).endDay = LocalDate.now().minusDays(1);
        CouponActivity screen = open(CouponActivity.class, new Intent());
        TabLayout tabs = screen.findViewById(R.id.base_tab);
        ListView list = screen.findViewById(R.id.base_content);
        tabs.getTabAt(1).select();
        // The first tab switch waits, because its list arrives from the backend asynchronously.
        waitFor(() -> list.getAdapter().getCount() == 1);
        tabs.getTabAt(2).select();
        assertEquals(1, list.getAdapter().getCount());
        tabs.getTabAt(0).select();
        assertEquals(0, list.getAdapter().getCount());

        // A new unused coupon; onRefresh reloads tab 0, which then holds exactly this one.
        sBackend.giveCoupon(mUid, 1);
        screen.onRefresh();
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Idling lays out the new row, so that getChildAt(0) exists.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).performClick();
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Using the coupon starts MainActivity with "current" set to 1.
        assertEquals(1, main.getIntExtra("current", -1));
    }

    @Test
    public void pickerListsUsableThenUnusableCouponsThroughScrollingAndRefusesADiscountForTwoPhones() {
        mUid = TestServers.register(TestServers.newMobile(), "abc12345").getUid();
        // Nine type-1 coupons, one type-3 and two type-2 make 12 rows; the picker sorts them as
        // positions 0–9 usable and 10–11 unusable.
        for (int i = 0; i < 9; i++) sBackend.giveCoupon(mUid, 1);
        sBackend.giveCoupon(mUid, 3);
        sBackend.giveCoupon(mUid, 2);
        sBackend.giveCoupon(mUid, 2);
        ChooseCouponActivity picker = open(ChooseCouponActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChooseCouponActivity.class)
                .putExtra("type", 1).putExtra("price", "59.80").putExtra("position", -1).putExtra("number", 2));
        ListView list = picker.findViewById(R.id.coupon_list);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(12, list.getCount());
        // Fewer attached rows than items means the list must be scrolled to reach the end.
        assertTrue(list.getChildCount() < 12);

        scroll(list, 1);
        // Position 10, the first unusable coupon, carries the unusable section heading in its
        // title view.
        TextView header = list.getChildAt(10 - list.getFirstVisiblePosition()).findViewById(R.id.coupon_title);
        assertEquals(picker.getString(R.string.coupon_invaild), header.getText().toString());
        // an unusable coupon takes no tap
        tap(list, 11);
        assertFalse(picker.isFinishing());
        // Position 9 is the type-3 coupon; because "number" is 2, the picker refuses it with a
        // toast and stays open.
        tap(list, 9);
        assertEquals("购买多台设备，不能使用折扣券，只有单台才能使用！", BuyTest.toast());
        assertFalse(picker.isFinishing());

        scroll(list, -1);
        assertEquals(picker.getString(R.string.coupon_available),
                ((TextView) list.getChildAt(0).findViewById(R.id.coupon_title)).getText().toString());
        // Position 0 heads the usable section; tapping it finishes the picker with bcheck 1 and
        // the coupon serialized as "coupon".
        tap(list, 0);
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(1, result.getIntExtra("bcheck", -1));
        assertEquals("满30减10元", ((com.quavetor.cloudapp.model.CouponData.CouponDetail) result.getSerializableExtra("coupon")).getName());
    }

    /** A new user with 12 orders opens the order list; its first page of 10 is shown. */
    private OrderListActivity openTwelveOrders() {
        mUid = TestServers.register(TestServers.newMobile(), "abc12345").getUid();
        for (int i = 0; i < 12; i++) {
            // Twelve purchases made through the app's client for the registered user, so the
            // backend links them to mUid.
            TestServers.<com.quavetor.cloudapp.model.OrderData>call(cb -> NetUtils.getInstance().buyOrder(102, 1, 0, 1, 2, "29.90", 0, cb));
        }
        OrderListActivity screen = open(OrderListActivity.class, new Intent());
        // The first page holds 10 of the 12 orders.
        waitFor(() -> ((OrderListAdapter) ((RecyclerView) screen.findViewById(R.id.order_list)).getAdapter()).getDataItemCount() == 10);
        return screen;
    }

    @Test
    public void ordersArePagedRefreshedDeletedOneByOneAndCleared() {
        OrderListActivity screen = openTwelveOrders();
        RecyclerView list = screen.findViewById(R.id.order_list);
        OrderListAdapter adapter = (OrderListAdapter) list.getAdapter();

        // Scrolling to the last adapter item loads the second page; getItemCount is used rather
        // than the data count.
        list.smoothScrollToPosition(adapter.getItemCount() - 1);
        waitFor(() -> adapter.getDataItemCount() == 12);
        // The delete button of the first attached row is captured before the refresh rebinds it.
        View stale = list.getChildAt(0).findViewById(R.id.order_delete);
        screen.onRefresh();
        // a tap on a row that is being rebound finds no order and asks nothing
        stale.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        waitFor(() -> adapter.getDataItemCount() == 10);

        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The newest order is the last one the backend appended; after it is deleted, the first
        // row must show another id.
        long newest = sBackend.orders.get(sBackend.orders.size() - 1).orderId;
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.order_delete).performClick();
        confirm();
        // the list is loaded again without it
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null && !((TextView) list.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.order_id)).getText().toString().contains(String.valueOf(newest)));
        // 12 − 1 = 11 orders remain on the backend, while the reload shows only its first page of
        // 10.
        assertEquals(11, sBackend.orders.stream().filter(o -> o.uid == mUid).count());
        assertEquals(10, adapter.getDataItemCount());

        // The title bar's right button clears all of the user's orders once the dialog is
        // confirmed.
        screen.findViewById(R.id.title_bar_right).performClick();
        confirm();
        waitFor(() -> adapter.getDataItemCount() == 0);
        assertTrue(sBackend.orders.stream().noneMatch(o -> o.uid == mUid));
    }

    @Test
    public void laterPageThatFailsIsRetriedFromTheStartAndAnEmptyOneKeepsTheOrders() {
        OrderListActivity screen = openTwelveOrders();
        RecyclerView list = screen.findViewById(R.id.order_list);
        OrderListAdapter adapter = (OrderListAdapter) list.getAdapter();

        // The backend drops a myOrderList reply, so the second-page request fails and the retry
        // view appears.
        sBackend.dropReply.add("myOrderList");
        list.smoothScrollToPosition(adapter.getItemCount() - 1);
        waitFor(() -> screen.findViewById(R.id.state_retry) != null && screen.findViewById(R.id.state_retry).isShown());
        screen.findViewById(R.id.state_retry).performClick();
        // The test waits until the list is back and no OkHttp call is running; the retry reloads
        // from page one, so 10 rows, not 12.
        waitFor(() -> list.isShown() && RetrofitManager.getOKHttpClient().dispatcher().runningCallsCount() == 0);
        assertEquals(10, adapter.getDataItemCount());
        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.smoothScrollToPosition(adapter.getItemCount() - 1);
        waitFor(() -> adapter.getDataItemCount() == 12);

        // two orders deleted elsewhere leave the second page empty
        screen.onRefresh();
        waitFor(() -> adapter.getDataItemCount() == 10);
        for (int i = 0; i < 2; i++) {
            int id = sBackend.orders.stream().filter(o -> o.uid == mUid).findFirst().get().id;
            TestServers.<com.quavetor.cloudapp.net.ApiResponse>call(cb -> NetUtils.getInstance().deleteOrder(id, cb));
        }
        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.smoothScrollToPosition(adapter.getItemCount() - 1);
        // Position 10, just after the ten data rows, shows the end marker, and the already loaded
        // orders stay.
        waitFor(() -> list.findViewHolderForAdapterPosition(10) != null
                && list.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.ll_end).isShown());
        assertEquals(10, adapter.getDataItemCount());
    }
}
