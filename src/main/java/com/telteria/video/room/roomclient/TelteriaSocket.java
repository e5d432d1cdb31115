/*
 * Keeps a reconnecting websocket to a signaling server. connect registers a network observer,
 * starts a 30-second timeout, and posts a connection attempt to a private handler thread. onOpen
 * starts a heartbeat and a timer that resets the reconnect backoff. onClose schedules a randomized
 * reconnect and restarts the timeout, which reports onSocketTimeOut unless cancelTimeoutTimer runs
 * first. disconnect stops everything and quits the handler thread, and the next connect builds a
 * new one.
 */
package com.telteria.video.room.roomclient;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.telteria.video.base.core.NetworkMonitor;
import com.telteria.video.base.util.LogUtil;
import com.telteria.video.base.util.logging.LogWrapper;
import com.telteria.video.room.Version;

import de.tavendo.autobahn.WebSocket;
import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class TelteriaSocket {
    private LogWrapper logger = LogUtil.getLogWrapper(TelteriaSocket.class.getSimpleName());
    private TelteriaSocketEvents events;
    /**
     * Static, so this backoff grows and resets across every TelteriaSocket instance.
     */
    private static long baseReconnectDelay = 1000L;
    private WebSocketConnection connection;
    private String wssUrl = "wss://signal.example:2600/ws";
    private volatile ConnectionState connectState = ConnectionState.NEW;
    private volatile boolean enabled = false;
    private volatile boolean forceDontReconnect = false;
    private volatile SocketObserver observer;
    private Timer heartbeatTimer = new Timer();
    private int heartbeatCount = 0;
    private Timer timeoutTimer;
    /**
     * Set by connect and cleared by disconnect; it keeps network changes from starting the timeout
     * timer when no connection was asked for.
     */
    private volatile boolean connectRequested = false;
    private Timer resetTimer;
    private final NetworkMonitor networkMonitor;
    private NetworkMonitor.Observer networkObserver;
    private volatile Handler handler;
    private volatile boolean handlerQuit = false;
    private long currentDelay = 0;
    private Random random = new Random();
    private long elapsedTime;
    private long connectStartTime;
    private String sid;
    private String cid;

    public TelteriaSocket(TelteriaSocketEvents events) {
        this.events = events;
        networkMonitor = NetworkMonitor.getInstance();
        initHandlerThread();
    }

    private void initHandlerThread() {
        HandlerThread handlerThread = new HandlerThread("rtcclient-socket-thread");
        handlerThread.setDaemon(true);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }


    public enum ConnectionState {
        NEW, CONNECTING, CONNECTED, DISCONNECTED,
    }

    public synchronized void connect() {
        if (handlerQuit) {
            initHandlerThread();
            handlerQuit = false;
        }
        registerNetworkObserver();
        enabled = true;
        connectRequested = true;
        connectStartTime = System.currentTimeMillis();
        startTimeoutTimer();
        tryConnect(0);
    }

    public synchronized void tryConnect(long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flags are read when the post runs, not when it is made, so a disconnect or a
                // network loss in between cancels the attempt.
                if (!enabled || forceDontReconnect) {
                    return;
                }
                // Only NEW or DISCONNECTED may start an attempt, so extra tryConnect calls while
                // connecting or connected do nothing.
                if (connectState == ConnectionState.NEW || connectState == ConnectionState.DISCONNECTED) {
                    logger.info("tryConnect invoked.");
                    connectState = ConnectionState.CONNECTING;
                    openConnection();
                }
            }
        }, delay);
    }

    private void openConnection() {
        connection = new WebSocketConnection();
        String versionCode = "android-" + Version.CODE;
        String websocketUrl = wssUrl + "?v=" + versionCode;
        try {
            logger.debug("Start to connect websocket. %s", websocketUrl);
            // Adds sid and cid only when both are non-empty, for example
            // ?v=android-<code>&sid=<sid>&cid=<cid>.
            if (connectState != ConnectionState.NEW && (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(cid))) {
                websocketUrl += "&sid=" + sid + "&cid=" + cid;
            }
            // Replacing the observer makes onClose from any earlier connection's observer fail its
            // identity check and get ignored.
            observer = null;
            observer = new SocketObserver();
            connection.connect(new URI(websocketUrl), observer);
        } catch (WebSocketException e) {
            logger.error("Create websocket connection failed.", e);
        } catch (URISyntaxException e) {
            logger.error("Bad URI. " + websocketUrl + ".", e);
        }
    }

    public void disconnect() {
        unregisterNetworkObserver();
        enabled = false;
        connectRequested = false;
        connectState = ConnectionState.DISCONNECTED;
        // With the observer cleared, the dropped connection's onClose returns early, so this
        // method's own events.onClose is the only close report and no reconnect is scheduled.
        observer = null;
        // connection is created only in openConnection, so it is null before the first attempt.
        if (connection != null) {
            connection.disconnect();
        }
        cancelResetTimer();
        cancelTimeoutTimer();
        stopHeartbeat();
        // Quitting the looper drops any pending reconnect posts; connect sees handlerQuit and
        // builds a fresh thread.
        handler.getLooper().quit();
        handlerQuit = true;
        events.onClose();
    }

    public ConnectionState getConnectState() {
        return connectState;
    }

    public void setSidAndCid(String sid, String cid) {
        this.sid = sid;
        this.cid = cid;
    }

    public void setForceDontReconnect(boolean forceDontReconnect) {
        this.forceDontReconnect = forceDontReconnect;
    }

    public void setWssUrl(String wssUrl) {
        if (TextUtils.isEmpty(wssUrl)) {
            return;
        }
        this.wssUrl = normalizeWssUrl(wssUrl);
    }

    public void interruptConnByReconnect() {
        connection.disconnect();
    }

    class SocketObserver implements WebSocket.WebSocketConnectionObserver {
        @Override
        public void onOpen() {
            logger.debug("Websocket connected, onOpen event triggered.");
            connectStartTime = System.currentTimeMillis();
            // Clears reconnect posts still queued from earlier failures so they cannot open a
            // second connection.
            handler.removeCallbacksAndMessages(null);
            connectState = ConnectionState.CONNECTED;
            startHeartbeat();
            scheduleResetTimer();
            events.onOpen();
        }

        @Override
        public void onClose(WebSocketCloseNotification code, String reason) {
            logger.debug("Websocket onClose event triggered.");
            if (observer != this) {
                return;
            }
            // Order matters: state goes DISCONNECTED before tryConnect so the posted attempt
            // passes its state check.
            connectState = ConnectionState.DISCONNECTED;
            cancelResetTimer();
            stopHeartbeat();
            startTimeoutTimer();
            tryConnect(nextReconnectDelay());
            events.onClose();
        }

        @Override
        public void onTextMessage(String payload) {
            events.onMessage(payload);
        }

        @Override
        public void onRawTextMessage(byte[] bytes) {
        }

        @Override
        public void onBinaryMessage(byte[] bytes) {
        }
    }

    public void sendTextMessage(final String textmsg) {
        logger.debug("Sending text message : %s.", textmsg);
        // Messages sent while not CONNECTED, heartbeats included, are logged and dropped, not
        // queued.
        if (connectState == ConnectionState.CONNECTED) {
            try {
                connection.sendTextMessage(textmsg);
            } catch (Exception e) {
                logger.error(e.toString());
            }
        } else {
            logger.error("Trying to send text message while connectState is " + connectState + ".");
        }
    }

    /**
     * Registers at most once; a second connect reuses the existing observer.
     */
    private void registerNetworkObserver() {
        if (networkObserver != null) {
            return;
        }
        networkObserver = new NetworkMonitor.Observer() {
            @Override
            public void onConnectionTypeChanged(NetworkMonitor.ConnectionType connectionType) {
                if (logger.logsDebug()) {
                    logger.info("connection type :" + connectionType + ".");
                }
                switch (connectionType) {
                    case CONNECTION_NONE:
                        // Pending reconnect posts see enabled false and return, so nothing is
                        // tried until a network returns.
                        enabled = false;
                        break;
                    case CONNECTION_WIFI:
                    case CONNECTION_3G:
                    case CONNECTION_2G:
                    case CONNECTION_4G:
                    case CONNECTION_ETHERNET:
                        enabled = true;
                        startTimeoutTimer();
                        tryConnect(0);
                        break;
                    default:
                        break;
                }
            }
        };
        networkMonitor.addObserver(networkObserver);
    }

    private void unregisterNetworkObserver() {
        networkMonitor.removeObserver(networkObserver);
        networkObserver = null;
    }

    // Forces the url onto the wss scheme, port 2600 and path /ws.
    private String normalizeWssUrl(String wssUrl) {
        if (wssUrl.endsWith(":2600") && !wssUrl.contains("://")) {
            wssUrl = "wss://" + wssUrl
                    + "/ws";
        }
        java.net.URI parsed = null;
        try {
            parsed = new java.net.URI(wssUrl);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            throw new RuntimeException("Your url is illegal!");
        }
        String scheme = parsed.getScheme();
        int port = parsed.getPort();
        String host;
        if(!parsed.isAbsolute()) {
            host = parsed.getSchemeSpecificPart();
        } else {
            host = parsed.getHost();
        }
        String path = parsed.getPath();

        if(TextUtils.isEmpty(scheme) || !"wss".equals(scheme)) {
            scheme = "wss";
        }
        if(2600 != port) {
            port = 2600;
        }
        if(TextUtils.isEmpty(path) || !"/ws".equals(path)) {
            path = "/ws";
        }

        java.net.URI normalized = null;
        try {
            normalized = new java.net.URI(scheme, null, host, port, path, null, null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            throw new RuntimeException("Your url is illegal!");
        }

        return normalized.toString();
    }

    private void startHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
        }
        heartbeatTimer = new Timer();
        // Sends the counter as text right away and then every 30 s: "0", "1", "2", and so on.
        heartbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                logger.debug("Sending heartbeat message : %s.", heartbeatCount);
                sendTextMessage(String.valueOf(heartbeatCount));
                heartbeatCount++;
            }
        }, 0, 30000L);
    }

    private void stopHeartbeat() {
        if(heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        // The count goes back to 0 so each new connection's heartbeats start at "0".
        heartbeatCount = 0;
    }

    private void cancelResetTimer() {
        if (resetTimer != null) {
            resetTimer.cancel();
        }
    }

    private void scheduleResetTimer() {
        resetTimer = new Timer();
        // Resets backoff only if the connection lasts 30 s; onClose cancels this, so short-lived
        // connections keep the grown backoff.
        resetTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                logger.info("resetReconnectInterval");
                resetReconnectDelay(1000L);
            }
        }, 30000L);
    }

    private long nextReconnectDelay() {
        long nextReconnectDelay;
        // After currentDelay has reached 30000, every reconnect waits a fixed 30 s until
        // resetReconnectDelay lowers it.
        if (currentDelay >= 30000L) {
            return 30000L;
        }
        elapsedTime = System.currentTimeMillis() - connectStartTime;
        // elapsedTime counts from the last connect or onOpen. Example: base 1000, elapsed 5000
        // gives diff -4000, so safeMax is 1000 and the delay is drawn from 0 to 999 ms.
        long diff = baseReconnectDelay - elapsedTime;
        // The floor of 1000 keeps the nextInt bound positive; base never exceeds 30000, so the int
        // cast cannot overflow.
        long safeMax = Math.max(diff, 1000L);

        nextReconnectDelay = random.nextInt((int) safeMax);
        currentDelay = nextReconnectDelay;

        // Grows the base by 1.3 times up to 30000: 1000, 1300, 1690, 2197, and so on.
        baseReconnectDelay = Math.min(30000L, (long) (baseReconnectDelay * 1.3));

        logger.info("currentReconnDelay:" + currentDelay);
        return nextReconnectDelay;
    }

    private void resetReconnectDelay(long delay) {
        // Setting currentDelay to 1000 takes it below 30000, which leaves the fixed 30-second
        // branch in nextReconnectDelay.
        currentDelay = delay;
        baseReconnectDelay = 1000L;
    }

    private void startTimeoutTimer() {
        if (!connectRequested) {
            return;
        }
        logger.debug("set TimeoutTimer invoked.");
        // While a timeout is pending, later calls keep its original deadline instead of restarting
        // it.
        if (timeoutTimer == null) {
            logger.debug("create new TimeoutTimer.");
            // The task cancels the timer it captured locally, not whatever timeoutTimer holds when
            // it fires.
            final Timer timer = new Timer();
            timeoutTimer = timer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    logger.debug("Timeout timer invoked.");
                    timer.cancel();
                    timeoutTimer = null;
                    events.onSocketTimeOut();
                }
            }, 30000L);
        }
    }

    public void cancelTimeoutTimer() {
        logger.debug("cancel TimeoutTimer invoked.");
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

}
