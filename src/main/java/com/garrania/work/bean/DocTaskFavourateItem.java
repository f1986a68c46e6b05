/*
 * Plain data holder of eleven fields with no behaviour; every value, including ids, dates and
 * isread, is kept as a String.
 */
package com.garrania.work.bean;

public class DocTaskFavourateItem {
    public String enterdate;
    public String goods_id;
    public String goods_itemid;
    public String id;
    public String isread;
    public String newsfeedtype;
    public String readdate;
    public String reader_userid;
    public String sender_userid;
    public String stores_id;
    public String wfformdocid;

}
