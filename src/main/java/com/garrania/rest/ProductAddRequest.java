/*
 * Holds the values for adding one goods entry through getters and setters: goods id, item id,
 * quantity, shop price and promotion item id. Every value, numbers included, is a String, so a
 * quantity of 2 is set as "2".
 */
package com.garrania.rest;

public class ProductAddRequest {


    private String goods_id;
    private String goods_itemid;
    private String goods_qty;
    private String shop_price;
    /**
     * Null until set; no default is given.
     */
    private String promotion_itemid;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_itemid() {
        return goods_itemid;
    }

    public void setGoods_itemid(String goods_itemid) {
        this.goods_itemid = goods_itemid;
    }

    public String getGoods_qty() {
        return goods_qty;
    }

    public void setGoods_qty(String goods_qty) {
        this.goods_qty = goods_qty;
    }

    public String getShop_price() {
        return shop_price;
    }

    public void setShop_price(String shop_price) {
        this.shop_price = shop_price;
    }

    public String getPromotion_itemid() {
        return promotion_itemid;
    }

    public void setPromotion_itemid(String promotion_itemid) {
        this.promotion_itemid = promotion_itemid;
    }
}
