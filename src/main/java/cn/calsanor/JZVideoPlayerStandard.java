/*
 * Wraps the library's standard player so callers can set it up from a URL and a screen mode
 * without a title. Back handling is a static pass-through to Jzvd, so one call covers whichever
 * player is full screen.
 */
package cn.calsanor;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/**
 * 标准视频播放器：播放按钮、进度条、全屏和封面图（thumbImageView）。
 */
public class JZVideoPlayerStandard extends JzvdStd {

    public JZVideoPlayerStandard(Context context) {
        super(context);
    }

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param url    视频地址或本地路径
     * @param screen 显示方式，同 Jzvd.SCREEN_WINDOW_*
     */
    public void setUp(String url, int screen) {
        // Passes an empty title, so the player's title area shows no text.
        setUp(url, "", screen);
    }

    /**
     * 全屏时退出全屏并返回 true，否则返回 false。
     */
    public static boolean backPress() {
        // Static because full screen belongs to the library rather than to one player instance; a
        // screen calls this from its own back handling and skips its usual back action when the
        // result is true.
        return Jzvd.backPress();
    }
}
