package com.garrania.productlist.bean;

import java.util.ArrayList;
import java.util.List;

public class CategoryNewResponse {
    private ArrayList<Data> data;

    public ArrayList<Data> getData() { return data; }

    public static class Data {
        private String current;
        private String category_id1;
        private String cat_name;
        private List<Item> item;

        public String getCurrent() { return current; }
        public String getCategory_id1() { return category_id1; }
        public String getCat_name() { return cat_name; }
        public List<Item> getItem() { return item; }
    }

    public static class Item {
        private String category_id2;
        private String cat_name;

        public String getCategory_id2() { return category_id2; }
        public String getCat_name() { return cat_name; }
    }
}
