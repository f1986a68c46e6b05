/*
 * Holds a status, a success flag and a message, plus one Item that describes a collection and its
 * element lists. toString on both levels builds readable text for the whole tree.
 */
package com.garrania.collect.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectResult implements Serializable {
    public int status;
    public boolean isSuccess;
    public String message;

    @Override
    public String toString() {
        // item is printed through Item.toString. That in turn prints each list with
        // ArrayList.toString, which calls Element.toString on every entry.
        return "CollectResult [status=" + status + ", isSuccess=" + isSuccess + ", message=" + message + ", item=" + item + "]";
    }

    /**
     * item is created eagerly, so it is non-null on a fresh instance unless later set to null.
     */
    public Item item=new Item();

    /**
     * Item is static, so it can be built without an outer CollectResult.
     */
    public static class Item implements Serializable{
        public int collect_id;
        public String col_subject;
        public String col_body;
        /**
         * to_ref_url is typed Object and may hold any value; toString shows it through its own
         * toString.
         */
        public Object to_ref_url;
        public int creatoruserid;
        public String enterdate;
        public int wfemltableid;
        public String wfemltablesn;
        public String url;
        public String wfeml_url;
        /**
         * elems and wfcollectelems are both lists of the top-level Element type. Both start null,
         * and toString then prints null for them.
         */
        public ArrayList<Element> elems;
        public ArrayList<Element> wfcollectelems;


        @Override
        public String toString() {
            return "Item{" +
                    "collect_id=" + collect_id +
                    ", col_subject='" + col_subject + '\'' +
                    ", col_body='" + col_body + '\'' +
                    ", to_ref_url=" + to_ref_url +
                    ", creatoruserid=" + creatoruserid +
                    ", enterdate='" + enterdate + '\'' +
                    ", wfemltableid=" + wfemltableid +
                    ", wfemltablesn='" + wfemltablesn + '\'' +
                    ", url='" + url + '\'' +
                    ", wfeml_url='" + wfeml_url + '\'' +
                    ", elems=" + elems +
                    ", wfcollectelems=" + wfcollectelems +
                    '}';
        }
    }

}
