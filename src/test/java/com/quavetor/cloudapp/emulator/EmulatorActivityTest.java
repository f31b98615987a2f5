/*
 * Robolectric tests of EmulatorActivity against the back-end that TestServers starts and the
 * emulator server from StubServers. Each test registers a fresh user, gives it a phone on the
 * back-end and opens the activity with that phone's id and series. It then checks what the
 * emulator server's last session recorded, or how the screen ends. The two static server handles
 * are set once for the class, so settings a test changes on them (keepAliveMs, dropReply,
 * emulatorAddress) outlive the test, and the tests that change keepAliveMs or emulatorAddress
 * restore them in finally. mOpened records every controller, so closeScreens can destroy screens
 * still open even when a test stops midway. waitFor pumps the main looper and sleeps in 10 ms
 * steps until its condition holds, failing after 10 s.
 */
package com.quavetor.cloudapp.emulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.emulator.control.KeyboardEvent;
import com.android.emulator.control.Touch;
import com.android.emulator.control.TouchEvent;
import com.blankj.utilcode.util.Utils;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.TestServers;
import com.quavetor.cloudapp.activity.MainActivity;

import org.junit.After;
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
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubserver.Backend;
import stubserver.EmulatorServer;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class EmulatorActivityTest {
    /**
     * Shared by every test in the class; phones given on it and keys added to dropReply stay for
     * later tests.
     */
    private static Backend sBackend;
    private static EmulatorServer sEmulator;
    /**
     * open adds each controller before calling setup, so closeScreens also sees screens whose
     * setup threw.
     */
    private final List<ActivityController<EmulatorActivity>> mOpened = new ArrayList<>();

    @BeforeClass
    public static void startServers() {
        sBackend = TestServers.start();
        sEmulator = StubServers.emulator();
    }

    @After
    public void closeScreens() {
        for (ActivityController<EmulatorActivity> controller : mOpened) {
            // Screens the test already destroyed, as the quit test does, are skipped.
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
    }

    /**
     * Each call registers a new mobile number, so no two screens share a user or phone. The
     * returned controller has been set up, but the connection to the phone goes on asynchronously.
     */
    private ActivityController<EmulatorActivity> open() {
        int uid = TestServers.register(TestServers.newMobile(), "abc12345").getUid();
        Backend.Phone phone = sBackend.givePhone(uid, 1, 30);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmulatorActivity.class)
                .putExtra("phoneId", phone.phoneId).putExtra("series", phone.cloudSeries);
        ActivityController<EmulatorActivity> controller = Robolectric.buildActivity(EmulatorActivity.class, intent);
        mOpened.add(controller);
        return controller.setup();
    }

    /** Opens the screen and waits until the phone's data channels are open. */
    private ActivityController<EmulatorActivity> connect() {
        ActivityController<EmulatorActivity> controller = open();
        EmulatorActivity activity = controller.get();
        // Two forwarders correspond to the two data channels the tests read, touch and keyboard;
        // until then sending an event could find no channel.
        waitFor(() -> activity.getEmulator() != null && activity.getEmulator().mEventForwarders.size() == 2);
        return controller;
    }

    /**
     * idle() runs only tasks already due and does not advance the looper clock, so delayed posts
     * never run here; real time passes only through the 10 ms sleeps. The timeout is checked
     * before each pump, and an interrupt is turned into an IllegalStateException.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void opensThePhonesScreenOverRtc() {
        connect();
        // The session is taken right after connect, so it belongs to this screen, not to an
        // earlier test's.
        EmulatorServer.Session session = sEmulator.lastSession();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // the offer was answered: video and audio received, both data channels kept
        assertTrue(session.answer.contains("m=video 9 UDP/TLS/RTP/SAVPF 96 97\r\n"));
        assertTrue(session.answer.contains("a=recvonly"));
        assertTrue(session.answer.contains("a=dcmap:0 label=\"touch\""));
        // At least one ICE candidate must have reached the server.
        assertFalse(session.candidates.isEmpty());
    }

    @Test
    public void touchesAndVolumeKeysReachThePhone() throws Exception {
        ActivityController<EmulatorActivity> controller = connect();
        EmulatorActivity activity = controller.get();
        EmulatorServer.Session session = sEmulator.lastSession();
        View video = activity.findViewById(R.id.surfaceView_1);
        int[] loc = new int[2];
        video.getLocationOnScreen(loc);

        // The touch lands a quarter of the view's width across and 100 px below the view's top on
        // screen. Its x is not offset by loc[0], so the expected values rely on the view starting
        // at the screen's left edge.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, video.getWidth() / 4f, loc[1] + 100, 0));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // These are the server's own per-channel lists, read once; waitFor re-checks them while
        // frames arrive.
        List<byte[]> touches = session.channelData.get("touch"), keys = session.channelData.get("keyboard");
        waitFor(() -> !touches.isEmpty() && !keys.isEmpty());

        // coordinates in the phone's own screen (hw.lcd.width 720)
        Touch touch = TouchEvent.parseFrom(touches.get(0)).getTouches(0);
        // 180 is 720/4: the sent x is (width/4)/(width/720), so it holds for any view width.
        assertEquals(180, touch.getX());
        // Example: a 1080 px wide view gives a scale of 1.5, and 100/1.5 = 66.67, which the cast
        // truncates to 66.
        assertEquals((int) (100 / (video.getWidth() / 720f)), touch.getY());
        assertEquals(1, touch.getPressure());
        assertEquals("AudioVolumeUp", KeyboardEvent.parseFrom(keys.get(0)).getKey());

        // The asserts follow with no waiting, so the fix must already be on the server when
        // sendGps returns.
        activity.getEmulator().sendGps(30.5, 114.25);
        assertEquals(30.5, sEmulator.gps.getLatitude(), 0);
        assertEquals(114.25, sEmulator.gps.getLongitude(), 0);
    }

    @Test
    public void aSwipeReachesThePhoneInOrder() throws Exception {
        // what utilcode's provider does at a start (the manifest has no library providers)
        Utils.init(RuntimeEnvironment.getApplication());
        EmulatorActivity activity = connect().get();
        List<byte[]> touches = sEmulator.lastSession().channelData.get("touch");
        View video = activity.findViewById(R.id.surfaceView_1);
        int[] loc = new int[2];
        video.getLocationOnScreen(loc);
        float scale = video.getWidth() / 720f;

        // as the system does, each event is recycled once handled and the next one reuses it
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Each event gets event time i, x 10, and y 50, 90, 130, 170 and 210 px below the
            // view's top.
            MotionEvent event = MotionEvent.obtain(0, i, actions[i], 10, loc[1] + 50 + i * 40, 0);
            activity.dispatchTouchEvent(event);
            // After recycle, reading the event again would see a reused object, so five frames
            // with distinct y only arrive if each event is encoded during dispatch.
            event.recycle();
        }
        // Exactly five frames are awaited; a duplicate or extra frame keeps the size from matching
        // and the wait times out.
        waitFor(() -> touches.size() == actions.length);

        for (int i = 0; i < actions.length; i++) {
            Touch touch = TouchEvent.parseFrom(touches.get(i)).getTouches(0);
            // At a scale of 1.5 the expected y values are 33, 60, 86, 113 and 140.
            assertEquals((int) ((50 + i * 40) / scale), touch.getY());
            // Pressure is 1 for the down and every move, and 0 only for the final up.
            assertEquals(i < actions.length - 1 ? 1 : 0, touch.getPressure());
        }
    }

    @Test
    public void quitFromThePanelLeavesWithoutWaitingForThePhone() {
        // A 5 s keep-alive on the server shows that destroy does not wait on the phone: destroy
        // must finish in under 2 s.
        sEmulator.keepAliveMs = 5000;
        try {
            // Threads alive before connect are recorded so the search below finds only the render
            // thread this screen started.
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            ActivityController<EmulatorActivity> controller = connect();
            EmulatorActivity activity = controller.get();
            EmulatorServer.Session session = sEmulator.lastSession();
            // get() throws if no new thread ending in "EglRenderer" exists, ending the test.
            Thread render = Thread.getAllStackTraces().keySet().stream()
                    .filter(t -> !before.contains(t) && t.getName().endsWith("EglRenderer")).findFirst().get();

            activity.findViewById(R.id.cloud_phone_menu).performClick();
            ViewGroup items = activity.findViewById(R.id.ll_emu_items);
            // The second item of the panel is the quit action this test taps; it must start
            // MainActivity and finish the screen.
            items.getChildAt(1).performClick();
            assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());

            long start = System.currentTimeMillis();
            controller.pause().stop().destroy();
            assertTrue(System.currentTimeMillis() - start < 2000);
            // Once destroy returns, the session must stop streaming and the render thread must
            // end, within waitFor's 10 s.
            waitFor(() -> !session.streaming && !render.isAlive());
        } finally {
            // 1000 is the value restored for the other tests.
            sEmulator.keepAliveMs = 1000;
        }
    }

    @Test
    public void failedAddressClosesTheScreenAndSaysSo() {
        // The shared address is kept so finally can restore it for later tests whatever happens
        // here.
        String address = StubServers.emulatorAddress;
        String failed = RuntimeEnvironment.getApplication().getString(R.string.get_url_failed);
        try {
            // the request fails: the reply breaks off
            sBackend.dropReply.add("getConnectIp");
            ActivityController<EmulatorActivity> dropped = open();
            // isFinishing is passed as a method reference, so waitFor re-reads it on every pass.
            waitFor(dropped.get()::isFinishing);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(failed, ShadowToast.getTextOfLatestToast());

            // the back-end refuses: no emulator running
            StubServers.emulatorAddress = null;
            ActivityController<EmulatorActivity> refused = open();
            waitFor(refused.get()::isFinishing);
            assertEquals(failed, ShadowToast.getTextOfLatestToast());

            // an address whose port is not a number
            StubServers.emulatorAddress = address.substring(0, address.lastIndexOf(':') + 1) + "x";
            ActivityController<EmulatorActivity> badPort = open();
            waitFor(badPort.get()::isFinishing);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(failed, ShadowToast.getTextOfLatestToast());
        } finally {
            StubServers.emulatorAddress = address;
        }
    }
}
