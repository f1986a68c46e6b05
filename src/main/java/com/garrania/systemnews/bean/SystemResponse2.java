/*
 * Reply variant whose items are ORMLite-mapped NewsItem objects that can be written to the local
 * table; it adds isSuccess and error to the fields of SystemResponse.
 */
package com.garrania.systemnews.bean;

import java.util.ArrayList;
import java.util.List;

public class SystemResponse2 {

	public int status;
	public boolean isSuccess;
	public int itemCount;
	public int itemIndexMin;
	public int itemIndexMax;
	public int error;
	public List<NewsItem> items;
	public String loadMore;
	public Next next;
	public String message;

	/**
	 * im_type is a list of integers, the same form NewsRequestF sends.
	 */
	public static class Next{
		public ArrayList<Integer> im_type;
		public String search_type;
		public String id_user;
		public boolean isGetItems;
		public String a;
		public int itemsLimit;
		public int itemsIndexMin;
	}
}
