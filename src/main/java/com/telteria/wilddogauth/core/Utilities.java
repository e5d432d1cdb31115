package com.telteria.wilddogauth.core;

import android.text.TextUtils;

import java.util.Map;

/**
 * Argument checks of the public calls, and a typed map lookup.
 */
public class Utilities {

    public static void validationObjectRefrence(Object object) {
        if (object == null) {
            throw new NullPointerException();
        }
    }

    public static void nullPointerException(Object object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
    }

    /** Returns the text, or throws IllegalArgumentException when it is null or empty. */
    public static String validationStringEmpty(String text) {
        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return text;
    }

    public static void emptyStringWithReason(String text, String reason) {
        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException(reason);
        }
    }

    /** The value under key when it is of the given type, else null. */
    public static Object getOrNull(Map map, String key, Class type) {
        Object value = map == null ? null : map.get(key);
        return type.isInstance(value) ? value : null;
    }
}
