/*
 * Activity that shows one image file across the whole window. onCreate reads the path extra,
 * decodes that file and displays the result. A click on the return button finishes the activity.
 */
package com.lanleza.driving_simple.camera;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lanleza.bjjj_driving.R;

/**
 * 查看举报拍摄的一张照片（extra path）；没有 path 时为空白页，点返回关闭。
 */
public class AlbumAty extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; requesting a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ds10_album_aty);
        ((ImageView) findViewById(R.id.iv_return)).setOnClickListener(this);
        String path = getIntent().getStringExtra("path");
        // A null path leaves the image view empty. decodeFile returns null for a file it cannot
        // decode, which also leaves the view empty.
        if (path != null) {
            ((ImageView) findViewById(R.id.iv_album_image)).setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the return button registers this listener, so any click delivered here closes the
        // page.
        finish();
    }
}
