/*
 * Feeds an ExpandableListView, with provinces as groups and each province's citylist as children.
 * Group and child ids are plain positions and hasStableIds is false, so the view does not rely on
 * ids surviving data changes. Each time a child row is bound, the city's isSelect flag is copied
 * onto the row's selected state.
 */
package com.lanleza.driving_simple.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.bean.SelectCityBean;

import java.util.List;

/**
 * 选择城市：省份为组，城市为组内条目。
 */
public class SelectCityExpandableListView extends BaseExpandableListAdapter {

    private final Context context;
    private final List<SelectCityBean> list;

    public SelectCityExpandableListView(Context context, List<SelectCityBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A province whose city list is null reports zero children, so it shows as a group with no
        // rows under it.
        List<SelectCityBean.CitylistBean> cities = list.get(groupPosition).getCitylist();
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getCitylist().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.ds10_city_group_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_city_group)).setText(list.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.ds10_city_child_item, null);
        }
        SelectCityBean.CitylistBean city = list.get(groupPosition).getCitylist().get(childPosition);
        TextView name = (TextView) convertView.findViewById(R.id.tv_city_child);
        name.setText(city.getName());
        // setSelected changes the TextView's selected state, which a state-list colour or drawable
        // in the layout can show. The flag is only read here, never changed.
        name.setSelected(city.isSelect());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true makes child rows selectable, which ExpandableListView requires before it
        // reports a child click.
        return true;
    }
}
