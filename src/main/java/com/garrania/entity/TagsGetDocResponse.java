/*
 * Response holder with status, paging counters, Keywordtag items and a Next object that echoes
 * request-style fields.
 */
package com.garrania.entity;

import java.util.ArrayList;

public class TagsGetDocResponse {

	public int status;
	public boolean isSuccess;
	public int itemIndexMin;
	public int itemIndexMax;
	public int itemCount;
	public String loadMore;
	public String message;
	public ArrayList<Keywordtag> items;
	public Next next;

	/**
	 * A non-static inner class, so creating one with new needs an enclosing TagsGetDocResponse.
	 */
	public class Next {

		public String itemsLimit;
		public boolean debug;
		public String api_token;
		public String now;
		public String user_login_sn;
		public String search_type;
		public boolean isGetItems;
		public int itemsIndexMin;
	}
	public int error;
}
