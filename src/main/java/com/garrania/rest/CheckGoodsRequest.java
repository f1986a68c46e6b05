/*
 * Request holder with a goods id, a goods item id and a c_status string, each null until set and
 * unchecked. The same c_status name appears on ChckGoodsResponse.
 */
package com.garrania.rest;

public class CheckGoodsRequest {
	private String goods_id;
	private String goods_itemid;

	private String c_status;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_itemid() {
		return goods_itemid;
	}

	public void setGoods_itemid(String goods_itemid) {
		this.goods_itemid = goods_itemid;
	}

	public String getC_status() {
		return c_status;
	}

	public void setC_status(String c_status) {
		this.c_status = c_status;
	}
}
