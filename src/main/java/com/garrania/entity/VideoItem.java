/*
 * Pairs a url with an ImageView and a Bitmap held together.
 */
package com.garrania.entity;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class VideoItem {

	public String url;
	public ImageView imageView;
	public Bitmap bitmap;

}
