/*
 * Carries one goods id, as a string, for a set-meal goods request.
 */
package com.garrania.rest;

public class GetSetMealGoodsListRequest {
  public   String goods_id;    //mc_goods的id
}
