package com.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Notifications inside the app: sendNotify reaches updateUi of every registered receiver, on the
 * main thread.
 */
public class InsideUpdate {

    public interface UpdateNotify {
        void updateUi(int what, Object... param);
    }

    private static final List<UpdateNotify> NOTIFIES = new ArrayList<>();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void addNotify(UpdateNotify notify) {
        if (!NOTIFIES.contains(notify)) {
            NOTIFIES.add(notify);
        }
    }

    public static void removeNotify(UpdateNotify notify) {
        NOTIFIES.remove(notify);
    }

    public static void sendNotify(final int what, final Object... param) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    sendNotify(what, param);
                }
            });
            return;
        }
        // A receiver may unregister itself while handling the notification.
        for (UpdateNotify notify : new ArrayList<>(NOTIFIES)) {
            notify.updateUi(what, param);
        }
    }
}
