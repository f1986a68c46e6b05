/*
 * Public result holder: a message string and an int status that is 0 until set.
 */
package com.garrania.rest;

public class CheckSsmGoodsResponose {
	public String msg;
	public int status;
}
