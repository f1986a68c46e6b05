/*
 * Holds one merchant push entry for display: the first group's feed, element, image and view size,
 * plus share, review and good counts and two NewsFeedback objects, next to client-side lists of
 * images and elements. The nested Image carries one picture's urls, sizes, bitmap, video url and
 * bound ImageView. There are no methods, so whatever fills these public fields also keeps them
 * consistent.
 */
package com.garrania.newsmain.bean;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.garrania.model.GetNewsFeedListResult;
import com.garrania.ormlite.news.NewsFeedback;

import java.util.ArrayList;

/**
 * 商家推送的数据类
 * */
public class MerchantsPushItem {
/**所有图片*/
	public ArrayList<Image> imagesTemp;
	/**所有元素*/
	public ArrayList<GetNewsFeedListResult.Elem> elemsTemp;
	// 第一张图片的索引
	public int firstIndex;
	/**第一个分组数据*/
	public GetNewsFeedListResult.Feed feed;
	/**第一个分组的图片*/
	public String firstImage;
	/**第一个分组的图片*/
	public String firstImageSrc;
	/**第一个分组图片的宽度*/
	public int ivWidth;
	/**第一个分组图片的高度*/
	public int ivHeight;
	/**第一个分组的元素*/
	public GetNewsFeedListResult.Elem firstElem;
	/**是否分享内容*/
	public boolean isShareContent;

	public int shareNum;
	public int reviewNum;
	public int goodNum;
	/** 第一个分组的评论、赞和分享 **/
	public NewsFeedback forumnote = new NewsFeedback();
	/** 临时 **/
	public NewsFeedback forumnote_temp = new NewsFeedback();

	// 客户端分组的图片
	public ArrayList<Image> images = new ArrayList<Image>();
	// 客户端分组的元素
	public ArrayList<GetNewsFeedListResult.Elem> elems = new ArrayList<GetNewsFeedListResult.Elem>();

	/**
	 * Width and height are stored apart from netWidth and netHeight, so the display size and the
	 * size reported over the network can differ.
	 */
	public static class Image
	{
		/**网络图片的url*/
		public String url;
		/**网络图片的smallurl*/
		public String smallUrl;
		/**图片的类型*/
		public String mediaType;
		/**图片的宽度*/
		public int width;
		/**图片的高度*/
		public int height;
		/**图片的网络宽度*/
		public int netWidth;
		/**图片的网络高度*/
		public int netHeight;
		/**本身的小图片*/
		public Bitmap bitmap;
		/**视频地址*/
		public String videourl;
		/**对应的imageview*/
		public ImageView imageView;
	}
}
