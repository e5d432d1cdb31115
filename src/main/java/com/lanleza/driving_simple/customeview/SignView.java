/*
 * Signature pad: finger strokes build a Path that, when the finger lifts, is drawn for good onto
 * an off-screen bitmap sized to the host activity's screen. onDraw paints that bitmap first and
 * the stroke in progress on top, so a live stroke shows before it is committed. signAgain paints
 * the off-screen bitmap white to clear it. The view must be inflated inside a Case_SignActivity,
 * since the constructor casts its context and reads screen_w and screen_h from it.
 */
package com.lanleza.driving_simple.customeview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.Case_SignActivity;

/**自定义签名控件
 */
public class SignView extends View {
    /**
     * Off-screen store of committed strokes, scaled to the activity's screen size and drawn at
     * 0,0.
     */
    public Bitmap cacheBitmap = null;
    private Path path;
    private Paint paint;
    private Canvas canvas;
    public Bitmap basebitmap = null;
    public float preX  = 0 , preY  = 0;
    public Case_SignActivity signActivity;
    int[] colors = new int[] { Color.WHITE, Color.BLACK, Color.BLUE };
    @SuppressWarnings("deprecation")
	public SignView(Context context, AttributeSet set) { 
        super(context,set); 
        signActivity = (Case_SignActivity) context;
        basebitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.write);
        // The canvas below draws into this scaled copy, not into basebitmap.
        cacheBitmap = Bitmap.createScaledBitmap(basebitmap, signActivity.screen_w, signActivity.screen_h, false);
        canvas = new Canvas(); 
        path = new Path(); 
        canvas.setBitmap(cacheBitmap);
        paint = new Paint(Paint.DITHER_FLAG); 
        paint.setColor(Color.BLACK); 
        paint.setStyle(Paint.Style.STROKE); 
        paint.setStrokeWidth(8);
        paint.setAntiAlias(true); 
        paint.setDither(true); 
    } 
    /**
     * Uses the most exact size call the platform offers: allocation size from KitKat, byte count
     * from Honeycomb MR1, else row bytes times height; e.g. a 1080x1920 ARGB_8888 bitmap has 4320
     * row bytes, so 4320 * 1920 = 8294400 bytes.
     */
    public int getBitmapSize(Bitmap bitmap) { 
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) { 
        return bitmap.getAllocationByteCount(); 
        } 
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) { return bitmap.getByteCount(); 
            } 
            return bitmap.getRowBytes() * bitmap.getHeight(); 
        }
    
    /**
     * 重写绘图
     */
	@SuppressLint("WrongCall")
	public void signAgain() {
		// Fills the whole cache white, covering the write drawable background as well as the
		// strokes.
		canvas.drawColor(new Color().WHITE);
		invalidate();
		preX = 0;
		preY = 0;
	}
    
    @Override 
    public boolean onTouchEvent(MotionEvent event) {  
        float x = event.getX(); 
        float y = event.getY(); 
        switch (event.getAction()) { 
        case MotionEvent.ACTION_DOWN: 
            path.moveTo(x, y); 
            preX = x;    
        	preY = y;
            break;
        case MotionEvent.ACTION_MOVE: 
            // Each move adds a quadratic segment whose control point is the previous sample and
            // whose end is the current one.
            path.quadTo(preX, preY, x, y); 
            preX = x;
        	preY = y;
            break; 
        case MotionEvent.ACTION_UP: 
            // Commits the finished stroke to the cache, then empties the path so onDraw stops
            // drawing it as the live stroke.
            canvas.drawPath(path, paint); 
            path.reset(); 
            break; 
        } 
        // 刷新 
        invalidate();
        // Returning true claims the gesture, which is needed to keep getting MOVE and UP after
        // DOWN.
        return true;
       } 
       @Override 
       protected void onDraw(Canvas canvas) {
        Paint bPaint = new Paint();
        // Cache first, then the uncommitted path over it, so the stroke in progress stays visible.
        canvas.drawBitmap(cacheBitmap, 0, 0, bPaint);
        canvas.drawPath(path, paint); 
        super.onDraw(canvas); 
       } 
}
