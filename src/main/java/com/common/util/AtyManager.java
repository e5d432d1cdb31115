package com.common.util;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open screens.
 */
public class AtyManager {

    private static final AtyManager INSTANCE = new AtyManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AtyManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The screen on top, or null when none is open.
     */
    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Whether a screen of this class is open.
     */
    public static boolean isContentAty(Class<?> cls) {
        for (Activity activity : INSTANCE.activities) {
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns to the screen of this class, closing those above it; when it is not open, it is
     * started from the given screen.
     */
    public void showTargetAty(Activity from, Class<?> cls) {
        if (!isContentAty(cls)) {
            from.startActivity(new Intent(from, cls));
            return;
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass().equals(cls)) {
                break;
            }
            activity.finish();
        }
    }

    /**
     * Closes every screen.
     */
    public void exitApp() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
