package com.quavetor.cloudapp.devtools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the LAUNCHER activity, prints the shown view tree and writes a PNG of the window.
 * Not a test (surefire runs *Test classes only); AppLauncher runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenDump {

    @Test
    public void showLauncherActivity() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launch, 0);
        if (found.isEmpty()) {
            System.out.println("[launcher] no LAUNCHER activity in the manifest");
            return;
        }
        String name = found.get(0).activityInfo.name;
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("[launcher] the LAUNCHER activity " + name + " is not in the build yet");
            return;
        }
        Activity activity = Robolectric.buildActivity(cls, new Intent().setClassName(context, name)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Activity shown = followStartedActivities(activity);
        dump(shown);
    }

    /** Follows the activities the shown one starts (splash -> login ...) for a few steps. */
    private Activity followStartedActivities(Activity activity) throws Exception {
        Activity current = activity;
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("[launcher] " + current.getClass().getSimpleName() + " started " + cls.getSimpleName());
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
        print(activity.findViewById(android.R.id.content), "  ");
        String out = System.getProperty("app.screenshot");
        if (out != null && decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("[launcher] screenshot: " + out + " (" + new java.io.File(out).length() + " bytes)");
        }
    }

    private static void print(View view, String indent) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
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
