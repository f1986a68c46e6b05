/*
 * Media kind of a CarouselItem; ScreenSaverActivity uses it to choose image or video display.
 */
package com.garrania.base.bean;

public enum ItemType
{
	VIDEO, IMAGE;
}
