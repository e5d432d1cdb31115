package com.common.util;

import android.os.Build;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Identifiers sent with requests.
 */
public class SecretUtils {

    /**
     * A new random id of 32 hex digits, e.g. for numbering a report made on this device.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * An id of this device that needs no permission: a name-based UUID of the build's hardware and
     * product fields, so it stays the same across runs and reinstalls on one device.
     */
    public static String getUniquePsuedoID() {
        String fields = Build.BOARD + "|" + Build.BRAND + "|" + Build.DEVICE + "|" + Build.HARDWARE + "|"
                + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.PRODUCT;
        return UUID.nameUUIDFromBytes(fields.getBytes(Charset.forName("UTF-8"))).toString();
    }
}
