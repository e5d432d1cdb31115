/*
 * ImageView that keeps its own Matrix and reapplies it on every move. One pointer translates the
 * image by the finger's movement; two or more pointers scale it about the view centre by the ratio
 * of the pointer distances. lastX, lastY and lastDistance carry the previous position between
 * events. onTouchEvent returns true so the view keeps receiving the whole gesture.
 */
package com.lanleza.driving_simple.customeview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可用一指拖动、两指缩放的图片。
 */
public class DragImage extends ImageView {

    private final Matrix matrix = new Matrix();
    private float lastX, lastY, lastDistance;

    public DragImage(Context context) {
        super(context);
        // MATRIX scale type makes setImageMatrix take effect; the other scale types ignore a
        // custom matrix.
        setScaleType(ScaleType.MATRIX);
    }

    public DragImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Records the starting finger spread so the first two-finger move scales relative
                // to it.
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float d = distance(event);
                    // Skips the scale when the previous spread is 0, avoiding a division by zero;
                    // only lastDistance is updated then. Example: a spread going from 100 to 150
                    // scales by 1.5.
                    if (lastDistance > 0) {
                        matrix.postScale(d / lastDistance, d / lastDistance, getWidth() / 2f, getHeight() / 2f);
                    }
                    lastDistance = d;
                } else {
                    // Translates by the movement since the last event; for example, x going from
                    // 40 to 55 shifts the image right by 15.
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // If pointer 0 lifts, the remaining finger is at index 1, otherwise at index 0, so
                // the one-finger drag resumes from that finger without a jump.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private static float distance(MotionEvent event) {
        // Uses only the first two pointers, so a third finger has no effect on the scale.
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
