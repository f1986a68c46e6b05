/*
 * Paging request for messages: a start index and page size, plus scope and message-type strings,
 * all four shown by toString.
 */
package com.garrania.systemnews.bean;

public class NewsRequest {

	public int itemsIndexMin;
	public int itemsLimit;
	public String scopeid;
	public String im_type;
	@Override
	public String toString() {
		return "NewsRequest{" +
				"itemsIndexMin=" + itemsIndexMin +
				", itemsLimit=" + itemsLimit +
				", scopeid='" + scopeid + '\'' +
				", im_type='" + im_type + '\'' +
				'}';
	}

	/**
	 * Nested subtype that adds isread; it is a different class from the top-level NewsRequestC,
	 * which extends NewsRequestF.
	 */
	public static class NewsRequestC extends NewsRequest{
		public boolean isread;
	}
}
