/*
 * Full-screen dimmed popup that lists the driving_type dictionary entries from
 * CGSLogicUtils.getDrivingType in a NoScrollListView. Picking a row writes only the entry's value
 * to the TextView given to the constructor, records it in currentType, refreshes the list and
 * closes the popup. The cancel button, or any touch reaching the root view, also closes it. Unlike
 * the car-type popups, it keeps the loaded list in a local variable captured by the listeners, so
 * there is no lookup by key.
 */
package com.lanleza.cheguansuo.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.AppUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.NeedMsgBean;
import com.lanleza.driving_simple.util.NoScrollListView;

import java.util.List;

public class PopJSZType extends PopupWindow {

    private Activity activity;
    private final View pageView;
    private TextView mTextView;
    private NoScrollListView listView;
    private String currentType;

    public PopJSZType(Activity context, TextView mTextView) {

        this.activity = context;

        pageView = this.activity.getLayoutInflater().inflate(R.layout.popupwindow_driver_type, null);
        pageView.findViewById(R.id.page_cancel_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.mTextView = mTextView;
        pageView.findViewById(R.id.page_sure_tv).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

        // Any touch that no child consumes reaches the root and closes the popup.
        pageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });

        listView = (NoScrollListView) pageView.findViewById(R.id.listView);

        // 引入窗口配置文件
        setContentView(pageView);
        // 设置弹出窗体的宽
        setWidth(LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        setHeight(LayoutParams.FILL_PARENT);
        // 设置弹出窗口特征
        setBackgroundDrawable(new ColorDrawable(0x32000000));
        // Runs after listView is found. The background set above is black at ARGB alpha 0x32, 50
        // of 255, so the screen behind is dimmed.
        initData();
    }


    private void initData() {
        // Null when the dictionary lacks driving_type; the adapter and the click listener below
        // both read this same list.
        List<NeedMsgBean> datas = CGSLogicUtils.getDrivingType(activity);
        CommonAdapter adapter = new CommonAdapter<NeedMsgBean>(activity, datas, R.layout.item_age) {

            @Override
            public void convert(ViewHolder holder, NeedMsgBean o) {
                TextView textView = holder.setText(R.id.tv_age, o.getValue());
                // The cast requires the row's TextView in item_age to sit inside a LinearLayout;
                // otherwise a ClassCastException is thrown.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();

                // Each row is stretched to the full screen width, in pixels, and left-aligned.
                layoutParams.width = AppUtils.getScreenWidth(activity);
                textView.setGravity(Gravity.LEFT);

                textView.setLayoutParams(layoutParams);
                textView.setPadding(60, 30, 60, 30);

            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the text changes and no tag is set, so callers get the shown value rather
                // than the entry.
                mTextView.setText(datas.get(position).getValue());
                currentType = datas.get(position).getValue();
                adapter.notifyDataSetChanged();
                dismiss();

            }
        });

    }


    @Override
    public void showAsDropDown(View parent) {
        super.showAsDropDown(parent);
    }

    /**
     * Builds a separate centred, full-width TextView with 18sp text and padding in pixels.
     */
    public TextView getTextView(Context context, String text, int color) {
        TextView mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
        mTextView.setPadding(25, 15, 25, 15);
        mTextView.setTextColor(context.getResources().getColor(color));
        mTextView.setTextSize(18);
        mTextView.setText(text);
        return mTextView;
    }

}
