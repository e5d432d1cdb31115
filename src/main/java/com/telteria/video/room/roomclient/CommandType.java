/*
 * Groups command names as string constants, each equal to its own name in lowercase without
 * underscores. The class has no state, so the constants are read statically.
 */
package com.telteria.video.room.roomclient;

public class CommandType {
    public final static String JOIN = "join";
    public final static String BYE = "bye";
    public final static String START = "start";
    public final static String END = "end";
    public final static String UNPUBLISH = "unpublish";
    public final static String UNSUBSCRIBE = "unsubscribe";
    public final static String QUALITY = "quality";
    public final static String DEVICE = "device";

    public final static String RECORDSTART = "recordstart";
    public final static String RECORDSTOP = "recordstop";
    public final static String SUBSCRIBE = "subscribe";
    public final static String PUBLISH = "publish";
}
