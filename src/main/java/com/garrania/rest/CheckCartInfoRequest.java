/*
 * Request holder naming one goods id, one goods item id and one store id. All three are strings
 * that stay null until set, and nothing is validated here.
 */
package com.garrania.rest;

public class CheckCartInfoRequest{
	private String goods_id;

	private String goods_itemid;
	private String stores_id;

	public String getGoods_itemid() {
		return goods_itemid;
	}
	public void setGoods_itemid(String goods_itemid) {
		this.goods_itemid = goods_itemid;
	}
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getStores_id() {
		return stores_id;
	}
	public void setStores_id(String stores_id) {
		this.stores_id = stores_id;
	}

}
