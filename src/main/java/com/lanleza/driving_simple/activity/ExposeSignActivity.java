/*
 * Captures a handwritten signature. PadView records touch strokes into one Path and redraws it. On
 * confirm, that Path is drawn with the same Paint onto a white bitmap of the pad's size,
 * compressed to PNG and returned in extra bitmap with result code 2. The signed flag gates
 * confirm: only a move sets it, and clear resets both the path and the flag.
 */
package com.lanleza.driving_simple.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lanleza.bjjj_driving.R;

import java.io.ByteArrayOutputStream;

/**
 * 举报人签名：手写后点确定，以结果码 2 交回签名图片的 PNG 字节（extra bitmap）；重写清空。
 */
public class ExposeSignActivity extends BaseActivity implements View.OnClickListener {

    private PadView padView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ds10_expose_sign_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // The pad is created in code and added to the frame layout, so its size comes from that
        // frame.
        padView = new PadView();
        ((FrameLayout) findViewById(R.id.fl_sign_pad)).addView(padView);
        ((Button) findViewById(R.id.btn_sign_clear)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_sign_confirm)).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_clear:
                // Resetting the path and the flag together keeps confirm refusing a pad that looks
                // empty.
                padView.path.reset();
                padView.signed = false;
                padView.invalidate();
                break;
            case R.id.btn_sign_confirm:
                // A tap without movement only calls moveTo and leaves signed false, so dots alone
                // count as unsigned.
                if (!padView.signed) {
                    showToask("请先签名");
                    return;
                }
                // Math.max keeps both sides at least 1 pixel, because createBitmap rejects a zero
                // size from a pad not yet laid out.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(padView.getWidth(), 1),
                        Math.max(padView.getHeight(), 1), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Filling with white first gives the PNG an opaque background; otherwise the ARGB
                // bitmap would stay transparent behind the strokes.
                canvas.drawColor(Color.WHITE);
                canvas.drawPath(padView.path, padView.paint);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                Intent intent = new Intent();
                intent.putExtra("bitmap", out.toByteArray());
                setResult(2, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /** 手写板 */
    private class PadView extends View {
        /**
         * All strokes build up in this one path; each ACTION_DOWN starts a new subpath without
         * removing earlier ones.
         */
        final Path path = new Path();
        final Paint paint = new Paint();
        boolean signed;

        PadView() {
            super(ExposeSignActivity.this);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            // The 6-pixel anti-aliased stroke is reused for the exported image, so the PNG matches
            // what was drawn on screen.
            paint.setStrokeWidth(6);
            paint.setAntiAlias(true);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
                signed = true;
            }
            invalidate();
            // Returning true for every action keeps the pad receiving the rest of each gesture.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }
}
