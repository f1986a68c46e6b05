/*
 * Cart result: a success flag, a message, an error code and a list of Item entries, each
 * describing one membership class with its dates, code, name, brief, image, url and member user
 * id.
 */
package com.garrania.entity;

import java.util.ArrayList;

public class CartResponse {
    public boolean isSuccess;
    public String message;
    public int error;

    public ArrayList<Item> list;

    /**
     * Non-static inner class, so each instance is tied to an enclosing CartResponse.
     */
    public class Item{
        public String approvedate;
        public String classmember_code;
        public String memclassname;
        public String collect_id;
        public String expirydate;
        public String memclassbrief;
        public String img;
        public String url;
        public String memuserid;
    }
}
