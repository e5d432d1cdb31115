/*
 * Base class for the list adapters. It stores the context and list, answers count, item and id
 * from the list, and leaves getView to subclasses.
 */
package com.lanleza.driving_simple.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的基类：持有页面与数据列表，子类只写 getView。
 *
 * @param <T> 数据项类型
 * @param <V> 承载列表的控件类型
 */
public abstract class MyBaseAdpter<T, V extends View> extends BaseAdapter {

    protected Context context;
    protected List<T> list;

    public MyBaseAdpter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items are inserted or removed.
        return position;
    }
}
