/*
 * Renders video into a WebRTC SurfaceViewRenderer that initializes itself with the shared EGL
 * context when constructed. It keeps its own copies of the mirror, scaling and overlay settings.
 * Renderer events and setting changes both post requestLayout through a main-looper handler, so
 * layout is requested on the UI thread even when the renderer reports from another thread. The
 * public ScalingType enum is translated into the renderer's enum by toRendererScalingType.
 */
package com.telteria.video.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.telteria.video.base.core.EglBaseProvider;

import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

/**
 * This is a view to render stream (render video track to View).
 */
public class TelteriaVideoView extends SurfaceViewRenderer{
    /**
     * Bound to the main looper so that posted work runs on the UI thread whichever thread posts
     * it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private final RendererCommon.RendererEvents rendererEvents =
            new RendererCommon.RendererEvents() {

                @Override
                public void onFirstFrameRendered() {
                    postRequestLayout();
                }

                // A new resolution or rotation changes the frame's aspect ratio, so layout is
                // requested again.
                @Override
                public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
                    postRequestLayout();
                }
            };

    private boolean mirror = false;
    private boolean zOrderOverlay = false;
    private ScalingType scalingType = ScalingType.SCALE_ASPECT_FIT;

    public TelteriaVideoView(Context context) {
        this(context, null);
    }

    public TelteriaVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupRenderer();
    }

    private void setupRenderer() {
        // init with the shared EGL context comes first, and the settings below are applied after
        // it.
        init(EglBaseProvider.provideEglBase().getEglBaseContext(), rendererEvents);

        // The fields still hold their initial values here (no mirror, aspect fit, no overlay).
        setMirror(mirror);
        setScalingType(toRendererScalingType(scalingType));
        setZOrderMediaOverlay(zOrderOverlay);
    }

    private void postRequestLayout() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    @Override
    public void setMirror(final boolean mirror) {
        this.mirror = mirror;
        super.setMirror(mirror);
        postRequestLayout();
    }

    public void setScalingType(ScalingType scalingType) {
        this.scalingType = scalingType;
        // The argument is RendererCommon.ScalingType, so this calls the inherited overload rather
        // than recursing into this method.
        setScalingType(toRendererScalingType(scalingType));
        postRequestLayout();
    }

    @Override
    public void release() {

        super.release();
    }

    public void setFrameListener(FrameListener frameListener) {
        // A scale of 1.0 hands frames to the listener at the full rendered size.
        float scale = 1.0F;
        this.addFrameListener(frameListener, scale);
    }

    private RendererCommon.ScalingType toRendererScalingType(ScalingType scalingType) {
        switch (scalingType) {

            case SCALE_ASPECT_FIT:
                // Fits larger edge, while preserving aspect ratio (black borders may be displayed).
                return RendererCommon.ScalingType.SCALE_ASPECT_FIT;
            case SCALE_ASPECT_FILL:
                // Fills entire view with image, while preserving aspect ratio (cropping may occur).
                return RendererCommon.ScalingType.SCALE_ASPECT_FILL;
            case SCALE_ASPECT_BALANCED:
                // Fills larger edge while preserving aspect ratio.
                return RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
            // Unreachable for the three current constants; it falls back to aspect fit if the enum
            // grows.
            default:
                return RendererCommon.ScalingType.SCALE_ASPECT_FIT;
        }
    }

    public enum ScalingType {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_FILL,
        SCALE_ASPECT_BALANCED
    }
}
