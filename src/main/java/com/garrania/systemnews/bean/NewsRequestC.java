/*
 * Extends the paging request NewsRequestF with an is_read boolean.
 */
package com.garrania.systemnews.bean;

public class NewsRequestC extends NewsRequestF{
	public boolean is_read;

}
