/*
 * Holds a page of StoreBean entries with paging info, the echoed request, location text, a title,
 * a user id, a search id, a status, a message and a success flag. page, pageCount and pagesize are
 * ints.
 */
package com.garrania.shopnearby.bean;

import java.util.ArrayList;

public class StoreListResult {
	/**
	 * Typed as StoreListRequest, so it prints with that class's toString.
	 */
	public StoreListRequest inputData;
	public ArrayList<StoreBean> data;
	public boolean isSuccess;
	public String userid;
	public int page;
	public int search_id;
	public int pageCount;
	public int pagesize;
	public String xloc;
	public String yloc;
	public String address;
	public String web_title;
	public int status;
	public String msg;

	/**
	 * The data part prints each StoreBean with the default Object form, since StoreBean does not
	 * override toString.
	 */
	@Override
	public String toString() {
		return "StoreListResult{" +
				"inputData=" + inputData +
				", data=" + data +
				", userid='" + userid + '\'' +
				", page=" + page +
				", search_id=" + search_id +
				", pageCount=" + pageCount +
				", pagesize=" + pagesize +
				", xloc='" + xloc + '\'' +
				", yloc='" + yloc + '\'' +
				", address='" + address + '\'' +
				", web_title='" + web_title + '\'' +
				", status=" + status +
				", msg='" + msg + '\'' +
				", isSuccess=" + isSuccess +
				'}';
	}
}
