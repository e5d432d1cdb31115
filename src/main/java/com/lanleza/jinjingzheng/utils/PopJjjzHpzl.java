/*
 * A full-screen popup offering six selectable areas. Tapping one writes a fixed label into the
 * caller's TextView, highlights that area, shows its indicator image and closes the popup. A
 * single shared listener handles every area and remembers the previous area and indicator.
 * Reopening the same instance therefore un-highlights the old choice before marking the new one.
 */
package com.lanleza.jinjingzheng.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;

public class PopJjjzHpzl extends PopupWindow {
	
	private final View pageView;
	private Activity activity;
	private TextView mTextView;

	public PopJjjzHpzl(Activity a, TextView textView) {
		this.activity = a;
		pageView = activity.getLayoutInflater().inflate(R.layout.popupwindow_jjz_chepai, null);
	    // The confirm view is hidden because a tap on an area applies the choice at once.
	    pageView.findViewById(R.id.page_sure_tv).setVisibility(View.GONE);
	    pageView.findViewById(R.id.area_1).setOnClickListener(listener);
	    pageView.findViewById(R.id.area_2).setOnClickListener(listener);
	    pageView.findViewById(R.id.area_3).setOnClickListener(listener);
	    pageView.findViewById(R.id.area_4).setOnClickListener(listener);
	    pageView.findViewById(R.id.area_5).setOnClickListener(listener);
	    pageView.findViewById(R.id.area_6).setOnClickListener(listener);
	    
	    // Touches reaching the root, outside any area, close the popup without changing the
	    // selection.
	    pageView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});
	    
		mTextView = textView;
		 //设置弹出窗体的View
		 this.setContentView(pageView);
		 //设置弹出窗体的宽
		 this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		 //设置弹出窗体的高
		 this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		 //设置弹出窗体的背景
		 this.setBackgroundDrawable(new ColorDrawable(0x32000000));
	}
	
   @Override
   public void showAsDropDown(View anchor) {
	   	// Showing over a finishing or destroyed activity is skipped rather than attempted.
	   	if (activity==null || activity.isFinishing() || activity.isDestroyed()) {
	   		return;
	   	}
	   super.showAsDropDown(anchor);
   }
   
   /**
    * The last chosen indicator and area persist across dismiss and show, so the next tap can reset
    * them.
    */
   private View currentIv;
   private View currentArea;
   
   private String mTitle;
   private View.OnClickListener listener = new View.OnClickListener() {
	
		@Override
		public void onClick(View view) {
		
			// The previous choice is undone first so that at most one area is highlighted and one
			// indicator shown.
			if (currentIv != null) {
				currentIv.setVisibility(View.GONE);
			}
			if (currentArea != null) {
				currentArea.setBackgroundResource(R.drawable.jjz_btn_nor);
			}
			view.setBackgroundResource(R.drawable.jjz_btn_select);
			currentArea = view;
			// The area's id selects both the label text and the indicator view belonging to that
			// area.
			switch (view.getId()) {
			case R.id.area_1:
				mTitle = "小型汽车";
				currentIv = pageView.findViewById(R.id.iv_1);
				break;
			case R.id.area_2:
				mTitle = "大型汽车";
				currentIv = pageView.findViewById(R.id.iv_2);
				break;
			case R.id.area_3:
				mTitle = "小型新能源汽车";
				currentIv = pageView.findViewById(R.id.iv_3);
				break;
			case R.id.area_4:
				mTitle = "大型新能源汽车";
				currentIv = pageView.findViewById(R.id.iv_4);
				break;
			case R.id.area_5:
				mTitle = "低速车";
				currentIv = pageView.findViewById(R.id.iv_5);
				break;
			case R.id.area_6:
				mTitle = "外籍汽车";
				currentIv = pageView.findViewById(R.id.iv_6);
				break;
			default:
				break;
			}
			
			// The label is written and the popup closed inside the same tap.
			mTextView.setText(mTitle);
			currentIv.setVisibility(View.VISIBLE);
			dismiss();
		}
	};
}
