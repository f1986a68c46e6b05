/*
 * Pairs a width and height with an optional ImageView, which the constructor leaves null.
 */
package com.garrania.newsmain.bean;

import android.widget.ImageView;

public class MyScale {
	public int width;
	public int height;
	public ImageView imageView;

	public MyScale(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
