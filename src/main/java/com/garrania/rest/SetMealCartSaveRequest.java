/*
 * Carries a cart save request; gqty reads 0 when never assigned.
 */
package com.garrania.rest;

public class SetMealCartSaveRequest {
    //cart表id,添加购物车的时候返回的
    public String cart_id;
    //添加的数量
    public int gqty;
}
