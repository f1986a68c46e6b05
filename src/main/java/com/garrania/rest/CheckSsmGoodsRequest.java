/*
 * The public int fields default to 0, and item_arr stays null until it is assigned.
 */
package com.garrania.rest;

import java.util.ArrayList;

public class CheckSsmGoodsRequest {
	public int set_meal_goods_id;
	public int set_meal_goods_itemid;
	public int set_meal_num;
	public ArrayList<Item_arr> item_arr;
}
