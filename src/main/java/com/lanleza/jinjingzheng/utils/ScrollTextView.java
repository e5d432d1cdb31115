/*
 * Shows up to two application records as cards inside this LinearLayout and, once started, swaps
 * which card is visible every five seconds. setList inflates a card only for the first and second
 * entries and fills each through setValue, which also adds it as a child. startScroll then posts a
 * self-reposting Runnable on a Handler bound to the creating thread's looper, and stopScroll
 * cancels it. setList must run before startScroll, because startScroll reads list and the Runnable
 * toggles both cards.
 */
package com.lanleza.jinjingzheng.utils;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.ImageUrlUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.jinjingzheng.ApplyJjzDownloadActivity;
import com.lanleza.jinjingzheng.bean.EnterbjApplyBean;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScrollTextView extends LinearLayout {
    private List<EnterbjApplyBean> list;
    private View area1;
    private View area2;

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public List<EnterbjApplyBean> getList() {
        return list;
    }


    /**
     * Only indexes 0 and 1 get cards; later entries stay in list but are never shown. A null entry
     * still has its card inflated, but setValue returns before adding it.
     */
    public void setList(final List<EnterbjApplyBean> list) {
        this.list = list;
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                area1 = LayoutInflater.from(getContext()).inflate(R.layout.widget_scroll_text_layout, null);
                setValue(list.get(i), area1);
            } else if (i == 1) {
                area2 = LayoutInflater.from(getContext()).inflate(R.layout.widget_scroll_text_layout, null);
                setValue(list.get(i), area2);
            }

        }
    }

    /**
     * Prevents posting the Runnable twice, which would make the toggle fire twice per period.
     */
    private boolean hasPostRunnable = false;
    private int delayTime = 5 * 1000;
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reposting first keeps the cycle going every delayTime ms; each run hides whichever
            // card is visible and shows the other.
            handler.postDelayed(runnable, delayTime);
            if (area1.getVisibility() == VISIBLE) {
                area1.setVisibility(View.GONE);
                area2.setVisibility(VISIBLE);
            } else {
                area1.setVisibility(View.VISIBLE);
                area2.setVisibility(View.GONE);
            }


        }
    };

    /**
     * Starts the cycle only when there are at least two entries, so both area views exist; a
     * repeat call while a post is pending does nothing.
     */
    public void startScroll() {
        if (list.size() > 1) {
            if (!hasPostRunnable) {
                hasPostRunnable = true;
                handler.postDelayed(runnable, delayTime);
            }
        } else {
            hasPostRunnable = false;
        }
    }

    public void stopScroll() {
        handler.removeCallbacks(runnable);
        hasPostRunnable = false;
    }


    /**
     * Status "1" shows the success layout with the valid-day count, the start date and a details
     * link; any other status shows the fixed fallback message and the default logo.
     */
    private void setValue(final EnterbjApplyBean data, View view) {
        if (data == null) {
            return;
        }
        if (TextUtils.equals(data.getStatus(), "1")) {
            view.findViewById(R.id.areas_normal).setVisibility(GONE);
            view.findViewById(R.id.areas_success).setVisibility(VISIBLE);
            long startMillis = getTime(data.getStartTime());
            ((TextView) view.findViewById(R.id.tv_day)).setText(data.getEffectiveDays());


            TextView tv_enable_day = view.findViewById(R.id.tv_enable_day);
            tv_enable_day.setText(formatMonthDay(new Date(startMillis)) + "生效");
            try {
                // The start-date line appears only when the day count is 7 or more; a non-numeric
                // count leaves its visibility as inflated.
                if (Integer.parseInt(data.getEffectiveDays()) >= 7) {
                    tv_enable_day.setVisibility(VISIBLE);
                } else {
                    tv_enable_day.setVisibility(GONE);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            view.findViewById(R.id.tv_see_jjzInfo).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the details screen with the page URL, the photo, a "start至end" range
                    // and the paper id.
                    ApplyJjzDownloadActivity.launch(getContext(), "查看进京证", data.getEnterBJPageUrl(), data.getPaperReversePhoto(), data.getStartTime() + "至" + data.getEndTime(), data.getPaperId());
                }
            });
        } else {
            TextView tvStatus = view.findViewById(R.id.tv_status);
            tvStatus.setTextColor(tvStatus.getContext().getResources().getColor(R.color.color_333333));
            view.findViewById(R.id.areas_normal).setVisibility(VISIBLE);
            view.findViewById(R.id.areas_success).setVisibility(GONE);
            ImageUrlUtils.setLocalImgData((ImageView) view.findViewById(R.id.iv_logo), R.mipmap.jjz_old_def);
            tvStatus.setText("暂无10月31日（含）前申请且在有效期内的进京证");

        }
        addView(view);
    }

    /**
     * Reads a leading yyyy-MM-dd date; parsing with a ParsePosition ignores any text after the day
     * and returns that day's midnight in the default time zone, in milliseconds.
     */
    private long getTime(String startTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date strtodate = format.parse(startTime, new ParsePosition(0));
        return strtodate.getTime();
    }

    /**
     * Formats the month and day as two digits each, with the 月 and 日 suffixes.
     */
    public String formatMonthDay(Date nTime) {
        SimpleDateFormat df = new SimpleDateFormat("MM月dd日", Locale.getDefault());
        return df.format(nTime);
    }
}
