/*
 * Shows a full-screen popup with a single wheel offering three fixed validity periods and writes
 * the choice into the given TextView. The choice is written as soon as the wheel changes, not on
 * confirm, so cancelling keeps whatever was already set. Confirm only fills in the first option
 * when the field is still empty, then closes.
 */
package com.lanleza.cheguansuo.util;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.view.wheelview.OnWheelChangedListener;
import com.common.view.wheelview.WheelView;
import com.common.view.wheelview.WheelViewAdapter;
import com.lanleza.bjjj_driving.R;

import java.util.ArrayList;
import java.util.List;

public class PopYouxiaoString extends PopupWindow {

    private Activity activity;
    private final View pageView;

    private WheelView wwDay;
    private TextView mTextView;

    /**
     * Keeps the target view in mTextView so the wheel listener and the confirm button write to the
     * same field.
     */
    public PopYouxiaoString(Activity activity, final TextView textView) {
        this.activity = activity;
        pageView = this.activity.getLayoutInflater().inflate(R.layout.popupwindow_youxiaoqi, null);
        wwDay = (WheelView) pageView.findViewById(R.id.ww_day);

        wwDay.setVisibleItems(1);
        mTextView = textView;
        wwDay.setCyclic(false);

        pageView.findViewById(R.id.page_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        pageView.findViewById(R.id.page_sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Covers the case where nothing was written yet: the field gets the first option,
                // which matches the wheel's starting position.
                if (TextUtils.isEmpty(mTextView.getText().toString())) {
                    mTextView.setText("6年");
                }
                dismiss();
            }
        });


        // Touches reaching the root view close the popup and are consumed.
        pageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });

        setDay();

        setContentView(pageView);
        //设置宽高
        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        /*设置弹出窗体的背景*/

        setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void showAsDropDown(View parent) {
        super.showAsDropDown(parent);
    }

    /**
     * The option list is local, but the adapter and listener both capture it, so it stays
     * available while the wheel uses them; the raw List holds only Strings, which are cast back on
     * read.
     */
    private void setDay() {
        final List dayDatas = new ArrayList();

        dayDatas.add("6年");
        dayDatas.add("10年");
        dayDatas.add("长期");

        wwDay.setViewAdapter(new WheelViewAdapter() {
            public View getItem(int index, View convertView, ViewGroup parent) {
                return getTextView(activity, (String) dayDatas.get(index), R.color.black);
            }

            public View getEmptyItem(View convertView, ViewGroup parent) {
                return null;
            }

            public int getItemsCount() {
                return dayDatas.size();
            }

            public void unregisterDataSetObserver(DataSetObserver observer) {
            }

            public void registerDataSetObserver(DataSetObserver observer) {
            }
        });
        // Each wheel change maps the new index to its option text and writes it straight into the
        // target TextView.
        wwDay.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mTextView.setText((String) dayDatas.get(newValue));
            }
        });
        wwDay.setCurrentItem(0);
    }

    /**
     * Builds one centred, full-width wheel row with pixel padding and 18sp text in the given
     * colour resource.
     */
    public TextView getTextView(Context activity, String msg, int color) {
        TextView tv = new TextView(activity);
        tv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(params);
        tv.setPadding(25, 15, 25, 15);
        tv.setTextColor(activity.getResources().getColor(color));
        tv.setTextSize(18);
        tv.setText(msg);
        return tv;
    }
}
