/*
 * Shows a full-screen, dimmed popup with three one-row wheels for picking a past date (year,
 * month, day) no later than today, and writes the choice as yyyy-MM-dd into a caller's TextView.
 * The constructor reads today from Calendar, fills the year list from this year backwards, builds
 * the month and day lists through setMOunth and setDay, then selects today with showToday. The
 * three lists are shared by the wheel adapters, the change listeners and the confirm handler, so
 * each rebuild clears a list, refills it and installs a fresh adapter. Moving the year rebuilds
 * the months, and moving the month rebuilds the days.
 */
package com.lanleza.jinjingzheng.utils;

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

import com.common.listener.CallBackDiy;
import com.common.util.LogAppUtil;
import com.common.view.wheelview.OnWheelChangedListener;
import com.common.view.wheelview.WheelView;
import com.common.view.wheelview.WheelViewAdapter;
import com.lanleza.bjjj_driving.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PopJjjzZcrq extends PopupWindow {

    public WheelView wwYear;
    public WheelView wwMounth;
    public WheelView wwDay;

    private final View pageView;
    private Activity activity;
    /**
     * Backing lists indexed by each wheel's current item; the confirm handler and the change
     * listeners read through them, so a list must be refilled before its wheel gets a new adapter.
     */
    private List<Integer> yearDatas = new ArrayList<>();
    private List<Integer> mounthDatas = new ArrayList<>();
    final ArrayList<Integer> dayDatas = new ArrayList<>();

    /**
     * The year and month the lists are built for, kept current by the year and month wheel
     * listeners; mDay is only read by showToday to select today's day.
     */
    private int mYear;
    private int mMOunth;
    private int mDay;
    private CallBackDiy callBackDiy;
    private TextView tv_pop_title;
    /**
     * When true, confirm writes "长期" instead of a date; showSelectTime sets it to false.
     */
    private boolean longTime;
    /**
     * The constructor sets these to today's date before any list is built. todayYear and
     * todayMounth cap the month wheel; todayDay is not read, as setDay takes today from Calendar.
     */
    private int todayYear = 2019;
    private int todayMounth = 10;
    private int todayDay = 1;
    /**
     * Number of years the year wheel offers, counting the current one; replaced by the constructor
     * argument.
     */
    private int MAX_ADD_YEAR = 100;

    /**
     * popupwindow弹出时，背景半透明
     */
    public PopJjjzZcrq(Activity context, final TextView textView, int maxAddYear) {
        MAX_ADD_YEAR = maxAddYear;

        this.activity = context;
        pageView = activity.getLayoutInflater().inflate(R.layout.popupwindow_jjz_zcrq, null);
        wwYear = (WheelView) pageView.findViewById(R.id.ww_year);
        wwMounth = (WheelView) pageView.findViewById(R.id.ww_mounth);
        wwDay = (WheelView) pageView.findViewById(R.id.ww_day);

        wwYear.setVisibleItems(1);
        wwMounth.setVisibleItems(1);
        wwDay.setVisibleItems(1);
        tv_pop_title = (TextView) pageView.findViewById(R.id.tv_pop_title);

        // Today's date becomes both the first selection and the upper bound; Calendar.MONTH is
        // zero-based, hence the +1.
        Calendar calendar = Calendar.getInstance(); // 获得当前日期
        mYear = calendar.get(Calendar.YEAR);
        mMOunth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK); // 获得当前是一周的第几天
        String week = "";
        // Maps Calendar's day-of-week constant to a Chinese weekday name for the header; week
        // stays empty if no case matches.
        switch (dayOfWeek) {
            case Calendar.MONDAY:
                week = "星期一";
                break;
            case Calendar.TUESDAY:
                week = "星期二";
                break;
            case Calendar.WEDNESDAY:
                week = "星期三";
                break;
            case Calendar.THURSDAY:
                week = "星期四";
                break;
            case Calendar.FRIDAY:
                week = "星期五";
                break;
            case Calendar.SATURDAY:
                week = "星期六";
                break;
            case Calendar.SUNDAY:
                week = "星期天";
                break;
        }


        // Captured before setMOunth runs, because setMOunth compares its year against todayYear to
        // cap the months.
        todayYear = mYear;
        todayMounth = mMOunth;
        todayDay = mDay;

        ((TextView) pageView.findViewById(R.id.tv_current_time)).setText(mYear + "年" + mMOunth + "月" + mDay + "日  " + week);

        // Fills MAX_ADD_YEAR years from this year downwards: with 2024 and 100 the list runs from
        // 2024 down to 1925. A value of zero or less leaves the list empty.
        for (int i = mYear; i > mYear - MAX_ADD_YEAR; i--) {
            yearDatas.add(i);
        }
        wwMounth.setCyclic(false);
        wwDay.setCyclic(false);

        // Confirm reads the date from each wheel's current index into its list, not from mYear or
        // mMOunth, and zero-pads month and day: year 2023, month 3, day 7 gives "2023-03-07". The
        // callback fires with true only after the text is set.
        pageView.findViewById(R.id.page_sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (longTime) {
                    textView.setText("长期");
                    PopJjjzZcrq.this.dismiss();
                } else {
                    try {
                        int mounth = mounthDatas.get(wwMounth.getCurrentItem());
                        int day = dayDatas.get(wwDay.getCurrentItem());
                        textView.setText(yearDatas.get(wwYear.getCurrentItem()) + "-" + (mounth < 10 ? "0" + mounth : mounth) + "-" + (day < 10 ? "0" + day : day));
                        if (callBackDiy != null) {
                            callBackDiy.onSuccess(true, null);
                        }
                        PopJjjzZcrq.this.dismiss();
                    } catch (Exception e) {
                        LogAppUtil.ShowE("数组越界了：" + yearDatas.size() + "_" + wwYear.getCurrentItem() + ";" + mounthDatas.size() + "_" + wwMounth.getCurrentItem() + ";" + dayDatas.size() + "_" + wwDay.getCurrentItem() + ";");
                        e.printStackTrace();
                    }

                }
            }
        });
        // Any touch on the root view that no child consumes closes the popup.
        pageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PopJjjzZcrq.this.dismiss();
                return true;
            }
        });

        // Makes the picker area visible and clears longTime before the lists are built.
        showSelectTime();

        // Order matters: setMOunth leaves the day list built for month 1, so setDay runs again for
        // the current month before showToday looks up today's day in that list.
        setYear();
        setMOunth(mYear);
        setDay(mYear, mMOunth);

        // Listeners are attached after the first build, so the setup calls above do not trigger
        // them. A year change rebuilds the months for the new year, which also resets the month to
        // its first item and rebuilds the days.
        wwYear.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mYear = yearDatas.get(newValue);

                setMOunth(mYear);
            }
        });
        // Keeps mMOunth in step and rebuilds the day list so its length fits the chosen month.
        wwMounth.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mMOunth = mounthDatas.get(newValue);
                setDay(mYear, mMOunth);
                wwYear.invalidate();
            }
        });

        wwDay.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                wwDay.invalidate();
            }
        });

        // Selects today on each wheel by searching each list for mYear, mMOunth and mDay; a value
        // that is not found leaves that wheel where it is.
        showToday();

        this.setContentView(pageView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // ARGB 0x32000000 is black at alpha 0x32 (50 of 255), which gives the dimmed backdrop.
        ColorDrawable dw = new ColorDrawable(0x32000000);
        this.setBackgroundDrawable(dw);
    }

    /**
     * Registers the listener that is notified after a date has been confirmed.
     */
    public void setTimeSelect(CallBackDiy callBackDiy) {
        this.callBackDiy = callBackDiy;
    }

    public void setTtitle(String title) {
        tv_pop_title.setText(title);
    }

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
        // Does nothing when the activity is missing, finishing or destroyed; otherwise the popup
        // shows as usual.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        super.showAsDropDown(anchor);
    }

    /**
     * 根据年份设置月份列表
     */
    private void setMOunth(int year) {
        // Rebuilds the month list for year: 1 to 12, or 1 to todayMounth for the current year (in
        // October, 1 to 10).
        mounthDatas.clear();

        int maxMounth = 12;
        if (year == todayYear) {
            maxMounth = todayMounth;
        }
        for (int mounth = 1; mounth <= maxMounth; mounth++) {
            mounthDatas.add(mounth);
        }

        // The adapter reads mounthDatas live, so its count follows later refills;
        // registerDataSetObserver is empty, so the wheel only sees a change when a new adapter is
        // set.
        wwMounth.setViewAdapter(new WheelViewAdapter() {

            @Override
            public int getItemsCount() {
                return mounthDatas.size();
            }

            @Override
            public View getItem(int index, View cachedView, ViewGroup parent) {
                return getTextView(activity, String.valueOf(mounthDatas.get(index)) + "月", R.color.black);
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
            }

            @Override
            public View getEmptyItem(View cachedView, ViewGroup parent) {
                return null;
            }

        });
        // Resets to the first month and rebuilds the days for it using mYear, which callers must
        // set to year beforehand.
        wwMounth.setCurrentItem(0);
        setDay(mYear, mounthDatas.get(0));
    }

    /**
     * Binds the year wheel to yearDatas, which the constructor must fill first, and selects the
     * newest year.
     */
    private void setYear() {
        wwYear.setViewAdapter(new WheelViewAdapter() {

            @Override
            public int getItemsCount() {
                return yearDatas.size();
            }

            @Override
            public View getItem(int index, View cachedView, ViewGroup parent) {
                return getTextView(activity, String.valueOf(yearDatas.get(index)) + "年", R.color.black);
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
            }

            @Override
            public View getEmptyItem(View cachedView, ViewGroup parent) {
                return null;
            }

        });
        wwYear.setCurrentItem(0);
    }

    /**
     * 根据年月设置日期列表，当前月份只到今天
     */
    private void setDay(int year, int mounth) {
        // Rebuilds the day list with every day of the month, but only up to today's date when year
        // and month are the current ones (on the 15th of the current month, 1 to 15).
        dayDatas.clear();

        int maxDay = getMonthLastDay(year, mounth);
        Calendar calendar = Calendar.getInstance(); // 获得当前日期
        int mounthToday = calendar.get(Calendar.MONTH);
        int year2 = calendar.get(Calendar.YEAR);
        if (mounthToday + 1 == mounth && year2 == year) {
            maxDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        }


        for (int day = 1; day <= maxDay; day++) {
            dayDatas.add(day);
        }

        wwDay.setViewAdapter(new WheelViewAdapter() {

            @Override
            public int getItemsCount() {
                return dayDatas.size();
            }

            @Override
            public View getItem(int index, View cachedView, ViewGroup parent) {
                return getTextView(activity, String.valueOf(dayDatas.get(index)) + "日", R.color.black);
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
            }

            @Override
            public View getEmptyItem(View cachedView, ViewGroup parent) {
                return null;
            }

        });
        // The selection returns to day 1 on each rebuild, so a day picked earlier is not kept.
        wwDay.setCurrentItem(0);
    }

    /**
     * Last day of a month, with month 1-based: the calendar moves to day 1, then rolls the date
     * back by one, which wraps to the month's end without changing the month; (2024, 2) gives 29.
     */
    public static int getMonthLastDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, 1);
        calendar.roll(Calendar.DATE, -1);
        return calendar.get(Calendar.DATE);
    }

    /**
     * Builds a new centred 18sp label on each call; the adapters ignore cachedView and call this
     * for every item they show.
     */
    public TextView getTextView(final Context context, String text, int colorRes) {
        final TextView labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        labelView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        labelView.setPadding(25, 15, 25, 15);
        labelView.setTextColor(context.getResources().getColor(colorRes));
        labelView.setTextSize(18f);
        labelView.setText(text);
        return labelView;
    }

    /**
     * Shows the wheel area and switches confirm to date mode.
     */
    public void showSelectTime() {
        longTime = false;
        pageView.findViewById(R.id.area_time_select).setVisibility(View.VISIBLE);
    }
}
