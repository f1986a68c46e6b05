/*
 * Paging request whose message types are sent as a list of integers rather than as one string.
 */
package com.garrania.systemnews.bean;

import java.util.ArrayList;

public class NewsRequestF{
	public int itemsIndexMin;
	public int itemsLimit;
	public String search_type; //0即为未读，不带search_type参数，即为已读
	public ArrayList<Integer> im_type;

}
