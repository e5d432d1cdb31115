package com.telteria.video.room.roomclient;

/**
 * Callbacks from TelteriaSocket. onClose fires on an explicit disconnect and on every dropped
 * connection.
 */
public interface TelteriaSocketEvents {
    void onOpen();
    void onMessage(String message);
    void onClose();
    void onSocketTimeOut();
}
