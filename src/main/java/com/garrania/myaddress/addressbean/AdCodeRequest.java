/*
 * Request data pairing an adcode with a name.
 */
package com.garrania.myaddress.addressbean;

public class AdCodeRequest {
	public String adcode;
	public String name; 
}
