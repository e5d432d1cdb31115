/*
 * Extends TestBasicVideo and adds the path, the current time as screendate and the flow type "0"
 * to the result intent built by the superclass.
 */
package com.lanleza.driving_simple.activity;

import android.content.Intent;

import com.lanleza.driving_simple.util.DateUtil;

/**
 * 拍摄证据短视频：同 {@link TestBasicVideo}，交回 path、拍摄时间 screendate、秒数 videoduration
 * 与流转类型 flowtype。
 */
public class ShortActivity extends TestBasicVideo {

    @Override
    protected Intent resultIntent(String path, String seconds) {
        // Extras set by the superclass are kept, and any key set again here overrides it.
        Intent intent = super.resultIntent(path, seconds);
        intent.putExtra("path", path);
        intent.putExtra("screendate", DateUtil.getDateTime());
        intent.putExtra("flowtype", "0");
        return intent;
    }
}
