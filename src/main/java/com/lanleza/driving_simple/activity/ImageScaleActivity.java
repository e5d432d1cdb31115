/*
 * Shows one image full screen so it can be dragged and scaled. The title extra fills the header,
 * and the url extra is loaded into the DragImage through the inherited finalBitmap.
 */
package com.lanleza.driving_simple.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.customeview.DragImage;

/**
 * 查看大图：标题为 extra title，图片为 extra url，可拖动缩放。
 */
public class ImageScaleActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_return;
    private TextView tv_title;
    private DragImage iv_scale_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ds10_image_scale_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_scale_image = (DragImage) findViewById(R.id.iv_scale_image);
        iv_return.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A missing title extra gives null, which TextView shows as empty text.
        tv_title.setText(getIntent().getStringExtra("title"));
        // The image is requested only after initView has bound iv_scale_image, so that field must
        // be set before this runs.
        finalBitmap.display(iv_scale_image, getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_return) {
            finish();
        }
    }
}
