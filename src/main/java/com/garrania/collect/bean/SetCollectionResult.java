/*
 * Holds a status, a success flag, a message and an Item describing a saved collection with its
 * element list. All of these are private behind getters and setters, and both levels have a
 * toString. The outer result builds its Item at construction, so getItem is non-null until setItem
 * replaces it.
 */
package com.garrania.collect.bean;

import java.util.ArrayList;

public class SetCollectionResult {

	private int status;
	/**
	 * The flag is exposed as isSuccess() and setSuccess(boolean), the JavaBeans pattern for a
	 * boolean property named success.
	 */
	private boolean isSuccess;
	private String message;
	/**
	 * new Item() works in this field initializer because Item is an inner class and the enclosing
	 * instance already exists at that point.
	 */
	private Item item = new Item();

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}



	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean success) {
		isSuccess = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "SetCollectionResult [status=" + status + ", item=" + item +", isSuccess=" + isSuccess
				+ ", message=" + message + "]";
	}


	/**
	 * Item is non-static, so code elsewhere must create it as outer.new Item(). Unlike
	 * CollectResult.Item, it types to_ref_url as String rather than Object.
	 */
	public class Item{
		private int collect_id;
		private String col_subject;
		private String col_body;
		private String to_ref_url;
		private int creatoruserid;
		private String enterdate;
		private int wfemltableid;
		/**
		 * wfcollectelems starts null and getWfcollectelems returns that null; setWfcollectelems
		 * stores the reference it is given.
		 */
		private ArrayList<Element> wfcollectelems;


		public int getCollect_id() {
			return collect_id;
		}

		public void setCollect_id(int collect_id) {
			this.collect_id = collect_id;
		}

		public String getCol_subject() {
			return col_subject;
		}

		public void setCol_subject(String col_subject) {
			this.col_subject = col_subject;
		}

		public String getCol_body() {
			return col_body;
		}

		public void setCol_body(String col_body) {
			this.col_body = col_body;
		}

		public String getTo_ref_url() {
			return to_ref_url;
		}

		public void setTo_ref_url(String to_ref_url) {
			this.to_ref_url = to_ref_url;
		}

		public int getCreatoruserid() {
			return creatoruserid;
		}

		public void setCreatoruserid(int creatoruserid) {
			this.creatoruserid = creatoruserid;
		}

		public String getEnterdate() {
			return enterdate;
		}

		public void setEnterdate(String enterdate) {
			this.enterdate = enterdate;
		}

		public int getWfemltableid() {
			return wfemltableid;
		}

		public void setWfemltableid(int wfemltableid) {
			this.wfemltableid = wfemltableid;
		}

		public ArrayList<Element> getWfcollectelems() {
			return wfcollectelems;
		}

		public void setWfcollectelems(ArrayList<Element> wfcollectelems) {
			this.wfcollectelems = wfcollectelems;
		}

		@Override
		public String toString() {
			// The list is printed by ArrayList.toString, which calls Element.toString on each
			// entry, or shows null if the list is unset.
			return "Item [collect_id=" + collect_id + ", col_subject=" + col_subject + ", col_body=" + col_body
					+ ", to_ref_url=" + to_ref_url + ", creatoruserid=" + creatoruserid + ", enterdate=" + enterdate
					+ ", wfemltableid=" + wfemltableid + ", wfcollectelems=" + wfcollectelems + "]";
		}
	}

}
