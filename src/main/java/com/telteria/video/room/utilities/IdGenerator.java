/*
 * Builds 20-character ids in a synchronized method over static state. Eight characters encode the
 * timestamp in base 64 with ALPHABET, most significant digit first, and twelve characters encode a
 * suffix. A call with the same timestamp as the previous one reuses the suffix plus one instead of
 * drawing new random digits. Since ALPHABET is in ascending character order, ids sort by
 * timestamp.
 */
package com.telteria.video.room.utilities;

import java.util.Random;

public class IdGenerator {
    private static final String ALPHABET = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random random = new Random();

    private static long lastTimestamp = 0;
    private static final int[] suffix = new int[12];

    static synchronized public String genUniqueId(long now) {
        boolean duplicateTime = (now == lastTimestamp);
        lastTimestamp = now;
        char[] timeStampChars = new char[8];
        StringBuilder keyBuilder = new StringBuilder(20);

        for (int i = 7; i >= 0; i--) {
            timeStampChars[i] = ALPHABET.charAt((int) (now % 64));
            now = now / 64;
        }

        // The timestamp must be below 64^8; otherwise its top digits are dropped. This assert only
        // checks that when assertions are enabled.
        assert (now == 0);
        keyBuilder.append(timeStampChars);
        if (!duplicateTime) {
            for (int i = 0; i < 12; i++) {
                suffix[i] = random.nextInt(64);
            }
        } else {
            incrementSuffix();
        }

        for (int i = 0; i < 12; i++) {
            keyBuilder.append(ALPHABET.charAt(suffix[i]));
        }

        assert (keyBuilder.length() == 20);
        return keyBuilder.toString();
    }

    private static void incrementSuffix() {
        // Adds one to the suffix as a base-64 number: each trailing digit at 63 becomes 0 and
        // carries into the digit before it.
        for (int i = 11; i >= 0; i--) {
            if (suffix[i] != 63) {
                suffix[i] = suffix[i] + 1;
                return;
            }
            suffix[i] = 0;
        }
    }
}
