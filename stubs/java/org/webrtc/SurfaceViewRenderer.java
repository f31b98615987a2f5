// Stand-in for org.webrtc.SurfaceViewRenderer (WebRTC for Android; renders with EGL): a SurfaceView that shows
// each received frame as a plain filled rectangle of the frame's size, scaled by the scaling type; black before
// the first frame. init starts the render thread that release ends, as the real renderer does.
package org.webrtc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private static final int FRAME_COLOR = 0xFF37474F;
    private final Paint mPaint = new Paint();
    private RendererCommon.RendererEvents mEvents;
    private RendererCommon.ScalingType mScalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private boolean mInited;
    private boolean mPaused;
    private boolean mHardwareScaler;
    private boolean mHasFrame;
    private int mFrameWidth;
    private int mFrameHeight;
    private HandlerThread mRenderThread;

    public SurfaceViewRenderer(Context context) {
        this(context, null);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.BLACK);
        mPaint.setColor(FRAME_COLOR);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents events) {
        mEvents = events;
        mInited = true;
        mRenderThread = new HandlerThread((getId() == NO_ID ? "" : getResources().getResourceEntryName(getId())) + "EglRenderer");
        mRenderThread.start();
    }

    public void release() {
        mInited = false;
        if (mRenderThread != null) {
            mRenderThread.quitSafely();
            mRenderThread = null;
        }
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        mScalingType = scalingType;
        invalidate();
    }

    public void setEnableHardwareScaler(boolean enabled) {
        mHardwareScaler = enabled;
        if (!enabled) {
            getHolder().setSizeFromLayout();
        }
    }

    public void disableFpsReduction() {
        mPaused = false;
    }

    public void pauseVideo() {
        mPaused = true;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (!mInited || mPaused) {
            return;
        }
        post(() -> {
            boolean first = !mHasFrame;
            mHasFrame = true;
            if (frame.getRotatedWidth() != mFrameWidth || frame.getRotatedHeight() != mFrameHeight) {
                mFrameWidth = frame.getRotatedWidth();
                mFrameHeight = frame.getRotatedHeight();
                if (mHardwareScaler && mFrameWidth > 0 && mFrameHeight > 0) {
                    getHolder().setFixedSize(mFrameWidth, mFrameHeight);
                }
                if (mEvents != null) {
                    mEvents.onFrameResolutionChanged(mFrameWidth, mFrameHeight, 0);
                }
            }
            if (first && mEvents != null) {
                mEvents.onFirstFrameRendered();
            }
            invalidate();
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mHasFrame) {
            return;
        }
        int w = getWidth(), h = getHeight();
        float fw = w, fh = h;
        if (mScalingType != RendererCommon.ScalingType.SCALE_ASPECT_FILL && mFrameWidth > 0 && mFrameHeight > 0) {
            float scale = Math.min(w / (float) mFrameWidth, h / (float) mFrameHeight);
            fw = mFrameWidth * scale;
            fh = mFrameHeight * scale;
        }
        canvas.drawRect((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2, mPaint);
    }
}
