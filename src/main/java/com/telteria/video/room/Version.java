package com.telteria.video.room;

public class Version {
    /**
     * Public, static and not final, so any code can reassign it at runtime.
     */
    public static String CODE = "2.3.2";
}
