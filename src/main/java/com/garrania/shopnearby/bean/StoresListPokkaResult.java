/*
 * Holds a status, a success flag and a list of StoresListBean entries.
 */
package com.garrania.shopnearby.bean;

import java.util.ArrayList;

public class StoresListPokkaResult {
	public int status;
	public boolean isSuccess;
	public ArrayList<StoresListBean> list;

	@Override
	public String toString() {
		return "StoresListResult{" +
				"status=" + status +
				", isSuccess=" + isSuccess +
				", list=" + list +
				'}';
	}

	/**
	 * Static nested, so instances can be created without an enclosing result object.
	 * TagPokkaAdapter shows stores_name and highlights the entry whose current equals 1.
	 */
	public static class StoresListBean {
		public int stores_id;
		public String stores_name;
		public int current;

		@Override
		public String toString() {
			return "StoresListBean{" +
					"stores_id=" + stores_id +
					", stores_name='" + stores_name + '\'' +
					", current=" + current +
					'}';
		}
	}
}
