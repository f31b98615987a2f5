/*
 * Runs ScreenDump's showLauncherActivity as a single JUnit request from a plain main method, after
 * setting Robolectric's system properties, then prints each failure's trace and exits with 0 on
 * success or 1 otherwise.
 */
package com.quavetor.cloudapp.devtools;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the program: the manifest's LAUNCHER activity under Robolectric (see ScreenDump).
 * Run with {@code mvn -q test-compile exec:exec@run-app}.
 */
public class AppLauncher {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // A graphics mode already set on the command line is kept; otherwise NATIVE is used only
        // where nativeRuntimeAvailable allows it, and LEGACY elsewhere.
        if (System.getProperty("robolectric.graphicsMode") == null) {
            System.setProperty("robolectric.graphicsMode", nativeRuntimeAvailable() ? "NATIVE" : "LEGACY");
        }
        System.out.println("[launcher] os=" + System.getProperty("os.name") + "/" + System.getProperty("os.arch")
                + " graphicsMode=" + System.getProperty("robolectric.graphicsMode"));
        Result result = new JUnitCore().run(Request.method(ScreenDump.class, "showLauncherActivity"));
        for (Failure failure : result.getFailures()) {
            System.out.println("[launcher] failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * True for Linux on amd64, x86_64 or aarch64 and for any macOS or Windows architecture; Linux
     * on 32-bit arm, for example, gets LEGACY.
     */
    private static boolean nativeRuntimeAvailable() {
        String os = System.getProperty("os.name", "").toLowerCase();
        String arch = System.getProperty("os.arch", "");
        return (os.contains("linux") && (arch.equals("amd64") || arch.equals("x86_64") || arch.equals("aarch64")))
                || os.contains("mac") || os.contains("windows");
    }
}
