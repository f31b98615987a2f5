// Stand-in for org.webrtc.SurfaceTextureHelper (WebRTC for Android; a GL texture): the thread a capturer
// delivers on.
package org.webrtc;

import android.os.Handler;
import android.os.HandlerThread;

public class SurfaceTextureHelper {
    private final Handler mHandler;

    private SurfaceTextureHelper(Handler handler) {
        mHandler = handler;
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        return new SurfaceTextureHelper(new Handler(thread.getLooper()));
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void dispose() {
        mHandler.getLooper().quitSafely();
    }
}
