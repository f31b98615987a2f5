/*
 * Robolectric tests of the welfare screens: the activity list tab, activity details, daily
 * sign-in, points redemption and history, invites, and web pages with their JavaScript bridge.
 * Every test registers a fresh user through user(), which can also give phones and points, and the
 * screens then act for the user registered last. Screens are opened with open(), and waitFor holds
 * each check until the asynchronous replies show up. The shared Backend's dropReply and badGateway
 * sets make named calls break off or fail. Checks cover both the views and the backend's own
 * records of points, ledger, phones and coupons. Reflection helpers reach a share dialog's data
 * and SwipeRefreshLayout's listener.
 */
package com.quavetor.cloudapp.activity;

import static com.quavetor.cloudapp.TestServers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.TestServers;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.fragment.CloudAppFragmentTest;
import com.quavetor.cloudapp.fragment.WelfareFragment;
import com.quavetor.cloudapp.h5.JSCall;
import com.quavetor.cloudapp.h5.WebViewActivity;
import com.quavetor.cloudapp.model.InviteInfoData;
import com.quavetor.cloudapp.model.UserInfoData;
import com.quavetor.cloudapp.net.ApiConst;
import com.quavetor.cloudapp.net.ApiResponse;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.net.RetrofitManager;
import com.quavetor.cloudapp.widget.CustomButton;
import com.quavetor.cloudapp.widget.RedeemItem;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class WelfareTest {
    /**
     * One backend serves the whole class, and its state (users, coupons, exchange rules, failure
     * sets) carries from test to test; this is why a test that swaps the exchange rules restores
     * them in a finally block.
     */
    private static Backend sBackend;

    @BeforeClass
    public static void startServers() {
        sBackend = TestServers.start();
    }

    /**
     * Tests that pass phones=0 get a user without phones, which the sign-in and points screens
     * treat as a non-member and answer with the buy tip.
     */
    private static UserInfoData user(int phones, int points) {
        UserInfoData user = TestServers.register(TestServers.newMobile(), "abc12345");
        for (int i = 0; i < phones; i++) sBackend.givePhone(user.getUid(), 1, 30);
        // Points are granted only when positive, with the description 测试; the history check later
        // finds this grant as the oldest entry, +1000.
        if (points > 0) sBackend.addIntegral(user.getUid(), points, "测试");
        return user;
    }

    /**
     * Idling the main looper after setup runs the work the screen posted while starting, so its
     * first requests are already sent when the caller starts waiting.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Fails unless a screen was started. The intent is consumed, so each call sees the next start.
     */
    private static Intent started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void activitiesListOpensEachKindAndRetries() throws Exception {
        user(0, 0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((TabLayout) main.findViewById(R.id.main_tab)).getTabAt(2).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View tab = WelfareFragment.getInstance().getView();
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        // The backend's activity list has six entries.
        waitFor(() -> list.getAdapter().getItemCount() == 6);

        // A row is only bound once it is scrolled into view, so the test waits for its view holder
        // before tapping it.
        list.scrollToPosition(3);
        waitFor(() -> list.findViewHolderForAdapterPosition(3) != null);
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.activity_item).performClick();
        Intent draw = started(main);
        assertEquals(WebViewActivity.class.getName(), draw.getComponent().getClassName());
        // The row at position 3 is a web page: kind 4 with active id 4, plus the backend's draw
        // page URL.
        assertEquals(4, draw.getIntExtra("WEB_VIEW_NAME", 0));
        assertEquals(4, draw.getIntExtra("WEB_VIEW_ACTIVE_ID", 0));
        assertEquals(sBackend.baseUrl() + "activity/draw.html", draw.getStringExtra("WEB_VIEW_URL"));
        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.activity_item).performClick();
        Intent detail = started(main);
        // The row at position 0 opens the native detail screen instead, for active id 1.
        assertEquals(ActivityDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("WEB_VIEW_ACTIVE_ID", 0));
        tab.findViewById(R.id.invite).performClick();
        assertEquals(InviteActivity.class.getName(), started(main).getComponent().getClassName());

        // a pull whose answer breaks off shows the network page; its retry loads the list again, once
        SwipeRefreshLayout refresh = tab.findViewById(R.id.bga_refresh);
        // The next getActivityList reply breaks off, so the pull fails with a network error.
        sBackend.dropReply.add("getActivityList");
        pull(refresh);
        waitFor(() -> tab.findViewById(R.id.state_retry) != null && tab.findViewById(R.id.state_retry).isShown());
        tab.findViewById(R.id.state_retry).performClick();
        waitFor(() -> list.isShown() && list.getAdapter().getItemCount() == 6);
        // After the retry has loaded the list, the refresh spinner started by pull must be off
        // again.
        assertFalse(refresh.isRefreshing());
        // The main screen is torn down inside this test.
        controller.pause().stop().destroy();
    }

    @Test
    public void activityDetailShowsItsStateAndClaimsOrOpensBuy() {
        user(0, 0);
        // A first user claims coupon 2 before the tested user registers; for the tested user,
        // activity 2 then reads 已领完.
        TestServers.<ApiResponse>call(cb -> NetUtils.getInstance().receiveCoupon(2, cb));
        UserInfoData me = user(0, 0);
        ActivityDetail detail = open(ActivityDetail.class, new Intent().putExtra("WEB_VIEW_ACTIVE_ID", 1));
        TextView join = (TextView) ((CustomButton) detail.findViewById(R.id.cbt_join)).getButton();
        // The button text is empty until the detail reply arrives, so text appearing marks the
        // load as done.
        waitFor(() -> join.getText().length() > 0);
        assertTrue(join.isEnabled());
        assertEquals("新人领券", text(detail, R.id.title_bar_text));
        assertEquals(detail.getString(R.string.right_now_received), join.getText().toString());
        assertEquals(sBackend.baseUrl() + "activity/1.html", shadowOf((WebView) detail.findViewById(R.id.activity_detail)).getLastLoadedUrl());
        // The detail page's WebView must refuse mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) detail.findViewById(R.id.activity_detail)).getSettings().getMixedContentMode());
        join.performClick();
        // The button turns off once the claim reply arrives. The backend must then hold exactly
        // one coupon for this user, so the tap sent one claim.
        waitFor(() -> !join.isEnabled());
        assertEquals(detail.getString(R.string.successfully_received), join.getText().toString());
        assertEquals(1, sBackend.coupons.values().stream().filter(c -> c.uid == me.getUid()).count());

        // Activity 1 now reads as received, because this user has just claimed it; activity 5 has
        // not started yet, and only activity 3 leaves its button enabled.
        assertEquals(detail.getString(R.string.text_received), joinText(1, false));
        assertEquals("已领完", joinText(2, false));
        assertEquals(detail.getString(R.string.to_be_started), joinText(5, false));
        assertEquals(detail.getString(R.string.right_now_joint), joinText(3, true));
        ActivityDetail topUp = open(ActivityDetail.class, new Intent().putExtra("WEB_VIEW_ACTIVE_ID", 3));
        waitFor(() -> ((TextView) ((CustomButton) topUp.findViewById(R.id.cbt_join)).getButton()).length() > 0);
        ((CustomButton) topUp.findViewById(R.id.cbt_join)).getButton().performClick();
        // For activity 3 the button opens the main screen on tab 1 instead of claiming anything.
        Intent buy = started(topUp);
        assertEquals(MainActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(1, buy.getIntExtra("current", -1));
    }

    /**
     * Opens the detail for the given id, waits for the button text, checks that the button's
     * enabled state matches, and returns the text.
     */
    private static String joinText(int id, boolean enabled) {
        ActivityDetail detail = open(ActivityDetail.class, new Intent().putExtra("WEB_VIEW_ACTIVE_ID", id));
        View join = ((CustomButton) detail.findViewById(R.id.cbt_join)).getButton();
        waitFor(() -> ((TextView) join).getText().length() > 0);
        assertEquals(enabled, join.isEnabled());
        return ((TextView) join).getText().toString();
    }

    @Test
    public void signInWhoseAnswerBreaksOffCanBeTriedAgain() {
        // One phone makes this user a member, so sign-in is allowed.
        user(1, 0);
        DailySignInActivity screen = open(DailySignInActivity.class, null);
        TextView button = screen.findViewById(R.id.daily_signin_btn);
        waitFor(() -> "0".equals(text(screen, R.id.total_score)));
        // Both the sign-in call and the info reload break off, so neither can mark the day as
        // signed in.
        sBackend.dropReply.add("submitSignIn");
        sBackend.dropReply.add("getSigninfo");
        button.performClick();
        waitFor(() -> screen.getString(R.string.please_check_internet).equals(CloudAppFragmentTest.toast()));
        // After the network toast the button must stay usable with its normal label, so the user
        // can try again.
        assertTrue(button.isEnabled());
        assertFalse("今日已签到".contentEquals(button.getText()));
    }

    @Test
    public void memberSignsInOnceADay() {
        UserInfoData me = user(1, 0);
        DailySignInActivity first = open(DailySignInActivity.class, null);
        TextView button = first.findViewById(R.id.daily_signin_btn);
        waitFor(() -> "0".equals(text(first, R.id.total_score)));
        // A new member starts with a streak of zero days.
        assertEquals(first.getString(R.string.daily_continue_signin, 0), text(first, R.id.daily_continue));
        assertEquals("30积分", ((TextView) first.findViewById(R.id.seventh_day).findViewById(R.id.content_score)).getText().toString());
        assertTrue(button.isEnabled());
        assertFalse(first.findViewById(R.id.score_tips).isShown());

        button.performClick();
        waitFor(() -> first.findViewById(R.id.daily_signin_success).isShown());
        // One sign-in grants 5 points, which shows in both the success banner and the total, and
        // the streak becomes 1.
        assertEquals(first.getString(R.string.daily_singin_success, 5), text(first, R.id.daily_signin_success_text));
        assertEquals("5", text(first, R.id.total_score));
        assertEquals(first.getString(R.string.daily_continue_signin, 1), text(first, R.id.daily_continue));
        assertTrue(first.findViewById(R.id.first_day).isEnabled());
        assertFalse(first.findViewById(R.id.second_day).isEnabled());
        assertFalse(button.isEnabled());
        // The success banner hides again without any tap.
        waitFor(() -> !first.findViewById(R.id.daily_signin_success).isShown());

        // the same day again: the button stays off and a tap sends nothing
        DailySignInActivity again = open(DailySignInActivity.class, null);
        waitFor(() -> "5".equals(text(again, R.id.total_score)));
        TextView second = again.findViewById(R.id.daily_signin_btn);
        assertFalse(second.isEnabled());
        assertEquals("今日已签到", second.getText().toString());
        second.performClick();
        // A second of looper time would let any request go out. The backend still shows 5 points
        // and one ledger entry, so the disabled tap sent nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(5, sBackend.users.get(me.getUid()).integral);
        assertEquals(1, sBackend.users.get(me.getUid()).ledger.size());
        // The right-hand title-bar action leads to the points screen.
        again.findViewById(R.id.title_bar_right).performClick();
        assertEquals(ScoreManagerActivity.class.getName(), started(again).getComponent().getClassName());
    }

    @Test
    public void nonMemberCannotSignInAndIsLedToBuy() {
        user(0, 0);
        DailySignInActivity signIn = open(DailySignInActivity.class, null);
        // With no phone, the tip is shown instead and the sign-in button stays off.
        waitFor(() -> signIn.findViewById(R.id.score_tips).isShown());
        assertFalse(signIn.findViewById(R.id.daily_signin_btn).isEnabled());
        assertEquals(MainActivity.class.getName(), clickLink(signIn).getComponent().getClassName());
        assertTrue(signIn.isFinishing());
    }

    /** Taps the "become a member" link of the tip; returns the screen it opens (the Buy tab). */
    private static Intent clickLink(Activity activity) {
        TextView tips = activity.findViewById(R.id.score_tips);
        Spanned text = (Spanned) tips.getText();
        // The tip must end with the click_to_member text.
        assertTrue(text.toString().endsWith(activity.getString(R.string.click_to_member)));
        // The link's first ClickableSpan is run directly with the TextView, as a tap on the link
        // would run it.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(tips);
        Intent next = started(activity);
        // Extra current=1 selects the main screen's buy tab.
        assertEquals(1, next.getIntExtra("current", -1));
        return next;
    }

    @Test
    public void pointsRedeemTimeAndPhoneAndShowHistory() {
        UserInfoData me = user(1, 1000);
        Backend.Phone phone = sBackend.phonesOf(me.getUid()).get(0);
        // The phone's expiry is kept so the gain from redeeming time can be checked exactly.
        long expire = phone.expire;
        ScoreManagerActivity score = open(ScoreManagerActivity.class, null);
        waitFor(() -> "1000".equals(text(score, R.id.score_value)));
        View time = score.getSupportFragmentManager().findFragmentByTag("RedeemTimeFragment").getView();
        // The offers come from the backend; the third item has data once they are loaded.
        waitFor(() -> ((RedeemItem) time.findViewById(R.id.redeem3)).getData() != null);
        // With nothing selected, confirm only shows a toast.
        time.findViewById(R.id.confirm_button).performClick();
        assertEquals(score.getString(R.string.please_select_time), ShadowToast.getTextOfLatestToast());
        // Focusing an item is how an offer gets selected.
        time.findViewById(R.id.redeem3).requestFocus();
        Button confirm = time.findViewById(R.id.confirm_button);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // Peeking waits for the next screen without consuming it, so started() below can still
        // read it.
        waitFor(() -> shadowOf(score).peekNextStartedActivity() != null);
        assertEquals(score.getString(R.string.exchange_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, started(score).getIntExtra("current", -1));
        assertEquals(400, sBackend.users.get(me.getUid()).integral);
        // The third time offer costs 600 points (1000 → 400) and adds 7 days in seconds to the
        // first phone's expiry: 7 × 24 × 3600 = 604800.
        assertEquals(expire + 7 * 24 * 3600, phone.expire);

        // with 400 points left: 7 days (600) is too dear, 1 day (100) is not
        ScoreManagerActivity again = open(ScoreManagerActivity.class, null);
        waitFor(() -> "400".equals(text(again, R.id.score_value)));
        View time2 = again.getSupportFragmentManager().findFragmentByTag("RedeemTimeFragment").getView();
        waitFor(() -> ((RedeemItem) time2.findViewById(R.id.redeem3)).getData() != null);
        Button confirm2 = time2.findViewById(R.id.confirm_button);
        time2.findViewById(R.id.redeem3).requestFocus();
        // With 400 points the 600-point offer disables confirm and relabels it not_enough; the
        // 100-point first offer enables it again.
        assertFalse(confirm2.isEnabled());
        assertEquals(again.getString(R.string.not_enough), confirm2.getText().toString());
        time2.findViewById(R.id.redeem1).requestFocus();
        assertTrue(confirm2.isEnabled());

        ((TabLayout) again.findViewById(R.id.score_tab)).getTabAt(1).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View phones = again.getSupportFragmentManager().findFragmentByTag("RedeemPhoneFragment").getView();
        assertTrue(phones.isShown());
        // The phone tab also needs a selection before confirm does anything.
        phones.findViewById(R.id.confirm_button).performClick();
        assertEquals(again.getString(R.string.please_select_change_days), ShadowToast.getTextOfLatestToast());
        phones.findViewById(R.id.svip_redeem).findViewById(R.id.redeem1).requestFocus();
        phones.findViewById(R.id.confirm_button).performClick();
        waitFor(() -> sBackend.phonesOf(me.getUid()).size() == 2);
        assertEquals(3, sBackend.phonesOf(me.getUid()).get(1).levelId);
        // The first svip offer creates a second phone with levelId 3 and costs 300 points, 400 →
        // 100.
        assertEquals(100, sBackend.users.get(me.getUid()).integral);

        // history, newest first, ten a page
        for (int i = 0; i < 10; i++) sBackend.addIntegral(me.getUid(), 1, "签到" + i);
        again.findViewById(R.id.score_detail).performClick();
        ScoreDetailActivity detail = open(ScoreDetailActivity.class, started(again));
        RecyclerView list = detail.findViewById(R.id.score_detail_list);
        // The first page holds ten records, and the adapter counts one more row, giving 11.
        // Scrolling to the end loads the other three, giving 14.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        list.smoothScrollToPosition(10);
        waitFor(() -> list.getAdapter().getItemCount() == 14);
        list.scrollToPosition(12);
        waitFor(() -> list.findViewHolderForAdapterPosition(12) != null);
        // Position 12 is the last of the 13 records, so it is the oldest one: the 1000-point
        // grant.
        View last = list.findViewHolderForAdapterPosition(12).itemView;
        assertEquals("测试", ((TextView) last.findViewById(R.id.integral_desc)).getText().toString());
        assertEquals("+1000", ((TextView) last.findViewById(R.id.integral_value)).getText().toString());
    }

    @Test
    public void redeemingThatTheServerFailsIsNoSuccess() {
        UserInfoData me = user(1, 1000);
        ScoreManagerActivity score = open(ScoreManagerActivity.class, null);
        waitFor(() -> "1000".equals(text(score, R.id.score_value)));
        View time = score.getSupportFragmentManager().findFragmentByTag("RedeemTimeFragment").getView();
        waitFor(() -> ((RedeemItem) time.findViewById(R.id.redeem1)).getData() != null);
        time.findViewById(R.id.redeem1).requestFocus();
        // The backend answers the time exchange with a 502.
        sBackend.badGateway.add("exchangeIntegralTime");
        time.findViewById(R.id.confirm_button).performClick();
        waitFor(() -> "兑换失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));

        ((TabLayout) score.findViewById(R.id.score_tab)).getTabAt(1).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View phones = score.getSupportFragmentManager().findFragmentByTag("RedeemPhoneFragment").getView();
        phones.findViewById(R.id.vip_redeem).findViewById(R.id.redeem1).requestFocus();
        // The toast is cleared so the wait below cannot match the first failure's identical toast.
        ShadowToast.reset();
        sBackend.badGateway.add("exchangeIntegralPhone");
        phones.findViewById(R.id.confirm_button).performClick();
        waitFor(() -> "兑换失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(score).peekNextStartedActivity());
        // Neither failure opened a screen or took any points.
        assertEquals(1000, sBackend.users.get(me.getUid()).integral);
    }

    @Test
    public void pointsScreenWithoutMembershipNetworkOrOffers() {
        user(0, 0);
        ScoreManagerActivity nonMember = open(ScoreManagerActivity.class, null);
        // A user without phones gets the buy tip on the points screen too.
        waitFor(() -> nonMember.findViewById(R.id.score_tips).isShown());
        clickLink(nonMember);

        user(1, 1000);
        // The points info request gets a 502. Waiting until the app's OkHttp client has no calls
        // running means the failure has been handled before the toast is read.
        sBackend.badGateway.add("getIntegralInfo");
        open(ScoreManagerActivity.class, null);
        waitFor(() -> RetrofitManager.getOKHttpClient().dispatcher().runningCallsCount() == 0);
        assertEquals("Bad Gateway", BuyTest.toast());
        // A reply that breaks off shows the retry page instead, and its retry loads the 1000
        // points.
        sBackend.dropReply.add("getIntegralInfo");
        ScoreManagerActivity dropped = open(ScoreManagerActivity.class, null);
        waitFor(() -> dropped.findViewById(R.id.state_retry) != null && dropped.findViewById(R.id.state_retry).isShown());
        dropped.findViewById(R.id.state_retry).performClick();
        waitFor(() -> "1000".equals(text(dropped, R.id.score_value)));

        JsonArray rules = sBackend.exchange;
        // With an empty rule list, both tabs show their empty-state text.
        sBackend.exchange = new JsonArray();
        try {
            ScoreManagerActivity none = open(ScoreManagerActivity.class, null);
            waitFor(() -> none.getSupportFragmentManager().findFragmentByTag("RedeemTimeFragment") != null);
            assertEquals("暂时无法兑换时长", text(none, R.id.state_empty_text));
            ((TabLayout) none.findViewById(R.id.score_tab)).getTabAt(1).view.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View phones = none.getSupportFragmentManager().findFragmentByTag("RedeemPhoneFragment").getView();
            assertEquals("暂时无法兑换云手机", ((TextView) phones.findViewById(R.id.state_empty_text)).getText().toString());
        } finally {
            // The original rules are put back even if a check fails, because later tests share
            // this backend.
            sBackend.exchange = rules;
        }
    }

    @Test
    public void inviteShowsCodeFriendsAndShares() throws Exception {
        UserInfoData me = user(0, 0);
        String code = sBackend.users.get(me.getUid()).inviteCode;
        String friend = TestServers.newMobile();
        NetUtils net = NetUtils.getInstance();
        // The friend registers with an SMS code read from the backend and this user's invite code,
        // which should make the friend show up in the invite list.
        TestServers.<ApiResponse>call(cb -> net.sendSms(friend, 1, cb));
        TestServers.<UserInfoData>call(cb -> net.registerWithMobile(friend, "abc12345", sBackend.smsCode(friend), code, cb));
        // The client's uid and token are set back to this user, so the invite screen loads this
        // user's data.
        net.updateTokenParams(me.getUid(), me.getToken());

        InviteActivity invite = open(InviteActivity.class, null);
        RecyclerView list = invite.findViewById(R.id.invite_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && text(invite, R.id.invite_code).length() > 0);
        assertEquals(code, text(invite, R.id.invite_code));
        assertEquals(sBackend.baseUrl() + "invite.html?code=" + code, text(invite, R.id.invite_link));
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The friend's number is masked from index 3 to 6: 13812345678 shows as 138****5678.
        assertEquals(friend.substring(0, 3) + "****" + friend.substring(7), ((TextView) row.findViewById(R.id.phone)).getText().toString());
        assertEquals("+50积分", ((TextView) row.findViewById(R.id.reward)).getText().toString());

        invite.findViewById(R.id.invite_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertEquals("送你一台云手机", shared(share).getShareTitle());
        share.findViewById(R.id.wechat).performClick();
        // Choosing wechat closes the share dialog.
        assertFalse(share.isShowing());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        // A package with this name is registered as installed before the second share, and the
        // test then checks that choosing qq also closes the dialog.
        shadowOf(invite.getPackageManager()).installPackage(qq);
        invite.findViewById(R.id.invite_share).performClick();
        share.findViewById(R.id.qq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(share.isShowing());
    }

    @Test
    public void webPagesLoadTheirKindShowTitleAndShare() throws Exception {
        UserInfoData me = user(0, 0);
        AppUtil.setUid(RuntimeEnvironment.getApplication(), me.getUid());
        String[] urls = {ApiConst.PROTOCOL_USER_URL, ApiConst.PROTOCOL_PRIVACY_URL, ApiConst.PROTOCOL_DISCLAIMERS_URL};
        for (int kind = 1; kind <= 3; kind++) {
            WebViewActivity page = open(WebViewActivity.class, new Intent().putExtra("WEB_VIEW_NAME", kind));
            assertEquals(urls[kind - 1], shadowOf((WebView) page.findViewById(R.id.wb_view)).getLastLoadedUrl());
            // Kinds 1–3 load the protocol URLs, and each URL also answers 200 when fetched
            // directly.
            assertEquals(200, ((HttpURLConnection) new URL(urls[kind - 1]).openConnection()).getResponseCode());
        }
        WebViewActivity feedback = open(WebViewActivity.class, new Intent().putExtra("WEB_VIEW_NAME", 5));
        assertEquals(ApiConst.ONLINE_FEEDBACK_URL, shadowOf((WebView) feedback.findViewById(R.id.wb_view)).getLastLoadedUrl());

        WebViewActivity draw = open(WebViewActivity.class, new Intent().putExtra("WEB_VIEW_NAME", 4)
                .putExtra("WEB_VIEW_HIDE", false).putExtra("WEB_VIEW_URL", sBackend.baseUrl() + "activity/draw.html")
                .putExtra("WEB_VIEW_ACTIVE_ID", 4));
        WebView web = draw.findViewById(R.id.wb_view);
        // For kind 4 the page URL gets activity_id and the stored uid appended, and the title bar
        // is not shown.
        assertEquals(sBackend.baseUrl() + "activity/draw.html?activity_id=4&uid=" + me.getUid(), shadowOf(web).getLastLoadedUrl());
        assertFalse(draw.findViewById(R.id.ctb_title).isShown());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        WebViewActivity agreement = open(WebViewActivity.class, new Intent().putExtra("WEB_VIEW_NAME", 1));
        WebView page = agreement.findViewById(R.id.wb_view);
        // A title reported by the page replaces the title-bar text.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "用户协议");
        assertEquals("用户协议", text(agreement, R.id.title_bar_text));

        // The bridge object is taken from the draw page's WebView under the name android.
        JSCall js = (JSCall) shadowOf(web).getJavascriptInterface("android");
        fromPage(() -> js.share("{\"share_title\":\"抽奖\",\"share_desc\":\"一\",\"share_pic\":\"\",\"share_url\":\"http://a/1\"}"));
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertEquals("抽奖", shared(first).getShareTitle());
        first.findViewById(R.id.wechat).performClick();
        assertFalse(first.isShowing());
        // A second share must open a new dialog carrying the new data, here the second URL.
        fromPage(() -> js.share("{\"share_title\":\"再抽\",\"share_desc\":\"二\",\"share_pic\":\"\",\"share_url\":\"http://a/2\"}"));
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        assertEquals("再抽", shared(second).getShareTitle());
        assertEquals("http://a/2", shared(second).getShareUrl());
        second.findViewById(R.id.wechat).performClick();
        fromPage(js::toHomeView);
        assertEquals(0, started(draw).getIntExtra("current", -1));
        // toHomeView opens the main screen on tab 0 and sets the bPayPhone flag in the app's
        // store.
        assertTrue(AppUtil.getMyTinyDB(null).getBoolean("bPayPhone"));
    }

    /** What the share sheet of the dialog would send. */
    private static InviteInfoData shared(Dialog dialog) throws Exception {
        // The share data is read from the private mData field of the wechat button's click
        // listener, so the test depends on that listener class and field name.
        Object shareView = shadowOf((View) dialog.findViewById(R.id.wechat)).getOnClickListener();
        Field data = shareView.getClass().getDeclaredField("mData");
        data.setAccessible(true);
        return (InviteInfoData) data.get(shareView);
    }

    /** Runs a call as the page makes it: on the WebView's JavaBridge thread. */
    private static void fromPage(Runnable call) throws InterruptedException {
        // The thread is joined before the main looper is idled, so whatever the call posted to the
        // UI thread has run when the caller checks.
        Thread bridge = new Thread(call, "JavaBridge");
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What SwipeRefreshLayout does when a pull is let go far enough down. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // The listener lives in a private field of SwipeRefreshLayout. Refreshing is switched on
        // first, as a real pull would do, so the test can later see that the screen switched it
        // off.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
