/*
 * One carousel media entry, persisted by ORMLite in table tb_carousel and Serializable;
 * ScreenSaverActivity reads its type, path and video length to play it.
 */
package com.garrania.base.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tb_carousel")
public class CarouselItem implements Serializable
{
	private static final long serialVersionUID = -150697062203150542L;

	/**
	 * Assigned by the database on insert; leave it unset when creating new rows.
	 */
	@DatabaseField(generatedId = true)
	public int id;
	@DatabaseField
	public ItemType itemType;
	/**
	 * Playback length in milliseconds; a value of 0 or less makes ScreenSaverActivity read the
	 * length from the file's metadata.
	 */
	@DatabaseField
	public int videoTimeLength;
	/**
	 * Local file path; the screen saver skips rows whose file does not exist.
	 */
	@DatabaseField
	public String absoluteurl;
	@DatabaseField
	public String strcaption;
	@DatabaseField
	public String lastupdatetime;
	@DatabaseField
	public int idle_second;
	@DatabaseField
	public int rotate_second;

	public CarouselItem()
	{

	}
	/**
	 * Sets only the path; every other field keeps its default of null or 0.
	 */
	public CarouselItem(String absoluteurl)
	{
		this.absoluteurl=absoluteurl;
	}
	/**
	 * Leaves id at 0 so ORMLite generates it on create.
	 */
	public CarouselItem(ItemType itemType, int videoTimeLength, String absoluteurl, String strcaption, String lastupdatetime, int idle_second, int rotate_second)
	{
		this.itemType = itemType;
		this.videoTimeLength = videoTimeLength;
		this.absoluteurl = absoluteurl;
		this.strcaption = strcaption;
		this.lastupdatetime = lastupdatetime;
		this.idle_second = idle_second;
		this.rotate_second = rotate_second;
	}

	@Override
	public String toString()
	{
		return "CarouselItem{" +
				"id=" + id +
				", itemType=" + itemType +
				", videoTimeLength=" + videoTimeLength +
				", absoluteurl='" + absoluteurl + '\'' +
				", strcaption='" + strcaption + '\'' +
				", lastupdatetime='" + lastupdatetime + '\'' +
				", idle_second=" + idle_second +
				", rotate_second=" + rotate_second +
				'}';
	}
}
