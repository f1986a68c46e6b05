/*
 * Download state of one Bean; DownLoadAdapter shows one label for each value.
 */
package com.garrania.base.bean;

public enum Flag
{
	LOADED, UNLOADED, LOADFAILED;
}
