/*
 * Holds a message, a numeric status and a success flag, printed together by toString.
 */
package com.garrania.shopnearby.bean;

public class SearchResultResult {
	public String msg;
	public int status;
	public boolean isSuccess;

	@Override
	public String toString() {
		return "SearchResultResult{" +
				"msg='" + msg + '\'' +
				", status=" + status +
				", isSuccess=" + isSuccess +
				'}';
	}
}
