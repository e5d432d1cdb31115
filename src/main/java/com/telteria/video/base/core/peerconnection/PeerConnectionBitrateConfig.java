/*
 * Holds one process-wide pair of minimum and maximum video bitrates derived from stream options.
 * setMaxAndMinBitrate uses the explicit bitrates from the options when they form a valid range,
 * and otherwise uses a per-dimension table. The getters return the latest result, which starts at
 * the 480p pair.
 */
package com.telteria.video.base.core.peerconnection;

import com.telteria.video.base.LocalStreamOptions;

public class PeerConnectionBitrateConfig {
    private static final PeerConnectionBitrateConfig INSTANCE = new PeerConnectionBitrateConfig();
    /**
     * Each value is a multiple of 1024, so 200 * 1024 gives 204800 bps.
     */
    private static final int MIN_BITRATE_480P = 200 * 1024;
    private static final int MAX_BITRATE_480P = 500 * 1024;
    private static final int MIN_BITRATE_720P = 200 * 1024;
    private static final int MAX_BITRATE_1080P = 1100 * 1024;
    private static final int MIN_BITRATE_360P = 120 * 1024;
    private static final int MAX_BITRATE_360P = 320 * 1024;
    private static final int MIN_BITRATE_240P = 120 * 1024;
    private static final int MAX_BITRATE_240P = 220 * 1024;
    private static final int MIN_BITRATE_120P = 60 * 1024;
    private static final int MAX_BITRATE_120P = 150 * 1024;
    private int minBitrate = MIN_BITRATE_480P;
    private int maxBitrate = MAX_BITRATE_480P;

    public static PeerConnectionBitrateConfig getInstance() {
        return INSTANCE;
    }

    public void setMaxAndMinBitrate(LocalStreamOptions options) {
        // Explicit values are used when either one is nonzero. A missing min becomes 51200 and a
        // missing max becomes 2048000; only one default can apply, since both being zero skips
        // this branch. For example, min 600*1024 with max 0 becomes 614400..2048000 and is kept,
        // while min 800*1024 with max 500*1024 falls through to the table.
        if (options.getMaxBitrateBps() != 0 || options.getMinBitrateBps() != 0) {
            minBitrate = options.getMinBitrateBps();
            maxBitrate = options.getMaxBitrateBps();
            if (minBitrate == 0) {
                minBitrate = 50 * 1024;
            } else if (maxBitrate == 0) {
                maxBitrate = 2000 * 1024;
            }
            if (minBitrate <= maxBitrate) {
                return;
            }
        }

        switch (options.getDimension()) {
            case DIMENSION_480P: {
                minBitrate = MIN_BITRATE_480P;
                maxBitrate = MAX_BITRATE_480P;
            }
            break;
            case DIMENSION_720P:
            // 720p and 1080p share one range: 204800 to 1126400 bps.
            case DIMENSION_1080P: {
                minBitrate = MIN_BITRATE_720P;
                maxBitrate = MAX_BITRATE_1080P;
            }
            break;
            case DIMENSION_360P:{
                minBitrate = MIN_BITRATE_360P;
                maxBitrate = MAX_BITRATE_360P;
            }
            break;
            case DIMENSION_240P:{
                minBitrate = MIN_BITRATE_240P;
                maxBitrate = MAX_BITRATE_240P;
            }
            break;
            case DIMENSION_120P: {
                minBitrate = MIN_BITRATE_120P;
                maxBitrate = MAX_BITRATE_120P;
            }
            break;
            // Any other dimension, such as DIMENSION_MAX, leaves both fields as they are,
            // including values just copied from the options above.
            default: {
            }
        }

    }

    public int getMinBitrate() {
        return minBitrate;
    }

    public int getMaxBitrate() {
        return maxBitrate;
    }
}
