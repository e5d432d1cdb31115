// Stand-in for the Baidu map SDK: the view that shows a map. It draws a plain background; a tap
// is reported to the map's click listener and a drag moves the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private float downX, downY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.rgb(0xE9, 0xEF, 0xE3));
    }

    public BaiduMap getMap() {
        return map;
    }

    /** No scale bar is drawn, so there is nothing to show or hide. */
    public void showScaleControl(boolean show) {
    }

    /** No zoom buttons are drawn, so there is nothing to show or hide. */
    public void showZoomControls(boolean show) {
    }

    /** Nothing is rendered, so there is nothing to resume. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
        map.setOnMapStatusChangeListener(null);
        map.setOnMapClickListener(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                    dragging = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // The point that was under the finger comes to where the finger was lifted.
                    Point centre = new Point(Math.round(getWidth() / 2f - (event.getX() - downX)),
                            Math.round(getHeight() / 2f - (event.getY() - downY)));
                    MapStatus status = map.getMapStatus();
                    map.moveTo(new MapStatus(map.getProjection().fromScreenLocation(centre), status.zoom),
                            BaiduMap.OnMapStatusChangeListener.REASON_GESTURE);
                } else {
                    performClick();
                    map.onTap(map.getProjection().fromScreenLocation(
                            new Point(Math.round(event.getX()), Math.round(event.getY()))));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
