/*
 * Public int fields describe one goods entry: quantity, item id, set-meal and promotion values,
 * and its set-meal rule's limits.
 */
package com.garrania.rest;

public class Data {

    public 	int goods_id;
    public 	int goods_qty;
    public 	int goods_itemid;
    public 	int is_set_meal;
    public int promotion_itemid;
    public int set_meal_rule_select_min;//规则最少选项
    public int set_meal_rule_select_max;//规则最多选项
    public int set_meal_rule_id;
    public int set_meal_rule_itemid;
    public String set_meal_rule_name;//规则名称
    public int rule_yixuan;//=1 已选择
}
