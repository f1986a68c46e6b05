/*
 * Supplies a wheel with its item count, item text and maximum length.
 */
package com.example.nanchen.datetest.widget;

public interface WheelAdapter{
    /**获取数据项的数目*/
     int getItemsCount();
    /**获取数据项的文字*/
     String getItem(int index);
    /**获取数据项最大的长度*/
     int getMaximumLength();
}
