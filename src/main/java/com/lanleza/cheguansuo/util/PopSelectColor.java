/*
 * A full-screen popup with two wheel pickers: a required first colour and an optional second
 * colour. The chosen names are written into the given TextView. The constructor inflates the
 * layout and wires cancel, confirm and touch-to-dismiss. It then fills both colour lists through
 * setYear and setMOunth, which attach adapters reading those lists. Both lists hold the same ten
 * colours after a first entry with a null colour: "请选择" on the first wheel and "无" on the second.
 * On confirm, each wheel's current index is looked up in its list, and the result is "name" or
 * "name/name".
 */
package com.lanleza.cheguansuo.util;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.util.LogAppUtil;
import com.common.util.ToastUtil;
import com.common.view.wheelview.WheelView;
import com.common.view.wheelview.WheelViewAdapter;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.ColorBean;

import java.util.ArrayList;
import java.util.List;

public class PopSelectColor extends PopupWindow {
    private View pageView;
    private TextView mTextView;
    private Activity activity;
    /**
     * Backs wwYear. Index 0 is a placeholder with a null colour that confirm rejects.
     */
    private List<ColorBean> yearDatas = new ArrayList<>();
    /**
     * Backs wwMounth. Index 0, "无", has a null colour and means no second colour.
     */
    private List<ColorBean> mounthDatas = new ArrayList<>();
    private WheelView wwYear;
    private WheelView wwMounth;

    public PopSelectColor(Activity activity, final TextView mTextView) {
        this.activity = activity;
        pageView = activity.getLayoutInflater().inflate(R.layout.popupwindow_select_color, null);
        wwYear = (WheelView) pageView.findViewById(R.id.ww_year);
        wwMounth = (WheelView) pageView.findViewById(R.id.ww_mounth);
        wwYear.setVisibleItems(3);
        wwMounth.setVisibleItems(3);
        // Only the second wheel is explicitly made non-cyclic; the first keeps WheelView's
        // default.
        wwMounth.setCyclic(false);
        this.mTextView = mTextView;
        pageView.findViewById(R.id.page_cancel_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        pageView.findViewById(R.id.page_sure_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Any exception in this block, such as an index outside the list, is caught
                    // below and logged, and the popup stays open.
                    ColorBean colorBean = yearDatas.get(wwYear.getCurrentItem());
                    ColorBean colorBean2 = mounthDatas.get(wwMounth.getCurrentItem());
                    // The placeholder's null colour counts as empty, so confirming without moving
                    // the first wheel shows a toast and does not dismiss.
                    if (TextUtils.isEmpty(colorBean.getColor())) {
                        ToastUtil.showToast("请选择颜色1");
                        return;
                    }
                    // Example: first wheel on 红 and second on 无 gives "红"; second on 白 gives
                    // "红/白".
                    if (TextUtils.isEmpty(colorBean2.getColor())) {
                        mTextView.setText(colorBean.getName());
                    } else {
                        mTextView.setText(colorBean.getName() + "/" + colorBean2.getName());
                    }
                    dismiss();
                } catch (Exception e) {
                    LogAppUtil.ShowE("数组越界了：");
                    e.printStackTrace();
                }
            }
        });
        // Any touch that reaches the root view dismisses the popup and is consumed by returning
        // true.
        pageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
        // Each call appends eleven entries, so these must run once per instance; a second call
        // would duplicate every row.
        setYear();
        setMOunth();
        setContentView(pageView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A translucent black background dims the screen behind the full-size popup.
        setBackgroundDrawable(new ColorDrawable(0x32000000));
    }

    /**
     * Only delegates to PopupWindow.
     */
    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    /**
     * Fills mounthDatas and attaches an adapter that renders one row per entry with a swatch and
     * name.
     */
    private void setMOunth() {
        mounthDatas.add(new ColorBean(null, "无"));
        mounthDatas.add(new ColorBean("#FFFFFF", "白"));
        mounthDatas.add(new ColorBean("#B1AFAF", "灰"));
        mounthDatas.add(new ColorBean("#FFED25", "黄"));
        mounthDatas.add(new ColorBean("#FABBCF", "粉"));
        mounthDatas.add(new ColorBean("#FF4A4A", "红"));
        mounthDatas.add(new ColorBean("#B632FF", "紫"));
        mounthDatas.add(new ColorBean("#4EEB75", "绿"));
        mounthDatas.add(new ColorBean("#3A64FD", "蓝"));
        mounthDatas.add(new ColorBean("#784209", "棕"));
        mounthDatas.add(new ColorBean("#000000", "黑"));
        wwMounth.setViewAdapter(new WheelViewAdapter() {

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public int getItemsCount() {
                return mounthDatas.size();
            }

            @Override
            public View getItem(int index, View convertView, ViewGroup parent) {
                // A new row is inflated on every call; convertView is not reused.
                View view = activity.getLayoutInflater().inflate(R.layout.cheguansuo_item_color, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_1);
                View view2 = view.findViewById(R.id.area_pic);
                TextView textView = (TextView) view.findViewById(R.id.tv_2);
                ColorBean colorBean = mounthDatas.get(index);
                // A null colour hides the swatch area, so the placeholder row shows its text only.
                if (colorBean.getColor() == null) {
                    view2.setVisibility(View.GONE);
                } else {
                    view2.setVisibility(View.VISIBLE);
                    // White gets the cgs_bg_color drawable rather than a flat fill. Other entries
                    // go through Color.parseColor, which accepts the #RRGGBB strings used here.
                    if (TextUtils.equals("白", colorBean.getName())) {
                        imageView.setBackgroundResource(R.drawable.cgs_bg_color);
                    } else {
                        imageView.setBackgroundColor(Color.parseColor(colorBean.getColor()));
                    }
                }
                textView.setText(colorBean.getName());
                return view;
            }

            @Override
            public View getEmptyItem(View convertView, ViewGroup parent) {
                // Returns no view for empty slots.
                return null;
            }
        });
        // The second wheel starts on "无", so leaving it untouched yields a single colour.
        wwMounth.setCurrentItem(0);
    }

    /**
     * Mirrors setMOunth for the first wheel; only the list and the placeholder label differ.
     */
    private void setYear() {
        yearDatas.add(new ColorBean(null, "请选择"));
        yearDatas.add(new ColorBean("#FFFFFF", "白"));
        yearDatas.add(new ColorBean("#B1AFAF", "灰"));
        yearDatas.add(new ColorBean("#FFED25", "黄"));
        yearDatas.add(new ColorBean("#FABBCF", "粉"));
        yearDatas.add(new ColorBean("#FF4A4A", "红"));
        yearDatas.add(new ColorBean("#B632FF", "紫"));
        yearDatas.add(new ColorBean("#4EEB75", "绿"));
        yearDatas.add(new ColorBean("#3A64FD", "蓝"));
        yearDatas.add(new ColorBean("#784209", "棕"));
        yearDatas.add(new ColorBean("#000000", "黑"));
        wwYear.setViewAdapter(new WheelViewAdapter() {

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public int getItemsCount() {
                return yearDatas.size();
            }

            @Override
            public View getItem(int index, View convertView, ViewGroup parent) {
                View view = activity.getLayoutInflater().inflate(R.layout.cheguansuo_item_color, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_1);
                View view2 = view.findViewById(R.id.area_pic);
                TextView textView = (TextView) view.findViewById(R.id.tv_2);
                ColorBean colorBean = yearDatas.get(index);
                if (colorBean.getColor() == null) {
                    view2.setVisibility(View.GONE);
                } else {
                    view2.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("白", colorBean.getName())) {
                        imageView.setBackgroundResource(R.drawable.cgs_bg_color);
                    } else {
                        imageView.setBackgroundColor(Color.parseColor(colorBean.getColor()));
                    }
                }
                textView.setText(colorBean.getName());
                return view;
            }

            @Override
            public View getEmptyItem(View convertView, ViewGroup parent) {
                return null;
            }
        });
        // Starting on the placeholder forces a scroll before confirm will accept the choice.
        wwYear.setCurrentItem(0);
    }

}
