/*
 * Tests push-message handling end to end against a stub backend. The tests cover install and
 * daily-use reports, the push token sent to the backend, delivered messages that raise the profile
 * badge and are listed per tab, stored entries that are malformed, links inside message text, and
 * angle-bracket text. Screens are opened through open(), which records each controller so that
 * closeScreens destroys any activity still alive after a test. Tests that deliver pushes first run
 * start() and wait until the backend holds a push token.
 */
package com.quavetor.cloudapp.activity;

import static com.quavetor.cloudapp.TestServers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.google.android.material.tabs.TabLayout;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.TestServers;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.common.CommonData;
import com.quavetor.cloudapp.dialog.BottomDialog;
import com.quavetor.cloudapp.model.UserInfoData;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    private static Backend sBackend;
    /**
     * Controllers opened by the current test in order; JUnit makes a new instance per test, so the
     * list starts empty each time.
     */
    private final List<ActivityController<?>> mOpened = new ArrayList<>();

    @BeforeClass
    public static void startServers() {
        sBackend = TestServers.start();
    }

    @Before
    public void keepBuglyLocalAndUtilsOnThisApp() {
        // Sends crash reports to the stub backend's bugly path instead of a real server.
        CrashReport.setServerUrl(sBackend.baseUrl() + "bugly");
        // what utilcode's provider does at a start (the manifest has no library providers)
        Utils.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : mOpened) {
            // Skips activities that have already been destroyed, for example ones a test closed
            // itself.
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
    }

    /**
     * The controller is recorded before setup(), so it is in the cleanup list even if setup
     * throws.
     */
    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        mOpened.add(controller);
        return controller.setup().get();
    }

    /** The app's start after the agreement: the splash screen initialises the SDKs. */
    private void start() {
        // Saving the agreement first lets the splash screen go past it and initialise the SDKs.
        AppUtil.saveProtocol(RuntimeEnvironment.getApplication());
        open(SplashActivity.class, null);
    }

    /**
     * Backend counter for a stat name, or 0 when it was never reported, so baselines can be taken
     * before any report arrives.
     */
    private static int stat(String name) {
        return sBackend.stats.getOrDefault(name, 0);
    }

    /**
     * The extra arguments are key and value pairs; for example "type","1" becomes {type=1}. An odd
     * count throws on extra[i + 1].
     */
    private static void deliver(String title, String text, String... extra) {
        UMessage msg = new UMessage();
        msg.title = title;
        msg.text = text;
        msg.extra = new HashMap<>();
        for (int i = 0; i < extra.length; i += 2) msg.extra.put(extra[i], extra[i + 1]);
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).deliver(msg);
    }

    @Test
    public void startReportsInstallThenDailyUseAndHandsThePushTokenOn() {
        UserInfoData user = TestServers.register(TestServers.newMobile(), "abc12345");
        // Baselines are needed because the backend, and so its counters, is shared by every test
        // in the class.
        int installs = stat("appInstall"), days = stat("appDayLive");
        start();
        // The first start reports one install and sends the push token to the user's record; it
        // does not count a day of use.
        waitFor(() -> stat("appInstall") == installs + 1 && sBackend.users.get(user.getUid()).pushToken != null);
        waitFor(() -> AppUtil.getMyTinyDB(null).getBoolean("APP_FIRST_INSTALL "));
        assertEquals(days, stat("appDayLive"));

        // A second start counts one day of use and no second install.
        start();
        waitFor(() -> stat("appDayLive") == days + 1);
        assertEquals(installs + 1, stat("appInstall"));
    }

    @Test
    public void deliveredMessagesShowTheBadgeAndAreListedPerType() {
        TestServers.register(TestServers.newMobile(), "abc12345");
        start();
        MainActivity main = open(MainActivity.class, null);
        waitFor(() -> sBackend.pushTokens.size() > 0);

        deliver("系统维护", "今晚<0x1F600>维护", "type", "1");
        // A type 3 message with empty text, an id of 2 and an image served by the stub backend; it
        // belongs to the tab at index 2.
        deliver("新活动", "", "type", "3", "id", "2", "url", sBackend.baseUrl() + "img/a.png");
        shadowOf(Looper.getMainLooper()).idle();
        ((TabLayout) main.findViewById(R.id.main_tab)).getTabAt(3).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View icon = main.findViewById(R.id.proifile_msg);
        View badge = ((ViewGroup) icon.getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, badge.getVisibility());

        // The tap hides the badge and starts the message list, whose intent is taken from the main
        // screen.
        icon.performClick();
        assertEquals(View.GONE, badge.getVisibility());
        MessageActivity messages = open(MessageActivity.class, shadowOf(main).getNextStartedActivity());
        ListView list = messages.findViewById(R.id.base_content);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the type 1 message is in the first tab.
        assertEquals(1, list.getAdapter().getCount());
        TextView text = list.getChildAt(0).findViewById(R.id.message_text);
        assertEquals("标题:系统维护\n今晚\uD83D\uDE00维护", text.getText().toString());
        // A system row has no activity to open, so tapping it only toasts.
        list.getChildAt(0).performClick();
        assertEquals("暂无活动！", ShadowToast.getTextOfLatestToast());

        // the activity tab reuses the system row: a tap opens the activity
        ((TabLayout) messages.findViewById(R.id.base_tab)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared so that the next started activity is the one caused by this tap.
        shadowOf(messages).clearNextStartedActivities();
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(messages).getNextStartedActivity();
        assertEquals(ActivityDetail.class.getName(), detail.getComponent().getClassName());
        // The id from the message's extras reaches the detail screen; the image view shows because
        // a url was given.
        assertEquals(2, detail.getIntExtra("WEB_VIEW_ACTIVE_ID", 0));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.message_pic).getVisibility());

        // a notification arrives while the screen is open: it shows on refresh, in its tab
        deliver("到期提醒", "云手机即将到期");
        shadowOf(Looper.getMainLooper()).idle();
        messages.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TabLayout) messages.findViewById(R.id.base_tab)).getTabAt(1).isSelected());
        assertEquals(1, list.getAdapter().getCount());
        // and the profile tab, still shown behind, has its badge again
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void storedMessagesWithAnOddTypeOrKeyLeaveTheOthersListed() {
        // Three stored entries: one has a non-numeric type, one has a string messageId and one is
        // plain. Only two are listed, so exactly one entry is dropped while the rest still show.
        AppUtil.getMyTinyDB(RuntimeEnvironment.getApplication()).putString("umengmsg", "[{\"type\":\"x\",\"content\":\"a\"},"
                + "{\"type\":1,\"content\":\"b\",\"messageId\":\"7\"},{\"type\":1,\"content\":\"c\"}]");
        MessageActivity messages = open(MessageActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ListView) messages.findViewById(R.id.base_content)).getAdapter().getCount());
    }

    @Test
    public void renewLinkOpensTheRenewSheetAndShortLinksDoNotCrash() {
        UserInfoData user = TestServers.register(TestServers.newMobile(), "abc12345");
        int phoneId = sBackend.givePhone(user.getUid(), 1, 30).phoneId;
        start();
        MainActivity main = open(MainActivity.class, null);
        // Waits until the app's phone cache knows the phone, so the renew link has a phone to
        // match.
        waitFor(() -> CommonData.getSingleton().GetPhoneInfo(phoneId) != null && sBackend.pushTokens.size() > 0);
        deliver("到期提醒", "即将到期，点此续费 http://myself.app/renew/" + phoneId + " 谢谢");
        MessageActivity messages = open(MessageActivity.class, null);
        ListView list = messages.findViewById(R.id.base_content);
        ((TabLayout) messages.findViewById(R.id.base_tab)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(messages).clearNextStartedActivities();

        TextView text = list.getChildAt(0).findViewById(R.id.message_text);
        Spanned spanned = (Spanned) text.getText();
        // The first clickable span covers exactly the renew URL and none of the text after it.
        ClickableSpan link = spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0];
        assertEquals("http://myself.app/renew/" + phoneId, spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString());
        // Clicking the link shows a renew sheet and also starts an activity with current set to 1.
        link.onClick(text);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, shadowOf(messages).getNextStartedActivity().getIntExtra("current", 0));

        // Dismissed so that the check further down can tell whether the short link opened a new
        // sheet.
        ShadowDialog.getLatestDialog().dismiss();
        deliver("到期提醒", "详见 http://myself.app/x");
        messages.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        // Row order is not fixed, so the row holding the short link is searched for.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.message_text);
            Spanned s = (Spanned) row.getText();
            if (!s.toString().contains("http://myself.app/x")) continue;
            // A link without a phone id still starts the activity with current 1 but shows no
            // sheet.
            s.getSpans(0, s.length(), ClickableSpan.class)[0].onClick(row);
            assertEquals(1, shadowOf(messages).getNextStartedActivity().getIntExtra("current", 0));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            return;
        }
        fail("the short link is not listed");
    }

    @Test
    public void angleBracketsAroundPlainTextAreShownAsWritten() {
        UserInfoData user = TestServers.register(TestServers.newMobile(), "abc12345");
        start();
        waitFor(() -> sBackend.users.get(user.getUid()).pushToken != null);
        // Plain text inside angle brackets is kept as written, while the code-point marker is
        // still converted.
        deliver("停机通知", "<周五>停机维护，<0x1F600>");
        MessageActivity messages = open(MessageActivity.class, null);
        ((TabLayout) messages.findViewById(R.id.base_tab)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = ((ListView) messages.findViewById(R.id.base_content)).getChildAt(0).findViewById(R.id.message_text);
        assertEquals("标题:停机通知\n<周五>停机维护，\uD83D\uDE00", text.getText().toString());
    }
}
