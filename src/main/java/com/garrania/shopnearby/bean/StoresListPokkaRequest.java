/*
 * Carries only a scope id, kept as a string.
 */
package com.garrania.shopnearby.bean;

public class StoresListPokkaRequest {
	public String scopeid;
}
