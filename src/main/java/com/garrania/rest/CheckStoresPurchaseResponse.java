/*
 * Public result holder: an int status, 0 until set, and a message.
 */
package com.garrania.rest;

public class CheckStoresPurchaseResponse {
	public int status;
	public String msg;
}
