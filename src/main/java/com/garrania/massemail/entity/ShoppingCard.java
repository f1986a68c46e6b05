/*
 * Request and response shapes for a store's shopping cart. The request names user, store and a
 * type. The response extends BaseResponse with a list of Card items, each holding a goods id and
 * name.
 */
package com.garrania.massemail.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商家购物车
 */
public class ShoppingCard {

    public static class ShoppingCardRequest {
        public String userid;
        public int stores_id;
        public int type;
    }

    public static class ShoppingCardResponse extends BaseResponse{
        public ArrayList<Card> card_list;
    }

    public static class Card implements Serializable{
        public int goods_id;
        public String goods_name;

        /**
         * Prints both of Card's fields, which keeps log output readable when a card list is
         * dumped.
         */
        @Override
        public String toString() {
            return "Card{" +
                    "goods_id=" + goods_id +
                    ", goods_name='" + goods_name + '\'' +
                    '}';
        }
    }
}
