// Stand-in for the Autobahn WebSocket client (de.tavendo.autobahn): a refused connect.
package de.tavendo.autobahn;

/**
 * Thrown when a connection cannot be started.
 */
public class WebSocketException extends Exception {

    public WebSocketException(String message) {
        super(message);
    }
}
