/*
 * Holds the application context for code that has no Context of its own. It also tracks the
 * foreground Activity through lifecycle callbacks, which are registered when setGlobalContext gets
 * a context that resolves to an Application. Created and resumed activities become current, and a
 * destroyed one is dropped only while it is still current.
 */
package com.quavetor.cloudapp.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Global application context, and the Activity the user currently sees (tracked through the
 * Application's lifecycle callbacks) for dialogs built without an Activity.
 */
public class ContextProvider {
    private static Context sContext;
    /**
     * Weak, so an Activity referenced here can still be collected once finished. It starts empty,
     * so getCurrentActivity returns null before any Activity appears.
     */
    private static WeakReference<Activity> sCurrentActivity = new WeakReference<>(null);

    public static void setGlobalContext(Context context) {
        // Keeps the application context when there is one, so an Activity passed in is not held
        // for the app's lifetime.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sContext instanceof Application) {
            ((Application) sContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    sCurrentActivity = new WeakReference<>(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    sCurrentActivity = new WeakReference<>(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Checked so that destroying a background Activity does not clear the one the
                    // user now sees.
                    if (sCurrentActivity.get() == activity) {
                        sCurrentActivity = new WeakReference<>(null);
                    }
                }
            });
        }
    }

    public static Context get() {
        return sContext;
    }

    /**
     * The last created or resumed Activity that is not destroyed, or null.
     */
    public static Activity getCurrentActivity() {
        return sCurrentActivity.get();
    }
}
