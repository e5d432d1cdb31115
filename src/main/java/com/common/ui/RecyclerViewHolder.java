/*
 * Looks up each child of the item view once by id and keeps it in a SparseArray, so repeated binds
 * of the same holder skip findViewById.
 */
package com.common.ui;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * The views of one RecyclerView item, found once and kept with the item.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        // An id with no matching view stores null and is looked up again on each call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public TextView setText(int viewId, String text) {
        // The cast throws if viewId is not a TextView.
        TextView view = (TextView) getView(viewId);
        view.setText(text);
        return view;
    }
}
