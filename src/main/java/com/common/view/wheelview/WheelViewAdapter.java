package com.common.view.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel items adapter interface.
 */
public interface WheelViewAdapter {

    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index   the item index
     * @param convertView the wheel item View or null
     * @param parent   the wheel View
     * @return the wheel item View or null
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Returns the view for an empty wheel slot. It takes no index, so every empty slot is built
     * from the same inputs. As with getItem, convertView may be a recycled view or null.
     */
    View getEmptyItem(View convertView, ViewGroup parent);
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
