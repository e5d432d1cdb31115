/*
 * Keeps the rows in mDatas and builds each row through ViewHolder.get, which reuses a recycled
 * row's holder, before convert fills it. resetDatas copies the new items into the existing list,
 * so getmDatas() keeps returning the same list object.
 */
package com.common.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one row layout; subclasses fill a row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        mContext = context;
        // Swapping null for an empty list lets getCount() and resetDatas() assume mDatas is never
        // null.
        mDatas = datas == null ? new ArrayList<T>() : datas;
        mItemLayoutId = itemLayoutId;
    }

    public List<T> getmDatas() {
        return mDatas;
    }

    /**
     * Shows these items instead of the current ones.
     */
    public void resetDatas(List<T> datas) {
        // Passing the adapter's own list must skip clear(), because clearing it would empty the
        // source before addAll and lose every item.
        if (datas == mDatas) {
            notifyDataSetChanged();
            return;
        }
        // When the constructor was given a list, that same list is the one cleared and refilled
        // here.
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item);
}
