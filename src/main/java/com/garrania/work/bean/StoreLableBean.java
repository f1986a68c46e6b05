/*
 * Holds a store id, name and recNum; the only constructor requires all three, but the public
 * fields can still change afterwards.
 */
package com.garrania.work.bean;

public class StoreLableBean {
    public int store_id;
    public String name;
    public int recNum;

    public StoreLableBean(int store_id, String name, int recNum) {
        this.store_id = store_id;
        this.name = name;
        this.recNum = recNum;
    }

}
