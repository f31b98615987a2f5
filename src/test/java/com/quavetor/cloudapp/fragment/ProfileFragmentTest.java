/*
 * Drives the profile tab of the main screen under Robolectric against the shared test backend.
 * Each test registers a fresh user, gives it cloud phones, and waits until the login singleton
 * holds that user. It then builds the main activity and taps the fourth tab. One test checks the
 * shown name, phone count and version summary, and that each row starts its screen. The other
 * checks the update row against two backend version codes and the download counters it reports.
 * The backend is static and shared across tests, so counters are compared as deltas.
 */
package com.quavetor.cloudapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.quavetor.cloudapp.TestServers.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.quavetor.cloudapp.BaseActivity;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.TestServers;
import com.quavetor.cloudapp.activity.AboutActivity;
import com.quavetor.cloudapp.activity.CouponActivity;
import com.quavetor.cloudapp.activity.DailySignInActivity;
import com.quavetor.cloudapp.activity.MainActivity;
import com.quavetor.cloudapp.activity.MessageActivity;
import com.quavetor.cloudapp.activity.MyCloudPhoneActivity;
import com.quavetor.cloudapp.activity.OrderListActivity;
import com.quavetor.cloudapp.activity.ProfileSettingActivity;
import com.quavetor.cloudapp.activity.ScoreManagerActivity;
import com.quavetor.cloudapp.activity.UserHelpActivity;
import com.quavetor.cloudapp.manager.CloudPhoneManager;
import com.quavetor.cloudapp.manager.login.LoginManager;
import com.quavetor.cloudapp.model.UserInfoData;
import com.quavetor.cloudapp.widget.SettingListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    /**
     * Started once per class; the tests edit its users, stats and appVersion directly.
     */
    private static Backend sBackend;
    /**
     * Set by openProfile and ended in closeScreens; stays null when a test fails before a screen
     * is opened.
     */
    private ActivityController<MainActivity> mMain;

    @BeforeClass
    public static void startServers() {
        sBackend = TestServers.start();
    }

    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        TestServers.forgetFileProviderRoots();
    }

    @After
    public void closeScreens() {
        // Finishes the lifecycle begun by setup(); skipped when no screen was built.
        if (mMain != null) mMain.pause().stop().destroy();
    }

    /** Logs a new user in as the splash screen does. */
    private static UserInfoData logIn(int phones, String nickName) {
        // A new mobile per call keeps users from earlier tests from colliding with this one.
        UserInfoData user = TestServers.register(TestServers.newMobile(), "abc12345");
        for (int i = 0; i < phones; i++) sBackend.givePhone(user.getUid(), 1, 30);
        // Changed on the backend after registering, so the nickname only reaches the app through
        // the getUserInfo fetch below.
        sBackend.users.get(user.getUid()).nickName = nickName;
        LoginManager.getInstance().getUserInfo();
        // getUserInfo answers asynchronously; waiting on the uid, not just non-null data, stops a
        // previous test's user from passing the wait.
        waitFor(() -> LoginManager.getInstance().getUserData() != null
                && LoginManager.getInstance().getUserData().getUid() == user.getUid());
        return LoginManager.getInstance().getUserData();
    }

    /** Opens the main screen on its first tab, which loads the phones, and taps the profile tab. */
    private MainActivity openProfile(int phones) {
        // setup() runs create through resume and the first tab loads the phones; the wait makes
        // the profile see the full count, e.g. 2 when two phones were given.
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> CloudPhoneManager.getInstance().getTotalPhoneNum() == phones);
        ((TabLayout) mMain.get().findViewById(R.id.main_tab)).getTabAt(3).view.performClick();
        // Runs the tab switch posted to the paused main looper before any profile view is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return mMain.get();
    }

    /**
     * Clicks the view and returns the class of the activity it started, or null when none was
     * started.
     */
    private static Class<?> click(BaseActivity activity, int id) throws Exception {
        java.lang.reflect.Field last = BaseActivity.class.getDeclaredField("mLastClickTime");
        last.setAccessible(true);
        // Zeroes the private mLastClickTime before each click, since one test clicks many views in
        // quick succession.
        last.setLong(activity, 0);
        activity.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only what this
        // click started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : Class.forName(next.getComponent().getClassName());
    }

    @Test
    public void profileShowsTheAccountAndOpensEachScreen() throws Exception {
        logIn(2, "小云");
        MainActivity main = openProfile(2);
        TextView name = main.findViewById(R.id.profile_phone_number);
        assertEquals("小云", name.getText().toString());
        assertEquals("2", ((TextView) main.findViewById(R.id.sli_cloudphone).findViewById(R.id.list_item_number)).getText().toString());
        assertEquals("V1.0.2", ((SettingListItem) main.findViewById(R.id.sli_update)).getSummary());

        assertEquals(ProfileSettingActivity.class, click(main, R.id.proifile_settings));
        assertEquals(MessageActivity.class, click(main, R.id.proifile_msg));
        assertEquals(DailySignInActivity.class, click(main, R.id.daily_signin));
        assertEquals(MyCloudPhoneActivity.class, click(main, R.id.sli_cloudphone));
        assertEquals(OrderListActivity.class, click(main, R.id.sli_history));
        assertEquals(CouponActivity.class, click(main, R.id.sli_coupon));
        assertEquals(ScoreManagerActivity.class, click(main, R.id.sli_score));
        assertEquals(AboutActivity.class, click(main, R.id.sli_about));
        assertEquals(UserHelpActivity.class, click(main, R.id.sli_help));
        // The buy row starts no activity, so null is expected; it shows the buy fragment instead,
        // hence the wait.
        assertEquals(null, click(main, R.id.sli_buy));
        waitFor(() -> BuyFragment.getInstance().isVisible());

        // back from another screen, as a QQ user with no nickname, mobile or avatar
        mMain.pause().stop();
        // Logging in this way replaces the user data while the screen is stopped, so the resume
        // below has to re-read it.
        LoginManager.getInstance().loginWithQQ("", "qq-profile", "qq-token");
        waitFor(() -> LoginManager.getInstance().getUserData().getMobile().isEmpty());
        mMain.start().resume();
        // The name must be emptied rather than keep the earlier nickname.
        assertEquals("", name.getText().toString());
    }

    @Test
    public void updateItemOffersANewerVersionAndReportsItsDownload() {
        logIn(0, "");
        MainActivity main = openProfile(0);
        Map<String, Integer> stats = sBackend.stats;
        // Read before clicking because the static backend keeps these counters across tests;
        // getOrDefault covers keys never hit yet.
        int clicks = stats.getOrDefault("setUpdateStat", 0), started = stats.getOrDefault("downUpdateStat1", 0);
        int done = stats.getOrDefault("downUpdateStat2", 0);
        // With version code 3 the app reports it is current, shows the toast and no AlertDialog.
        sBackend.appVersion.addProperty("version_code", 3);
        try {
            main.findViewById(R.id.sli_update).performClick();
            waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        } finally {
            // Restored in finally so a failed assertion cannot leave code 3 for the second half or
            // later tests.
            sBackend.appVersion.addProperty("version_code", 4);
        }

        main.findViewById(R.id.sli_update).performClick();
        // Code 4 counts as newer, so an AlertDialog titled with the new version name appears.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.0.3", shadowOf(dialog).getTitle().toString());
        // The positive button starts the download; once the finished counter rises, the click and
        // start counters must each be exactly one higher.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> stats.getOrDefault("downUpdateStat2", 0) > done);
        assertEquals(clicks + 1, (int) stats.get("setUpdateStat"));
        assertEquals(started + 1, (int) stats.get("downUpdateStat1"));
        // The downloaded file is handed on in an intent with the APK MIME type.
        assertEquals("application/vnd.android.package-archive", shadowOf(main).getNextStartedActivity().getType());
    }
}
