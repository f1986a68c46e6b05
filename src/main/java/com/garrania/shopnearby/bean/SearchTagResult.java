/*
 * Holds a location URL with a message, status and success flag from a tag search.
 */
package com.garrania.shopnearby.bean;

public class SearchTagResult {
	public String location_url;
	public String msg;
	public int status;
	public boolean isSuccess;

	@Override
	public String toString() {
		// The output is labelled TagSearchResult, not SearchTagResult.
		return "TagSearchResult{" +
				"location_url='" + location_url + '\'' +
				", msg='" + msg + '\'' +
				", status=" + status +
				", isSuccess=" + isSuccess +
				'}';
	}
}
