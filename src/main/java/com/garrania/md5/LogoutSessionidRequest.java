/*
 * Data holder with one public flag, logout_pc, for a logout request.
 */
package com.garrania.md5;

public class LogoutSessionidRequest {
	public boolean logout_pc;
}
