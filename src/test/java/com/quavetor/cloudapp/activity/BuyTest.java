/*
 * Drives the buy tab, the renew and upgrade sheets, batch renewal and the pay flow on Robolectric
 * against a stub backend started once for the class. Each test registers a fresh user, and the
 * stub's orders and phones are filtered by that uid, so tests do not see each other's data.
 * Screens opened through `open` are recorded and destroyed after each test. Helpers tap plan rows
 * and sheet rows, step through the coupon picker with a real activity result, and fake a paid
 * order by marking it paid in the stub and asking the pay manager for its status.
 */
package com.quavetor.cloudapp.activity;

import static com.quavetor.cloudapp.TestServers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetor.cloudapp.CloudApplication;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.TestServers;
import com.quavetor.cloudapp.activity.view.PayDetailView;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.fragment.BuyFragment;
import com.quavetor.cloudapp.fragment.CloudAppFragment;
import com.quavetor.cloudapp.widget.SettingListItem;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Backend;

/** Buying on tab 1, renewing and upgrading one phone in the sheets, batch renewal, paying and the paid broadcast. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {
    private static Backend sBackend;
    /**
     * Every controller opened through `open`, so `closeScreens` can tear each one down after the
     * test.
     */
    private final List<ActivityController<? extends Activity>> mOpened = new ArrayList<>();
    /**
     * Set by `user`; `lastOrder` uses it to pick this test's orders out of the shared stub.
     */
    private int mUid;

    @BeforeClass
    public static void startServers() {
        sBackend = TestServers.start();
    }

    @After
    public void closeScreens() {
        for (ActivityController<? extends Activity> c : mOpened) {
            // Screens that already finished during the test are skipped, so the lifecycle is not
            // driven a second time.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // The controller is recorded before setup, so the screen is still torn down when an
        // assertion later in the test fails.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        mOpened.add(controller);
        return controller.setup().get();
    }

    private void user() {
        // A new mobile number per test gives a fresh uid with no phones, coupons or orders from
        // earlier tests.
        mUid = TestServers.register(TestServers.newMobile(), "abc12345").getUid();
    }

    private MainActivity main(int tab) {
        // The "current" extra picks the starting tab: the tests pass 1 for the buy tab and 0 for
        // the phones tab.
        return open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("current", tab));
    }

    static <T extends View> T find(View v, Class<T> type) {
        // Depth-first search that returns `v` itself when it matches, otherwise the first match in
        // child order, and null when the subtree has none.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    public static void plan(View root, int position) {
        RecyclerView plans = root.findViewById(R.id.buy_price);
        // Plan rows are bound only after the plans load and lay out, so the view holder is polled
        // before its price area is clicked.
        waitFor(() -> plans.findViewHolderForAdapterPosition(position) != null);
        plans.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.price_content).performClick();
    }

    /** Taps a row of the latest bottom sheet's list and, if it has one, its button. */
    public static void chooseInSheet(int row) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Takes the first list in the sheet's window, whatever its kind, and clicks `row` using it
        // as both position and id.
        AbsListView list = find(sheet.getWindow().getDecorView(), AbsListView.class);
        list.performItemClick(list.getChildAt(row), row, row);
        View button = sheet.findViewById(R.id.bottom_button);
        if (button != null && button.getVisibility() == View.VISIBLE) button.performClick();
    }

    /** The pay button polls the buying state every 2 s, so the clock runs on while waiting. */
    static void payButtonBack(View pay) {
        waitFor(() -> {
            // Each poll moves the main looper on by 100 ms, so the 2 s status check can fire while
            // `waitFor` spins.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return pay.isEnabled();
        });
    }

    static String toast() {
        // Idling first runs any toast still queued on the main looper, so the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        // A toast with a custom layout shows its text in the first TextView found in it; a plain
        // toast falls back to the shadow's recorded text.
        TextView text = toast.getView() == null ? null : find(toast.getView(), TextView.class);
        return text == null ? ShadowToast.getTextOfLatestToast() : text.getText().toString();
    }

    /** Picks coupon row `row` in the picker the host just started and hands the result back to the host. */
    static void pickCoupon(Activity host, int row) {
        // The picker is built from the exact intent the host started, and its result code and data
        // are fed back through `receiveResult`, so the host's result handling runs just as it
        // would on a device.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        ActivityController<ChooseCouponActivity> picker = Robolectric.buildActivity(ChooseCouponActivity.class, request.intent).setup();
        ListView list = picker.get().findViewById(R.id.coupon_list);
        waitFor(() -> list.getChildCount() > row);
        list.performItemClick(list.getChildAt(row), row, row);
        shadowOf(host).receiveResult(request.intent, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        picker.pause().stop().destroy();
    }

    private Backend.Order lastOrder() {
        Backend.Order last = null;
        // Orders are scanned in stub order, so the last match is the newest order for this user,
        // or null if there is none.
        for (Backend.Order o : sBackend.orders) if (o.uid == mUid) last = o;
        return last;
    }

    /** What the pay SDK's paid answer leads to, once the order is paid: PayManager asks the server. */
    private void markPaid(Activity host) {
        // Waits until the app's current order id matches the newest stub order, so the order that
        // gets marked paid is the one this screen created.
        CloudApplication app = (CloudApplication) host.getApplication();
        waitFor(() -> lastOrder() != null && app.getCurrentOrderId() == lastOrder().orderId);
        sBackend.markPaid(app.getCurrentOrderId());
        ((com.quavetor.cloudapp.BaseActivity) host).getPayManager().getPayStatus(app.getCurrentOrderId());
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void freePlanNeedsPlanAndModelThenCompletesAtOnceAndTheNewPhoneIsListed() {
        user();
        MainActivity main = main(1);
        View root = BuyFragment.getInstance().getView();
        TextView pay = root.findViewById(R.id.prompt_payment);
        waitFor(pay::isEnabled);

        // Paying with no plan chosen only raises a toast; after a plan is chosen, a second toast
        // asks for the phone model.
        pay.performClick();
        assertEquals(main.getString(R.string.choose_meals), toast());
        plan(root, 0);
        waitFor(pay::isEnabled);
        pay.performClick();
        assertEquals(main.getString(R.string.choose_phone), toast());
        root.findViewById(R.id.buy_phone_type).performClick();
        chooseInSheet(1);
        assertEquals("游戏机型", ((SettingListItem) root.findViewById(R.id.buy_phone_type)).getSummary());
        // A zero total makes the order complete straight away, with no pay SDK involved.
        assertEquals("¥0.00", ((TextView) root.findViewById(R.id.price_textview)).getText().toString());
        pay.performClick();

        Intent[] next = new Intent[1];
        // The array holds the captured intent, because the lambda cannot assign a local variable.
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(0, next[0].getIntExtra("current", -1));
        assertEquals(1, sBackend.phonesOf(mUid).size());
        assertTrue(lastOrder().payTime > 0);
        // `mOpened.get(0)` is the main screen opened above; giving it the captured intent switches
        // to tab 0, where the new phone must show up.
        mOpened.get(0).newIntent(next[0]);
        waitFor(() -> CloudAppFragment.getInstance().getView() != null);
        RecyclerView grid = CloudAppFragment.getInstance().getView().findViewById(R.id.grid_phone);
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
    }

    @Test
    public void paidPlanReachesEitherPaySdkUnpaidAndThePayButtonComesBack() {
        user();
        MainActivity main = main(1);
        View root = BuyFragment.getInstance().getView();
        TextView pay = root.findViewById(R.id.prompt_payment);
        TextView price = root.findViewById(R.id.price_textview);
        waitFor(pay::isEnabled);
        root.findViewById(R.id.buy_phone_type).performClick();
        chooseInSheet(0);
        ((TabLayout) root.findViewById(R.id.buy_tab_layout)).getTabAt(2).select();
        root.findViewById(R.id.edit_num_increase).performClick();
        plan(root, 0);
        // Price for the third tab's first plan after the quantity is raised once.
        assertEquals("¥139.80", price.getText().toString());
        waitFor(pay::isEnabled);

        // WeChat (the default) is not installed here
        pay.performClick();
        // The button is disabled while an order is in flight and comes back once the pay attempt
        // ends, here with the missing-app toast.
        assertFalse(pay.isEnabled());
        payButtonBack(pay);
        assertEquals(main.getString(R.string.install_wechat), toast());
        // An order was still created on the server with the shown total and level, even though no
        // payment started.
        assertEquals("139.80", lastOrder().money.toPlainString());
        assertEquals(3, lastOrder().levelId);

        root.findViewById(R.id.buy_pay_type).performClick();
        chooseInSheet(0);
        assertEquals(main.getString(R.string.pay_ali), ((SettingListItem) root.findViewById(R.id.buy_pay_type)).getSummary());
        pay.performClick();
        payButtonBack(pay);
        assertEquals("支付失败", toast());
        // Sheet row 0 selects the second pay method, recorded as payType 1; the failed attempt
        // leaves the order unpaid and gives the user no phone.
        assertEquals(1, lastOrder().payType);
        assertEquals(0, lastOrder().payTime);
        assertTrue(sBackend.phonesOf(mUid).isEmpty());
    }

    @Test
    public void couponOnTheBuyTabAfterARenewSheetWasClosed() {
        user();
        sBackend.givePhone(mUid, 1, 30);
        sBackend.giveCoupon(mUid, 1);
        MainActivity main = main(0);
        RecyclerView grid = CloudAppFragment.getInstance().getView().findViewById(R.id.grid_phone);
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.phone_manage).performClick();
        // Opens the renew sheet from the phone's manage menu and cancels it, so the coupon result
        // later must reach the buy tab and not the closed sheet.
        chooseInSheet(2);
        ShadowDialog.getLatestDialog().cancel();

        ((TabLayout) main.findViewById(R.id.main_tab)).getTabAt(1).select();
        waitFor(() -> BuyFragment.getInstance().getView() != null);
        View root = BuyFragment.getInstance().getView();
        TextView price = root.findViewById(R.id.price_textview);
        SettingListItem coupon = root.findViewById(R.id.choose_coupon);
        root.findViewById(R.id.buy_phone_type).performClick();
        chooseInSheet(0);
        plan(root, 2);
        waitFor(() -> "1张可用".equals(coupon.getSummary()));
        coupon.performClick();
        pickCoupon(main, 0);
        assertEquals("满30减10元", coupon.getSummary());
        // The 79.90 plan minus the 10 off coupon gives 69.90.
        assertEquals("¥69.90", price.getText().toString());
        coupon.performClick();
        // Picking the same coupon row again removes it, so the total goes back to 79.90; the third
        // pick applies it again.
        pickCoupon(main, 0);
        assertEquals("¥79.90", price.getText().toString());
        coupon.performClick();
        pickCoupon(main, 0);
        assertEquals("¥69.90", price.getText().toString());
        root.findViewById(R.id.prompt_payment).performClick();
        waitFor(() -> lastOrder() != null);
        assertEquals("69.90", lastOrder().money.toPlainString());
        // The order carries the discounted money and a non-zero coupon id.
        assertTrue(lastOrder().couponId > 0);
    }

    @Test
    public void backOnATabItsPlanAsksForCouponsAtItsOwnTotal() {
        user();
        sBackend.giveCoupon(mUid, 1);
        MainActivity main = main(1);
        View root = BuyFragment.getInstance().getView();
        SettingListItem coupon = root.findViewById(R.id.choose_coupon);
        TabLayout tabs = root.findViewById(R.id.buy_tab_layout);
        String none = main.getString(R.string.coupon_cannot_use);
        waitFor(((TextView) root.findViewById(R.id.prompt_payment))::isEnabled);
        // 29.90 is below the coupon's 30, 49.90 is not
        plan(root, 1);
        // The coupon is checked against each tab's own plan total: 29.90 on tab 0 shows the
        // cannot-use text.
        waitFor(() -> none.equals(coupon.getSummary()));
        tabs.getTabAt(1).select();
        plan(root, 0);
        waitFor(() -> "1张可用".equals(coupon.getSummary()));
        // Back on tab 0, the price and coupon check must return to that tab's 29.90 plan and not
        // keep tab 1's total.
        tabs.getTabAt(0).select();
        assertEquals("¥29.90", ((TextView) root.findViewById(R.id.price_textview)).getText().toString());
        waitFor(() -> none.equals(coupon.getSummary()));
    }

    @Test
    public void renewSheetOnThePhonesTabTakesItsCouponThroughMainActivityAndSendsNoStaleOne() {
        user();
        Backend.Phone phone = sBackend.givePhone(mUid, 1, 30);
        sBackend.giveCoupon(mUid, 1);
        sBackend.giveCoupon(mUid, 2);
        MainActivity main = main(0);
        RecyclerView grid = CloudAppFragment.getInstance().getView().findViewById(R.id.grid_phone);
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.phone_manage).performClick();
        chooseInSheet(2);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The renew sheet's content view is held by the phones fragment; coupon picks made through
        // MainActivity must reach it.
        PayDetailView view = CloudAppFragment.getInstance().getmRenewView();
        SettingListItem coupon = view.findViewById(R.id.choose_coupon);

        plan(view, 0);
        waitFor(() -> "1张可用".equals(coupon.getSummary()));
        coupon.performClick();
        pickCoupon(main, 0);
        assertEquals("续费8折券", coupon.getSummary());
        // The first coupon takes 20 percent off: 29.90 × 0.8 = 23.92.
        assertEquals("23.92", view.getmFinalPrice());
        // another plan drops the coupon
        plan(view, 1);
        // Choosing another plan drops the coupon, and the new 79.90 total makes both coupons
        // usable.
        assertEquals("79.90", view.getmFinalPrice());
        waitFor(() -> "2张可用".equals(coupon.getSummary()));
        coupon.performClick();
        pickCoupon(main, 1);
        // The second coupon also takes 20 percent off: 79.90 × 0.8 = 63.92.
        assertEquals("63.92", view.getmFinalPrice());
        // the same row again deselects it
        coupon.performClick();
        pickCoupon(main, 1);
        assertEquals("79.90", view.getmFinalPrice());
        view.findViewById(R.id.pay_button).performClick();
        waitFor(() -> lastOrder() != null);
        // The deselected coupon is not sent with the order: couponId is 0 and the full price is
        // charged.
        assertEquals(0, lastOrder().couponId);
        assertEquals("79.90", lastOrder().money.toPlainString());

        long expire = phone.expire;
        markPaid(main);
        assertFalse(sheet.isShowing());
        assertNull(CloudAppFragment.getInstance().getmRenewView());
        // Renewing for 90 days moves the expiry on by 90 × 24 × 3600 = 7,776,000 seconds.
        assertEquals(expire + 90 * 24 * 3600, phone.expire);
        // Once paid, the renew sheet is closed and its view cleared, and the stored bPayPhone flag
        // is set.
        assertTrue(AppUtil.getMyTinyDB(null).getBoolean("bPayPhone"));
    }

    @Test
    public void upgradeInMyCloudPhonesAndThePaidBroadcastReloadsTheList() {
        user();
        Backend.Phone phone = sBackend.givePhone(mUid, 2, 60);
        sBackend.giveCoupon(mUid, 1);
        MyCloudPhoneActivity screen = open(MyCloudPhoneActivity.class, new Intent());
        ViewGroup groups = screen.findViewById(R.id.group_view);
        waitFor(() -> groups.getChildCount() == 1);
        groups.getChildAt(0).findViewById(R.id.phone_upgrade).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        TabLayout levels = sheet.findViewById(R.id.buy_tab_layout);
        // A level-2 phone has only one tab to upgrade to; its price is shown in the sheet's price
        // row, not on the buy tab.
        waitFor(() -> levels.getTabCount() == 1);
        SettingListItem price = sheet.findViewById(R.id.price_del);
        SettingListItem coupon = sheet.findViewById(R.id.choose_coupon);
        assertEquals("¥42.00", price.getSummary());
        waitFor(() -> "1张可用".equals(coupon.getSummary()));
        coupon.performClick();
        // Applying, removing and applying the 10 off coupon moves the price 42.00 → 32.00 → 42.00,
        // ending at 32.00 for the order.
        pickCoupon(screen, 0);
        assertEquals("¥32.00", price.getSummary());
        coupon.performClick();
        pickCoupon(screen, 0);
        assertEquals("¥42.00", price.getSummary());
        coupon.performClick();
        pickCoupon(screen, 0);
        sheet.findViewById(R.id.pay_button).performClick();
        waitFor(() -> lastOrder() != null);
        assertEquals("32.00", lastOrder().money.toPlainString());
        assertTrue(lastOrder().couponId > 0);

        markPaid(screen);
        assertFalse(sheet.isShowing());
        // Marking the order paid raises the phone to level 3, and the paid broadcast reloads the
        // list until the group heading shows the new level name.
        assertEquals(3, phone.levelId);
        waitFor(() -> "SVIP".equals(((TextView) groups.getChildAt(0).findViewById(R.id.group_name)).getText().toString()));
    }

    @Test
    public void batchRenewalOfSeveralPhonesOfOneLevel() {
        user();
        Backend.Phone first = sBackend.givePhone(mUid, 1, 30), second = sBackend.givePhone(mUid, 1, 5);
        sBackend.givePhone(mUid, 2, 30);
        sBackend.giveCoupon(mUid, 2);
        BatchRenewalActivity pick = open(BatchRenewalActivity.class, new Intent());
        ListView list = pick.findViewById(R.id.batch_list);
        // The list shows two phones: the two level-1 phones are listed and the level-2 one is not.
        waitFor(() -> list.getChildCount() == 2);
        pick.findViewById(R.id.batch_all_selecte).performClick();
        assertEquals("2", ((TextView) pick.findViewById(R.id.batch_selecte_value)).getText().toString());
        pick.findViewById(R.id.batch_renew).performClick();
        Intent detail = shadowOf(pick).getNextStartedActivity();
        // Starting the order screen also finishes the picking screen.
        assertTrue(pick.isFinishing());

        BatchOrderDetailActivity order;
        // While this thread holds the stub's monitor the plans do not arrive, so the screen opens
        // with only a placeholder row and tapping it leaves the total at 0.00.
        synchronized (sBackend) {
            // the plans have not come yet: a placeholder row does nothing
            order = open(BatchOrderDetailActivity.class, detail);
            plan(order.findViewById(android.R.id.content), 0);
            assertEquals("¥0.00", ((TextView) order.findViewById(R.id.price_textview)).getText().toString());
        }
        order.findViewById(R.id.renum_num).performClick();
        ListView shown = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // The selected-phones dialog must list both phones before the plans are checked.
        waitFor(() -> shown.getChildCount() == 2);
        RecyclerView plans = order.findViewById(R.id.buy_price);
        waitFor(() -> plans.getAdapter().getItemCount() == 2);
        plan(order.findViewById(android.R.id.content), 0);
        TextView price = order.findViewById(R.id.price_textview);
        // Two phones on the 29.90 plan: 2 × 29.90 = 59.80.
        assertEquals("¥59.80", price.getText().toString());
        SettingListItem coupon = order.findViewById(R.id.renew_choose_coupon);
        waitFor(() -> "1张可用".equals(coupon.getSummary()));
        coupon.performClick();
        pickCoupon(order, 0);
        // The 20 percent coupon gives 59.80 × 0.8 = 47.84; moving to plan 1 drops it and charges 2
        // × 79.90 = 159.80.
        assertEquals("¥47.84", price.getText().toString());
        plan(order.findViewById(android.R.id.content), 1);
        assertEquals("¥159.80", price.getText().toString());
        order.findViewById(R.id.renew_pay_type).performClick();
        chooseInSheet(0);
        order.findViewById(R.id.prompt_payment).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The order lists the selected phone ids joined by commas and carries no coupon, even
        // though its payment failed.
        assertEquals(first.phoneId + "," + second.phoneId, lastOrder().phoneIds);
        assertEquals("159.80", lastOrder().money.toPlainString());
        assertEquals(0, lastOrder().couponId);
    }
}
