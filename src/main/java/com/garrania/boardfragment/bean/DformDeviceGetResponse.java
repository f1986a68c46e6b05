/*
 * Lists devices; each Item pairs a devicename with an integer type, where
 * DformBlockTypeGetResponse uses a string type.
 */
package com.garrania.boardfragment.bean;

import java.util.List;

public class DformDeviceGetResponse {

    public List<Item> item;
    public boolean isSuccess;
    public String message;
    public int status;

    public static class Item {

        public String devicename; public int type;
    }
}
