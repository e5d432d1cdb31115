/*
 * Holds the capture settings for a local stream, which cannot be changed once built. Instances are
 * made only through the nested Builder, which supplies the defaults (video and audio on, 640x480,
 * 15 fps, front camera). The Builder silently ignores any bitrate outside the allowed range.
 * equals and hashCode compare options by value, so two builds with the same settings match.
 */
package com.telteria.video.base;

/**
 *  传入配置
 */
public class LocalStreamOptions {
    /**
     * 50 * 1024 = 51200 bits per second, the lowest bitrate the builder accepts (inclusive).
     */
    public static final int MIN_BITRATE_LIMIT = 50 * 1024;
    /**
     * 1000 * 2048 = 2048000 bits per second, the highest bitrate the builder accepts (inclusive).
     */
    public static final int MAX_BITRATE_LIMIT = 1000 * 2048;
    private final boolean videoEnabled;
    private final boolean audioEnabled;
    private final Dimension dimension;
    private final int maxFps;
    private final CameraSource defaultCameraSource;
    /**
     * Stays 0 unless the builder accepted a value, because the Builder's int field starts at 0.
     */
    private final int minBitrateBps;
    private final int maxBitrateBps;

    private LocalStreamOptions(Builder builder) {
        videoEnabled = builder.videoEnabled;
        audioEnabled = builder.audioEnabled;
        dimension = builder.dimension;
        maxFps = builder.maxFps;
        minBitrateBps = builder.minBitrateBps;
        maxBitrateBps = builder.maxBitrateBps;
        defaultCameraSource = builder.defaultCameraSource;
    }

    public boolean captureVideo() { return videoEnabled; }
    public boolean captureAudio() { return audioEnabled; }

    public Dimension getDimension() {
        return dimension;
    }

    public int getMaxFps() {
        return maxFps;
    }

    public int getMinBitrateBps() {
        return minBitrateBps;
    }

    public int getMaxBitrateBps() {
        return maxBitrateBps;
    }

    public CameraSource getDefaultCameraSource() {
        return defaultCameraSource;
    }

    /**
     * Width and height in pixels. DIMENSION_MAX has the same size as DIMENSION_1080P.
     */
    public enum Dimension {
        DIMENSION_120P (160, 120),
        DIMENSION_240P (320, 240),
        DIMENSION_360P (480, 360),
        DIMENSION_480P (640, 480),
        DIMENSION_720P (1280, 720),
        DIMENSION_1080P (1920, 1080),
        // 最大分辨率
        DIMENSION_MAX (1920, 1080);

        private int width;
        private int height;

        Dimension(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public enum CameraSource {
        BACK_CAMERA, FRONT_CAMERA
    }

    public static class Builder {
        private boolean videoEnabled = true;
        private boolean audioEnabled = true;
        private Dimension dimension = Dimension.DIMENSION_480P;
        // 帧率
        private int maxFps = 15;
        // 默认使用前置摄像头
        private CameraSource defaultCameraSource = CameraSource.FRONT_CAMERA;
        /**
         * Both bitrates default to 0 until a setter accepts a value in range.
         */
        private int minBitrateBps;
        private int maxBitrateBps;

        public Builder captureVideo(boolean enable) {
            this.videoEnabled = enable;
            return this;
        }

        public Builder captureAudio(boolean enable) {
            this.audioEnabled = enable;
            return this;
        }

        public Builder dimension(Dimension dimension) {
            this.dimension = dimension;
            return this;
        }

        public Builder maxFps(int maxFps) {
            this.maxFps = maxFps;
            return this;
        }

        public Builder minBitrateBps(int minBitrateBps) {
            // Out-of-range values keep the previous setting rather than clamping. For example,
            // 40000 is below 51200, so the field keeps 0 or the last accepted value.
            if (minBitrateBps < MIN_BITRATE_LIMIT || minBitrateBps > MAX_BITRATE_LIMIT) {
                return this;
            }
            this.minBitrateBps = minBitrateBps;
            return this;
        }

        public Builder maxBitrateBps(int maxBitrateBps) {
            // Same inclusive range check as minBitrateBps. Nothing here compares max against min.
            if (maxBitrateBps < MIN_BITRATE_LIMIT || maxBitrateBps > MAX_BITRATE_LIMIT) {
                return this;
            }
            this.maxBitrateBps = maxBitrateBps;
            return this;
        }

        public Builder defaultCameraSource(CameraSource source) {
            this.defaultCameraSource = source;
            return this;
        }

        public LocalStreamOptions build() {
            return new LocalStreamOptions(this);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (o instanceof LocalStreamOptions) {
            LocalStreamOptions other = (LocalStreamOptions) o;
            // Only the dimension width is compared. DIMENSION_1080P and DIMENSION_MAX therefore
            // count as equal, as would any pair sharing a width.
            return this.getDimension().getWidth() == other.getDimension().getWidth()
                    && this.getMaxFps() == other.getMaxFps()
                    && this.captureAudio() == other.captureAudio()
                    && this.captureVideo() == other.captureVideo()
                    && this.getMaxBitrateBps() == other.getMaxBitrateBps()
                    && this.getMinBitrateBps() == other.getMinBitrateBps()
                    && this.getDefaultCameraSource() == other.getDefaultCameraSource();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts from the width, matching equals, so options that equals treats as the same also
        // hash the same.
        int result = dimension == null ? 0 : dimension.getWidth();
        result = 31 * result + maxFps;
        result = 31 * result + (audioEnabled ? 1 : 0);
        result = 31 * result + (videoEnabled ? 1 : 0);
        result = 31 * result + maxBitrateBps;
        result = 31 * result + minBitrateBps;
        // Enum hashCode is per constant, consistent with the identity comparison used in equals.
        result = 31 * result + (defaultCameraSource == null ? 0 : defaultCameraSource.hashCode());
        return result;
    }
}
