/*
 * Public request holder pairing a user id and a store id, both strings.
 */
package com.garrania.rest;

public class CheckStoresPurchaseRequest {
	public String userid;
	public String stores_id;
}
