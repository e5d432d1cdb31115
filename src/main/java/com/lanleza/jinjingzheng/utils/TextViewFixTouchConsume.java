/*
 * Turns short taps on this TextView into clicks, in this order: a ClickableSpan under the finger,
 * otherwise a ClickableImageSpan, otherwise the listener set through setMyOnClickListener.
 * LocalLinkMovementMethod maps each down or up event to a character offset and records the down
 * time in a static field shared by all instances. It counts an up as a click only if it arrives
 * sooner than the long-press timeout. Other actions are passed to Touch so the text can still
 * scroll, and none of this runs unless the view uses LocalLinkMovementMethod as its movement
 * method.
 */
package com.lanleza.jinjingzheng.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class TextViewFixTouchConsume extends TextView {
    /**
     * Time of the last down event, shared by every instance and read on the next up to tell a tap
     * from a long press.
     */
    private static long mActionDownTime;
    public View.OnClickListener onclick;
    /**
     * Set to true by the movement method when a short tap lands on text with no span.
     */
    boolean linkHit;
    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMyOnClickListener(View.OnClickListener onclick){
        this.onclick = onclick;
    }
    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        static LocalLinkMovementMethod sInstance;
        /**
         * Lazily creates one shared instance for all views to install.
         */
        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new LocalLinkMovementMethod();
            }
            return sInstance;
        }

        public boolean hasFocusable(){
            return false;
        }

        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                // Converts the touch point into text coordinates by removing padding and adding
                // scroll, then finds the character offset under it, e.g. a tap at x=40 with 16 px
                // of total left padding and no scroll reads x=24.
                int x = (int) event.getX();
                int y = (int) event.getY();
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                ClickableImageSpan[] imageSpans = buffer.getSpans(off, off, ClickableImageSpan.class);
                //ClickableSpan和ClickableImageSpan都不存在的情况
                if (link.length == 0 && imageSpans.length == 0) {
                    Selection.removeSelection(buffer);
                    if (action == MotionEvent.ACTION_UP) {
                        if (System.currentTimeMillis() - mActionDownTime < ViewConfiguration.getLongPressTimeout()) {
                            if (widget instanceof TextViewFixTouchConsume){

                                TextViewFixTouchConsume viewFixTouchConsume = (TextViewFixTouchConsume) widget;
                                viewFixTouchConsume.linkHit = true;
                                if(viewFixTouchConsume.onclick!=null){
                                    viewFixTouchConsume.onclick.onClick(widget);
                                  }
                               }
                             }
                    }else if (action == MotionEvent.ACTION_DOWN) {
                        mActionDownTime = System.currentTimeMillis();
                    }
                    return true;
                } else {
                    //ClickableImageSpan的情况
                    if (link.length == 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            if (System.currentTimeMillis() - mActionDownTime < ViewConfiguration.getLongPressTimeout()) {
                                imageSpans[0].onClick(widget);
                            }
                        } else if (action == MotionEvent.ACTION_DOWN) {
                            Selection.setSelection(buffer, buffer.getSpanStart(imageSpans[0]), buffer.getSpanEnd(imageSpans[0]));
                            mActionDownTime = System.currentTimeMillis();
                        }
                        return true;
                    } else {
                        //ClickableSpan的情况
                        if (action == MotionEvent.ACTION_UP) {
                            if (System.currentTimeMillis() - mActionDownTime < ViewConfiguration.getLongPressTimeout()) {
                                link[0].onClick(widget);


                            }
                        } else if (action == MotionEvent.ACTION_DOWN) {
                            Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                            mActionDownTime = System.currentTimeMillis();
                        } else {
                            Selection.removeSelection(buffer);
                            return true;
                        }
                        return true;
                    }
                }
            }
            // Move, cancel and any other actions go to Touch, which handles dragging the text to
            // scroll.
            return Touch.onTouchEvent(widget, buffer, event);
        }

    }
}
