/*
 * Pairs an ImageView with the image URL to load into it and its container's width and height, all
 * set by the constructor.
 */
package com.garrania.merchantspush.bean;

import android.widget.ImageView;

public class MerchantsPushImage {
	
	public MerchantsPushImage(ImageView iv, String url, int width, int height) {
		this.imageView = iv;
		this.url = url;
		this.containerWidth = width;
		this.containerHeight = height;
	}
	
	public ImageView imageView;
	public String url;
	public int containerWidth;
	public int containerHeight;
}
