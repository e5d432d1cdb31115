/*
 * Holds two permission name strings as public constants in a nested permission class.
 */
package com.lanleza.bjjj_driving;

public final class Manifest {
    public static final class permission {
        public static final String FLASHLIGHT="android.permission.FLASHLIGHT";
        public static final String JPUSH_MESSAGE="com.lanleza.bjjj_driving.permission.JPUSH_MESSAGE";
    }
}
