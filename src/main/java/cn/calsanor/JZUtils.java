/*
 * Stops playback by making one Jzvd call that releases every video player the library tracks.
 */
package cn.calsanor;

import cn.jzvd.Jzvd;

/**
 * 播放器工具。
 */
public class JZUtils {

    /**
     * 停止并释放正在播放的视频。
     */
    public static void stopVideo() {
        Jzvd.releaseAllVideos();
    }
}
