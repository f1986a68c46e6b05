/*
 * Holds one pager page's edit state: its index, mode, color and bitmap.
 */
package com.brirovex.bean;

import android.graphics.Bitmap;

import com.brirovex.core.IMGMode;

/**
 * 记录VP中某页的编辑状态
 */
public class PagerEditState {

    public int position;
    public IMGMode imgMode;
    public int color;
    public Bitmap bitmap;
}
