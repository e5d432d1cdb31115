/*
 * Shows a full-screen popup offering album, camera and cancel choices over a dimmed backdrop. The
 * caller's one click listener receives both the album and the camera taps, so it must tell them
 * apart by view id. Cancel and any touch on the backdrop only dismiss the popup.
 */
package com.lanleza.cheguansuo.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;

public class PopShowCamera extends PopupWindow {
    private final View pageView;
    private Activity activity;
    private ListView listView;//集成显示的ListView

    /**
     * @param onClickListener 相册和拍照选项的点击事件
     */
    public PopShowCamera(Activity activity, View.OnClickListener onClickListener) {
        this.activity = activity;
        pageView = this.activity.getLayoutInflater().inflate(R.layout.popupwindow_show_camera, null);
        // Captured so the anonymous listeners below can dismiss this popup, because inside them
        // `this` would refer to the listener.
        final PopupWindow popupWindow = this;
        pageView.findViewById(R.id.tv_cancel_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        pageView.findViewById(R.id.tv_album_pop).setOnClickListener(onClickListener);
        pageView.findViewById(R.id.tv_camera_pop).setOnClickListener(onClickListener);
        // Touches that no child view consumes reach the root and close the popup; returning true
        // consumes the event.
        pageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return true;
            }
        });

        listView = (ListView) pageView.findViewById(R.id.listView);
        setContentView(pageView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // ARGB value: black with alpha 0x32, about 20% opaque, dims the screen behind the
        // full-size content.
        setBackgroundDrawable(new ColorDrawable(0x32000000));
    }


    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }


    /**
     * Builds a centred, full-width row with 25 by 15 pixel padding and 18sp text whose colour is
     * read from the given colour resource id.
     */
    public TextView getTextView(Context context, String text, int colorID) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setPadding(25, 15, 25, 15);
        textView.setTextColor(context.getResources().getColor(colorID));
        textView.setTextSize(18);
        textView.setText(text);
        return textView;
    }
}
