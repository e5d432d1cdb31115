/*
 * Reuses PlayVideoActivity but reads the source only from the videourl extra, skipping the
 * local-file lookup.
 */
package com.lanleza.driving_simple.activity;

/**
 * 历史案件的现场视频：播放 extra videourl。
 */
public class HistoryCaseVideoActivity extends PlayVideoActivity {

    @Override
    protected String videoSource() {
        return getIntent().getStringExtra("videourl");
    }
}
