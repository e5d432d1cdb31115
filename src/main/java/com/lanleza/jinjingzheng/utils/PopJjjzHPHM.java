/*
 * A full-screen popup in which the user builds a plate string one character at a time and, on
 * confirm, writes it into the TextView passed by the caller. The constructor wires the buttons,
 * collects the eight slot TextViews into views, and fills the grid with the first keyboard. The
 * chosen characters live in carNumbers, and every change goes through updateTextView, which
 * mirrors that list into the slots. The grid switches to the second keyboard after the first pick,
 * and back to the first once the list is emptied. sure() reads the visible slots, not the list.
 */
package com.lanleza.jinjingzheng.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.AppUtils;
import com.lanleza.bjjj_driving.R;

import java.util.ArrayList;
import java.util.List;

public class PopJjjzHPHM extends PopupWindow {
	
	/**
	 * Inflated once per instance; every lookup by id and the content view use this root.
	 */
	private final View pageView;
	private Activity activity;
	private TextView mTextView;
	private GridView gridView;
	private TextView tv8;
	
	public PopJjjzHPHM(Activity a, TextView textView) {
		this.activity = a;
		pageView = activity.getLayoutInflater().inflate(R.layout.popupwindow_jjz_haopaihaoma, null);
		//设置按钮监听
	    pageView.findViewById(R.id.page_tv_sure).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sure();
			}
		});
	    pageView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sure();
			}
		});
	    pageView.findViewById(R.id.page_tv_clear).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//删除最后一位
				if(carNumbers.size() > 0) {
					carNumbers.remove(carNumbers.size() - 1);
					updateTextView();
				}
			}
		});
	    pageView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	    
	    // Touches that reach the root itself close the popup, and returning true consumes them.
	    // This covers the translucent area around the panel.
	    pageView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});
	    
	    // The views and carNumbers fields are initialised before the constructor body runs, even
	    // though they are declared lower down, so adding to them here is fine.
	    views.add((TextView) pageView.findViewById(R.id.tv_m_1));
	    views.add((TextView) pageView.findViewById(R.id.tv_m_2));
	    views.add((TextView) pageView.findViewById(R.id.tv_m_3));
	    views.add((TextView) pageView.findViewById(R.id.tv_m_4));
	    views.add((TextView) pageView.findViewById(R.id.tv_m_5));
	    views.add((TextView) pageView.findViewById(R.id.tv_m_6));
	    views.add((TextView) pageView.findViewById(R.id.tv_m_7));
	    // Kept as a field because the second keyboard checks its visibility to choose the length
	    // limit.
	    tv8 = (TextView) pageView.findViewById(R.id.tv_m_8);
	    views.add(tv8);
	    
	    
	    pageView.findViewById(R.id.tv_m_add).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Showing the eighth slot raises the second keyboard's limit from 7 to 8
				// characters, and the add button hides itself.
				pageView.findViewById(R.id.tv_m_8).setVisibility(View.VISIBLE);
				v.setVisibility(View.GONE);
			}
		});
	    
		mTextView = textView;
	    
	    gridView = (GridView) pageView.findViewById(R.id.gridView);
		 //设置弹出窗体的View
		 this.setContentView(pageView);
		 //设置弹出窗体的宽
		 this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		 //设置弹出窗体的高
		 this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		 //设置弹出窗体的背景
		 this.setBackgroundDrawable(new ColorDrawable(0x32000000));
		 
		 // Must run after gridView is assigned above, since showFirst sets its adapter.
		 showFirst();
	}
	
	public String[] CAR_NOS = {"冀","津","湘","宁","晋","蒙","辽","吉","黑","沪","苏","浙","鲁",
    		"粤","豫","川","渝","皖","鄂","赣","闽","陕","甘","贵","云","桂","琼","青","新","藏"};
    public String numbers = "1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    
   @Override
   public void showAsDropDown(View anchor) {
   	if (activity==null || activity.isFinishing() || activity.isDestroyed()) {
   		return;
   	}
   	super.showAsDropDown(anchor);
   }
   
   private void showFirst() {
	   final List<String> datas = new ArrayList<String>();
	   for(int i=0; i<CAR_NOS.length; i++) {
		   datas.add(CAR_NOS[i]);
	   }
	   // Cell width is about 30/345 of the screen width minus 32dp. For example, with a 1080px
	   // screen and 96px for 32dp, (1080-96)*30/345 = 85px. Multiplying before dividing keeps the
	   // integer result from collapsing.
	   int tempWidth = (AppUtils.getScreenWidth(activity) - AppUtils.dip2px(32)) * 30  / 345;
	   final int tempH = AppUtils.dip2px(32);
	   gridView.setAdapter(new CommonAdapter<String>(activity, datas, R.layout.jjz_item_text) {
		
		   @Override
		   public void convert(ViewHolder holder, String t) {
			   final TextView textView = (TextView) holder.getView(R.id.tv_1);
			   LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) textView.getLayoutParams();
			   l.width = tempWidth;
			   l.height = tempH;
			   textView.setPadding(0, 0, 0, 0);
			   textView.setText(t);
			   textView.setTextSize(14);
			   textView.setBackgroundResource(R.drawable.jjz_btn_nor);
		   }
	   });
	   gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// This grid is only shown while carNumbers is empty, so the pick always becomes the
			// first character, and the grid then switches to the 36 digits and letters.
			carNumbers.add(datas.get(position));
			updateTextView();
			showSecond();
		}
	});
   }
   
   private void showSecond() {
	   final List<String> datas = new ArrayList<String>();
	   for(int i=0; i<numbers.length(); i++) {
		   datas.add(String.valueOf(numbers.charAt(i)));
	   }
	   
	   int tempWidth = (AppUtils.getScreenWidth(activity) - AppUtils.dip2px(32)) * 30  / 345;
	   final int tempH = AppUtils.dip2px(32);
	   
	   gridView.setAdapter(new CommonAdapter<String>(activity, datas, R.layout.jjz_item_text) {
			
		   @Override
		   public void convert(ViewHolder holder, String t) {
			   final TextView textView = (TextView) holder.getView(R.id.tv_1);
			   // Blank entries are hidden rather than sized, and the click handler below ignores
			   // them too.
			   if (TextUtils.isEmpty(t.trim())) {
				   textView.setVisibility(View.INVISIBLE);
			   } else {
				   LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) textView.getLayoutParams();
				   l.width = tempWidth;
				   l.height = tempH;
				   textView.setText(t);
				   textView.setTextSize(14);
				   textView.setBackgroundResource(R.drawable.jjz_btn_nor);
			   }
		   }
	   });
	   
	   gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 第8位显示时最多8位，否则最多7位
			final int maxCount = tv8.getVisibility() == View.VISIBLE ? 8 : 7;
			// Once the limit is reached, further taps are ignored. With the eighth slot hidden, a
			// seventh character is accepted and an eighth is dropped.
			if (TextUtils.isEmpty(datas.get(position).trim()) || carNumbers.size() >= maxCount) {
				return;
			}
			carNumbers.add(datas.get(position));
			updateTextView();
		}
	});
   }
   
   @Override
public void dismiss() {
	   super.dismiss();
   }

   /**
    * The eight slot TextViews in display order; index i shows carNumbers entry i.
    */
   private List<TextView> views = new ArrayList<TextView>();
   
   /**
    * One string per character, in order. It is the only record of input; the slots just display
    * it.
    */
   private List<String> carNumbers=new ArrayList<String>();
   
   private void updateTextView() {
	   // An empty list clears every slot, highlights the first one and returns the grid to the
	   // first keyboard.
	   if (carNumbers.size() == 0) {
		   for(int i=0; i<views.size(); i++) {
			   views.get(i).setText(null);
			   views.get(i).setBackgroundResource(R.drawable.jjz_btn_nor);
		   }
		   views.get(0).setBackgroundResource(R.drawable.jjz_btn_select);
		   showFirst();
	   } else {
		   for(int i=0; i<carNumbers.size(); i++) {
			   if (i < views.size()) {
				   views.get(i).setText(carNumbers.get(i));
			   }
		   }
		   // Filled slots show their character, and the rest are cleared. Only the slot holding
		   // the last character is highlighted, so with 3 characters, index 2 is selected. Entries
		   // beyond eight are not displayed.
		   for(int i=0; i<views.size(); i++) {
			   if (carNumbers.size() > i) {
				   views.get(i).setText(carNumbers.get(i));
			   } else {
				   views.get(i).setText(null);
			   }
			   
			   if (carNumbers.size() - 1 == i) {
				   views.get(i).setBackgroundResource(R.drawable.jjz_btn_select);
			   } else {
				   views.get(i).setBackgroundResource(R.drawable.jjz_btn_nor);
			   }
		   }
	   }
   }
   
   /**
    * Preloads an existing plate, one list entry per character. An empty or null string leaves the
    * current input untouched.
    */
   public void setNumber (String number) {
	   if (TextUtils.isEmpty(number)) {
		   return;
	   }
	   carNumbers.clear();
	   for(int i=0; i<number.length(); i++) {
		   carNumbers.add(number.charAt(i) + "");
	   }
	   updateTextView();
	   // An 8-character string needs the eighth slot, so it is revealed and the add button hidden,
	   // as the add button would do.
	   if (number.length() == 8) {
		   pageView.findViewById(R.id.tv_m_add).setVisibility(View.GONE);
		   pageView.findViewById(R.id.tv_m_8).setVisibility(View.VISIBLE);
	   }
	   // The first character is already present, so input continues on the second keyboard.
	   showSecond();
   }
   
   private void sure() {
	StringBuffer sb = new StringBuffer();
	   
	// Only visible slots are read. A hidden eighth slot is skipped, and cleared slots add nothing.
	for (TextView textView : views) {
		if (textView.getVisibility() == View.VISIBLE) {
			sb.append(textView.getText());
		}
	}
	String plateNo = sb.toString();
	// Fewer than 7 characters shows a toast and keeps the popup open for more input.
	if (plateNo.length() < 7) {
		AppUtils.showNewToast("请输入正确的车牌号");
	} else {
		mTextView.setText(plateNo);
		dismiss();
	}
   }
}
