/*
 * Shows a full-screen, dimmed popup that lists districts from ContentTypeBean items and writes the
 * chosen one back. setData fills listView1; tapping an entry stores the bean in
 * JjzLogic.MDD_QUXIAN, shows its getZdz() text in tv_qu, dismisses the popup and copies that text
 * into the TextView passed to the constructor. showChild switches to listView2 for a second level,
 * whose pick is shown in tv_jiedao. The cancel button, a tap on the backdrop and a pick each
 * dismiss the popup.
 */
package com.lanleza.jinjingzheng.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.lanleza.bjjj_driving.R;
import com.lanleza.jinjingzheng.bean.ContentTypeBean;

import java.util.List;

public class PopQuxian extends PopupWindow {

    /**
     * popupwindow弹出时，背景半透明
     */
    public PopQuxian(Activity context, TextView mTextView) {
        this.activity = context;
        pageView = activity.getLayoutInflater().inflate(R.layout.popupwindow_jjz_local, null);
        // listener is a field declared further down, but Java runs field initializers before the
        // constructor body, so it is already set here. One listener serves all three views and
        // branches on the view id.
        pageView.findViewById(R.id.page_cancel_tv).setOnClickListener(listener);
        pageView.findViewById(R.id.tv_city).setOnClickListener(listener);
        pageView.findViewById(R.id.tv_qu).setOnClickListener(listener);
        // Any touch that reaches the root view dismisses the popup.
        pageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PopQuxian.this.dismiss();
                return true;
            }
        });

        // This TextView receives the picked name once an item is chosen.
        this.mTextView = mTextView;

        listView1 = (ListView) pageView.findViewById(R.id.listView1);
        listView2 = (ListView) pageView.findViewById(R.id.listView2);
        tv_city = (TextView) pageView.findViewById(R.id.tv_city);
        tv_qu = (TextView) pageView.findViewById(R.id.tv_qu);
        tv_jiedao = (TextView) pageView.findViewById(R.id.tv_jiedao);
        v_dot_2 = pageView.findViewById(R.id.v_dot_2);
        v_dot_2_line = pageView.findViewById(R.id.v_dot_2_line);
        v_dot_3 = pageView.findViewById(R.id.v_dot_3);

        setContentView(pageView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        ColorDrawable dw = new ColorDrawable(0x32000000);
        setBackgroundDrawable(dw);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Does nothing when the activity is missing, finishing or destroyed.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        super.showAsDropDown(anchor);
    }

    private Activity activity;
    private final View pageView;
    /**
     * The last picked district and second-level entry; beanParent is also published to
     * JjzLogic.MDD_QUXIAN.
     */
    private ContentTypeBean beanParent, beanChild;
    private TextView tv_city;
    private TextView tv_qu;
    private TextView tv_jiedao;

    private ListView listView1;
    private ListView listView2;
    private View v_dot_2;
    private View v_dot_2_line;
    private View v_dot_3;

    private final View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.page_cancel_tv) {
                PopQuxian.this.dismiss();
            } else if (id == R.id.tv_qu) {
                listView1.setVisibility(View.VISIBLE);
                listView2.setVisibility(View.GONE);
            }
        }
    };

    private final TextView mTextView;

    /**
     * Must be called before a district can be picked; the clicked position indexes straight into
     * dataParent.
     */
    public void setData(final List<ContentTypeBean> dataParent) {
        listView1.setVisibility(View.VISIBLE);
        listView2.setVisibility(View.GONE);
        listView1.setAdapter(new CommonAdapter<ContentTypeBean>(activity, dataParent, R.layout.jinjingzheng_item_dictonary) {
            @Override
            public void convert(ViewHolder holder, ContentTypeBean bean) {
                holder.initText(R.id.tv_1, bean.getZdz()).setGravity(Gravity.LEFT);
            }
        });
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Order: store the bean, update tv_qu, dismiss, then copy tv_qu's text to the
                // caller, so mTextView ends up holding the district name.
                beanParent = dataParent.get(position);
                JjzLogic.MDD_QUXIAN = beanParent;
                tv_qu.setText(beanParent.getZdz());
                tv_qu.setTextColor(activity.getResources().getColor(R.color.color_333333));
                PopQuxian.this.dismiss();
                mTextView.setText(tv_qu.getText());
            }
        });
    }

    /**
     * Swaps to the second list; a pick there records beanChild, shows its name in tv_jiedao with
     * v_dot_3 highlighted, and dismisses the popup.
     */
    private void showChild(final List<ContentTypeBean> dataChild) {
        listView1.setVisibility(View.GONE);
        listView2.setVisibility(View.VISIBLE);
        listView2.setAdapter(new CommonAdapter<ContentTypeBean>(activity, dataChild, R.layout.jinjingzheng_item_dictonary) {
            @Override
            public void convert(ViewHolder holder, ContentTypeBean bean) {
                holder.initText(R.id.tv_1, bean.getZdz()).setGravity(Gravity.LEFT);
            }
        });
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                beanChild = dataChild.get(position);
                tv_jiedao.setText(beanChild.getZdz());
                tv_jiedao.setTextColor(activity.getResources().getColor(R.color.color_333333));
                v_dot_3.setBackgroundResource(R.drawable.jjz_blue_4);
                tv_jiedao.setVisibility(View.VISIBLE);
                PopQuxian.this.dismiss();
                // The caller's field receives tv_qu's text, which is the district, not the entry
                // just chosen in this list.
                mTextView.setText(tv_qu.getText());
            }
        });
    }
}
