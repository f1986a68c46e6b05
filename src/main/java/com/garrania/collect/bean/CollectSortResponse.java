/*
 * Holds a status, a success flag, a message and an Item describing a collection and its elements.
 * Both levels have a toString.
 */
package com.garrania.collect.bean;

import java.util.ArrayList;

public class CollectSortResponse {
    public int status;
    /**
     * item starts null, unlike in CollectResult, so toString prints item=null until it is set.
     */
    public Item item;
    public boolean isSuccess;
    public String message;

    @Override
    public String toString() {
        return "CollectSortResponse [status=" + status + ", item=" + item + ", isSuccess=" + isSuccess
                + ", message=" + message + "]";
    }

    /**
     * Item is package-private and non-static. Code outside this package cannot name it, and each
     * instance needs an enclosing CollectSortResponse.
     */
    class Item {
        public int collect_id;
        public String col_subject;
        public String col_body;
        public Object to_ref_url;
        public int creatoruserid;
        public String enterdate;
        public int wfemltableid;
        public ArrayList<Element> wfcollectelems;

        @Override
        public String toString() {
            return "Item [collect_id=" + collect_id + ", col_subject=" + col_subject + ", col_body=" + col_body
                    + ", to_ref_url=" + to_ref_url + ", creatoruserid=" + creatoruserid + ", enterdate=" + enterdate
                    + ", wfemltableid=" + wfemltableid +", wfcollectelems=" + wfcollectelems + "]";
        }
    }
}
