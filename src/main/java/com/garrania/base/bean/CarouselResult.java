/*
 * Serializable reply to a carousel sync, holding status fields, timing settings and a list of Item
 * entries, each with a caption, path and mime string.
 */
package com.garrania.base.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CarouselResult implements Serializable
{
	public int status;
	public int itemCount;
	public int itemIndexMin;
	public int itemIndexMax;
	public ArrayList<Item> items;
	public String message;
	/**
	 * Held as a String here, while CarouselRequest sends adurl_id as an int.
	 */
	public String adurl_id;
	public boolean isSuccess;
	public String adurl_name;
	/**
	 * idle_second and rotate_second match the columns of the same name on CarouselItem.
	 */
	public int idle_second;
	public int rotate_second;
	public String terminalid;
	public boolean needUpdate;
	public String updatetime;

	public static class Item implements Serializable
	{
		public int id;
		public int sortorder;
		public String strcaption;
		public String absoluteurl;
		public String mime;

		@Override
		public String toString()
		{
			return "Item{" +
					"id=" + id +
					", sortorder=" + sortorder +
					", strcaption='" + strcaption + '\'' +
					", absoluteurl='" + absoluteurl + '\'' +
					", mime='" + mime + '\'' +
					'}';
		}
	}

	/**
	 * Prints every field except terminalid and updatetime.
	 */
	@Override
	public String toString()
	{
		return "CarouselResult{" +
				"status=" + status +
				", itemCount=" + itemCount +
				", itemIndexMin=" + itemIndexMin +
				", itemIndexMax=" + itemIndexMax +
				", items=" + items +
				", message='" + message + '\'' +
				", adurl_id='" + adurl_id + '\'' +
				", isSuccess=" + isSuccess +
				", adurl_name='" + adurl_name + '\'' +
				", idle_second=" + idle_second +
				", rotate_second=" + rotate_second +
				", needUpdate=" + needUpdate +
				'}';
	}
}
