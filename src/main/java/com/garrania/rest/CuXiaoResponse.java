/*
 * Holds a reply as plain getter/setter state: a status string, a success flag, an sql string, a
 * session id and a list of CuXiaoList entries. Each entry gives a store id, a wfcollect id, and a
 * promotion's id, name, image URL and link URL, all as strings.
 */
package com.garrania.rest;

import java.util.List;

public class CuXiaoResponse {

	private String status;
	private String sql;
	private String sessionid;
	/**
	 * Stays null until setList is called; no code here creates an empty list by default.
	 */
	private List<CuXiaoList> list;
	private boolean isSuccess;

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<CuXiaoList> getList() {
		return list;
	}

	public void setList(List<CuXiaoList> list) {
		this.list = list;
	}

	/**
	 * The getter follows the boolean is-prefix form while the setter is setIsSuccess, so bean
	 * tools read the property as success but write it as isSuccess.
	 */
	public boolean isSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	/**
	 * CuXiaoList is an inner, non-static class, so each instance needs an enclosing
	 * CuXiaoResponse, as in response.new CuXiaoList().
	 */
	public class CuXiaoList
	{
		private String stores_id;
		private String wfcollect_id;
		private String promotionid;
		private String promotion_name;
		private String promotion_img_url;
		private String promotion_url;
		public String getPromotion_url() {
			return promotion_url;
		}
		public void setPromotion_url(String promotion_url) {
			this.promotion_url = promotion_url;
		}
		public String getStores_id() {
			return stores_id;
		}
		public void setStores_id(String stores_id) {
			this.stores_id = stores_id;
		}
		public String getPromotionid() {
			return promotionid;
		}
		public void setPromotionid(String promotionid) {
			this.promotionid = promotionid;
		}
		public String getPromotion_name() {
			return promotion_name;
		}
		public void setPromotion_name(String promotion_name) {
			this.promotion_name = promotion_name;
		}
		public String getWfcollect_id() {
			return wfcollect_id;
		}
		public void setWfcollect_id(String wfcollect_id) {
			this.wfcollect_id = wfcollect_id;
		}
		public String getPromotion_img_url() {
			return promotion_img_url;
		}
		public void setPromotion_img_url(String promotion_img_url) {
			this.promotion_img_url = promotion_img_url;
		}

	}
}
