/*
 * Holds a width and height set by the constructor, plus an ImageView assigned separately.
 */
package com.garrania.merchantspush.bean;

import android.widget.ImageView;

public class MyScale {
	public int width;
	public int height;
	public ImageView imageView;
	
	public MyScale (int width, int height) {
		this.width = width;
		this.height = height;
	}
}
