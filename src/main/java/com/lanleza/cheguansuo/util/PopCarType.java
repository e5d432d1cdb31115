/*
 * Full-screen dimmed popup that lists the car-type dictionary entries from
 * CGSLogicUtils.getCarType. Picking a row puts that entry's value as the text and the whole entry
 * as the tag of the TextView handed to the constructor, then closes the popup. The cancel button,
 * or any touch that reaches the root view, also closes it. getCarTypeBeanType looks entries up by
 * key in the same loaded list.
 */
package com.lanleza.cheguansuo.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.NeedMsgBean;

import java.util.List;

public class PopCarType extends PopupWindow {

    private Activity activity;
    private final View pageView;
    private TextView tvTitle;
    private TextView mTextView;
    public List<NeedMsgBean> mDatas;
    private ListView listView;

    public PopCarType(final Activity context, TextView mTextView) {

        this.activity = context;

        pageView = this.activity.getLayoutInflater().inflate(
                R.layout.popupwindow_car_type, null);
        pageView.findViewById(R.id.page_cancel_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvTitle = (TextView) pageView.findViewById(R.id.tv_pop_title);
        this.mTextView = mTextView;

        // Touches that no child consumes reach the root, and each one closes the popup; returning
        // true consumes them.
        pageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });

        listView = (ListView) pageView.findViewById(R.id.listView);

        // 引入窗口配置文件
        setContentView(pageView);
        // 设置弹出窗体的宽
        setWidth(LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        setHeight(LayoutParams.FILL_PARENT);
        // 设置弹出窗口特征
        setBackgroundDrawable(new ColorDrawable(0x32000000));
        // Runs last, after listView is found, because initData fills it. The background set just
        // above is the ARGB colour 0x32000000, black at alpha 50 of 255, which dims the screen
        // behind.
        initData();
    }


    /**
     * Sets the header text; without this call the layout's default title stays.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }


    private void initData() {
        // Null when the dictionary has no car_type array; the adapter and the key lookup both use
        // this same public list.
        mDatas = CGSLogicUtils.getCarType(activity);

        listView.setAdapter(new CommonAdapter<NeedMsgBean>(activity, mDatas, R.layout.item_cartype) {


            @Override
            public void convert(ViewHolder holder, NeedMsgBean o) {
                TextView initText = holder.initText(R.id.tv_item, o.getValue());
                initText.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                initText.setGravity(Gravity.LEFT);
                initText.setPadding(0, 50, 30, 30);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                mTextView.setText(mDatas.get(position).getValue());
                // The tag keeps the full entry, so the caller can read its key later and not just
                // the shown value.
                mTextView.setTag(mDatas.get(position));

                dismiss();

            }
        });

    }


    /**
     * Linear search that returns the first entry whose key equals the argument, or null.
     * TextUtils.equals treats two nulls as equal.
     */
    public NeedMsgBean getCarTypeBeanType(String key) {
        for (NeedMsgBean needMsgBean : mDatas) {
            if (TextUtils.equals(key, needMsgBean.getKey())) {
                return needMsgBean;
            }
        }
        return null;
    }

    @Override
    public void showAsDropDown(View parent) {
        super.showAsDropDown(parent);
    }

    /**
     * Builds a separate centred, full-width TextView with 18sp text and padding given in pixels.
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
