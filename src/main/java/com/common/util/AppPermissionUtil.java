package com.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions. Permissions already held are reported at once; the others are asked of the
 * user, and the answer, which the activity hands to {@link #onRequestPermissionsResult}, goes to
 * the listener given with the same request code.
 */
public class AppPermissionUtil {

    private static final SparseArray<OnPermissionResult> PENDING = new SparseArray<>();

    public interface OnPermissionResult {
        /** All the permissions are held. */
        void onGranted(int requestCode, List<String> permissions);

        /** These permissions were refused; asking again may show the system dialog. */
        void onDenied(int requestCode, List<String> permissions);

        /** These permissions were refused for good ("don't ask again"); only settings can grant them. */
        void onAlwaysDenied(int requestCode, List<String> permissions);
    }

    /**
     * Asks for the permissions. The context should be an activity; with another context the
     * screen on top asks, and when there is none the missing permissions count as denied.
     */
    public static void requestPermission(Context context, OnPermissionResult listener, int requestCode,
                                         String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted(requestCode, Arrays.asList(permissions));
            return;
        }
        Activity activity = context instanceof Activity ? (Activity) context : AtyManager.getInstance().currentActivity();
        if (activity == null) {
            listener.onDenied(requestCode, missing);
            return;
        }
        PENDING.put(requestCode, listener);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    /**
     * To be called from the activity's onRequestPermissionsResult. A refusal for good is reported
     * before a plain one; an empty answer (the dialog was cancelled) counts as a plain refusal.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        OnPermissionResult listener = PENDING.get(requestCode);
        if (listener == null) {
            return;
        }
        PENDING.remove(requestCode);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> alwaysDenied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else if (grantResults.length > 0
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                alwaysDenied.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!alwaysDenied.isEmpty()) {
            listener.onAlwaysDenied(requestCode, alwaysDenied);
        } else if (!denied.isEmpty() || permissions.length == 0) {
            listener.onDenied(requestCode, denied);
        } else {
            listener.onGranted(requestCode, granted);
        }
    }
}
