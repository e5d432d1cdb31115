/*
 * String keys for the parameter map passed to startRecording: canvas width and height, bitrate,
 * frame rate and background colour, plus a streams key and keys for each stream's left and top
 * position, width, height and stacking order.
 */
package com.telteria.video.room;

public class RecordOptionKeys {
    public static final String CANVAS_WIDTH = "canvasWidth";
    public static final String CANVAS_HEIGHT = "canvasHeight";
    public static final String BITRATE = "bitrate";
    public static final String FPS = "fps";
    public static final String BACKGROUD_COLOR = "bgColor";

    public static final String STREAMS = "streams";
    public static final String STREAM_LEFT = "left";
    public static final String STREAM_TOP = "top";
    public static final String STREAM_WIDTH = "width";
    public static final String STREAM_HEIGHT = "height";
    public static final String STREAM_ZORDER = "zOrder";
}
