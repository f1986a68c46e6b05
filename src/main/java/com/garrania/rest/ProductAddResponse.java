/*
 * Holds the reply to adding goods through getters and setters: two status strings, a message with
 * its own status, an alert message, an insert id, a goods total price, the current shop price with
 * a text form, an sql string and a success flag. Each value but the flag is a String, so numbers
 * such as the total arrive as text.
 */
package com.garrania.rest;

public class ProductAddResponse {

    private String status;
    private String msg;
    private String status2;
    private String msg_status;
    private String alert_msg;
    private String insertId;
    private String goods_totalPrice;
    /**
     * A boolean field starts false, so the flag reads false until setIsSuccess(true) is called.
     */
    private boolean isSuccess;
    /**
     * Kept beside now_shop_price as a separate string; nothing here derives one from the other.
     */
    private String now_shop_price_text;
    private String sql;
    private String now_shop_price;

    public String getAlert_msg() {
        return alert_msg;
    }

    public void setAlert_msg(String alert_msg) {
        this.alert_msg = alert_msg;
    }

    public String getMsg_status() {
        return msg_status;
    }

    public void setMsg_status(String msg_status) {
        this.msg_status = msg_status;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getStatus2() {
        return status2;
    }

    public void setStatus2(String status2) {
        this.status2 = status2;
    }

    /**
     * getIsSuccess and setIsSuccess pair to the bean property isSuccess.
     */
    public boolean getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean success) {
        isSuccess = success;
    }

    public String getGoods_totalPrice() {
        return goods_totalPrice;
    }

    public void setGoods_totalPrice(String goods_totalPrice) {
        this.goods_totalPrice = goods_totalPrice;
    }

    public String getInsertId() {
        return insertId;
    }

    public void setInsertId(String insertId) {
        this.insertId = insertId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNow_shop_price_text() {
        return now_shop_price_text;
    }

    public void setNow_shop_price_text(String now_shop_price_text) {
        this.now_shop_price_text = now_shop_price_text;
    }

    public String getNow_shop_price() {
        return now_shop_price;
    }

    public void setNow_shop_price(String now_shop_price) {
        this.now_shop_price = now_shop_price;
    }
}
