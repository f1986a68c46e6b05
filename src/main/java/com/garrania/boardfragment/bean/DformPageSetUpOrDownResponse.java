/*
 * Lists Item entries, each giving a page id with its new sortorder and its previous sortorder_old,
 * both as strings.
 */
package com.garrania.boardfragment.bean;

import java.util.ArrayList;

public class DformPageSetUpOrDownResponse {

    public boolean isSuccess;
    public String message;
    public int status;
    public ArrayList<Item> item;

    public  static class Item {
        public  String docpage_Id;
        public  String sortorder;
        public  String sortorder_old;
    }
}
