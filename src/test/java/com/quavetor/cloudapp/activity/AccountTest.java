/*
 * Robolectric tests drive the account screens against the back-end that TestServers starts:
 * register, login, forgotten and changed passwords, profile bindings and avatar upload. They check
 * both the UI and the user stored on the back-end. Tests that need users take fresh numbers from
 * TestServers.newMobile, so users stay apart on the shared back-end. Network answers come back
 * through the main looper, so the helpers wait by advancing that looper's clock 50 ms at a time
 * and sleeping 20 ms of real time. The helpers also type into fields and read tips, toasts and
 * setting summaries.
 */
package com.quavetor.cloudapp.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.TestServers;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.common.Const;
import com.quavetor.cloudapp.manager.login.LoginManager;
import com.quavetor.cloudapp.model.UserInfoData;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.net.RetrofitManager;
import com.quavetor.cloudapp.widget.SettingListItem;
import com.quavetor.cloudapp.wxapi.WXEntryActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Ten characters mixing letters and digits, so it passes AppUtil.isValidPassword as
     * passwordNeedsEightToTwentyCharactersOfTwoKinds checks it.
     */
    private static final String PWD = "Cloud12345";
    private static Backend sBackend;
    private Context mContext;

    @BeforeClass
    public static void startServers() {
        // One back-end serves the whole class, and tests use sBackend to read issued codes and
        // stored users.
        sBackend = TestServers.start();
    }

    @Before
    public void setUp() throws ReflectiveOperationException {
        // This runs before each test because the cache is static and would still hold an earlier
        // test's folders.
        TestServers.forgetFileProviderRoots();
        // Points crash reporting at the back-end's bugly path.
        CrashReport.setServerUrl(sBackend.baseUrl() + "bugly");
        mContext = RuntimeEnvironment.getApplication();
        // the application's start request may answer "expired" and so log out whom a test logs in
        waitFor(() -> RetrofitManager.getOKHttpClient().dispatcher().runningCallsCount() == 0);
    }

    @Test
    public void registerWithSmsCodeAndInviteCodeOpensMainLoggedIn() {
        // A registered inviter is needed because the invite code typed later must exist on the
        // back-end.
        UserInfoData inviter = TestServers.register(TestServers.newMobile(), PWD);
        String mobile = TestServers.newMobile();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.tv_register).performClick();
        // Tapping register closes LoginActivity and starts RegisterActivity. The started intent is
        // reused so that any extras it carries reach the new screen.
        assertTrue(login.get().isFinishing());
        Intent intent = shadowOf(login.get()).getNextStartedActivity();
        login.pause().stop().destroy();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        type(reg, R.id.edit_number, mobile);
        View getCode = reg.findViewById(R.id.get_verifycode);
        getCode.performClick();
        // Waiting for the button to turn disabled gives the code request time to finish before the
        // tip is read.
        waitFor(() -> !getCode.isEnabled());
        assertEquals(reg.getString(R.string.verifycode_complete), tip());
        // Advancing the looper clock by 61 s runs the countdown to its end, after which the button
        // is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(getCode.isEnabled());

        // The code typed here is the one the back-end issued for this mobile, read straight from
        // the back-end.
        type(reg, R.id.edit_verifycode, sBackend.smsCode(mobile));
        password(reg, R.id.edit_password, PWD);
        // Filling in the inviter's code lets the last assertion check that the back-end linked the
        // new user to the inviter. Register also needs the protocol box checked, as the next test
        // shows.
        type(reg, R.id.et_invitation_code, sBackend.users.get(inviter.getUid()).inviteCode);
        ((CheckBox) reg.findViewById(R.id.cb_protocol)).setChecked(true);
        reg.findViewById(R.id.btn_register_login).performClick();
        assertEquals(MainActivity.class.getName(), waitForStart(reg).getComponent().getClassName());
        // The stored token equals the back-end's token for the new user, so the login was saved
        // locally.
        assertEquals(sBackend.user(mobile).token, AppUtil.getToken(mContext));
        assertEquals(inviter.getUid(), sBackend.user(mobile).inviterUid);
    }

    @Test
    public void registerShowsTipsForProtocolMobileAndPassword() {
        // The intent carries a three-digit PHONE extra, and the number typed next replaces it.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra(Const.PHONE, "139")).setup().get();
        String mobile = TestServers.newMobile();
        // Dropping the first character leaves ten digits, which the mobile check rejects.
        type(reg, R.id.edit_number, mobile.substring(1));
        type(reg, R.id.edit_verifycode, "123456");
        // Eight letters only, so the password has a single kind of character.
        password(reg, R.id.edit_password, "abcdefgh");
        View register = reg.findViewById(R.id.btn_register_login);

        // The checks run in a fixed order: protocol first as a toast, then mobile, then password,
        // both as tips. Each click therefore corrects one input and reveals the next message.
        register.performClick();
        assertEquals(reg.getString(R.string.checked_agree_user_protocol), toast());
        ((CheckBox) reg.findViewById(R.id.cb_protocol)).setChecked(true);
        register.performClick();
        assertEquals(reg.getString(R.string.error_phone_number), tip());
        type(reg, R.id.edit_number, mobile);
        register.performClick();
        assertEquals(reg.getString(R.string.password_format), tip());
        // settle lets any stray request finish before the test confirms that the back-end created
        // no user.
        settle();
        assertNull(sBackend.user(mobile));
    }

    @Test
    public void mobileMustHaveElevenDigitsBeforeACodeIsSent() {
        // Ten digits come from dropping the first character, and twelve from appending a zero.
        String shortMobile = TestServers.newMobile().substring(1), longMobile = TestServers.newMobile() + "0";
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.edit_number, shortMobile);
        reg.findViewById(R.id.get_verifycode).performClick();
        assertEquals(reg.getString(R.string.error_phone_number), tip());

        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.edit_number, shortMobile);
        type(forget, R.id.edit_verifycode, "123456");
        password(forget, R.id.edit_password, PWD);
        // ForgetPasswordActivity keeps submit disabled while the mobile has ten digits, even with
        // a code and a valid password filled in.
        assertFalse(forget.findViewById(R.id.btn_submit).isEnabled());
        // This get-code click must send nothing, which the smsCode check at the end confirms.
        forget.findViewById(R.id.get_verifycode).performClick();

        BindInfoActivity bind = Robolectric.buildActivity(BindInfoActivity.class).setup().get();
        type(bind, R.id.edit_info, longMobile);
        bind.findViewById(R.id.get_verifycode).performClick();
        // BindInfoActivity reports the bad number as a toast rather than a tip.
        assertEquals(bind.getString(R.string.error_phone_number), toast());
        settle();
        // Neither number got a code from any of the three screens.
        assertNull(sBackend.smsCode(shortMobile));
        assertNull(sBackend.smsCode(longMobile));
    }

    @Test
    public void passwordNeedsEightToTwentyCharactersOfTwoKinds() {
        // Each accepted value has 8 to 20 characters of two kinds among letters, digits and
        // symbols; the last one has exactly 20 characters.
        for (String good : new String[]{"abcd1234", "ABCD!@#$", "Ab1!Ab1!Ab1!Ab1!Ab1!"}) {
            assertTrue(good, AppUtil.isValidPassword(good));
        }
        // In order, the rejects are 6 characters, letters only, digits only, symbols only, a space
        // inside, and 21 characters.
        for (String bad : new String[]{"abc123", "abcdefgh", "12345678", "!@#$%^&*", "abcd 1234", "Ab1!Ab1!Ab1!Ab1!Ab1!x"}) {
            assertFalse(bad, AppUtil.isValidPassword(bad));
        }
    }

    @Test
    public void wrongPasswordShowsBackEndMessageAndStaleTokenLeadsBackToLogin() {
        String mobile = TestServers.newMobile();
        UserInfoData user = TestServers.register(mobile, PWD);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_number, mobile);
        password(login, R.id.edit_password, "Wrong12345");
        login.findViewById(R.id.btn_login).performClick();
        // The toast carries the back-end's own error text, which arrives asynchronously, so the
        // test waits for it.
        waitFor(() -> "登录密码错误".equals(toast()));
        assertFalse(login.isFinishing());

        // Expiring the token on the back-end while storing the old one locally sets up a returning
        // user whose session is stale.
        sBackend.expireToken(user.getUid());
        AppUtil.saveProtocol(mContext);
        AppUtil.setToken(mContext, user.getToken());
        AppUtil.setUid(mContext, user.getUid());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), waitForStart(splash).getComponent().getClassName());
        // SplashActivity ends at LoginActivity, and the stale token is cleared from storage.
        assertNull(AppUtil.getToken(mContext));
    }

    @Test
    public void qqAndWechatAnswersAreShownAndAWechatCodeLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_qq).performClick();
        // With no QQ package installed, the QQ button ends in that toast.
        waitFor(() -> "QQ未安装".equals(toast()));
        login.findViewById(R.id.login_wechat).performClick();
        // The WeChat check is synchronous, so with no package the toast appears at once.
        assertEquals(login.getString(R.string.install_wechat), toast());

        installWechat();
        login.findViewById(R.id.login_wechat).performClick();
        // wechatAnswers feeds a response straight into WXEntryActivity, and a cancel gives the
        // login_cancel toast.
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals(login.getString(R.string.login_cancel), toast());
        // A unique code makes the back-end create a fresh WeChat user on every run.
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "login-" + System.nanoTime());
        assertEquals(MainActivity.class.getName(), waitForStart(login).getComponent().getClassName());
        Backend.User user = sBackend.users.get(AppUtil.getUid(mContext));
        // The new user's WeChat name starts with that prefix, and the saved token matches the
        // back-end's record.
        assertTrue(user.wxName.startsWith("微信用户"));
        assertEquals(user.token, AppUtil.getToken(mContext));
    }

    @Test
    public void forgotPasswordSetsANewOneAndReturnsToLoginWithTheMobile() {
        String mobile = TestServers.newMobile();
        TestServers.register(mobile, PWD);
        Intent intent = new Intent(mContext, ForgetPasswordActivity.class).putExtra(Const.PHONE, mobile);
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
        // No mobile is typed because the PHONE extra prefilled it, so the code goes to that
        // number.
        forget.findViewById(R.id.get_verifycode).performClick();
        waitFor(() -> sBackend.smsCode(mobile) != null);
        type(forget, R.id.edit_verifycode, sBackend.smsCode(mobile));
        password(forget, R.id.edit_password, "New12345");
        // Submit becomes enabled once the code and a valid new password sit beside the prefilled
        // mobile.
        assertTrue(forget.findViewById(R.id.btn_submit).isEnabled());
        forget.findViewById(R.id.btn_submit).performClick();

        // LoginActivity starts with an intent that prefills the mobile, which the next assertion
        // checks.
        Intent next = waitForStart(forget);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(mobile, ((EditText) login.findViewById(R.id.edit_number)).getText().toString());
        password(login, R.id.edit_password, "New12345");
        // Signing in with the new password shows that the back-end accepted the change.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), waitForStart(login).getComponent().getClassName());
    }

    @Test
    public void changePasswordChecksItsInputsThenOffersToLogOut() {
        String mobile = TestServers.newMobile();
        loggedIn(mobile);
        ProfileSettingActivity profile = openProfile().get();
        // The change-password row is visible for a user who registered with a mobile.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.change_pwd_layout).getVisibility());
        profile.findViewById(R.id.sli_change_pwd).performClick();
        // ChangePasswordActivity is started for a result, which the profile screen handles later.
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, started.intent).setup().get();

        // Inputs are checked in this order: the two new passwords must match, then the format,
        // then the old password on the back-end. The last check is answered asynchronously.
        changePassword(change, PWD, "New12345", "New12346");
        assertEquals("两次输入的新密码不一致", toast());
        changePassword(change, PWD, "newpassword", "newpassword");
        assertEquals(change.getString(R.string.password_format), toast());
        changePassword(change, "Wrong12345", "New12345", "New12345");
        waitFor(() -> "原密码错误".equals(toast()));
        changePassword(change, PWD, "New12345", "New12345");
        waitFor(change::isFinishing);
        // Success finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());

        // Feeding that result back to the profile must open the log-out confirmation.
        shadowOf(profile).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(profile.getString(R.string.sure_log_out), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The back-end accepts the new password for a fresh login.
        assertNotNull(TestServers.<UserInfoData>call(cb -> NetUtils.getInstance().loginWithMobile(mobile, "New12345", cb)).body);
    }

    @Test
    public void profileShowsTheUserChangesNicknameBindsAndUnbindsEmailAndLogsOut() {
        String mobile = TestServers.newMobile();
        UserInfoData user = loggedIn(mobile);
        ActivityController<ProfileSettingActivity> controller = openProfile();
        ProfileSettingActivity profile = controller.get();
        // The bound-phone row shows the registered mobile.
        assertEquals(mobile, summary(profile, R.id.sli_bind_phone));

        profile.findViewById(R.id.sli_nickname).performClick();
        // The nickname editor is an AlertDialog whose custom view is the EditText.
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText("云手机用户");
        // an error status changes nothing and keeps the dialog open
        sBackend.badGateway.add("changeNickname");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test waits until no OkHttp call is running, then settles, so the failed answer has
        // been handled before anything is checked.
        waitFor(() -> RetrofitManager.getOKHttpClient().dispatcher().runningCallsCount() == 0);
        settle();
        assertTrue(edit.isShowing());
        assertFalse("云手机用户".equals(summary(profile, R.id.sli_nickname)));
        // The second tap with the same dialog succeeds, so the badGateway entry failed only the
        // first call.
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "云手机用户".equals(summary(profile, R.id.sli_nickname)));
        assertEquals("云手机用户", sBackend.users.get(user.getUid()).nickName);

        String email = "u" + user.getUid() + "@example.com";
        profile.findViewById(R.id.sli_bind_email).performClick();
        Intent bindIntent = shadowOf(profile).getNextStartedActivity();
        // Opening the email row starts BindInfoActivity with isPhoneType set to false.
        assertFalse(bindIntent.getBooleanExtra("isPhoneType", true));
        BindInfoActivity bind = Robolectric.buildActivity(BindInfoActivity.class, bindIntent).setup().get();
        type(bind, R.id.edit_info, email);
        bind.findViewById(R.id.get_verifycode).performClick();
        waitFor(() -> sBackend.emailCodes.get(email) != null);
        type(bind, R.id.edit_verifycode, sBackend.emailCodes.get(email));
        // a server error binds nothing and keeps the screen open
        sBackend.badGateway.add("bindEmail");
        // Resetting toasts makes the wait below detect only a toast from this attempt.
        ShadowToast.reset();
        bind.findViewById(R.id.bind_button).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(bind.isFinishing());
        assertNotEquals(email, LoginManager.getInstance().getUserData().getEmail());
        bind.findViewById(R.id.bind_button).performClick();
        waitFor(bind::isFinishing);
        // Pausing and resuming the profile makes it show the updated binding.
        controller.pause().resume();
        assertEquals(email, summary(profile, R.id.sli_bind_email));
        assertEquals(email, sBackend.users.get(user.getUid()).email);

        profile.findViewById(R.id.sli_bind_email).performClick();
        // Tapping a bound row asks to unbind it, and confirming clears the email on the back-end.
        confirm(profile.getString(R.string.unbind_email));
        waitFor(() -> profile.getString(R.string.setting_no_binded).equals(summary(profile, R.id.sli_bind_email)));
        assertEquals("", sBackend.users.get(user.getUid()).email);

        profile.findViewById(R.id.sli_logout).performClick();
        confirm(profile.getString(R.string.sure_log_out));
        assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertNull(AppUtil.getToken(mContext));
        // Logging out clears the stored token and resets the uid to 0.
        assertEquals(0, AppUtil.getUid(mContext));
    }

    @Test
    public void wechatUserBindsMobileAndBindsAndUnbindsWechatAndQQ() {
        NetUtils net = NetUtils.getInstance();
        // A WeChat login creates a user with no mobile. QQ is then bound directly through NetUtils
        // before the profile opens.
        UserInfoData user = TestServers.<UserInfoData>call(cb -> net.loginWithWechat("wx-" + System.nanoTime(), cb)).body;
        saveLogin(user);
        TestServers.<UserInfoData>call(cb -> net.bindQQ("union", "qq" + System.nanoTime(), "qq-token", cb));
        ActivityController<ProfileSettingActivity> controller = openProfile();
        ProfileSettingActivity profile = controller.get();
        // The QQ row shows the name the back-end gave the bound QQ account.
        assertEquals(sBackend.users.get(user.getUid()).qqName, summary(profile, R.id.sli_bind_qq));

        String mobile = TestServers.newMobile();
        profile.findViewById(R.id.sli_bind_phone).performClick();
        BindInfoActivity bind = Robolectric.buildActivity(BindInfoActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        type(bind, R.id.edit_info, mobile);
        bind.findViewById(R.id.get_verifycode).performClick();
        waitFor(() -> sBackend.smsCode(mobile) != null);
        type(bind, R.id.edit_verifycode, sBackend.smsCode(mobile));
        bind.findViewById(R.id.bind_button).performClick();
        // The bind screen finishes once the mobile is bound, and resuming the profile refreshes
        // the row.
        waitFor(bind::isFinishing);
        controller.pause().resume();
        assertEquals(mobile, summary(profile, R.id.sli_bind_phone));
        assertEquals(mobile, sBackend.users.get(user.getUid()).mobile);

        String unbound = profile.getString(R.string.setting_no_binded);
        profile.findViewById(R.id.sli_bind_wechat).performClick();
        confirm(profile.getString(R.string.unbind_wechat));
        waitFor(() -> unbound.equals(summary(profile, R.id.sli_bind_wechat)));
        // Unbinding leaves wxName as an empty string on the back-end.
        assertEquals("", sBackend.users.get(user.getUid()).wxName);
        installWechat();
        profile.findViewById(R.id.sli_bind_wechat).performClick();
        // The user is still logged in, so the WeChat code is bound to this account. The unchanged
        // uid below shows that no other user was signed in.
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "bind-" + System.nanoTime());
        waitFor(() -> summary(profile, R.id.sli_bind_wechat).startsWith("微信用户"));
        assertEquals(user.getUid(), AppUtil.getUid(mContext));

        profile.findViewById(R.id.sli_bind_qq).performClick();
        confirm(profile.getString(R.string.unbind_qq));
        waitFor(() -> unbound.equals(summary(profile, R.id.sli_bind_qq)));
        assertEquals("", sBackend.users.get(user.getUid()).qqName);
        profile.findViewById(R.id.sli_bind_qq).performClick();
        // Tapping the now unbound row tries QQ again, which ends in the not-installed toast.
        waitFor(() -> "QQ未安装".equals(toast()));
        // A REQUEST_LOGIN result with RESULT_CANCELED shows login_cancel.
        profile.onActivityResult(Tencent.REQUEST_LOGIN, Activity.RESULT_CANCELED, null);
        assertEquals(profile.getString(R.string.login_cancel), toast());
    }

    @Test
    public void avatarFromTheCameraIsCroppedAndUploadedAfterAllFilesAccess() throws Exception {
        UserInfoData user = loggedIn(TestServers.newMobile());
        ProfileSettingActivity profile = openProfile().get();
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Setting the all-files-access op to errored makes the avatar tap open the system settings
        // screen first.
        shadowOf(profile.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                profile.getApplicationInfo().uid, profile.getPackageName(), AppOpsManager.MODE_ERRORED);
        profile.findViewById(R.id.sli_avatar).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // With the runtime permissions granted, returning from settings brings up the chooser
        // dialog, even with RESULT_CANCELED.
        shadowOf(profile).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("拍照", chooser.getItems()[0]);
        chooser.clickOnItem(0);

        ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Fixed bytes written as the captured photo, to be compared at the end with what the
        // back-end stored.
        byte[] photo = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Removing /external/ from the Uri's path gives a path under the external storage
        // directory, where the photo is written.
        Files.write(Paths.get(Environment.getExternalStorageDirectory().getPath(), shot.getPath().replace("/external/", "")), photo);
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop's output Uri holds a plain file path, so the bytes are written to it directly.
        Files.write(Paths.get(cropped.getPath()), photo);
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, null);

        // The upload is done once LoginManager's user data holds a non-empty avatar string.
        waitFor(() -> !LoginManager.getInstance().getUserData().getAvatarstr().isEmpty());
        String avatar = sBackend.users.get(user.getUid()).avatar;
        assertEquals(avatar, LoginManager.getInstance().getUserData().getAvatarstr());
        // The avatar URL minus the back-end's base URL is the key for the stored upload, and those
        // bytes must equal the photo.
        assertArrayEquals(photo, sBackend.avatars.get(avatar.substring(sBackend.baseUrl().length())));
    }

    // ---- helpers ----

    private UserInfoData loggedIn(String mobile) {
        UserInfoData user = TestServers.register(mobile, PWD);
        saveLogin(user);
        return user;
    }

    private void saveLogin(UserInfoData user) {
        // NetUtils gets the token for its requests, and AppUtil stores the token and uid where the
        // activities read them, as SplashActivity does in the stale-token test.
        NetUtils.getInstance().updateTokenParams(user.getUid(), user.getToken());
        AppUtil.setToken(mContext, user.getToken());
        AppUtil.setUid(mContext, user.getUid());
    }

    private static ActivityController<ProfileSettingActivity> openProfile() {
        ActivityController<ProfileSettingActivity> controller = Robolectric.buildActivity(ProfileSettingActivity.class).setup();
        // The profile is ready once LoginManager holds user data for the stored uid and the screen
        // has not closed itself; one more settle follows.
        waitFor(() -> LoginManager.getInstance().getUserData() != null && AppUtil.getUid(controller.get())
                == LoginManager.getInstance().getUserData().getUid() && !controller.get().isFinishing());
        settle();
        return controller;
    }

    private void installWechat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        // A package named com.tencent.mm with one signature is enough for the app's WeChat check
        // to see WeChat as installed.
        info.signatures = new Signature[]{new Signature("00")};
        shadowOf(mContext.getPackageManager()).installPackage(info);
    }

    private static void wechatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // Only create() runs on WXEntryActivity. onResp is then called directly with the prepared
        // response, as WeChat's callback would be.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        settle();
    }

    private static void changePassword(Activity activity, String old, String pw, String confirm) {
        password(activity, R.id.edit_old_pwd, old);
        password(activity, R.id.edit_new_pwd, pw);
        password(activity, R.id.edit_confirm_pwd, confirm);
        activity.findViewById(R.id.btn_submit).performClick();
    }

    private static void confirm(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The test fails if the latest dialog's title differs; otherwise it confirms with the
        // positive button.
        assertEquals(title, shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String summary(Activity activity, int id) {
        return ((SettingListItem) activity.findViewById(id)).getSummary();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void password(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id).findViewById(R.id.et_password)).setText(text);
    }

    /** The text of the latest toast, also of one that shows its text in its own view (utilcode's). */
    private static String toast() {
        // Idling first lets a toast posted to the main looper be shown. With no toast, or a toast
        // without a view, the text falls back to getTextOfLatestToast.
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        return toast == null || toast.getView() == null ? ShadowToast.getTextOfLatestToast() : text(toast.getView());
    }

    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        // Searches depth-first and returns the first non-empty TextView text it finds, or null
        // when there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = text(((ViewGroup) view).getChildAt(i));
            if (text != null && !text.isEmpty()) return text;
        }
        return null;
    }

    private static String tip() {
        // Tips appear as PopupWindows whose content view is a single TextView.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return ((TextView) popup.getContentView()).getText().toString();
    }

    private static Intent waitForStart(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the intent is kept in the array
        // that the lambda can assign.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Unlike TestServers.waitFor, each pass goes through settle, and the test fails after 10 s of
     * wall time.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            settle();
        }
    }

    private static void settle() {
        // Advances the main looper's clock by 50 ms, running whatever falls due, then sleeps 20 ms
        // of real time so OkHttp threads can deliver their answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
