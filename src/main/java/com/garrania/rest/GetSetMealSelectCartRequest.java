/*
 * Carries a main goods id and a cart id, both strings.
 */
package com.garrania.rest;

public class GetSetMealSelectCartRequest {
  public   String goods_id;    //主商品id
    public   String cart_id;    //购物车id
}
