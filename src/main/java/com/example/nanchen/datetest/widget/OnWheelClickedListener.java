package com.example.nanchen.datetest.widget;

/**
 * Wheel item click listener interface
 */
public interface OnWheelClickedListener{
    /**
     * itemIndex is the position of the clicked item in the wheel.
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
