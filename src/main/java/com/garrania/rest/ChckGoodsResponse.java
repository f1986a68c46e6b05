/*
 * Response holder for a goods check. It carries five alert messages, a stock-count value, a nested
 * Kucun with status, message and stock, a status code and message, a quantity, and a LimitBuyAttr
 * with limit values. Kucun and LimitBuyAttr are non-static inner classes, so each is created from
 * an existing response, as response.new Kucun(). There is no logic here; each value stays null or
 * 0 until set.
 */
package com.garrania.rest;

public class ChckGoodsResponse {
	/**
	 * These are five separate alert strings, each with its own accessor pair. There is no array,
	 * so a sixth alert would need a new field and new accessors.
	 */
	private String alert_msg_1;
	private String alert_msg_2;
	private String alert_msg_3;
	private String alert_msg_4;
	private String alert_msg_5;


	public String getAlert_msg_1() {
		return alert_msg_1;
	}
	public void setAlert_msg_1(String alert_msg_1) {
		this.alert_msg_1 = alert_msg_1;
	}
	public String getAlert_msg_2() {
		return alert_msg_2;
	}
	public void setAlert_msg_2(String alert_msg_2) {
		this.alert_msg_2 = alert_msg_2;
	}
	public String getAlert_msg_3() {
		return alert_msg_3;
	}
	public void setAlert_msg_3(String alert_msg_3) {
		this.alert_msg_3 = alert_msg_3;
	}
	public String getAlert_msg_4() {
		return alert_msg_4;
	}
	public void setAlert_msg_4(String alert_msg_4) {
		this.alert_msg_4 = alert_msg_4;
	}
	public String getAlert_msg_5() {
		return alert_msg_5;
	}
	public void setAlert_msg_5(String alert_msg_5) {
		this.alert_msg_5 = alert_msg_5;
	}
	/**
	 * A String rather than a boolean, so an unset value reads as null, not false.
	 */
	private String isstockcount;
	public String getIsstockcount() {
		return isstockcount;
	}
	public void setIsstockcount(String isstockcount) {
		this.isstockcount = isstockcount;
	}
	public Kucun getKucun() {
		return kucun;
	}
	public void setKucun(Kucun kucun) {
		this.kucun = kucun;
	}
	/**
	 * kucun is declared after its accessors; the order of fields here has no effect on behavior.
	 */
	private Kucun kucun;
	private String gwc_flag;
	private String c_status;
	/**
	 * goods_qty and status are primitive ints, so both read 0 when unset, while Kucun.status is a
	 * String.
	 */
	private int goods_qty;
	private String msg;
	private String sql;
	private int status;
	private LimitBuyAttr limit_buy_attr;


	public String getGwc_flag() {
		return gwc_flag;
	}
	public void setGwc_flag(String gwc_flag) {
		this.gwc_flag = gwc_flag;
	}
	public String getC_status() {
		return c_status;
	}
	public void setC_status(String c_status) {
		this.c_status = c_status;
	}
	public int getGoods_qty() {
		return goods_qty;
	}
	public void setGoods_qty(int goods_qty) {
		this.goods_qty = goods_qty;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getSql() {
		return sql;
	}
	public void setSql(String sql) {
		this.sql = sql;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * The accessors are named getLimitBuyAttr and setLimitBuyAttr, although the field is
	 * limit_buy_attr.
	 */
	public LimitBuyAttr getLimitBuyAttr() {
		return limit_buy_attr;
	}
	public void setLimitBuyAttr(LimitBuyAttr limit_buy_attr) {
		this.limit_buy_attr = limit_buy_attr;
	}
	public class Kucun{
		private String status;
		private String msg;
		private String stock;
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getMsg() {
			return msg;
		}
		public void setMsg(String msg) {
			this.msg = msg;
		}
		public String getStock() {
			return stock;
		}
		public void setStock(String stock) {
			this.stock = stock;
		}
	}
	public class LimitBuyAttr{
		/**
		 * Every limit value is a string, so no numeric range is checked here.
		 */
		private String limit;
		private String limit_buy;
		private String limit_buy_also;
		private String limit_buy_num;
		public String getLimit() {
			return limit;
		}
		public void setLimit(String limit) {
			this.limit = limit;
		}
		public String getLimit_buy() {
			return limit_buy;
		}
		public void setLimit_buy(String limit_buy) {
			this.limit_buy = limit_buy;
		}
		public String getLimit_buy_also() {
			return limit_buy_also;
		}
		public void setLimit_buy_also(String limit_buy_also) {
			this.limit_buy_also = limit_buy_also;
		}
		public String getLimit_buy_num() {
			return limit_buy_num;
		}
		public void setLimit_buy_num(String limit_buy_num) {
			this.limit_buy_num = limit_buy_num;
		}
	}
}
