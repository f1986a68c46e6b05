/*
 * Pairs one CarouselItem with its download Flag, the unit DownLoadAdapter shows in each row.
 */
package com.garrania.base.bean;

public class Bean
{
	private CarouselItem carouselItem = null;
	private Flag flag;

	/**
	 * Leaves both fields null until the setters run.
	 */
	public Bean()
	{

	}

	public Bean(CarouselItem carouselItem, Flag flag)
	{
		this.carouselItem = carouselItem;
		this.flag = flag;
	}

	public CarouselItem getCarouselItem()
	{
		return carouselItem;
	}

	public void setCarouselItem(CarouselItem carouselItem)
	{
		this.carouselItem = carouselItem;
	}

	public Flag getFlag()
	{
		return flag;
	}

	public void setFlag(Flag flag)
	{
		this.flag = flag;
	}

	@Override
	public String toString()
	{
		return "Bean [CarouselItem=" + carouselItem + ", flag=" + flag + "]";
	}
}
