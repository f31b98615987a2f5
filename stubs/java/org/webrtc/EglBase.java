// Stand-in for org.webrtc.EglBase (WebRTC for Android; EGL is native): holds the rendering context the
// decoder factories and renderers share.
package org.webrtc;

public class EglBase {
    public interface Context {
    }

    private Context mContext = new Context() {
    };
    private boolean mCurrent;

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        if (mContext == null) {
            throw new IllegalStateException("EglBase released");
        }
        return mContext;
    }

    public void detachCurrent() {
        mCurrent = false;
    }

    public void release() {
        detachCurrent();
        mContext = null;
    }
}
