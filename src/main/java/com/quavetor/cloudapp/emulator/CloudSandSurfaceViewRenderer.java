/*
 * Extends WebRTC's SurfaceViewRenderer with the two standard view constructors and an empty
 * onLayout, so the superclass layout code is not run for this view.
 */
package com.quavetor.cloudapp.emulator;

import android.content.Context;
import android.util.AttributeSet;

import org.webrtc.SurfaceViewRenderer;

public class CloudSandSurfaceViewRenderer extends SurfaceViewRenderer {

    public CloudSandSurfaceViewRenderer(Context context) {
        super(context);
    }

    public CloudSandSurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }
}
