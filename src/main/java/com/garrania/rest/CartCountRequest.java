/*
 * Request holder for a user's cart paging; the index and the limit are strings.
 */
package com.garrania.rest;

public class CartCountRequest {
	public String id_user;
	public String itemsIndexMin;

	public String itemsLimit;
}
