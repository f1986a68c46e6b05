/*
 * Holds the cart save reply as an int status and a message.
 */
package com.garrania.rest;

public class SetMealCartSaveResponse {
    public int status;

    public String msg;
}
