/*
 * Carries a search type, a type id kept as text and an integer search id, with a toString that
 * prints all three.
 */
package com.garrania.shopnearby.bean;

public class SearchResultRequest {
	public String type;
	public String type_id;
	public int search_id;

	@Override
	public String toString() {
		return "SearchResultRequest{" +
				"type='" + type + '\'' +
				", type_id=" + type_id +
				", search_id=" + search_id +
				'}';
	}
}
