/*
 * Holds one feed entry: the wrapped feed, its share, review and good counts, first-image data, its
 * elements, and a list of sized images, each with an optional bitmap.
 */
package com.garrania.merchantspush.bean;

import android.graphics.Bitmap;

import com.garrania.model.GetNewsFeedListResult;

import java.util.ArrayList;

public class MerchantsPushItem {
	
	public int shareNum;
	public int reviewNum;
	public int goodNum;
	public GetNewsFeedListResult.Feed feed;
	
	public String firstImage;
	public GetNewsFeedListResult.Elem firstElem;
	public String firstImageSrc;
	public int firstIndex;
	public ArrayList<GetNewsFeedListResult.Elem> elems = new ArrayList<GetNewsFeedListResult.Elem>();
	public ArrayList<Image> images = new ArrayList<Image>();
	/**
	 * Boxed but starts false, so it is not null unless something sets it to null.
	 */
	public Boolean isShareContent = false;
	
	public static class Image {
		public int width;
		public int height;
		public int netWidth;
		public int netHeight;
		public String url;
		public Bitmap bitmap;
		public String smallUrl;
	}
}
