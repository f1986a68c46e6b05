/*
 * Carries set-meal add-to-cart input as public fields; unset ints read 0 and data reads null.
 */
package com.garrania.rest;

import java.util.ArrayList;

public class SetMealAddCartRequest {
    // 1：将固定套餐加入购物车 2：将非固定套餐加入购物车
    public int type;

    //(非套餐商品）
    public int set_meal_goods_id;

    //固定套餐id
    public int set_meal_goods_itemid;

    //固定套餐编号
    public String set_meal_flag;

    //选择商品信息
    public ArrayList<Data> data;

}
