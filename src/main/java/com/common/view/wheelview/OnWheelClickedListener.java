package com.common.view.wheelview;

/**
 * Wheel clicked listener interface.
 * <p>
 * The onItemClicked() method is called whenever a wheel item is clicked
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     *
     * @param wheel WheelView
     * @param itemIndex index of item which is clicked
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
