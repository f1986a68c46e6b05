/*
 * Holds a set-meal goods reply in public fields: a message, an int status, a base currency string,
 * the main goods as SetMealGoods and a list of MealList rules. Each rule holds its min and max
 * choices as strings and lists its SmRuleList goods.
 */
package com.garrania.rest;

import java.util.ArrayList;

public class GetSetMealGoodsListResponse {

   public String msg;
   public int status;
   public SetMealGoods set_meal_goods;
   public ArrayList<MealList> list;
   public String BaseCurr;
    /**
     * Nested classes keep Object's toString, so set_meal_goods and each list element print as
     * class name plus hash code, not field values.
     */
    @Override
    public String toString() {
        return "GetSetMealGoodsListResponse{" +
                "msg='" + msg + '\'' +
                ", status=" + status +
                ", set_meal_goodsl=" + set_meal_goods +
                ", list=" + list +
                ", BaseCurr='" + BaseCurr + '\'' +
                '}';
    }

    /**
     * The nested classes are inner, non-static, so each needs an enclosing response instance to be
     * built.
     */
    public class  SetMealGoods{
        public String goods_id;
        public String goods_itemid;
        public String stores_id;
        public String goods_name;
        public String is_set_meal;
        public String shop_price;
        public int promotion_itemid;
    }

    public class MealList {
        public String set_meal_rule_id;
        public String set_meal_rule_name;
        public String select_min;
        public String select_max;
        public int sm_rule_list_count;
        /**
         * Every new MealList starts with false and 0 here; nothing in this class changes them.
         */
        public boolean isAccToRule=false;
        public int chooseGoodsNum=0;
        public ArrayList<SmRuleList> sm_rule_list;

    }

    public class SmRuleList {
        public String goods_id;
        public String goods_name;
        public String goods_itemid;
        public String isstockcount;
        public int isuseattributes;
        public String shop_price;
        public String set_meal_rule_itemid;
        public String isdefault;
    }


}
