/*
 * Holds the add-to-cart reply; status is an int here, unlike ProductResponse.
 */
package com.garrania.rest;

public class SetMealAddCartResponse {
    public int status;
    public String msg;
}
