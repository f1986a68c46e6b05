/*
 * A plain data holder for one ordered item: its name, total price, currency label (coin), base
 * currency id, image URL and link URL. Its getters and setters do no checking, so any field can be
 * null.
 */
package com.garrania.chatfragment;

public class OrderGoodEntity {
	private String base_curr_id,coin;
	private String goods_linkedurl;
	private String goods_name,good_url,total_price;


	public String getGoods_linkedurl() {
		return goods_linkedurl;
	}

	public void setGoods_linkedurl(String goods_linkedurl) {
		this.goods_linkedurl = goods_linkedurl;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public String getGood_url() {
		return good_url;
	}

	public void setGood_url(String good_url) {
		this.good_url = good_url;
	}

   public String getBase_curr_id() {
		return base_curr_id;
	}

	public void setBase_curr_id(String base_curr_id) {
		this.base_curr_id = base_curr_id;
	}

	/**
	 * OrderCustomAdapter prints this label in front of the total price.
	 */
	public String getCoin() {
	return coin;
}

	public void setCoin(String coin) {
		this.coin = coin;
	}

}
