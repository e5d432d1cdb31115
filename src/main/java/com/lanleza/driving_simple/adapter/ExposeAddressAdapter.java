/*
 * Shows one string per grid cell in tv_address_item_city, reusing a recycled cell when one is
 * offered.
 */
package com.lanleza.driving_simple.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;

import java.util.List;

/**
 * 车牌省份简称的格子。
 */
public class ExposeAddressAdapter extends MyBaseAdpter<String, GridView> {

    public ExposeAddressAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.expose_address_gridview_item, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_address_item_city);
        // The text is set on every bind, so a reused cell never keeps its previous abbreviation.
        name.setText(list.get(position));
        return convertView;
    }
}
