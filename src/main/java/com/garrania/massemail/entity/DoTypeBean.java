/*
 * Pairs a doType value with a text; the constructor sets both.
 */
package com.garrania.massemail.entity;

public class DoTypeBean {
    public String doType;
    public String text;

    public DoTypeBean(String doType, String text) {
        this.doType = doType;
        this.text = text;
    }
}
