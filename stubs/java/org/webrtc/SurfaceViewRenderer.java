// Stand-in for the WebRTC media engine (org.webrtc): the video view. A plain SurfaceView with no
// GL drawing; it takes the frames of the tracks it is added to, reports the first frame and size
// changes, hands copies to frame listeners and measures itself to the video's aspect ratio.
package org.webrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the frames of the tracks it is added to as a sink.
 */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {

    private final List<FrameListenerEntry> frameListeners = new ArrayList<>();
    private RendererCommon.RendererEvents rendererEvents;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private boolean initialized;
    private boolean mirror;
    private volatile boolean firstFrameRendered;
    private volatile int frameWidth;
    private volatile int frameHeight;
    private volatile int frameRotation;

    private static final class FrameListenerEntry {
        final EglRenderer.FrameListener listener;
        final float scale;

        FrameListenerEntry(EglRenderer.FrameListener listener, float scale) {
            this.listener = listener;
            this.scale = scale;
        }
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Makes the view ready to show frames; frames that come before are dropped.
     */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        this.rendererEvents = rendererEvents;
        initialized = true;
        firstFrameRendered = false;
    }

    /**
     * Stops showing frames; init makes the view ready again.
     */
    public void release() {
        initialized = false;
        rendererEvents = null;
        synchronized (frameListeners) {
            frameListeners.clear();
        }
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    /**
     * The listener receives the next frame shown, scaled by the factor, once.
     */
    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        synchronized (frameListeners) {
            frameListeners.add(new FrameListenerEntry(listener, scale));
        }
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (!initialized) {
            return;
        }
        RendererCommon.RendererEvents events = rendererEvents;
        if (!firstFrameRendered) {
            firstFrameRendered = true;
            if (events != null) {
                events.onFirstFrameRendered();
            }
        }
        if (frame.getWidth() != frameWidth || frame.getHeight() != frameHeight
                || frame.getRotation() != frameRotation) {
            frameWidth = frame.getWidth();
            frameHeight = frame.getHeight();
            frameRotation = frame.getRotation();
            if (events != null) {
                events.onFrameResolutionChanged(frameWidth, frameHeight, frameRotation);
            }
        }
        List<FrameListenerEntry> listeners;
        synchronized (frameListeners) {
            listeners = new ArrayList<>(frameListeners);
            frameListeners.clear();
        }
        for (FrameListenerEntry entry : listeners) {
            entry.listener.onFrame(toBitmap(frame, entry.scale));
        }
    }

    /** A grey picture of the frame's luma, turned upright and mirrored when the view mirrors. */
    private Bitmap toBitmap(VideoFrame frame, float scale) {
        int frameWidth = frame.getWidth();
        int frameHeight = frame.getHeight();
        int uprightWidth = frame.getRotatedWidth();
        int uprightHeight = frame.getRotatedHeight();
        int width = Math.max(1, (int) (uprightWidth * scale));
        int height = Math.max(1, (int) (uprightHeight * scale));
        int[] pixels = new int[width * height];
        byte[] data = frame.getData();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int ux = Math.min(uprightWidth - 1, (int) (x / scale));
                int uy = Math.min(uprightHeight - 1, (int) (y / scale));
                if (mirror) {
                    ux = uprightWidth - 1 - ux;
                }
                int sx;
                int sy;
                switch (frame.getRotation()) {
                    case 90:
                        sx = uy;
                        sy = frameHeight - 1 - ux;
                        break;
                    case 180:
                        sx = frameWidth - 1 - ux;
                        sy = frameHeight - 1 - uy;
                        break;
                    case 270:
                        sx = frameWidth - 1 - uy;
                        sy = ux;
                        break;
                    default:
                        sx = ux;
                        sy = uy;
                }
                int luma = data[sy * frameWidth + sx] & 0xff;
                pixels[y * width + x] = 0xff000000 | luma << 16 | luma << 8 | luma;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Takes the size the parent gives; within a bound (AT_MOST), a fitting scaling type keeps the
     * frame's aspect ratio and a filling one takes the whole bound.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int maxWidth = getDefaultSize(Integer.MAX_VALUE, widthSpec);
        int maxHeight = getDefaultSize(Integer.MAX_VALUE, heightSpec);
        int videoWidth = frameRotation % 180 == 0 ? frameWidth : frameHeight;
        int videoHeight = frameRotation % 180 == 0 ? frameHeight : frameWidth;
        int width = maxWidth;
        int height = maxHeight;
        if (videoWidth > 0 && videoHeight > 0 && scalingType != RendererCommon.ScalingType.SCALE_ASPECT_FILL) {
            float aspect = videoWidth / (float) videoHeight;
            if (maxWidth / aspect <= maxHeight) {
                height = Math.round(maxWidth / aspect);
            } else {
                width = Math.round(maxHeight * aspect);
            }
        }
        if (MeasureSpec.getMode(widthSpec) == MeasureSpec.EXACTLY) {
            width = maxWidth;
        }
        if (MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY) {
            height = maxHeight;
        }
        setMeasuredDimension(width, height);
    }
}
