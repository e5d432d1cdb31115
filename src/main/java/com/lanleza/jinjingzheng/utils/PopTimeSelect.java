/*
 * Shows a full-screen popup with three single-row wheels for picking a year, month and day no
 * later than today, and writes the choice into the given TextView as year-month-day when the
 * confirm view is tapped. The year list is fixed in the constructor, while the month and day lists
 * are refilled in place and a fresh adapter is installed each time. A year change rebuilds the
 * months, which in turn rebuild the days, and a month change rebuilds the days. The wheels, the
 * three lists and the mYear/mMOunth fields are state shared by the listeners and setters, so each
 * setter must run after the fields it reads are updated.
 */
package com.lanleza.jinjingzheng.utils;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.util.LogAppUtil;
import com.common.view.wheelview.OnWheelChangedListener;
import com.common.view.wheelview.WheelView;
import com.common.view.wheelview.WheelViewAdapter;
import com.lanleza.bjjj_driving.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PopTimeSelect extends PopupWindow {
    private final View pageView;
    private Activity activity;
    private WheelView wwYear, wwMounth, wwDay;
    /**
     * Years in descending order with index 0 as the current year, so the year wheel's item index
     * maps straight into this list.
     */
    private List<Integer> yearDatas = new ArrayList<>();
    private List<Integer> mounthDatas = new ArrayList<>();
    final ArrayList<Integer> dayDatas = new ArrayList<>();
    /**
     * Currently picked year, 1-based month and day, starting at today and updated by the wheel
     * listeners; setMOunth and setDay read mYear and mMOunth rather than taking the wheel
     * positions.
     */
    private int mYear, mMOunth, mDay;
    public PopTimeSelect(Activity activity, final TextView textView) {
        this.activity = activity;
        LayoutInflater layoutInflater = activity.getLayoutInflater();

        pageView = layoutInflater.inflate(R.layout.popupwindow_time_select, null);

        wwYear = (WheelView) pageView.findViewById(R.id.ww_year);
        wwMounth = (WheelView) pageView.findViewById(R.id.ww_mounth);
        wwDay = (WheelView) pageView.findViewById(R.id.ww_day);

        wwYear.setVisibleItems(1);
        wwMounth.setVisibleItems(1);
        wwDay.setVisibleItems(1);

        //设置显示的当前的时间
        Calendar mCalendar = Calendar.getInstance();
        mYear = mCalendar.get(Calendar.YEAR);
        // Calendar months are 0-based, so one is added to get 1..12, matching the values held in
        // the month list.
        mMOunth = mCalendar.get(Calendar.MONTH) + 1;
        mDay = mCalendar.get(Calendar.DATE);//获取日
        //页面上年份显示最近51年
        for (int i = 0; i <= 50; i++) {
            yearDatas.add(mYear - i);
        }

        //页面上月份的设置上限，用到滚轮，在选中回调的地方处理
        wwMounth.setCyclic(false);
        wwDay.setCyclic(false);

        pageView.findViewById(R.id.page_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        pageView.findViewById(R.id.page_sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Each wheel's current index is looked up in its own list; if a list was
                    // rebuilt shorter than a wheel's stored index, get throws, dismiss is skipped
                    // and the catch logs every list size next to its index.
                    textView.setText(yearDatas.get(wwYear.getCurrentItem()) + "-" + mounthDatas.get(wwMounth.getCurrentItem()) + "-" + (dayDatas.get(wwDay.getCurrentItem())));
                    dismiss();
                } catch (Exception e) {
                    LogAppUtil.ShowE("数组越界了："
                            + yearDatas.size() + "_" + wwYear.getCurrentItem() + ";"
                            + mounthDatas.size() + "_" + wwMounth.getCurrentItem() + ";"
                            + dayDatas.size() + "_" + wwDay.getCurrentItem() + ";"
                    );
                    e.printStackTrace();
                }
            }
        });
        // A touch that reaches the content view itself, because no child consumed it, closes the
        // popup; returning true consumes the event.
        pageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
        // Order matters: the year adapter goes first, then months up to the current month, then
        // days. setMOunth already calls setDay, so the explicit setDay here rebuilds the same day
        // list a second time.
        setYear();
        setMOunth(mMOunth);
        setDay(mYear, mMOunth);

        wwYear.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // For the current year the month wheel is cut to the months so far and mMOunth is
                // clamped into it, e.g. in month 6 a previously chosen 9 becomes 6 and the wheel
                // moves to index 5; for earlier years all 12 months are offered.
                mYear = yearDatas.get(newValue);
                int year = Calendar.getInstance().get(Calendar.YEAR);
                int mounth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                if (year == mYear) {
                    if (mMOunth > mounth) {
                        mMOunth = mounth;
                    }
                    setMOunth(mounth);
                    wwMounth.setCurrentItem(mMOunth - 1);
                } else {
                    setMOunth(12);
                }
            }
        });
        wwMounth.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Month values are 1..n in order, so the value is newValue + 1; the day list is
                // rebuilt for that month and the day wheel jumps back to day 1.
                mMOunth = mounthDatas.get(newValue);
                setDay(mYear, mMOunth);
            }
        });
        wwDay.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mDay = dayDatas.get(newValue);
            }
        });
        // Start on today: year index 0, the last month (the current one) and the last day, which
        // is today because the current month's day list is capped at today.
        wwYear.setCurrentItem(0);
        wwMounth.setCurrentItem(mounthDatas.size() - 1);
        wwDay.setCurrentItem(dayDatas.size() - 1);
        setContentView(pageView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Semi-transparent black background with alpha 0x32, drawn behind the full-screen content.
        setBackgroundDrawable(new ColorDrawable(0x32000000));
    }



    /**
     * Does nothing when the activity is missing, finishing or destroyed. On API 24 and later the
     * height is cut to the space below the anchor, e.g. a 1920 px screen with the anchor's visible
     * bottom at 300 px gives a 1620 px popup; on older versions the MATCH_PARENT height set in the
     * constructor stays.
     */
    @Override
    public void showAsDropDown(View anchor) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Rect rect = new Rect();
                anchor.getGlobalVisibleRect(rect);
                int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                this.setHeight(h);
            }
            super.showAsDropDown(anchor);
        }

    }

    /**
     * Zero-pads values below 10 to two digits, e.g. 7 gives "07" while 12 gives "12".
     */
    private String getNumber(int num) {
        String str = "";
        if (num < 10) {
            str += "0" + num;
        } else {
            str = num + "";
        }
        return str;
    }

    /**
     * Refills the month list with 1..mounth and installs a new adapter. The observer methods are
     * empty, so installing a new adapter is how the wheel picks up the changed list. It ends by
     * rebuilding the days from mYear and mMOunth, so callers must update those fields first.
     */
    private void setMOunth(int mounth) {
        mounthDatas.clear();
        for (int i = 1; i <= mounth; i++) {
            mounthDatas.add(i);
        }
        wwMounth.setViewAdapter(new WheelViewAdapter() {
            @Override
            public int getItemsCount() {
                return mounthDatas.size();
            }

            @Override
            public View getItem(int index, View cachedView, ViewGroup parent) {
                return getTextView(activity, mounthDatas.get(index) + "月", R.color.black);
            }

            @Override
            public View getEmptyItem(View cachedView, ViewGroup parent) {
                return null;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

            }
        });
        setDay(mYear, mMOunth);
    }

    /**
     * Binds the year wheel to the fixed year list, labelling each row with the 年 suffix, and
     * selects the current year.
     */
    private void setYear() {
        wwYear.setViewAdapter(new WheelViewAdapter() {
            @Override
            public int getItemsCount() {
                return yearDatas.size();
            }

            @Override
            public View getItem(int index, View cachedView, ViewGroup parent) {
                return getTextView(activity, yearDatas.get(index) + "年", R.color.black);
            }

            @Override
            public View getEmptyItem(View cachedView, ViewGroup parent) {
                return null;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

            }
        });
        wwYear.setCurrentItem(0);
    }

    /**
     * Fills days 1..last day of the month, but for the current month of the current year only up
     * to today, e.g. on the 15th the wheel shows 1..15. It then installs a new adapter and resets
     * the wheel to day 1.
     */
    private void setDay(int year, int mounth) {
        dayDatas.clear();
        int dayCount = getMonthLastDay(year, mounth);
        int thisMounth = Calendar.getInstance().get(Calendar.MONTH);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR) ;
        if (thisMounth + 1 == mounth && thisYear == year) {
            dayCount = Calendar.getInstance().get(Calendar.DATE);
        }
        for (int i = 1; i <= dayCount; i++) {
            dayDatas.add(i);
        }
        wwDay.setViewAdapter(new WheelViewAdapter() {
            @Override
            public int getItemsCount() {
                return dayDatas.size();
            }

            @Override
            public View getItem(int index, View cachedView, ViewGroup parent) {
                return getTextView(activity, dayDatas.get(index) + "日", R.color.black);
            }

            @Override
            public View getEmptyItem(View cachedView, ViewGroup parent) {
                return null;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

            }
        });
        wwDay.setCurrentItem(0);
    }

    /**
     * Puts the calendar on the 1st of the month and rolls the day back by one; roll wraps within
     * the month without changing it, so the result is the last day, e.g. month 2 of a leap year
     * gives 29 and month 4 gives 30.
     */
    public static int getMonthLastDay(int year, int month) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.YEAR, year);
        time.set(Calendar.MONTH, month - 1);//注意,Calendar对象默认一月为0
        time.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
        time.roll(Calendar.DAY_OF_MONTH, -1);//在本月内回滚1天,变为本月的最后一天
        return time.get(Calendar.DAY_OF_MONTH);//本月的最后一天就是本月的天数
    }

    /**
     * Builds one wheel row: centred, full-width text at 18 sp with pixel padding; textColor is a
     * color resource id, not a color value.
     */
    public TextView getTextView(Context context, String text, int textColor) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        textView.setPadding(25, 15, 25, 15);
        textView.setTextColor(context.getResources().getColor(textColor));
        textView.setTextSize(18);
        textView.setText(text);
        return textView;
    }
}
