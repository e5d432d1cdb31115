/*
 * Shows a full-screen popup with three wheels for picking a date from today up to the end of a
 * 100-year range, or a long-term option, and writes the choice into the TextView given to the
 * constructor. The constructor reads today's date into both the current selection fields and the
 * minimum fields, then fills the year list and builds the month and day lists from them. Turning
 * the year wheel rebuilds the months, which in turn rebuild the days, so dates earlier than today
 * are never offered. The longTime flag, set by the two tab views, decides whether confirming
 * writes a date or the long-term text.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.LogAppUtil;
import com.common.view.wheelview.OnWheelChangedListener;
import com.common.view.wheelview.WheelView;
import com.common.view.wheelview.WheelViewAdapter;
import com.lanleza.bjjj_driving.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PopTimeYouDay extends PopupWindow {

    private Activity activity;
    private final View pageView;

    private WheelView wwYear;
    private WheelView wwMounth;
    private WheelView wwDay;

    /**
     * Backing lists for the three wheels; the adapters read them by index, so a wheel's current
     * item is an index into its list, not a year, month or day value.
     */
    private List<Integer> yearDatas = new ArrayList<>();
    private List<Integer> mounthDatas = new ArrayList<>();
    final ArrayList<Integer> dayDatas = new ArrayList<>();

    /**
     * Currently chosen year, month (1-12) and day; set to today in the constructor and updated by
     * the year and month wheel listeners.
     */
    private int mYear, mMOunth, mDay;

    /**
     * Lower bounds for the wheels; these starting values are overwritten with today's date in the
     * constructor before any list is built.
     */
    private int MIN_YEAR = 2019;
    private int MIN_MOUNTH = 10;
    private int MIN_DAY = 1;

    /**
     * The year list runs from MIN_YEAR up to but not including MIN_YEAR + MAX_ADD_YEAR, so it
     * holds 100 entries.
     */
    private int MAX_ADD_YEAR = 100;

    private TextView tvSelectTime;
    private TextView tvLongtime;

    private boolean longTime;

    public PopTimeYouDay(Activity activity, final TextView textView, String title) {
        this.activity = activity;
        pageView = this.activity.getLayoutInflater().inflate(R.layout.popupwindow_time_select, null);
        wwYear = (WheelView) pageView.findViewById(R.id.ww_year);
        wwMounth = (WheelView) pageView.findViewById(R.id.ww_mounth);
        wwDay = (WheelView) pageView.findViewById(R.id.ww_day);

        wwYear.setVisibleItems(1);
        wwMounth.setVisibleItems(1);
        wwDay.setVisibleItems(1);

        ((TextView) pageView.findViewById(R.id.tv_pop_title)).setText(title);

        Calendar ca = Calendar.getInstance();
        mYear = ca.get(Calendar.YEAR);// 获取年份
        // Calendar.MONTH counts from 0, so 1 is added to keep months in the 1-12 range used by the
        // lists and by getMonthLastDay.
        mMOunth = ca.get(Calendar.MONTH) + 1;// 获取月份
        mDay = ca.get(Calendar.DATE);// 获取日
        // The minimum is today, so the first year, the first month of that year and the first day
        // of that month offered are all today's values.
        MIN_YEAR = mYear;
        MIN_MOUNTH = mMOunth;
        MIN_DAY = mDay;

        // For example, in 2025 this adds 2025 through 2124.
        int max = MIN_YEAR + MAX_ADD_YEAR;
        for (int i = MIN_YEAR; i < max; i++) {
            yearDatas.add(i);
        }
        wwMounth.setCyclic(false);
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
                // In long-term mode the wheels are ignored and the fixed long-term text is written
                // instead.
                if (longTime) {
                    textView.setText("长期");
                    dismiss();
                } else {
                    try {
                        // Wheel positions are mapped back through the lists to real values, and
                        // month and day are zero-padded, so year 2025, month 3, day 7 becomes
                        // 2025-03-07.
                        int month = mounthDatas.get(wwMounth.getCurrentItem());
                        int day = dayDatas.get(wwDay.getCurrentItem());
                        textView.setText(yearDatas.get(wwYear.getCurrentItem()) +
                                "-" + (month < 10 ? ("0" + month) : month) +
                                "-" + (day < 10 ? ("0" + day) : day));
                        dismiss();
                    } catch (Exception e) {
                        LogAppUtil.ShowE("数组越界了：" + yearDatas.size() + "_" + wwYear.getCurrentItem() + ";" + mounthDatas.size() + "_" + wwMounth.getCurrentItem() + ";"
                                + dayDatas.size() + "_" + wwDay.getCurrentItem() + ";");
                        e.printStackTrace();
                    }
                }
            }
        });


        // Touches that reach the root view, rather than a child that handles them, close the
        // popup; returning true consumes the event.
        pageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });

        tvSelectTime = (TextView) pageView.findViewById(R.id.tv_have_time);
        tvLongtime = (TextView) pageView.findViewById(R.id.tv_long_time);
        // The two tabs swap highlight colours and backgrounds with each other, then switch the
        // visible area and the longTime flag.
        tvLongtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvLongtime.setTextColor(PopTimeYouDay.this.activity.getResources().getColor(R.color.app_main_color));
                tvLongtime.setBackgroundResource(R.drawable.common_line_1dp__content_white);
                tvSelectTime.setTextColor(PopTimeYouDay.this.activity.getResources().getColor(R.color.color_666666));
                tvSelectTime.setBackgroundResource(R.drawable.common_line_grey_bg_white);

                showLongTime();
            }
        });
        tvSelectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvSelectTime.setTextColor(PopTimeYouDay.this.activity.getResources().getColor(R.color.app_main_color));
                tvSelectTime.setBackgroundResource(R.drawable.common_line_1dp__content_white);
                tvLongtime.setTextColor(PopTimeYouDay.this.activity.getResources().getColor(R.color.color_666666));
                tvLongtime.setBackgroundResource(R.drawable.common_line_grey_bg_white);
                showSelectTime();
            }
        });

        // Adapters are set before the listeners are added; setMOunth already calls setDay with its
        // first month, which here is today's month, so the following setDay call rebuilds the same
        // day list.
        setYear();
        setMOunth(mYear);
        setDay(mYear, mMOunth);
        // Changing the year rebuilds the month list, resets the month wheel to its first entry
        // and, through setMOunth, rebuilds the days.
        wwYear.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mYear = yearDatas.get(newValue);
                setMOunth(mYear);
            }
        });

        // Changing the month rebuilds the day list for the chosen year and month and resets the
        // day wheel to its first entry.
        wwMounth.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mMOunth = mounthDatas.get(newValue);
                setDay(mYear, mMOunth);
            }
        });

        showToday();

        setContentView(pageView);
        //设置宽高
        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        /*设置弹出窗体的背景*/

        setBackgroundDrawable(new ColorDrawable(0x32000000));
    }

    /**
     * Moves each wheel to the entry equal to its selection field, searching the list in order and
     * stopping at the first match; with lists built from today this is index 0 for all three. A
     * value not found leaves that wheel where it was.
     */
    private void showToday() {
        for (int index = 0; index < yearDatas.size(); index++) {
            if (mYear == yearDatas.get(index)) {
                wwYear.setCurrentItem(index);
                break;
            }
        }

        for (int index = 0; index < mounthDatas.size(); index++) {
            if (mMOunth == mounthDatas.get(index)) {
                wwMounth.setCurrentItem(index);
                break;
            }
        }

        for (int index = 0; index < dayDatas.size(); index++) {
            if (mDay == dayDatas.get(index)) {
                wwDay.setCurrentItem(index);
                break;
            }
        }
    }

    @Override
    public void showAsDropDown(View parent) {
        super.showAsDropDown(parent);
    }

    /**
     * Rebuilds the months for the given year: MIN_MOUNTH to 12 in the minimum year, 1 to 12
     * otherwise, so a minimum month of 10 gives 10, 11, 12. Since MIN_MOUNTH comes from the
     * calendar it is at most 12, so the list is never empty when the first entry is read below.
     */
    private void setMOunth(int year) {
        mounthDatas.clear();
        int startCount;
        if (year == MIN_YEAR) {
            startCount = MIN_MOUNTH;
        } else {
            startCount = 1;
        }

        for (int i = startCount; i <= 12; i++) {
            mounthDatas.add(i);
        }

        wwMounth.setViewAdapter(new WheelViewAdapter() {
            public View getItem(int index, View convertView, ViewGroup parent) {
                return getTextView(activity, mounthDatas.get(index) + "月", R.color.black);
            }

            public View getEmptyItem(View convertView, ViewGroup parent) {
                return null;
            }

            public int getItemsCount() {
                return mounthDatas.size();
            }

            public void unregisterDataSetObserver(DataSetObserver observer) {
            }

            public void registerDataSetObserver(DataSetObserver observer) {
            }
        });

        wwMounth.setCurrentItem(0);

        setDay(year, mounthDatas.get(0));

    }

    /**
     * Installs an adapter over the year list and selects its first entry, the minimum year; the
     * list itself is filled once in the constructor.
     */
    private void setYear() {
        wwYear.setViewAdapter(new WheelViewAdapter() {
            public View getItem(int index, View convertView, ViewGroup parent) {
                return getTextView(activity, yearDatas.get(index) + "年", R.color.black);
            }

            public View getEmptyItem(View convertView, ViewGroup parent) {
                return null;
            }

            public int getItemsCount() {
                return yearDatas.size();
            }

            public void unregisterDataSetObserver(DataSetObserver observer) {
            }

            public void registerDataSetObserver(DataSetObserver observer) {
            }
        });

        wwYear.setCurrentItem(0);
    }

    /**
     * The month runs from 1 to 12. Days start at MIN_DAY only for the minimum year and month. For
     * example, a minimum of 2024-10-15 gives days 15 to 31 for October 2024.
     */
    private void setDay(final int year, int month) {
        dayDatas.clear();
        int daycount = getMonthLastDay(year, month);

        int startCount;
        // The day range narrows only when both month and year match the minimum; the same month in
        // a later year gets every day.
        if (MIN_MOUNTH == month) {
            if (year == MIN_YEAR) {
                startCount = MIN_DAY;
                for (int i = startCount; i <= daycount; i++) {
                    dayDatas.add(i);
                }
            } else {
                startCount = 1;
                for (int i = startCount; i <= daycount; i++) {
                    dayDatas.add(i);
                }
            }
        } else {
            startCount = 1;
            for (int i = startCount; i <= daycount; i++) {
                dayDatas.add(i);
            }
        }

        wwDay.setViewAdapter(new WheelViewAdapter() {
            public View getItem(int index, View convertView, ViewGroup parent) {
                return getTextView(activity, dayDatas.get(index) + "日", R.color.black);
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

        // Every rebuild returns the day wheel to its first entry, which is MIN_DAY in the minimum
        // month and 1 otherwise.
        wwDay.setCurrentItem(0);
    }

    /**
     * @param year
     * @param month
     * @return 返回指定月份的最后一天 date
     */
    public static int getMonthLastDay(int year, int month) {
        Calendar ca = Calendar.getInstance();
        ca.set(Calendar.YEAR, year); // 年
        // The month argument is 1-based while Calendar.MONTH is 0-based, hence the minus one.
        ca.set(Calendar.MONTH, month - 1); // 月
        ca.set(Calendar.DAY_OF_MONTH, 1); // 日：设为一号
        // roll changes only the day field without carrying into the month, so stepping back from
        // the 1st wraps to the month's last day: 29 for February 2024, 30 for April.
        ca.roll(Calendar.DATE, -1); // 日期回滚一天，也就是最后一天
        return ca.get(Calendar.DATE);
    }

    /**
     * Builds one wheel row with centred text, full width, wrapped height, padding in pixels and
     * 18sp text in the given colour resource.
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

    /**
     * Selects long-term mode: confirm will write the long-term text, the wheel area is hidden, and
     * the long-term area and tab row are shown.
     */
    public void showLongTime() {
        longTime = true;
        pageView.findViewById(R.id.area_time_type).setVisibility(View.VISIBLE);
        pageView.findViewById(R.id.area_long_time).setVisibility(View.VISIBLE);
        pageView.findViewById(R.id.area_time_select).setVisibility(View.GONE);
    }

    /**
     * Returns to date mode, so confirm reads the wheels again; the tab row's visibility is left
     * unchanged here.
     */
    public void showSelectTime() {
        longTime = false;
        pageView.findViewById(R.id.area_long_time).setVisibility(View.GONE);
        pageView.findViewById(R.id.area_time_select).setVisibility(View.VISIBLE);
    }
}
