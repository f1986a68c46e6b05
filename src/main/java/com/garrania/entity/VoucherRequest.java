/*
 * Request holder carrying only a userid string.
 */
package com.garrania.entity;

public class VoucherRequest {
	public String userid;
}
