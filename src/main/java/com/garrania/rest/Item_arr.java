package com.garrania.rest;

/**
 * Primitive ints, so an unset id or qty is 0.
 */
public class Item_arr {
   public  int goods_id; //是 否 int 商品id
    public int goods_itemid;//是 否 int 商品itemid
    public	int qty;//是 否 int 商品qty （ps:有数量，如果同时出现相同的“goods_itemid”,前面的数量会被最后一个覆盖，最后一个数量为准）
}
