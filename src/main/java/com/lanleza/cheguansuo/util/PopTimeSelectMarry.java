/*
 * Date picker popup for choosing a past date, covering the hundred years up to today, with a
 * caller-supplied title. The year, month and day wheels are linked: a year change rebuilds the
 * month list, which rebuilds the day list. Months and days of the current year and month are
 * capped at today. The constructor builds the lists, attaches the listeners and then moves each
 * wheel to its last item, which is today. Confirming writes into the caller's TextView either the
 * fixed text 长期 when longTime is set, or the selected date as a dashed string.
 */
package com.lanleza.cheguansuo.util;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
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

public class PopTimeSelectMarry extends PopupWindow {
    private Activity activity;
    private WheelView wwYear;
    private WheelView wwMounth;
    private WheelView wwDay;
    /**
     * Current selection, mirrored from the listeners; setMOunth and setDay read mYear and mMOunth
     * when rebuilding.
     */
    private int mYear;
    private int mMOunth;
    private int mDay;
    private List<Integer> yearDatas = new ArrayList<>();
    private List<Integer> mounthDatas = new ArrayList<>();
    final ArrayList<Integer> dayDatas = new ArrayList<>();
    private View pageView;
    /**
     * When true, confirming writes 长期 instead of a date; showAsDropDown clears it on each show.
     */
    private boolean longTime;

    /**
     * 结婚日选择器
     */
    public PopTimeSelectMarry(Activity activity, final TextView textView, String title) {
        this.activity = activity;
        pageView = this.activity.getLayoutInflater().inflate(R.layout.popupwindow_time_select, null);
        wwYear = (WheelView) pageView.findViewById(R.id.ww_year);
        wwMounth = (WheelView) pageView.findViewById(R.id.ww_mounth);
        wwDay = (WheelView) pageView.findViewById(R.id.ww_day);
        // Each wheel shows three rows at a time.
        wwYear.setVisibleItems(3);
        wwMounth.setVisibleItems(3);
        wwDay.setVisibleItems(3);
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMOunth = c.get(Calendar.MONTH) + 1;
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // An inclusive range of 101 years ending at the current year, oldest first, so the last
        // index is the current year.
        for (int i = mYear - 100; i <= mYear; i++) {
            yearDatas.add(i);
        }
        wwMounth.setCyclic(false);
        wwDay.setCyclic(false);
        // 把标题设置传进来的值
        ((TextView) pageView.findViewById(R.id.tv_pop_title)).setText(title);
        final PopupWindow popupWindow = this;
        pageView.findViewById(R.id.page_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        pageView.findViewById(R.id.page_sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (longTime) {
                    textView.setText("长期");
                    popupWindow.dismiss();
                } else {
                    try {
                        // Values are looked up by the wheels' indices; an out-of-range index is
                        // logged with each list size and index, and the popup stays open.
                        int mounthSele = mounthDatas.get(wwMounth.getCurrentItem());
                        int daySele = dayDatas.get(wwDay.getCurrentItem());
                        // Produces year-MM-DD with a two-digit month and day, e.g. month 3, day 7
                        // gives Y-03-07.
                        textView.setText(yearDatas.get(wwYear.getCurrentItem()) + "-" + (mounthSele < 10 ? "0" + mounthSele : mounthSele) + "-" +
                                (daySele < 10 ? "0" + daySele : daySele));
                        popupWindow.dismiss();
                    } catch (Exception e) {
                        LogAppUtil.ShowE("数组越界了：" + yearDatas.size() + "_" + wwYear.getCurrentItem() + ";"
                                + mounthDatas.size() + "_" + wwMounth.getCurrentItem() + ";"
                                + dayDatas.size() + "_" + wwDay.getCurrentItem() + ";");
                        e.printStackTrace();
                    }
                }
            }
        });
        pageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return true;
            }
        });
        setYear();
        // Initial months run from 1 to the current month, since the starting year is the current
        // one.
        setMOunth(mMOunth);
        setDay(mYear, mMOunth);
        wwYear.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mYear = yearDatas.get(newValue);
                // Only the current year is cut off at the current month; every earlier year gets
                // all 12 months.
                if (Calendar.getInstance().get(Calendar.YEAR) == mYear) {
                    int mounth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                    setMOunth(mounth);
                } else {
                    setMOunth(12);
                }
            }
        });
        wwMounth.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mMOunth = mounthDatas.get(newValue);
                setDay(mYear, mMOunth);
            }
        });
        // Keeps mDay in step with the day wheel; the confirm handler reads the wheel index, not
        // this field.
        wwDay.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mDay = dayDatas.get(newValue);
            }
        });
        // Selecting the last item of each list lands on today, because each list ends at the
        // current year, month and day.
        wwYear.setCurrentItem(yearDatas.size() - 1);
        wwMounth.setCurrentItem(mounthDatas.size() - 1);
        wwDay.setCurrentItem(dayDatas.size() - 1);
        setContentView(pageView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x32000000));
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Resets the long-term flag so that each show starts in date mode.
        longTime = false;
        super.showAsDropDown(anchor);
    }

    /**
     * Pads a number below 10 with a leading zero, e.g. 7 gives 07.
     */
    private String getNumber(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    /**
     * Lists months 1 to endMonth and resets the wheel to January; the day list is then rebuilt for
     * the month stored in mMOunth.
     */
    private void setMOunth(int endMonth) {
        mounthDatas.clear();
        for (int i = 1; i <= endMonth; i++) {
            mounthDatas.add(i);
        }
        wwMounth.setViewAdapter(new WheelViewAdapter() {
            @Override
            public int getItemsCount() {
                return mounthDatas.size();
            }

            @Override
            public View getItem(int index, View convertView, ViewGroup parent) {
                return getTextView(activity, mounthDatas.get(index) + "月", R.color.black);
            }

            @Override
            public View getEmptyItem(View convertView, ViewGroup parent) {
                return null;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

            }
        });
        wwMounth.setCurrentItem(0);
        setDay(mYear, mMOunth);
    }

    private void setYear() {
        wwYear.setViewAdapter(new WheelViewAdapter() {
            @Override
            public int getItemsCount() {
                return yearDatas.size();
            }

            @Override
            public View getItem(int index, View convertView, ViewGroup parent) {
                return getTextView(activity, yearDatas.get(index) + "年", R.color.black);
            }

            @Override
            public View getEmptyItem(View convertView, ViewGroup parent) {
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

    private void setDay(int year, int mounth) {
        dayDatas.clear();
        // lastDay comes from getMonthLastDay and is lowered to today's day of the month when the
        // year and month are the current ones, e.g. the current month on its 12th offers days 1 to
        // 12.
        int lastDay = getMonthLastDay(year, mounth);
        // 当前年月只能选到今天
        if ((Calendar.getInstance().get(Calendar.MONTH) + 1) == mounth && Calendar.getInstance().get(Calendar.YEAR) == year) {
            lastDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        }
        for (int i = 1; i <= lastDay; i++) {
            dayDatas.add(i);
        }
        wwDay.setViewAdapter(new WheelViewAdapter() {
            @Override
            public int getItemsCount() {
                return dayDatas.size();
            }

            @Override
            public View getItem(int index, View convertView, ViewGroup parent) {
                return getTextView(activity, dayDatas.get(index) + "日", R.color.black);
            }

            @Override
            public View getEmptyItem(View convertView, ViewGroup parent) {
                return null;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

            }
        });
        // Each rebuild returns the day wheel to day 1.
        wwDay.setCurrentItem(0);
    }

    /**
     * Returns the number of days in a 1-based month. Setting the day to 1 before rolling back one
     * day keeps the month fixed, so month 2 of a common year gives 28.
     */
    public static int getMonthLastDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, 1);// 把日期设置为当月第一天
        calendar.roll(Calendar.DATE, -1);// 日期回滚一天，也就是最后一天
        return calendar.get(Calendar.DATE);
    }

    /**
     * Builds one wheel row: centred, full width, 18sp, with the colour from the given resource id.
     */
    public TextView getTextView(Context context, String str, int resID) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setPadding(25, 15, 25, 15);
        textView.setTextColor(context.getResources().getColor(resID));
        textView.setTextSize(18);
        textView.setText(str);
        return textView;
    }
}
