// Stand-in for the Autobahn WebSocket client (de.tavendo.autobahn): the connection and its observer.
package de.tavendo.autobahn;

import java.net.URI;

/**
 * A WebSocket connection that tells its observer, on the thread that connected it, of its opening,
 * its messages and its closing.
 */
public interface WebSocket {

    /** Told of the connection's events. */
    interface WebSocketConnectionObserver {

        /** Why a connection closed. */
        enum WebSocketCloseNotification {
            NORMAL, CANNOT_CONNECT, CONNECTION_LOST, PROTOCOL_ERROR, INTERNAL_ERROR, SERVER_ERROR, RECONNECT
        }

        void onOpen();

        void onClose(WebSocketCloseNotification code, String reason);

        void onTextMessage(String payload);

        void onRawTextMessage(byte[] payload);

        void onBinaryMessage(byte[] payload);
    }

    void connect(URI uri, WebSocketConnectionObserver observer) throws WebSocketException;

    void disconnect();

    void sendTextMessage(String payload);
}
