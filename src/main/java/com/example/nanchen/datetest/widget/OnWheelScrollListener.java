/*
 * Callbacks for the start and end of a wheel's scrolling.
 */
package com.example.nanchen.datetest.widget;

public interface OnWheelScrollListener{
    /**
     * 正在滚动
     **/
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动完成
     **/
    void onScrollingFinished(WheelView wheel);
}
