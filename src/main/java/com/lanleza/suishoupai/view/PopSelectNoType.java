/*
 * A full-screen popup lets the user pick one CarTypeBean from a single wheel, labelled by its
 * license type text, and writes the choice into the TextView given to the constructor. The
 * constructor inflates a three-wheel layout, hides the outer wheels and widens the middle one. It
 * also wires cancel, confirm and touch-to-close. setTypes must run before the user confirms: it
 * fills the shared typeDatas list and installs an adapter whose rows come from getTextView.
 * showAsDropDown may shrink the height so the popup fits below its anchor.
 */
package com.lanleza.suishoupai.view;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.view.wheelview.WheelView;
import com.common.view.wheelview.WheelViewAdapter;
import com.lanleza.bjjj_driving.R;
import com.lanleza.suishoupai.bean.CarTypeBean;

import java.util.ArrayList;
import java.util.List;

public class PopSelectNoType extends PopupWindow {
    private Activity activity;
    private final View pageView;
    private WheelView wwYear, wwMounth, wwDay;
    private int mYear;
    /**
     * Holds the entries for both the wheel adapter and the confirm handler; setTypes refills this
     * same list in place, so both read the same data.
     */
    private List<CarTypeBean> typeDatas = new ArrayList<CarTypeBean>();

    public PopSelectNoType(Activity context, final TextView quoteTv) {
        this.activity = context;
        pageView = activity.getLayoutInflater().inflate(R.layout.popupwindow_time_select,
                null);
        wwYear = (WheelView) pageView.findViewById(R.id.ww_year);
        wwMounth = (WheelView) pageView.findViewById(R.id.ww_mounth);
        wwDay = (WheelView) pageView.findViewById(R.id.ww_day);
        // Only the middle wheel is used for the single type choice; the year and day wheels stay
        // hidden.
        wwYear.setVisibility(View.GONE);
        wwMounth.setVisibleItems(1);
        wwDay.setVisibility(View.GONE);
        // The cast assumes the wheel sits in a LinearLayout; setting MATCH_PARENT lets the one
        // remaining wheel take the full row width.
        LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) wwMounth
                .getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wwMounth.setLayoutParams(layoutParams);

        // Not cyclic, so scrolling stops at the first and last entry instead of wrapping around.
        wwMounth.setCyclic(false);
        pageView.findViewById(R.id.page_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        pageView.findViewById(R.id.page_sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setTypes must have supplied a non-empty list, as the current index is used
                // directly. The tag keeps the whole CarTypeBean, not just its text.
                quoteTv.setText(typeDatas.get(wwMounth.getCurrentItem()).getLicenseTypeDesc());
                quoteTv.setTag(typeDatas.get(wwMounth.getCurrentItem()));
                dismiss();

            }
        });
        // A touch that reaches the root view closes the popup, and returning true consumes it.
        pageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
        // The wheel position starts at index 0, the first entry.
        wwMounth.setCurrentItem(0);

        // 设置view
        this.setContentView(pageView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(0x32000000));
    }

    @Override
    public void showAsDropDown(View anchor) {
        // From API 24 (N) up, the height becomes the screen height minus the anchor's visible
        // bottom edge. For example, a 1920 px screen with the anchor bottom at 400 gives 1520 px,
        // filling only the space below the anchor. Older versions keep MATCH_PARENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    /**
     * Copies the element references, so later adds or removes on the caller's list do not reach
     * the wheel. Each call replaces the adapter, which is how a new list reaches the wheel.
     */
    public void setTypes(List<CarTypeBean> lists) {
        typeDatas.clear();
        typeDatas.addAll(lists);
        wwMounth.setViewAdapter(new WheelViewAdapter() {
            // The observer hooks do nothing, so the adapter never reports changes itself; calling
            // setTypes again is the way to refresh.
            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public View getItem(int index, View convertView, ViewGroup parent) {
                // A new TextView is built for every row request and convertView is ignored.
                return getTextView(activity, typeDatas.get(index).getLicenseTypeDesc(), R.color.black);
            }

            @Override
            public View getEmptyItem(View convertView, ViewGroup parent) {
                return null;
            }

            @Override
            public int getItemsCount() {
                return typeDatas.size();
            }
        });
    }

    /**
     * Builds one centered wheel row. textColor is a color resource id resolved through
     * getResources, not a raw color value.
     */
    public TextView getTextView(final Context context, String text, int textColor) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Padding is in pixels, while setTextSize(18) is in scaled pixels (sp).
        textView.setPadding(25, 15, 25, 15);
        textView.setTextColor(context.getResources().getColor(textColor));
        textView.setTextSize(18);
        textView.setText(text);

        return textView;
    }
}
