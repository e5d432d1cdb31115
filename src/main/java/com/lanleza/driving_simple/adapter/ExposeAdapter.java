/*
 * Fills each grid cell with its entry's icon resource and name. Cells are inflated only when none
 * is offered for reuse, and both views are set on every bind.
 */
package com.lanleza.driving_simple.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.bean.ExposeBean;

import java.util.List;

/**
 * 举报首页的功能格子：图标与名称。
 */
public class ExposeAdapter extends MyBaseAdpter<ExposeBean, GridView> {

    public ExposeAdapter(Context context, List<ExposeBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.ds10_icon_item, null);
        }
        ExposeBean bean = list.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_item_icon)).setImageResource(bean.imageId);
        ((TextView) convertView.findViewById(R.id.tv_item_name)).setText(bean.desc);
        return convertView;
    }
}
