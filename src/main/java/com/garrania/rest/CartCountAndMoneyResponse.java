/*
 * Public-field result holder for a cart count and its per-line totals.
 */
package com.garrania.rest;

import java.util.ArrayList;

public class CartCountAndMoneyResponse {
    public boolean isSuccess;
    public boolean isneedattn;
	public String status;
	public String message;
	public String itemCount;
	public ArrayList<Item> total;

	/**
	 * Item is a non-static inner class, so one can only be built from an existing response, as
	 * response.new Item().
	 */
	public class Item{
		public String qty;
		public String price;
		public String coin;
		public String base_curr_id;
		public String currency_code;

	}
}
