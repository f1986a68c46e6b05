package com.garrania.newsmain.bean;

import android.graphics.Bitmap;

/**
 * Same picture fields as MerchantsPushItem.Image but without the ImageView, so nothing here holds
 * on to a view.
 */
public class TheImage
{
	/**网络图片的url*/
	public String url;
	/**网络图片的smallurl*/
	public String smallUrl;
	public String mediaType;
	/**视频地址*/
	public String videourl;
	/**图片的宽度*/
	public int width;
	/**图片的高度*/
	public int height;
	/**网络图片的宽度*/
	public int netWidth;
	/**网络图片的高度*/
	public int netHeight;
	/**本身的小图片*/
	public Bitmap bitmap;
}
