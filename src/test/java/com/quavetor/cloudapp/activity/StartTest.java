/*
 * Robolectric tests of the app's first screens, run against stub servers started once per class.
 * The splash screen either shows the agreement dialog or, with a stored agreement, token and uid,
 * goes straight to the main screen with its cloud-phone tab. The login screen opens the main
 * screen, or the register and forgot-password screens. Each test drives a real activity and then
 * calls waitForStart to poll for the next started intent, because replies from the stub servers
 * arrive on other threads. settle advances the main looper and real time together so that both
 * sides make progress.
 */
package com.quavetor.cloudapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.tencent.bugly.crashreport.CrashReport;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.TestServers;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.common.Const;
import com.quavetor.cloudapp.fragment.CloudAppFragment;
import com.quavetor.cloudapp.model.UserInfoData;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The same password is used to register an account and to type into the login form, so the
     * stub backend accepts the login it created.
     */
    private static final String PASSWORD = "Cloud12345";

    @BeforeClass
    public static void startServers() {
        // The registrations and the screens' requests in every test go to these servers, so they
        // must be up before any activity is built.
        TestServers.start();
    }

    @Before
    public void keepBuglyLocal() {
        // Before each test, crash reports are pointed at the stub backend's bugly path, so reports
        // raised while screens run go to the local stub.
        CrashReport.setServerUrl(StubServers.backend().baseUrl() + "bugly");
    }

    @Test
    public void firstStartShowsAgreementAndAgreeingLeadsToLogin() {
        // Robolectric gives each test fresh app storage, so no agreement is saved here and the
        // splash screen's setup already shows the dialog.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Confirming the agreement lets the splash screen move on; the next screen starts
        // asynchronously, hence waitForStart.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), waitForStart(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedValidTokenLeadsToMainWithCloudPhoneTab() {
        // Registering returns the token and uid that are stored below; saving the protocol as well
        // is what keeps the agreement dialog away.
        UserInfoData user = TestServers.register(TestServers.newMobile(), PASSWORD);
        Context context = RuntimeEnvironment.getApplication();
        AppUtil.saveProtocol(context);
        AppUtil.setToken(context, user.getToken());
        AppUtil.setUid(context, user.getUid());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With the agreement stored, no dialog is shown at all during this test.
        assertEquals(null, ShadowDialog.getLatestDialog());
        Intent next = waitForStart(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The intent the splash screen started is handed to a new MainActivity, so the main screen
        // sees the same extras it was sent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        // The pause gives the main screen time to attach its first tab before the fragment is
        // looked up by tag.
        settle(500);
        Fragment shown = controller.get().getSupportFragmentManager().findFragmentByTag("CloudAppFragment");
        assertTrue(shown instanceof CloudAppFragment);
        assertTrue(shown.isVisible());
        // The main screen is taken through the rest of its lifecycle, so it is torn down inside
        // this test.
        controller.pause().stop().destroy();
    }

    @Test
    public void loginWithMobileAndPasswordOpensMain() {
        String mobile = TestServers.newMobile();
        TestServers.register(mobile, PASSWORD);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_number)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);

        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), waitForStart(login).getComponent().getClassName());
        // The token saved on the device must be the one the backend holds for this mobile, which
        // shows the login reply was stored.
        assertEquals(StubServers.backend().user(mobile).token, AppUtil.getToken(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerAndForgetPasswordOpenWithoutATypedMobile() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call after the second
        // tap yields the forgot-password intent, not this one.
        Intent register = shadowOf(login).getNextStartedActivity();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        Intent forget = shadowOf(login).getNextStartedActivity();

        // Even with the number field left empty, the register intent carries a non-null phone
        // extra.
        assertNotNull(register.getStringExtra(Const.PHONE));
        // Both screens must accept these intents and stay open instead of finishing straight away.
        assertFalse(Robolectric.buildActivity(RegisterActivity.class, register).setup().get().isFinishing());
        assertFalse(Robolectric.buildActivity(ForgetPasswordActivity.class, forget).setup().get().isFinishing());
    }

    /**
     * Polls up to 200 rounds of 50 ms, so a screen has about 10 seconds of looper time and 10
     * seconds of real time to start the next one. A returned intent is consumed. If nothing
     * starts, fail throws with the activity's name, so the null return is never reached.
     */
    private static Intent waitForStart(Activity activity) {
        for (int i = 0; i < 200; i++) {
            settle(50);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        fail("no screen was started by " + activity.getClass().getSimpleName());
        return null;
    }

    /**
     * The main looper is moved forward in virtual time so posted UI work runs, then the thread
     * sleeps the same span so network threads can answer; an interrupt becomes an
     * IllegalStateException.
     */
    private static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
