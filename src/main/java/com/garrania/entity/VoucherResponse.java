/*
 * Response holder with a success flag, a message, an error code and a list of Items whose dates
 * and prices are plain strings.
 */
package com.garrania.entity;

import java.util.ArrayList;

public class VoucherResponse {
	public boolean isSuccess;
	public String message;
	public int error;

	public ArrayList<Item> list;
	public class Item{
		public String user_voucher_id;
		public String valid_start_date;
		public String valid_end_date;
		public String img;
		public String shop_price;
		public String goods_name;
		public String url;
		public String goods_itemid;
	}
}
