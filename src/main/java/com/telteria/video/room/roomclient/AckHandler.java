/*
 * Tracks one request that is waiting for an acknowledgement. The constructor starts a 15-second
 * daemon timer. Whichever comes first, a reply through handleMessage or the timer through
 * processTimeout, claims the synchronized handled flag, so a subclass sees at most one
 * handleResponse or handleError call. A reply with code 0 goes to handleResponse and any other
 * code goes to handleError. A timeout unregisters the handler from AckHandlerManager and passes a
 * built error object to handleError.
 */
package com.telteria.video.room.roomclient;

import com.telteria.video.base.util.LogUtil;
import com.telteria.video.base.util.logging.LogWrapper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AckHandler {
    private LogWrapper logger = LogUtil.getLogWrapper(AckHandler.class.getSimpleName());
    private String streamId;
    /**
     * Guarded by this object's monitor; it is set once, by the first of reply or timeout.
     */
    private boolean handled = false;
    private final String type;
    /**
     * Daemon timer, so a pending ack does not keep the JVM alive.
     */
    private Timer timeoutTimer = new Timer(true);
    private TimerTask timeoutTask = new TimerTask() {
        @Override
        public void run() {
            processTimeout();
            // Locks because cancelTimeout may null timeoutTimer from another thread at the same
            // time.
            synchronized (AckHandler.this) {
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                    timeoutTimer = null;
                }
            }
        }
    };


    AckHandler(String type, String streamId) {
        this.type = type;
        this.streamId = streamId;
        // The 15-second clock starts at construction, before any registration with
        // AckHandlerManager.
        startTimeout();
    }

    public String getStreamId() {
        return streamId;
    }

    public String getType() {
        return type;
    }

    private void startTimeout() {
        timeoutTimer.schedule(timeoutTask, 15000L);
    }

    private synchronized void cancelTimeout() {
        logger.error("ack hanler timeout cancel");
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    public void handleMessage(JSONObject object) {
        synchronized (this) {
            if (handled) {
                return;
            }
            handled = true;
        }
        cancelTimeout();
        try {
            // If "code" is missing, getInt throws and the error is only logged, so neither
            // callback runs, and handled stays true so a later timeout does nothing.
            if (object.getInt("code") == 0) {
                handleResponse(object);
            } else {
                handleError(object);
            }
        } catch (JSONException e) {
            logger.error(e.toString());
        } catch (Exception e) {
            logger.error(e.toString());
        }
    }

    public void processTimeout() {
        synchronized (this) {
            if (handled) {
                return;
            }
            handled = true;
        }
        // Removes by value because no ack id is known here, so a late reply for this id finds
        // nothing in processACK.
        AckHandlerManager.getInstance().remove(this);
        JSONObject error = new JSONObject();
        try {
            error.put("code", 41006);
            error.put("msg", "Operation timeout");
            handleError(error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected abstract void handleResponse(JSONObject object) throws JSONException;

    protected abstract void handleError(JSONObject object) throws JSONException;
}
