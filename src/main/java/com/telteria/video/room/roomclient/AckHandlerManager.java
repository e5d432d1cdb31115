/*
 * Holds one process-wide registry from ack id to pending AckHandler. processACK removes the entry
 * before delivering, so a repeated ack for the same id is ignored. AckHandler's timeout path
 * removes itself by value.
 */
package com.telteria.video.room.roomclient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class AckHandlerManager {
    private static AckHandlerManager instance = new AckHandlerManager();
    private Map<Integer, AckHandler> handlers = new ConcurrentHashMap<>(16, 0.75f);

    private AckHandlerManager() {
    }

    public static AckHandlerManager getInstance() {
        return instance;
    }

    public void processACK(int ackId, JSONObject object) {
        AckHandler handler = handlers.remove(ackId);
        if (handler == null) {
            return;
        }
        handler.handleMessage(object);
    }

    public void add(int ackId, AckHandler handler) {
        handlers.put(ackId, handler);
    }

    public AckHandler remove(int ackId) {
        return handlers.remove(ackId);
    }

    /**
     * The values view removes at most one mapping whose value equals this handler.
     */
    public void remove(AckHandler handler) {
        // handlers are stored as values keyed by ack id
        handlers.values().remove(handler);
    }

    public void clear() {
        handlers.clear();
    }
}
