/*
 * One row of a settings list that may be a group title, carry a Drawable icon and show a next
 * arrow. The constructor makes a level-1 row that is not a title, has no image and shows the
 * arrow.
 */
package com.garrania.entity;

import android.graphics.drawable.Drawable;

public class BaseSetItem {
    public boolean isGroupTitle;
    public int level;
    public String groupTitle;

    public boolean hasImg;
    public Drawable img;

    public boolean hasNext;//true显示下一行箭头

    public String title;
    public String text;

    public BaseSetItem() {
        isGroupTitle = false;
        level = 1;
        hasImg = false;
        hasNext = true;
    }

}
