/*
 * Holds a cart summary reply: cartPrice and cartNumber as strings, plus priceSymbol, sql,
 * location_url, status and msg strings and a success flag. Every value passes through its setter
 * unchanged, with no checks or conversions.
 */
package com.garrania.rest;

public class StoresCartInfoResponse
{
    /**
     * Both are strings, so a cartNumber of "3" needs Integer.parseInt before adding to it, and a
     * null or non-numeric value makes that parse throw NumberFormatException.
     */
    private String cartPrice;
    private String cartNumber;
    private String priceSymbol;
    private String sql;
    private String location_url;
    private String status;
    private String msg;

    public String getPriceSymbol() {
        return priceSymbol;
    }

    public void setPriceSymbol(String priceSymbol) {
        this.priceSymbol = priceSymbol;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getLocation_url() {
        return location_url;
    }

    public void setLocation_url(String location_url) {
        this.location_url = location_url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    public boolean isSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean success) {
        isSuccess = success;
    }

    /**
     * Declared after its accessors, which Java allows; it reads false until setIsSuccess(true) and
     * is never derived from status.
     */
    private boolean isSuccess;

    public String getCartPrice() {
        return cartPrice;
    }

    public void setCartPrice(String cartPrice) {
        this.cartPrice = cartPrice;
    }

    public String getCartNumber() {
        return cartNumber;
    }

    public void setCartNumber(String cartNumber) {
        this.cartNumber = cartNumber;
    }

}
