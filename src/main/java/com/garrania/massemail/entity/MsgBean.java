/*
 * Key and value strings with an isShowButton flag; the constructor sets all three.
 */
package com.garrania.massemail.entity;

public class MsgBean {
    public String key,value;
    public boolean isShowButton;

    public MsgBean(String key, String value,boolean isShowButton) {
        this.key = key;
        this.value = value;
        this.isShowButton=isShowButton;
    }
}
