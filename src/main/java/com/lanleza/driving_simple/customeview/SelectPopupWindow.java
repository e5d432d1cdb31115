/*
 * Bottom popup offering three actions, move, park and report; all three rows send clicks to one
 * caller-supplied listener, which tells them apart by view id. The window fills the width, wraps
 * its height, takes focus, uses the AnimBottom animation and a translucent black background. A
 * touch listener on the root view closes the popup when the finger lifts above the top edge of the
 * ll_popup panel, so a tap on the dimmed area closes it.
 */
package com.lanleza.driving_simple.customeview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lanleza.bjjj_driving.R;

public class SelectPopupWindow extends PopupWindow {
	private View popup_window;
	private LinearLayout ll_move_easy;
	private LinearLayout ll_park_easy;
	private LinearLayout ll_report_easy;


	public SelectPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popup_window = inflater.inflate(R.layout.popup_window_layout, null);
		ll_move_easy = (LinearLayout)popup_window.findViewById(R.id.ll_move_easy);
		ll_park_easy = (LinearLayout)popup_window.findViewById(R.id.ll_park_easy);
		ll_report_easy = (LinearLayout)popup_window.findViewById(R.id.ll_report_easy);

		//设置按钮监听
		ll_move_easy.setOnClickListener(itemsOnClick);
		ll_park_easy.setOnClickListener(itemsOnClick);
		ll_report_easy.setOnClickListener(itemsOnClick);
		// 设置SelectPopupWindow的View
		this.setContentView(popup_window);
		// 设置SelectPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置SelectPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SelectPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置SelectPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// popup_window添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		popup_window.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// getTop is measured within ll_popup's parent while event.getY is within the root
				// view, so the comparison holds only when ll_popup sits directly in the root; e.g.
				// panel top 600 and lift at y 300 dismisses, lift at y 700 does not.
				int height = popup_window.findViewById(R.id.ll_popup).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Consuming every event, DOWN included, is what lets the root receive the later UP
				// that the check above waits for.
				return true;
			}
		});

	}

}
