/*
 * Bottom popup for choosing a city: it inflates the city-select layout, lets its cancel label
 * close the popup, and hands the complete label's click to the caller's listener. It fills the
 * width, wraps its height, takes focus, slides with the AnimBottom style and sits on a translucent
 * black background. The chosen city is a plain string that starts as the only CITIES entry and is
 * changed afterwards only through setCity.
 */
package com.lanleza.driving_simple.customeview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;

/**
 * 自定义的城市选择popupWindow
 *
 */
public class SelectPicPopupWindow extends PopupWindow {

	private TextView tv_complete;
    private TextView tv_cancel;
    private TextView tv_city;
    private String city;
    private View mMenuView;
    private static final String[] CITIES = {"北京市"};

    
	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dialog_city_select, null);
		
		tv_complete = (TextView)mMenuView.findViewById(R.id.tv_dialog_city_select_complete);
        tv_cancel = (TextView)mMenuView.findViewById(R.id.tv_dialog_city_select_cancel);

        // Starts on the single entry of CITIES, so getCity never returns null unless
        // setCity(null) is called.
        city = "北京市";

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
		// Completing is left wholly to the caller's listener; the popup does not close itself
		// here, so the listener must call dismiss if it should close.
		tv_complete.setOnClickListener(itemsOnClick);
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		
		
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}

    /**
     * Returns the stored value as is; nothing in this class updates it from the layout.
     */
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
