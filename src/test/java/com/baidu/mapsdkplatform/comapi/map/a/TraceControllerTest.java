/*
 * Robolectric tests build c on a null view, a MapSurfaceView or a MapTextureView. Each
 * TraceAnimationListener callback is recorded as a string in mEvents, and the last reported
 * position is kept in mPosition, so a test compares the whole callback sequence in one assertion.
 * Each test calls a() and then a(mListener) first, and settles background and main-thread work
 * before asserting.
 */
package com.baidu.mapsdkplatform.comapi.map.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.mapapi.map.track.TraceAnimationListener;
import com.baidu.mapapi.map.track.TraceOptions;
import com.baidu.mapapi.map.track.TraceOverlay;
import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapSurfaceView;
import com.baidu.platform.comapi.map.MapTextureView;
import com.baidu.platform.comapi.util.i;
import com.baidu.platform.comjni.engine.MessageProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TraceControllerTest {
    private final List<String> mEvents = new ArrayList<>();
    private LatLng mPosition;
    private final TraceAnimationListener mListener = new TraceAnimationListener() {
        @Override
        public void onTraceAnimationUpdate(int progress) {
            mEvents.add("update " + progress);
        }

        @Override
        public void onTraceUpdatePosition(LatLng position) {
            mEvents.add("position");
            mPosition = position;
        }

        @Override
        public void onTraceAnimationFinish() {
            mEvents.add("finish");
        }
    };

    private void settle() throws Exception {
        // get blocks until the submitted empty task has run. idle then runs whatever the main
        // looper has ready, so callbacks posted back have reached mEvents before the assertions.
        i.b().submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TraceOptions options() {
        // Two points and a 2000 ms animation. The first point is where the second test expects the
        // position callback.
        return new TraceOptions().animationTime(2000)
                .points(Arrays.asList(new LatLng(39.915, 116.404), new LatLng(39.92, 116.41)));
    }

    @Test
    public void nullViewDrawsAndDetachesNothing() throws Exception {
        c controller = new c((MapSurfaceView) null);
        controller.a();
        controller.a(mListener);
        TraceOverlay overlay = controller.a(options());
        settle();
        // With no view, the test expects field a to stay null and no callbacks to arrive. It also
        // expects remove to report false, b() and c() to return normally, and null back for null
        // options.
        assertNull(controller.a);
        assertTrue(mEvents.isEmpty());
        assertFalse(overlay.remove());
        controller.b();
        controller.c();
        assertNull(controller.a((TraceOptions) null));
    }

    @Test
    public void addedTraceStartsAtItsFirstPointAndRemovesItsOverlayOnce() throws Exception {
        c controller = new c(new MapSurfaceView(RuntimeEnvironment.getApplication()));
        controller.a();
        controller.a(mListener);
        TraceOverlay overlay = controller.a(options());
        settle();
        // Adding the trace reports one position, at the first point, and no animation progress.
        assertEquals(Arrays.asList("position"), mEvents);
        assertEquals(39.915, mPosition.latitude, 1e-4);
        assertEquals(116.404, mPosition.longitude, 1e-4);

        overlay.setPoints(Arrays.asList(new LatLng(30.0, 120.0)));
        settle();
        // Replacing the overlay's points adds no callback. remove reports true once and false
        // after that.
        assertEquals(1, mEvents.size());
        assertTrue(overlay.remove());
        assertFalse(overlay.remove());
        controller.c();
    }

    @Test
    public void animationMessagesReachTheListenerUntilUnregistered() throws Exception {
        MapTextureView view = new MapTextureView(RuntimeEnvironment.getApplication());
        c controller = new c(view);
        controller.a();
        controller.a(mListener);
        GeoPoint point = CoordUtil.ll2mc(new LatLng(31.2, 121.5));
        MessageProxy.dispatchMessage(65302, 1000, 0);
        MessageProxy.dispatchMessage(65302, 0, 0);
        MessageProxy.dispatchMessage(65302, 1001, 0);
        MessageProxy.dispatchMessage(65302, 500, 0);
        MessageProxy.dispatchMessage(65302, 500, 1);
        MessageProxy.dispatchMessage(65303, (int) point.getLongitude(), (int) point.getLatitude());
        settle();
        // The expected list pairs the messages in order. 1000 gives update 100, 0 and 1001 give
        // nothing, and 500 gives update 50. 500 with a last argument of 1 gives finish, and 65303
        // with the CoordUtil.ll2mc coordinates gives a position back at latitude 31.2.
        assertEquals(Arrays.asList("update 100", "update 50", "finish", "position"), mEvents);
        assertEquals(31.2, mPosition.latitude, 1e-4);

        controller.c();
        // After c(), the view no longer holds controller.a. A message whose last argument is 1,
        // which produced finish before, now adds nothing.
        assertFalse(view.removeOverlay(controller.a));
        MessageProxy.dispatchMessage(65302, 0, 1);
        settle();
        assertEquals(4, mEvents.size());
    }
}
