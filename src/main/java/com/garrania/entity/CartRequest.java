/*
 * Request carrying only a userid string.
 */
package com.garrania.entity;

public class CartRequest {
    public String userid;
}
