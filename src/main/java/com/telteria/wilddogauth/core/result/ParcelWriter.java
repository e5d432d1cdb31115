package com.telteria.wilddogauth.core.result;

import android.os.Parcel;

/**
 * Writes an object as tagged fields: a header (a marker and the length of the fields), then each
 * field as its tag and its value. A null string is left out unless asked for.
 */
public class ParcelWriter {

    private static final int OBJECT_HEADER = 0x4F45;

    /** Writes the header and returns where the fields start. */
    public static int beginObjectHeader(Parcel dest) {
        dest.writeInt(OBJECT_HEADER);
        dest.writeInt(0);
        return dest.dataPosition();
    }

    /** Writes the length of the fields written since start into the header. */
    public static void finishObjectHeader(Parcel dest, int start) {
        int end = dest.dataPosition();
        dest.setDataPosition(start - 4);
        dest.writeInt(end - start);
        dest.setDataPosition(end);
    }

    public static void writeInt(Parcel dest, int tag, int value) {
        dest.writeInt(tag);
        dest.writeInt(value);
    }

    public static void writeBoolean(Parcel dest, int tag, boolean value) {
        dest.writeInt(tag);
        dest.writeInt(value ? 1 : 0);
    }

    public static void writeString(Parcel dest, int tag, String value, boolean writeNull) {
        if (value == null && !writeNull) {
            return;
        }
        dest.writeInt(tag);
        dest.writeString(value);
    }
}
