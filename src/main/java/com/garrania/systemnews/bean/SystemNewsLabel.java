/*
 * Label for one message type: title, type code and count, all three set by the single constructor.
 */
package com.garrania.systemnews.bean;

public class SystemNewsLabel {

    public String title;
    public  int type;
    public int count;

    public SystemNewsLabel(String title,int type,int count){
        this.title = title;
        this.type = type;
        this.count = count;
    }
}
