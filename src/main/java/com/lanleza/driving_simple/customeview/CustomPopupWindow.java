/*
 * Wraps a PopupWindow around a view the caller supplies. The constructor sets content, focus and
 * background, showSize sets height and width, showAt anchors the window below a parent view, and
 * dismiss closes it.
 */
package com.lanleza.driving_simple.customeview;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.widget.PopupWindow;

public class CustomPopupWindow {

    private PopupWindow popupWindow;
    private Context context;

    public CustomPopupWindow(Context context, View popupWindow_view){

        this.context = context;
        popupWindow = new PopupWindow(context);
        //设置弹出窗口的布局
        popupWindow.setContentView(popupWindow_view);
        //点击空白处时，隐藏掉pop窗口
        popupWindow.setFocusable(true);
        //设置弹出窗体背景色
        popupWindow.setBackgroundDrawable(popupWindow_view.getBackground());
    }

    public void showSize(int w,int h){

        popupWindow.setHeight(h);
        popupWindow.setWidth(w);

    }

    /**
     * The parent is cast to View, so passing a ViewParent that is not a View throws
     * ClassCastException.
     */
    public void showAt(ViewParent parent, int off_x , int off_y){
        popupWindow.showAsDropDown((View)parent,off_x,off_y);
    }

    public void dismiss(){
        popupWindow.dismiss();
    }
}
