/*
 * Turns horizontal flings on this activity's own touch events into page changes for subclasses.
 * onTouchEvent passes each event to the detector built in onCreate, and its listener calls
 * showNextPage or showPreviousPage. Subclasses must let super.onCreate run before touches arrive,
 * because the detector is only created there.
 */
package com.lanleza.driving_simple.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 可左右翻页的页面：向左滑动显示下一页，向右滑动显示上一页，子类给出翻页时做什么。
 */
public abstract class BaseSetupActivity extends Activity {

    private GestureDetector detector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling is ignored if its start event is missing, the finger drifted more than
                // 100 raw pixels vertically, or the horizontal speed is under 100 pixels per
                // second; for example, a rightward fling with 150 pixels of vertical drift does
                // nothing.
                if (e1 == null || Math.abs(e2.getRawY() - e1.getRawY()) > 100 || Math.abs(velocityX) < 100) {
                    return false;
                }
                // Rightward travel of more than 30 pixels goes back and leftward travel of more
                // than 30 goes forward; a shorter fling falls through to false.
                if (e2.getRawX() - e1.getRawX() > 30) {
                    showPreviousPage();
                    return true;
                }
                if (e1.getRawX() - e2.getRawX() > 30) {
                    showNextPage();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the detector consumed the event, the default handling is skipped.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public abstract void showNextPage();

    public abstract void showPreviousPage();
}
