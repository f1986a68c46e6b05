/*
 * Holds a set-meal reply for a cart in public fields: message, int status, base currency, the main
 * goods and its rule list. The nested types mirror GetSetMealGoodsListResponse, but SetMealGoods
 * adds set_meal_flag and goods_qty, SmRuleList adds qty and drops isdefault, and no toString is
 * overridden.
 */
package com.garrania.rest;

import java.util.ArrayList;

public class GetSetMealSelectCartResponse {

   public String msg;
   public int status;
   public SetMealGoods set_meal_goods;//主商品
   public ArrayList<MealList> list;
   public String BaseCurr;

    /**
     * Inner, non-static classes: create them through an enclosing response instance.
     */
    public class  SetMealGoods{
        public String goods_id;
        public String goods_itemid;
        public String stores_id;
        public String goods_name;
        public String is_set_meal;
        public String set_meal_flag;
        public String shop_price;
        public String goods_qty;
        public int promotion_itemid;
    }

    public class MealList {
        public String set_meal_rule_id;
        public String set_meal_rule_name;
        public String select_min;
        public String select_max;
        public int sm_rule_list_count;
        /**
         * Each MealList starts at false and 0; nothing in this class changes them.
         */
        public boolean isAccToRule=false;
        public int chooseGoodsNum=0;
        public ArrayList<SmRuleList> sm_rule_list;

    }

    public class SmRuleList {
        public String goods_id;
        public String goods_name;
        public String goods_itemid;
        public String qty;
        public String isstockcount;
        public int isuseattributes;
        public String shop_price;
        public String set_meal_rule_itemid;
    }


}
