// Stand-in for the Autobahn WebSocket client (de.tavendo.autobahn), handing on to OkHttp's
// WebSocket through the app's HTTP client (com.common.util.HttpUtils), so the connection goes
// where the app.server setting points, like every other request.
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import com.common.util.HttpUtils;

import java.net.URI;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * One WebSocket connection. The observer's callbacks run on the looper of the thread that called
 * connect (the main looper when that thread has none); after a disconnect, or when the peer or the
 * network ends it, the observer hears onClose once.
 */
public class WebSocketConnection implements WebSocket {

    private okhttp3.WebSocket socket;
    private WebSocketConnectionObserver observer;
    private Handler handler;
    private volatile boolean open;
    private volatile boolean closeTold;
    private volatile boolean disconnected;

    @Override
    public synchronized void connect(URI uri, WebSocketConnectionObserver observer) throws WebSocketException {
        if (socket != null) {
            throw new WebSocketException("already connected");
        }
        String scheme = uri.getScheme();
        if (!"ws".equals(scheme) && !"wss".equals(scheme)) {
            throw new WebSocketException("unsupported scheme for WebSockets URI");
        }
        this.observer = observer;
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        // OkHttp reads ws:// and wss:// as http:// and https://, so the client's interceptor maps
        // the address like any request's.
        Request request = new Request.Builder().url(uri.toString()).build();
        socket = HttpUtils.getClient().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(okhttp3.WebSocket webSocket, Response response) {
                open = true;
                post(new Runnable() {
                    @Override
                    public void run() {
                        WebSocketConnection.this.observer.onOpen();
                    }
                });
            }

            @Override
            public void onMessage(okhttp3.WebSocket webSocket, final String text) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        WebSocketConnection.this.observer.onTextMessage(text);
                    }
                });
            }

            @Override
            public void onMessage(okhttp3.WebSocket webSocket, final ByteString bytes) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        WebSocketConnection.this.observer.onBinaryMessage(bytes.toByteArray());
                    }
                });
            }

            @Override
            public void onClosing(okhttp3.WebSocket webSocket, int code, String reason) {
                webSocket.close(code, null);
            }

            @Override
            public void onClosed(okhttp3.WebSocket webSocket, int code, String reason) {
                closed(code == 1000 ? WebSocketConnectionObserver.WebSocketCloseNotification.NORMAL
                        : WebSocketConnectionObserver.WebSocketCloseNotification.CONNECTION_LOST, reason);
            }

            @Override
            public void onFailure(okhttp3.WebSocket webSocket, Throwable t, Response response) {
                closed(open ? WebSocketConnectionObserver.WebSocketCloseNotification.CONNECTION_LOST
                        : WebSocketConnectionObserver.WebSocketCloseNotification.CANNOT_CONNECT, String.valueOf(t));
            }
        });
    }

    /**
     * Closes the connection; the observer then hears onClose(NORMAL).
     */
    @Override
    public void disconnect() {
        disconnected = true;
        okhttp3.WebSocket current;
        synchronized (this) {
            current = socket;
        }
        if (current != null && !current.close(1000, "disconnect")) {
            current.cancel();
        }
        closed(WebSocketConnectionObserver.WebSocketCloseNotification.NORMAL, "disconnect");
    }

    @Override
    public void sendTextMessage(String payload) {
        okhttp3.WebSocket current;
        synchronized (this) {
            current = socket;
        }
        if (current != null) {
            current.send(payload);
        }
    }

    private void closed(final WebSocketConnectionObserver.WebSocketCloseNotification code, final String reason) {
        synchronized (this) {
            if (closeTold || observer == null) {
                return;
            }
            closeTold = true;
            open = false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                observer.onClose(code, reason);
            }
        });
    }

    /** Runs the callback on the observer's looper, unless disconnect was called meanwhile. */
    private void post(final Runnable callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disconnected) {
                    callback.run();
                }
            }
        });
    }
}
