/*
 * Launches the app's launcher screen under Robolectric against the servers that StubServers
 * starts, steps through each activity it starts, then prints what ends up on screen and can also
 * save a PNG of it. showLauncherActivity resolves the launcher activity and can register a user
 * first. It builds the activity and hands it to followStartedActivities, which finds each newly
 * started screen by pumping the main looper through settle. dump prints the content view tree and
 * every showing dialog through the recursive print. When the app.screenshot property names a file,
 * dump also draws the window and its dialogs into a bitmap. The app.agree property adds one click
 * on the dialog's confirm view, then a second round of following and an extra dump before the
 * final one.
 */
package com.quavetor.cloudapp.devtools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.common.Const;
import com.quavetor.cloudapp.manager.login.LoginCallback;
import com.quavetor.cloudapp.manager.login.LoginManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import stubserver.StubServers;

/**
 * Starts the LAUNCHER activity, follows the screens it opens, prints the shown view tree (and any
 * shown dialog) and writes a PNG of the window. Not a test (surefire runs *Test classes only);
 * AppLauncher runs it. -Dapp.agree=true taps "同意" in the agreement dialog; -Dapp.login=true first
 * registers a user on the stand-in back-end through LoginManager, which stores agreement and token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenDump {

    /** In the sandbox, before the application starts, so that it finds the stand-ins' addresses. */
    @BeforeClass
    public static void startServers() {
        StubServers.start();
        System.out.println("[launcher] back-end " + StubServers.backend().baseUrl() + ", socket " + StubServers.socket().url());
    }

    @Test
    public void showLauncherActivity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The intent matches what a home screen sends: MAIN action, LAUNCHER category, limited to
        // this package so no other app's activity can resolve.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launch, 0);
        // An empty result means the merged manifest declares no launcher entry; nothing is built
        // or dumped then.
        if (found.isEmpty()) {
            System.out.println("[launcher] no LAUNCHER activity in the manifest");
            return;
        }
        // Bugly's crash reports go to the back-end stand-in, not to the internet.
        CrashReport.setServerUrl(StubServers.backend().baseUrl() + "bugly");
        // Boolean.getBoolean reads a system property and is true only for the text "true",
        // ignoring case; an absent or other value skips registration. Registering before the
        // activity is built puts the stored agreement and token in place before the first screen
        // can read them.
        if (Boolean.getBoolean("app.login")) {
            registerUser(context);
        }
        // When several activities match, only the first resolved one is used.
        String name = found.get(0).activityInfo.name;
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and makes the window visible, so the
        // view tree is laid out before following begins.
        Activity activity = Robolectric.buildActivity(cls, new Intent().setClassName(context, name)).setup().get();
        Activity shown = followStartedActivities(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm-view check keeps the tap to dialogs that carry tv_confirm; any other showing
        // dialog is left alone.
        if (Boolean.getBoolean("app.agree") && dialog != null && dialog.isShowing()
                && dialog.findViewById(R.id.tv_confirm) != null) {
            // Dumping before the tap records the screen with the agreement dialog, so the output
            // shows both states.
            dump(shown);
            System.out.println("[launcher] tapping \"同意\"");
            dialog.findViewById(R.id.tv_confirm).performClick();
            // Following resumes from the screen that was shown, since the tap may make it start
            // another activity.
            shown = followStartedActivities(shown);
        }
        dump(shown);
    }

    /**
     * Registration is a chain of callbacks: the success callback of getSms reads the code the
     * back-end recorded for this number and passes it to registerWithPhone. The loop polls for a
     * stored token up to 500 times with settle(20), so it gives up after about 10 s of real sleep.
     * A missing token is only printed, and the launch goes on anyway.
     */
    private static void registerUser(Context context) {
        String mobile = "13800000001";
        String password = "Cloud12345";
        // The agreement is saved up front, whether or not the registration below succeeds.
        AppUtil.saveProtocol(context);
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.getSms(mobile, Const.TYPE_REGISTER, new LoginCallback() {
            @Override
            public void onLoginSuccess(String token) {
                loginManager.registerWithPhone(mobile, password, StubServers.backend().smsCode(mobile), "");
            }

            @Override
            public void onLoginFail(String reason) {
                System.out.println("[launcher] no SMS code: " + reason);
            }
        });
        // Callbacks delivered to the main looper only run inside settle, so this loop is what lets
        // the chain above advance; it ends as soon as a token is stored.
        for (int i = 0; i < 500 && AppUtil.getToken(context) == null; i++) {
            settle(20);
        }
        System.out.println("[launcher] registered " + mobile + " / " + password + " on the stand-in back-end, token "
                + (AppUtil.getToken(context) != null ? "stored" : "missing"));
    }

    /** Runs the main looper (its clock too) and lets the network threads answer. */
    static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Follows the activities the shown one starts (splash -> login ...), waiting for delays and answers. */
    private static Activity followStartedActivities(Activity activity) throws Exception {
        Activity current = activity;
        for (int step = 0; step < 5; step++) {
            Intent next = null;
            // A screen that is not finishing gets 2 s to open another; a finishing one up to 10 s.
            for (int waited = 0; next == null && waited < (current.isFinishing() ? 10000 : 2000); waited += 50) {
                settle(50);
                next = shadowOf(current).getNextStartedActivity();
            }
            if (next == null || next.getComponent() == null) {
                break;
            }
            // If the named class is missing or is not an Activity, forName or asSubclass throws
            // and the whole run ends with that exception.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("[launcher] " + current.getClass().getSimpleName() + " started " + cls.getSimpleName());
            // Passing the started intent on gives the new screen its extras.
            current = Robolectric.buildActivity(cls, next).setup().get();
        }
        return current;
    }

    static void dump(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("[launcher] application=" + activity.getApplication().getClass().getName()
                + " activity=" + activity.getClass().getName()
                + " window=" + decor.getWidth() + "x" + decor.getHeight() + "px");
        System.out.println("[launcher] visible text:");
        // android.R.id.content holds only the activity's own layout, so window decoration is left
        // out of the text dump.
        print(activity.findViewById(android.R.id.content), "  ");
        // getShownDialogs can still list dialogs that have been dismissed, hence the isShowing
        // check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("[launcher] dialog " + dialog.getClass().getSimpleName() + ":");
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }
        String out = System.getProperty("app.screenshot");
        // A width or height of 0 means the window was never laid out; Bitmap.createBitmap rejects
        // zero sizes, so no file is written then.
        if (out != null && decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            decor.draw(canvas);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                View window = dialog.getWindow().getDecorView();
                if (dialog.isShowing() && window.getWidth() > 0) {
                    // dimmed screen, the dialog centred (or at the bottom, as its window asks)
                    canvas.drawColor(0x99000000);
                    // Masking with VERTICAL_GRAVITY_MASK keeps only the vertical part, so BOTTOM
                    // combined with CENTER_HORIZONTAL still counts as bottom; any other vertical
                    // gravity is drawn centred.
                    boolean bottom = (dialog.getWindow().getAttributes().gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
                    // The save count lets restoreToCount undo the translate, so each dialog is
                    // placed from the canvas origin.
                    int save = canvas.save();
                    // Example: a 600x400 px dialog on a 720x1280 px window (360x640 dp at xhdpi)
                    // goes to x=60 and y=440 when centred, or y=880 at the bottom; horizontally it
                    // is always centred.
                    canvas.translate((decor.getWidth() - window.getWidth()) / 2f,
                            bottom ? decor.getHeight() - window.getHeight() : (decor.getHeight() - window.getHeight()) / 2f);
                    window.draw(canvas);
                    canvas.restoreToCount(save);
                }
            }
            // try-with-resources closes the stream even if compress throws; PNG is lossless, so
            // the quality 100 has no effect.
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            // The file length is read after the stream is closed, so it counts every written byte.
            System.out.println("[launcher] screenshot: " + out + " (" + new java.io.File(out).length() + " bytes)");
        }
    }

    /**
     * A view that is not VISIBLE is skipped together with its whole subtree. Groups print with "+"
     * and recurse two spaces deeper, TextViews and subclasses such as Button and EditText print
     * with "-" and their text, and any other view prints with "*".
     */
    private static void print(View view, String indent) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The id stays empty for NO_ID and for ids that have no resource entry name.
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                // an id made in code has no name
            }
        }
        if (view instanceof ViewGroup) {
            System.out.println(indent + "+ " + view.getClass().getSimpleName() + id);
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        } else if (view instanceof TextView) {
            System.out.println(indent + "- " + view.getClass().getSimpleName() + id + ": \"" + ((TextView) view).getText() + "\"");
        } else {
            System.out.println(indent + "* " + view.getClass().getSimpleName() + id);
        }
    }
}
