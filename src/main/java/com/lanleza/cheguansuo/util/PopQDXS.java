/*
 * Builds a full-screen popup that lists the value of each NeedMsgBean; tapping a row writes that
 * value into the given TextView, stores the bean as its tag and closes. Cancel or any touch that
 * reaches the root view also closes. Subclasses reuse the same layout under another title through
 * the protected constructor.
 */
package com.lanleza.cheguansuo.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.NeedMsgBean;

import java.util.List;

/**
 * 驱动形式选择：全屏弹窗列出给定的选项，选中后把名称写入 TextView，选项本身放在它的 tag 中。
 */
public class PopQDXS extends PopupWindow {

    public PopQDXS(Activity activity, TextView textView, List<NeedMsgBean> datas) {
        // Uses the drive-type title.
        this(activity, textView, datas, "驱动形式");
    }

    /** The same picker under another title (PopRLXS). */
    protected PopQDXS(Activity activity, final TextView textView, final List<NeedMsgBean> datas, String title) {
        View pageView = activity.getLayoutInflater().inflate(R.layout.popupwindow_car_type, null);
        ((TextView) pageView.findViewById(R.id.tv_pop_title)).setText(title);
        pageView.findViewById(R.id.page_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Touches that reach the root view close the popup; rows are handled by the list first.
        pageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
        ListView listView = (ListView) pageView.findViewById(R.id.listView);
        // The adapter and the click listener share datas, so a clicked position indexes the same
        // list the row was drawn from.
        listView.setAdapter(new CommonAdapter<NeedMsgBean>(activity, datas, R.layout.item_cartype) {
            @Override
            public void convert(ViewHolder holder, NeedMsgBean item) {
                TextView text = holder.initText(R.id.tv_item, item.getValue());
                text.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                text.setGravity(Gravity.LEFT);
                // setPadding takes pixels, so this spacing varies with screen density.
                text.setPadding(0, 50, 30, 30);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The shown value goes to the text and the whole bean to the tag, so the caller
                // reads its key later through getTag.
                textView.setText(datas.get(position).getValue());
                textView.setTag(datas.get(position));
                dismiss();
            }
        });
        setContentView(pageView);
        // Fills the screen, which is why the backdrop touch closes it.
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        // Black at alpha 0x32 (about 20% opacity) behind the panel.
        setBackgroundDrawable(new ColorDrawable(0x32000000));
    }
}
