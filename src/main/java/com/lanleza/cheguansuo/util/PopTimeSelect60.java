/*
 * Date picker popup with three linked wheels for year, month and day, whose earliest selectable
 * date is set by the MIN_ fields. The year list runs from MIN_YEAR to one past the current year.
 * The month and day lists are rebuilt whenever the wheel above them changes, and each rebuild
 * installs a fresh adapter and resets its wheel to the first item. The constructor fills the lists
 * once, hooks up the change listeners and then selects today's date. Confirming writes the chosen
 * date into the caller's TextView as a Chinese-formatted string and closes the popup.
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

public class PopTimeSelect60 extends PopupWindow {
    private final View pageView;
    private Activity activity;
    private WheelView wwYear;
    private WheelView wwMounth;
    private WheelView wwDay;
    /**
     * Year and month of the current wheel selection, which the listeners use to rebuild the
     * dependent lists; mDay only holds today's day for the initial selection.
     */
    private int mYear;
    private int mMOunth;
    private int mDay;
    /**
     * Backing lists for the three adapters; a wheel's current item is an index into these lists,
     * not the value itself.
     */
    private List<Integer> yearDatas = new ArrayList<>();
    private List<Integer> mounthDatas = new ArrayList<>();
    final ArrayList<Integer> dayDatas = new ArrayList<>();
    /**
     * MIN_YEAR, MIN_MOUNTH and MIN_DAY together form the earliest date offered, and they are read
     * when the lists are built.
     */
    private int MIN_YEAR = 2019;// 可选择的最早年份
    private int MIN_MOUNTH = 10;// 最早年份中可选择的最早月份
    private int MIN_DAY = 1;// 最早月份中可选择的最早日期

    public PopTimeSelect60(Activity activity, final TextView textView) {
        this.activity = activity;
        pageView = this.activity.getLayoutInflater().inflate(R.layout.popupwindow_time_select, null);
        wwYear = (WheelView) pageView.findViewById(R.id.ww_year);
        wwMounth = (WheelView) pageView.findViewById(R.id.ww_mounth);
        wwDay = (WheelView) pageView.findViewById(R.id.ww_day);
        // Each wheel shows a single row at a time.
        wwYear.setVisibleItems(1);
        wwMounth.setVisibleItems(1);
        wwDay.setVisibleItems(1);
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to get the 1 to 12 month numbers that the
        // lists use.
        mMOunth = c.get(Calendar.MONTH) + 1;
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // The upper bound mYear + 2 is exclusive, so the list ends one year after the current one;
        // for a current year of MIN_YEAR + 2 it holds four years.
        for (int i = MIN_YEAR; i < mYear + 2; i++) {
            yearDatas.add(i);
        }
        wwMounth.setCyclic(false);
        wwDay.setCyclic(false);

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
                try {
                    // Values are looked up by the wheels' indices. An index past the end of a list
                    // throws and lands in the catch, which logs each list size next to its index
                    // and leaves the popup open.
                    int mounthSele = mounthDatas.get(wwMounth.getCurrentItem());
                    int daySele = dayDatas.get(wwDay.getCurrentItem());
                    // Month and day are padded to two digits, so year Y, month 3, day 7 becomes
                    // Y年03月07日.
                    textView.setText(yearDatas.get(wwYear.getCurrentItem()) + "年" + (mounthSele < 10 ? "0" + mounthSele : mounthSele) + "月" +
                            (daySele < 10 ? "0" + daySele : daySele) + "日");
                    popupWindow.dismiss();
                } catch (Exception e) {
                    LogAppUtil.ShowE("数组越界了：" + yearDatas.size() + "_" + wwYear.getCurrentItem() + ";"
                            + mounthDatas.size() + "_" + wwMounth.getCurrentItem() + ";"
                            + dayDatas.size() + "_" + wwDay.getCurrentItem() + ";");
                    e.printStackTrace();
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
        // The lists are filled before the listeners are attached. setMOunth already rebuilds the
        // days for its first month, and the following setDay replaces them with the current
        // month's days.
        setYear();
        setMOunth(mYear);
        setDay(mYear, mMOunth);
        // A year change rebuilds the months, which in turn rebuilds the days, so the three lists
        // stay consistent.
        wwYear.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mYear = yearDatas.get(newValue);
                setMOunth(mYear);
            }
        });
        wwMounth.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mMOunth = mounthDatas.get(newValue);
                setDay(mYear, mMOunth);
            }
        });
        // Runs after all lists exist so that the search can find today in each one.
        showToday();
        setContentView(pageView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x32000000));
    }

    /**
     * Selects, by linear search, the wheel item equal to today's value in each list; if a value is
     * absent, that wheel keeps its current item.
     */
    private void showToday() {
        for (int i = 0; i < yearDatas.size(); i++) {
            if (mYear == yearDatas.get(i)) {
                wwYear.setCurrentItem(i);
                break;
            }
        }
        for (int i = 0; i < mounthDatas.size(); i++) {
            if (mMOunth == mounthDatas.get(i)) {
                wwMounth.setCurrentItem(i);
                break;
            }
        }
        for (int i = 0; i < dayDatas.size(); i++) {
            if (mDay == dayDatas.get(i)) {
                wwDay.setCurrentItem(i);
                break;
            }
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    /**
     * Months start at MIN_MOUNTH only in MIN_YEAR, so MIN_YEAR offers months 10 to 12 (three
     * items) and any other year offers 1 to 12.
     */
    private void setMOunth(int year) {
        mounthDatas.clear();
        for (int i = (year == MIN_YEAR ? MIN_MOUNTH : 1); i <= 12; i++) {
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
        // After the wheel is reset to the first month, the days are rebuilt for that first month
        // rather than for mMOunth.
        wwMounth.setCurrentItem(0);
        setDay(mYear, mounthDatas.get(0));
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

    /**
     * With MIN_DAY at 1, both branches yield days 1 to lastDay; only the first month of MIN_YEAR
     * would be clipped if MIN_DAY were raised.
     */
    private void setDay(int year, int mounth) {
        dayDatas.clear();
        int lastDay = getMonthLastDay(year, mounth);
        if (MIN_MOUNTH == mounth && year == MIN_YEAR) {
            for (int i = MIN_DAY; i <= lastDay; i++) {
                dayDatas.add(i);
            }
        } else {
            for (int i = 1; i <= lastDay; i++) {
                dayDatas.add(i);
            }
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
        wwDay.setCurrentItem(0);
    }

    /**
     * Returns the number of days in a 1-based month. The day is set to 1 first, so a current day
     * such as 31 cannot overflow into the next month. Rolling DATE back by one then wraps within
     * the month to its last day, e.g. month 2 of a leap year gives 29.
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
     * Same row builder as in the camera popup: centred full-width 18sp text, with the colour taken
     * from the given resource.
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
